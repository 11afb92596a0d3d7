/*
 * Shows a detail page of the find channel by placing one fragment, chosen from the intent's page
 * type, into a container, with an optional share button. loadIntent reads the extras, initViews
 * sets the title and the share link, and initialize picks the fragment. initViews must run first
 * because initialize reads link and shareView.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.fragments.HeadNewsFragment;
import com.prisavan.fragments.SeckillDetailsFragment;

import app.util.ImageSaver;
import app.util.WXFunctionUtil;

/**
 * <p>
 * 名字：FindDetailActivity.java
 * </p>
 * <p>
 * most：展示发现频道详情页面
 * </p>
 */
public class FindDetailActivity extends BaseActivity {

    private PageType pageType = PageType.NONE;
    private String title, link;
    private Bundle otherData;

    private TextView titleView;
    private View shareView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_find_details);
        loadIntent(getIntent());
        initViews();// 获得控件
        initialize();
    }

    private void loadIntent(Intent intent) {
        if (intent != null) {
            // Without a "toType" extra pageType stays NONE and initialize shows the error.
            PageType type = (PageType) intent.getSerializableExtra("toType");
            if (type != null) {
                pageType = type;
            }
            title = intent.getStringExtra("title");
            otherData = intent.getBundleExtra("otherData");
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.id_title);
        shareView = findViewById(R.id.share_img);
        // The link and the share listener are set only when a title is present and otherData
        // exists. Otherwise link stays null and the share icon does nothing.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            if (otherData != null) {
                link = otherData.getString("link");
                shareView.setOnClickListener(new FindDetailClickListener(this));
            }
        }
    }

    final void onShareClick(View v) {
        ImageSaver.showShareDialog(context, link, title, "", null);
    }

    private void initialize() {

        // A plain Fragment is the fallback, so for an unknown type the container is still
        // replaced, with an empty fragment, while the error alert shows. The replace uses
        // commitAllowingStateLoss, so it goes ahead even after the activity state has been saved.
        Fragment fragment = new Fragment();

        switch (pageType) {

            case SECKILL_DETAIL:
            case MODULE2_DATA:
                fragment = SeckillDetailsFragment.newInstance(otherData);
                break;
            case HEAD_NEWS:
                fragment = HeadNewsFragment.newInstance(otherData);
                break;
            case MODULE2_LINK:
                // For link pages the share button is hidden when there is no link or when
                // WXFunctionUtil.isFunctionOpen(0) returns true.
                if (TextUtils.isEmpty(link) || WXFunctionUtil.isFunctionOpen(0)) {
                    shareView.setVisibility(View.GONE);
                } else {
                    shareView.setVisibility(View.VISIBLE);
                }
                fragment = HeadNewsFragment.newInstance(otherData);
                break;

            default:
                showError();
                break;
        }

        // Create new transaction
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_view, fragment).commitAllowingStateLoss();
    }

    private void showError() {
        // The alert's button closes the activity, so a page with an unknown type cannot stay open.
        showAlert(getString(R.string.unknown_error),
                (dialog, which) -> finish()
        );
    }

    /**
     * SECKILL_DETAIL and MODULE2_DATA share one fragment, and HEAD_NEWS and MODULE2_LINK share
     * another. NONE, the default when no type is passed, leads to the error alert.
     */
    public enum PageType {
        NONE,
        HEAD_NEWS,
        SECKILL_DETAIL,
        MODULE2_DATA,
        MODULE2_LINK,
    }

}
