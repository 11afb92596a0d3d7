/*
 * Shows the user's coupons in three swipeable pages, each a MyCouponFragment built with state 0, 1
 * or 2, and keeps a row of three tab titles and underlines in step with the pager. onCreate must
 * run initFragments before initialize, because the pager adapter reads the fragments list. Tapping
 * a tab row and swiping a page both end in selectTab, which highlights one tab. loadCoupons sends
 * one request tagged with event 2306, and handleJson uses that reply only to write the three
 * coupon counts into the tab titles.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.adapter.FragmentTabAdapter;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.MyCouponFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 类的介绍: 我的优惠券
 */

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the three page fragments in tab order; index i is the fragment created with state i
     * and is served by the pager at position i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TextView titleView;
    /**
     * titleViews and lineViews are parallel lists filled in initialize, so index i of each belongs
     * to the same tab; selectTab and handleJson rely on both holding exactly three entries.
     */
    private List<TextView> titleViews = new ArrayList<>();
    private List<View> lineViews = new ArrayList<>();
    private ViewPager viewPager;
    private FragmentTabAdapter pagerAdapter;
    /**
     * Paging values sent by loadCoupons; nothing here changes them, so only the first page of
     * eight is requested, and isExpired 0 goes out as isexpired or as state depending on the
     * branch.
     */
    private int pageIndex = 1, pageSize = 8, isExpired = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_activity_layout);
        initFragments();
        initialize();
        loadCoupons();
    }


    /**
     * Creates one fragment per tab and passes the tab index as the state argument, so the fragment
     * at position 1 receives state 1.
     */
    private void initFragments() {
        for (int i = 0; i < 3; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("state", i);
            fragments.add(MyCouponFragment.newInstance(bundle));
        }
    }

    @SuppressLint("FindViewByIdCast")
    private void initialize() {
        titleView = (TextView) findViewById(R.id.id_title);
        titleView.setText("我的优惠券");
        findViewById(R.id.unused_ll).setOnClickListener(this);
        findViewById(R.id.used_ll).setOnClickListener(this);
        findViewById(R.id.expired_ll).setOnClickListener(this);
        titleViews.add((TextView) findViewById(R.id.my_coupon_title1));
        lineViews.add(findViewById(R.id.my_coupon_line1));
        titleViews.add((TextView) findViewById(R.id.my_coupon_title2));
        lineViews.add(findViewById(R.id.my_coupon_line2));
        titleViews.add((TextView) findViewById(R.id.my_coupon_title3));
        lineViews.add(findViewById(R.id.my_coupon_line3));
        viewPager = (ViewPager) findViewById(R.id.my_coupon_vp);
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);

        // The pager is served by an inline adapter over the same fragments list, so its page count
        // follows the list size, three here.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return fragments.get(arg0);
            }
        });

        // Swipes reach selectTab through onPageSelected, keeping the highlight on the visible
        // page; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                selectTab(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so the pager
        // keeps every fragment alive instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(3);
    }


    /**
     * Colours the chosen tab's title g333333 and shows its underline, while every other tab gets
     * g999999 and a GONE underline; each visibility change is also passed to VdsAgent. The result
     * depends only on position, so repeated calls with the same value change nothing.
     */
    private void selectTab(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            if (position == i) {
                titleViews.get(i).setTextColor(getResources().getColor(R.color.g333333));
                View line = lineViews.get(i);
                line.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line, View.VISIBLE);
            } else {
                titleViews.get(i).setTextColor(getResources().getColor(R.color.g999999));
                View line = lineViews.get(i);
                line.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(line, View.GONE);
            }
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 请求优惠券集合
     */
    private void loadCoupons() {
        // Both branches send the session, uid and paging values under event 2306 and show the
        // loading view first; the classroom branch adds isexpired, the other sends state plus the
        // home course category.
        if (MainActivity.isClassroomApp()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("isexpired", String.valueOf(isExpired));
            showLoading(false);
            request(App.apiBaseUrl + "/coupon/getBKWCouponList", "获取示例网优惠券", params,
                    2306);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("uid", App.getAccount(context).getUid());
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", String.valueOf(pageSize));
            params.put("state", String.valueOf(isExpired));
            params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            showLoading(false);
            request(App.apiBaseUrl + "/coupon/myCoupon", "【推荐有礼】h5我的优惠券", params,
                    2306);
        }

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void handleJson(JSONObject obj, int evt) {
        // Only a 2306 reply with errcode 0 updates the titles; a missing count reads as 0 through
        // optInt, giving for example 未使用(0).
        if (evt == 2306 && obj.optInt("errcode") == 0) {
            {
                titleViews.get(0).setText("未使用(" + obj.optInt("unUseCount") + ")");
                titleViews.get(1).setText("已使用(" + obj.optInt("useCount") + ")");
                titleViews.get(2).setText("已过期(" + obj.optInt("expireCount") + ")");
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // ViewPager fires onPageSelected only when the page actually changes, so selectTab is also
        // called directly to set the highlight even when the tapped tab is already current; a
        // second call from the listener is harmless.
        switch (v.getId()) {
            case R.id.unused_ll:
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.used_ll:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
            case R.id.expired_ll:
                viewPager.setCurrentItem(2);
                selectTab(2);
                break;
            default:
                break;
        }
    }
}
