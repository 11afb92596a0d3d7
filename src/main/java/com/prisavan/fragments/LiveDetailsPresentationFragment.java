/*
 * Shows a live session's introduction text as HTML in a WebView. The text comes from the
 * constructor and is read back from the fragment arguments in onCreateView. loadPresentation then
 * wraps it in a page that scales images and text.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.HtmlUtil;
import com.cqwgquestionbank_firetfw.R;

public class LiveDetailsPresentationFragment extends BaseFragmentNew {

    private View rootView;

    private WebView webView;
    private String contentText;

    public LiveDetailsPresentationFragment() {
    }

    /**
     * The text is also kept in the arguments, so a fragment that the system re-creates shows it again.
     */
    public LiveDetailsPresentationFragment(String contentText) {
        this.contentText = contentText;
        Bundle args = new Bundle();
        args.putString("contentText", contentText);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_livedetails_presentation, null, false);
        if (getArguments() != null) {
            // The arguments take precedence, so a re-created instance gets the same text as the
            // one first built.
            contentText = getArguments().getString("contentText");
        }
        loadPresentation();
        return rootView;
    }

    private void loadPresentation() {
        webView = (WebView) rootView.findViewById(R.id.live_details_web);
        String content = "";
        // Only non-null text is formatted and given the top margin. When contentText is null, the
        // else branch leaves content empty, so the page body is blank.
        if (contentText != null) {
            content = HtmlUtil.formatHtml(contentText);
            RelativeLayout.LayoutParams params;
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_6_dip), 0, 0);
            webView.setLayoutParams(params);
        } else {
            if (!TextUtils.isEmpty(contentText)) {
                content = HtmlUtil.formatHtml(contentText);
            }
        }
        Log.i("haoran",content);
        // The img rule stretches images to the view's width. Together with the wide viewport and
        // overview mode set below, the page is scaled to fit the screen.
        String html = "<html><head><style>img{width:100% !important;}</style></head><body style='margin:0;padding:0;font-size:40px'>" + content + "</body></html>";
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // With a null base URL, the content loads without any base address for relative links.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
