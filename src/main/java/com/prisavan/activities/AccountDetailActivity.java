/*
 * Shows a promotion account's records in two ViewPager tabs, all records and withdrawals, each
 * backed by a prebuilt fragment. The two tabs share one dataList, one currentType (1 or 2) and a
 * page index of their own. Tab switches, refresh and load-more first set currentType and the page
 * index, then call loadRecords, which requests ten rows of the current type. handleResponse parses
 * the reply, sets the current fragment's load-more state, replaces or extends dataList, hands it
 * to that fragment's adapter and toggles the empty tip. The error callbacks step the index back so
 * the same page can be asked for again.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.AccountDetailData;
import com.prisavan.fragments.AccountAllFragment;
import com.prisavan.fragments.AccountWithdrawalFragment;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  推广账户明细
 */
public class AccountDetailActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener {

    private TextView                   leftTitle, rightTitle;
    private View                       leftIndicator, rightIndicator;
    private ViewPager                  viewPager;
    private FrameLayout                emptyTipLayout;
    /**
     * handleResponse and the error callbacks reach straight into these fragments' adapter,
     * listView and finishLoading, and currentType picks which one is touched.
     */
    private AccountAllFragment         allFragment;
    private AccountWithdrawalFragment  withdrawalFragment;

    /** 所有记录加载的页面索引*/
    private int                   allPageIndex        = 1;
    /** 提现记录加载的页面索引*/
    private int                   withdrawalPageIndex = 1;
    /**
     * Holds the most recently parsed reply and is replaced on every response with request code
     * 2065.
     */
    private AccountDetailData     pageData;                  // 页面返回数据
    /**
     * The order is fixed: index 0 is the all-records tab and index 1 the withdrawal tab, which
     * matches currentType = position + 1.
     */
    private List<Fragment>        fragments           = new ArrayList<>();
    /** 类型1为所有记录，2为提现*/
    private int                   currentType         = 1;
    /**
     * One list serves both tabs. It is cleared on tab change and on refresh, so it only ever holds
     * rows of the current tab, and the same instance is passed to the adapter through setList.
     */
    public List<AccountDetailData.ListBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        initialize();
        // With the defaults, currentType 1 and page 1, this loads the first page of all records.
        loadRecords();
    }

    private void initialize() {
        leftTitle = (TextView) findViewById(R.id.tetle_tv_left);
        rightTitle = (TextView) findViewById(R.id.tetle_tv_right);
        leftIndicator = findViewById(R.id.id_view_left);
        rightIndicator = findViewById(R.id.id_view_right);
        viewPager = (ViewPager) findViewById(R.id.id_view_pager);
        leftTitle.setOnClickListener(this);
        rightTitle.setOnClickListener(this);

        dataList = new ArrayList<>();
        emptyTipLayout = (FrameLayout) findViewById(R.id.id_fm_tip);

        allFragment = new AccountAllFragment();
        withdrawalFragment = new AccountWithdrawalFragment();

        fragments.add(allFragment);
        fragments.add(withdrawalFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the old tab's rows first, so they are not mixed into the new tab's list
                // before its first page arrives.
                dataList.clear();
                // For example, swiping to position 1 gives currentType 2, so the withdrawal index
                // is reset to 1 and type 2 is requested.
                currentType = position + 1;
                if (currentType == 1) {
                    allPageIndex = 1;
                    switchTab(true);
                } else {
                    withdrawalPageIndex = 1;
                    switchTab(false);
                }
                loadRecords();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 空布局更新
     */
    private void updateEmptyView() {
        // An empty list hides the whole pager, tabs' content included, and shows the tip layout in
        // its place.
        if (dataList.size() <= 0) {
            viewPager.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewPager, View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyTipLayout, View.VISIBLE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
            emptyTipLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyTipLayout, View.GONE);
        }
    }

    /**
     * 用户推广账户所有明细
     *
     */
    private void loadRecords() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", currentType + "");
        // Only the current tab's index is sent; for example, currentType 2 with
        // withdrawalPageIndex 3 sends pageIndex "3".
        params.put("pageIndex", currentType == 1 ? allPageIndex + "" : withdrawalPageIndex + "");
        params.put("pageSize", 10 + "");
        // Request code 2065 is the value handleResponse checks before it treats the reply as
        // account records.
        request(App.apiBaseUrl + "/fanli/myBillRecord", "【推荐有礼】推广账户明细", params, 2065);
    }

    /**
     * 切换标签
     *
     * @param isAccountAll
     */
    private void switchTab(boolean isAccountAll) {
        // Only changes colours and indicator visibility. The callers change the pager page and
        // currentType themselves.
        if (isAccountAll) {
            leftTitle.setTextColor(getResources().getColor(R.color.gf8a92f));
            rightTitle.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
            leftIndicator.setBackgroundColor(getResources().getColor(R.color.gf8a92f));
            leftIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(leftIndicator, View.VISIBLE);
            rightIndicator.setBackgroundColor(getResources().getColor(R.color.gffffff));
            rightIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rightIndicator, View.GONE);
        } else {
            rightTitle.setTextColor(getResources().getColor(R.color.gf8a92f));
            leftTitle.setTextColor(getResources().getColor(R.color.theme_bar_other_title_text));
            rightIndicator.setBackgroundColor(getResources().getColor(R.color.gf8a92f));
            rightIndicator.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rightIndicator, View.VISIBLE);
            leftIndicator.setBackgroundColor(getResources().getColor(R.color.gffffff));
            leftIndicator.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(leftIndicator, View.GONE);
        }
    }


    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {
        super.handleResponse(response, requestCode);
        if (2065 == requestCode) {
            if (response != null) {
                pageData = new Gson().fromJson(response, AccountDetailData.class);
                if (pageData != null) {
                    // 设置加载更多的状态
                    if (!pageData.getPageCount().isEmpty()) {
                        if (currentType == 1) {
                            // Uses equality only. With pageCount "3", index 3 turns pull-to-load
                            // off and index 2 leaves it on.
                            if (allPageIndex == Integer.parseInt(pageData.getPageCount())) {
                                allFragment.adapter.setNoMore(true);
                                allFragment.listView.setPullLoadEnable(false);
                            } else {
                                allFragment.adapter.setNoMore(false);
                                allFragment.listView.setPullLoadEnable(true);
                            }
                        } else {
                            if (withdrawalPageIndex == Integer.parseInt(pageData.getPageCount())) {
                                withdrawalFragment.adapter.setNoMore(true);
                                withdrawalFragment.listView.setPullLoadEnable(false);
                            } else {
                                withdrawalFragment.adapter.setNoMore(false);
                                withdrawalFragment.listView.setPullLoadEnable(true);
                            }
                        }
                    }

                    // 数据填充
                    if (pageData.getList() != null && pageData.getList().size() > 0) {
                        if (currentType == 1) {
                            // Page 1 replaces the rows and later pages append; page 2 with 10 rows
                            // after page 1's 10 gives 20.
                            if (allPageIndex == 1) {
                                dataList.clear();
                            }
                        } else {
                            if (withdrawalPageIndex == 1) {
                                dataList.clear();
                            }
                        }
                        dataList.addAll(pageData.getList());
                        if (currentType == 1) {
                            allFragment.adapter.setList(dataList);
                        } else {
                            withdrawalFragment.adapter.setList(dataList);
                        }
                    }
                }
            }
            // Runs even when the response was null or had no rows, so the empty tip and the
            // loading state are always updated.
            updateEmptyView();
            if (currentType == 1) {
                allFragment.finishLoading(true);
            } else {
                withdrawalFragment.finishLoading(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity closes itself on any resume while App.isAppInForeground is true.
        if (App.isAppInForeground) {

            finish();
        }
    }
    @Override
    protected void onErrorCode(int cmdId, int errorCode) {
        // Steps the current tab's index back, never below 1, so a failed load-more from page 3
        // leaves 2, and the next load-more asks for 3 again.
        super.onErrorCode(cmdId, errorCode);
        if (currentType == 1) {
            if (allPageIndex > 1) {
                allPageIndex--;
            }
        } else {
            if (withdrawalPageIndex > 1) {
                withdrawalPageIndex--;
            }
        }

        if (currentType == 1) {
            allFragment.finishLoading(false);
        } else {
            withdrawalFragment.finishLoading(false);
        }
    }

    @Override
    protected void onRequestDone(int cmdId) {

        if (currentType == 1) {
            if (allPageIndex > 1) {
                allPageIndex--;
            }
        } else {
            if (withdrawalPageIndex > 1) {
                withdrawalPageIndex--;
            }
        }

        if (currentType == 1) {
            allFragment.finishLoading(false);
        } else {
            withdrawalFragment.finishLoading(false);
        }
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // setCurrentItem fires onPageSelected, which reloads, only when the page actually changes.
        // Tapping the tab already shown just reapplies the highlight.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tetle_tv_left:
                switchTab(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tetle_tv_right:
                switchTab(false);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onRefresh() {
        // Clears the rows and resets only the current tab to page 1 before it asks for that page.
        dataList.clear();
        if (currentType == 1) {
            allPageIndex = 1;
        } else {
            withdrawalPageIndex = 1;
        }
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request. The failure callbacks lower it again.
        if (currentType == 1) {
            allPageIndex += 1;
        } else {
            withdrawalPageIndex += 1;
        }
        loadRecords();
    }
}
