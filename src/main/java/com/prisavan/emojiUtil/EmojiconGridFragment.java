/*
 * Shows a fixed set of emoji in a seven-column grid and passes the tapped one to the host
 * activity. This happens only when that activity implements OnEmojiconClickedListener, checked at
 * each tap; otherwise taps do nothing.
 */
package com.prisavan.emojiUtil;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情网格，点中的表情交给宿主 Activity（OnEmojiconClickedListener）
 */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** 常用笑脸 U+1F600 至 U+1F64F */
    static List<Emojicon> faces() {
        List<Emojicon> list = new ArrayList<>();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) list.add(Emojicon.fromCodePoint(codePoint));
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // The same list backs the adapter and the click handler, so a grid position indexes both.
        List<Emojicon> emojicons = faces();
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        // Resource id 0 is never inflated, because getView is overridden and builds or reuses a
        // TextView itself.
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView != null ? (TextView) convertView : new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(24);
                view.setText(getItem(position).getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (getActivity() instanceof OnEmojiconClickedListener) {
                ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(emojicons.get(position));
            }
        });
        return grid;
    }
}
