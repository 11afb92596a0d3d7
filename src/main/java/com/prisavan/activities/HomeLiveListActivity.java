/*
 * Shows the live-session list for one course. onCreate reads the category, course and live ids
 * from the intent and hands them to a LiveListLoader. When loading completes, the callback stores
 * the LiveList, places a LiveModuleListFragment built from it into the container and loads its
 * cover into the header icon.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import imageloader.ImageLoader;

import com.prisavan.bean.LiveList;
import com.prisavan.fragments.LiveModuleListFragment;
import com.prisavan.utils.LiveListLoader;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 直播列表页
 */
public class HomeLiveListActivity extends BaseActivity {

    private ImageView liveIcon;
    private LiveList liveList;
    private Fragment liveFragment;
    private String courseId;
    private String categoryId;
    private String liveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_live_list);
        // The ids must be read before the loader is built, since it takes them in its constructor.
        // initViews must run before the callback can set the icon.
        readIntent(getIntent());
        initViews();
        new LiveListLoader(this, courseId, categoryId, liveId).load(loadCallback);
    }

    private void readIntent(Intent intent) {
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        liveId = intent.getStringExtra("liveid");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        liveIcon = findViewById(R.id.image_live_icon);

    }

    private LiveListLoader.LiveListCallback loadCallback = new LiveListLoader.LiveListCallback() {
        @Override
        public void loadCompleted(LiveList liveList) {
            HomeLiveListActivity.this.liveList = liveList;
            // The fragment is built from the list that was just stored, so both the fragment and
            // the cover use the same LiveList.
            liveFragment = LiveModuleListFragment.newInstance(HomeLiveListActivity.this.liveList, 1);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            FragmentTransaction replaced = transaction.replace(R.id.commodity_details_fl, liveFragment);
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.commodity_details_fl, liveFragment, replaced);
            // The callback may arrive after the activity's state has been saved, so the commit
            // allows state loss.
            replaced.commitAllowingStateLoss();
            // The default cover image is shown while loading and also if loading fails.
            ImageLoader.withContext(context)
                    .load(HomeLiveListActivity.this.liveList.getCover())
                    .placeholder(R.mipmap.defualt_video_cover_image)
                    .error(R.mipmap.defualt_video_cover_image)
                    .into(liveIcon);
        }
    };
}
