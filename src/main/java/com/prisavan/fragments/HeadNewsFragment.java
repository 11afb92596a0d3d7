/*
 * Shows one discovery item. A non-empty link argument loads that URL in the WebView. Otherwise a
 * HeadNews object fills the title and time views, and its remark is loaded as HTML data.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HeadNews;

/**
 * 发现详情：外链文章或资讯详情
 */
public class HeadNewsFragment extends BaseFragmentNew {

    /**
     * Only attaches the given bundle; onCreateView reads the keys link and news from it.
     */
    public static HeadNewsFragment newInstance(Bundle args) {
        HeadNewsFragment fragment = new HeadNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_head_news, container, false);
        TextView titleTv = view.findViewById(R.id.news_title_tv);
        TextView timeTv = view.findViewById(R.id.news_time_tv);
        WebView webView = view.findViewById(R.id.head_news_wv);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        Bundle args = getArguments();
        // Without arguments the layout is returned with nothing loaded.
        if (args == null) {
            return view;
        }
        String link = args.getString("link");
        HeadNews news = (HeadNews) args.getSerializable("news");
        // The link takes precedence; in that case the title and time views are left as the layout
        // has them.
        if (!TextUtils.isEmpty(link)) {
            webView.loadUrl(link);
        } else if (news != null) {
            titleTv.setText(news.getTitle());
            timeTv.setText(news.getCreateTime());
            // The remark is treated as an HTML fragment and loaded as data with no base URL.
            webView.loadDataWithBaseURL(null, news.getRemark(), "text/html", "UTF-8", null);
        }
        return view;
    }
}
