/*
 * Shows one handout entry taken from the arguments. motionVideoData takes precedence over the
 * kejianurl and title extras. The title falls back to kpid and then paperid for the display name.
 * With no URL, an empty-state view is shown instead; otherwise tapping the title opens
 * PDFLookActivity with the URL and name.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.offline.activity.PDFLookActivity;

/**
 * 讲义：显示宿主给的讲义（kejianurl、title，或motionVideoData中的讲义），点击在PDF页面打开
 */
public class HandOutFragment extends BaseFragmentNew {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.handout_fragment_layout, container, false);
        // Missing arguments become an empty bundle, so every value reads as null and the empty
        // state is shown.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString("kejianurl");
        String title = args.getString("title");
        MotionVideoData videoData = (MotionVideoData) args.getSerializable("motionVideoData");
        // motionVideoData replaces both url and title, even when its own values are empty.
        if (videoData != null) {
            url = videoData.getKejianurl();
            title = videoData.getTitle();
        }
        // 讲义文件按名称缓存，没有标题时用知识点或试卷的id
        final String pdfName = !TextUtils.isEmpty(title) ? title
                : !TextUtils.isEmpty(args.getString("kpid")) ? args.getString("kpid") : args.getString("paperid");
        // Example: with an empty title and kpid "12", pdfName is "12"; with both empty it is
        // whatever paperid holds, possibly null. Both values are final so the click listener can
        // capture them.
        final String pdfUrl = url;
        TextView titleView = (TextView) view.findViewById(R.id.handout_title);
        View emptyView = view.findViewById(R.id.no_handout);
        // Without a URL the title is hidden and the empty view shown; a name alone does not make
        // the entry clickable.
        if (TextUtils.isEmpty(pdfUrl)) {
            titleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            titleView.setText(pdfName);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built from the context field inherited from BaseFragmentNew.
                    Intent intent = new Intent(context, PDFLookActivity.class);
                    intent.putExtra("pdfUrl", pdfUrl);
                    intent.putExtra("pdfName", pdfName);
                    startActivity(intent);
                }
            });
        }
        return view;
    }
}
