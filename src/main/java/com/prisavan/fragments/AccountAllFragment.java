/*
 * Shows the "all" tab of the account details as a pull-to-refresh list. Its rows come from the
 * dataList of the hosting AccountDetailActivity, and the adapter mode here is 1. Both pull
 * gestures are forwarded to the activity, which does the loading. finishLoading is the public hook
 * that stops the list's indicators.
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
 * 账户明细：全部
 *
 */
public class AccountAllFragment extends Fragment implements XListView.OnXListViewListener {
    /**
     * 账户明细：列表
     */
    public XListView listView;
    private View rootView;
    private AccountDetailActivity activity;
    /**
     * Created only once and kept when the view is recreated, so a new list reuses the same adapter
     * over the activity's list.
     */
    public AccountDetailAdapter adapter;

    public AccountAllFragment() {
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host must be an AccountDetailActivity; any other activity makes this cast throw
        // ClassCastException.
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

        // Only the first view creation builds the adapter. The third argument is 1 here and 2 in
        // AccountWithdrawalFragment.
        if (adapter == null)
            adapter = new AccountDetailAdapter(getActivity(), activity.dataList,
                1);

        listView.setAdapter(adapter);
    }
    @Override
   public void onRefresh() {
        // Re-enables pull-up loading at the start of every refresh, then hands the work to the
        // activity.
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
        // The refresh time label is updated only when isMore is true; both indicators are stopped
        // either way.
        if (isMore) {
            listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

}
