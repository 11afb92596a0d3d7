/*
 * Backs the province list. getView inflates or reuses a row, writes the name, and shows the letter
 * header only on the first row of that letter, found through getPositionForSection. This relies on
 * the list already being sorted, for example with ProvinceComparator, so each letter's rows sit
 * together.
 */
package com.prisavan.utils.SizeBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;

import java.util.List;

/**
 * The sorted provinces, each letter's first row headed by that letter.
 */
public class ProvinceAdapter extends BaseAdapter {

    private final Context context;
    private final List<ProvinceItem> provinces;

    public ProvinceAdapter(Context context, List<ProvinceItem> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The first row filed under the letter, or -1.
     */
    public int getPositionForSection(int section) {
        // A linear scan that compares each row's first letter character with section as a char
        // code, for example 'B' as 66.
        for (int i = 0; i < provinces.size(); i++) {
            // Each letter must be non-empty, or charAt(0) throws.
            if (provinces.get(i).getLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_province, parent, false);
        }
        ProvinceItem item = provinces.get(position);
        TextView letterText = (TextView) convertView.findViewById(R.id.province_letter);
        // For rows with letters A, A, B, positions 0 and 2 show a header and position 1 does not;
        // each call rescans from the start.
        boolean first = getPositionForSection(item.getLetter().charAt(0)) == position;
        // Set both ways because a reused row may still carry the other visibility.
        letterText.setVisibility(first ? View.VISIBLE : View.GONE);
        letterText.setText(item.getLetter());
        ((TextView) convertView.findViewById(R.id.province_name)).setText(item.getName());
        return convertView;
    }
}
