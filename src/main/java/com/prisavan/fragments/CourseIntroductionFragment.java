/*
 * Shows a course's detail HTML in a WebView. It takes the text from the arguments, letting
 * commodityData override commodityDetails, and passes it through
 * HtmlUtil.replaceHtmlWidthAndHeight. It then wraps the result in a minimal page that fits images
 * to the width and loads it as UTF-8 data.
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

import com.prisavan.R;
import com.prisavan.bean.CommodityData;
import app.util.HtmlUtil;

/**
 * 课程介绍：显示商品详情的HTML（参数commodityDetails，或commodityData的课程详情）
 */
public class CourseIntroductionFragment extends BaseFragmentNew {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_introduction_fragment_layout, container, false);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        String detail = getArguments().getString("commodityDetails");
        CommodityData commodityData = (CommodityData) getArguments().getSerializable("commodityData");
        // A non-null commodityData always wins, even when its course detail is empty; empty or
        // null detail gives an empty body.
        if (commodityData != null) {
            detail = commodityData.getWap_coursedetail();
        }
        String content = TextUtils.isEmpty(detail) ? "" : HtmlUtil.replaceHtmlWidthAndHeight(detail);
        // Images forced to 100% width combine with the wide viewport and overview mode below, so
        // content fits the screen width.
        String html = "<html><head><style>img{width:100% !important;}</style></head><body style='margin:0;padding:0;font-size:40px'>" + content + "</body></html>";
        WebView webView = (WebView) view.findViewById(R.id.course_intro_web);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        return view;
    }
}
