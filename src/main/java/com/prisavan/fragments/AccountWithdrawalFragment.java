/*
 * Shows the withdrawal tab of the account details as a pull-to-refresh list. Its rows come from
 * the dataList of the hosting AccountDetailActivity, and the adapter mode here is 2. Refresh and
 * load-more gestures are forwarded to the activity, which does the loading. finishLoading stops
 * the list's indicators afterwards.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.AccountDetailAdapter;
import util.DateUtil;

import com.prisavan.R;
import com.prisavan.activities.AccountDetailActivity;
import com.prisavan.view.xlist.XListView;

/**
 * 账户明细：提现
 *
 */
public class AccountWithdrawalFragment extends Fragment implements XListView.OnXListViewListener {
    /**
     * 账户明细：列表
     */
    public XListView listView;
    private View rootView;
    private AccountDetailActivity activity;
    /**
     * Built once and kept when the view is recreated, so the list always reuses the same adapter
     * over the activity's shared data.
     */
    public AccountDetailAdapter adapter;

    public AccountWithdrawalFragment() {
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Throws ClassCastException unless the host is an AccountDetailActivity, whose dataList
        // and load methods this fragment uses.
        activity = (AccountDetailActivity) getActivity();

        /** 初始化view */
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_account, null);

        initList();
        return rootView;
    }
    private void initList() {
        /** 初始化 ListView */
        listView = (XListView) rootView
                .findViewById(R.id.id_list_view);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // The third argument is 2 here and 1 in AccountAllFragment, so the two tabs share one
        // adapter class over the same list.
        if (adapter == null)
            adapter = new AccountDetailAdapter(getActivity(), activity.dataList,
                    2);

        listView.setAdapter(adapter);
    }
    @Override
   public void onRefresh() {
        // Pull-up loading is switched back on at the start of each refresh.
        listView.setPullLoadEnable(true);
        activity.onRefresh();
   }
   @Override
    public void onLoadMore() {
        activity.onLoadMore();
    }
    /**
     * 加载完成
     */
    public void finishLoading(boolean isMore) {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Stamps the current time as the refresh time only when isMore is true.
        if (isMore) {
            listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

}
