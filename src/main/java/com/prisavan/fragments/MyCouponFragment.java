/*
 * Pages through the user's coupons for one state taken from the arguments, with pull-to-refresh
 * and pull-to-load-more. Both gestures change pageIndex and then call loadCoupons, which picks the
 * endpoint and parameter names by MainActivity.isClassroomApp(). processJson derives the page
 * count from "count", replaces the list on page 1 or appends to it otherwise, and feeds the
 * adapter. Failure callbacks undo a load-more page increment so that the next attempt asks for the
 * same page again.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.MyCoupn;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.CouponAdapter;
import util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的优惠券：state 0 未使用、1 已使用、2 已过期
 */
public class MyCouponFragment extends BaseFragmentNew implements XListView.OnXListViewListener {
    private XListView listView;
    private CouponAdapter adapter;
    /**
     * Coupon state from the arguments; it selects the request filter and is also handed to the
     * adapter.
     */
    private int state;
    /**
     * pageIndex is 1-based; pageSize is sent with each request and also used to derive the page
     * count.
     */
    private int pageIndex = 1, pageSize = 8;
    /**
     * Only one of the two lists is filled, depending on isClassroomApp(); each keeps accumulating
     * pages until page 1 is loaded again.
     */
    private List<MyCoupn> coupons = new ArrayList<>();
    private List<MyCoupn.BkktData> bkktCoupons = new ArrayList<>();

    public static MyCouponFragment newInstance(Bundle bundle) {
        MyCouponFragment fragment = new MyCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_coupon_fragment_layout, container, false);
        // getInt returns 0 when "state" is absent.
        state = getArguments().getInt("state");
        listView = view.findViewById(R.id.my_coupon_lv);
        listView.setEmptyView(view.findViewById(R.id.no_data));
        adapter = new CouponAdapter(context, state);
        listView.setAdapter(adapter);
        // Load-more starts enabled and is then set by processJson from the page count after each
        // response.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs here, after the view and adapter exist.
        loadCoupons();
    }

    private void loadCoupons() {
        HashMap<String, String> params = new HashMap<>();
        // Both branches send the session, the user id and the paging values; only the filter
        // parameter and the endpoint differ.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        if (MainActivity.isClassroomApp()) {
            // The classroom endpoint receives the same state value under the name "isexpired".
            params.put("isexpired", String.valueOf(state));
            requestApi(App.apiBaseUrl + "/coupon/getBKWCouponList", "获取示例网优惠券", params, 1);
        } else {
            params.put("state", String.valueOf(state));
            params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            requestApi(App.apiBaseUrl + "/coupon/myCoupon", "【推荐有礼】h5我的优惠券", params, 1);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes processJson clear the old entries before adding the new ones.
        pageIndex = 1;
        loadCoupons();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onRequestFailed and sendErrorMessage roll it back on
        // failure.
        pageIndex++;
        loadCoupons();
    }

    private void stopLoading(boolean isRefresh) {
        // Ends whichever gesture is in progress, refresh or load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            // The refresh time is updated only on a successful response, never on failure.
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        // For example, a failed request for page 3 sets pageIndex back to 2, so the next load-more
        // asks for page 3 again; page 1 is never lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        stopLoading(false);
    }

    @Override
    protected void sendErrorMessage(int requestCode, int errorCode, String errorMsg) {
        // Same rollback as onRequestFailed, applied to errors the server reports.
        if (pageIndex > 1) {
            pageIndex--;
        }
        stopLoading(false);
    }

    @Override
    protected void processJson(JSONObject json, int requestCode) throws Exception {
        stopLoading(true);
        int count = json.optInt("count");
        // Ceiling of count over pageSize: count 16 gives 2 pages, count 17 gives 3, and count 0
        // gives 0/8+1 = 1.
        int pageCount = count > 0 && count % pageSize == 0 ? count / pageSize : count / pageSize + 1;
        // Load-more is turned off once the current page reaches the last page.
        listView.setPullLoadEnable(pageIndex < pageCount);
        boolean bkkt = MainActivity.isClassroomApp();
        JSONArray array = json.optJSONArray(bkkt ? "list" : "couponList");
        if (pageIndex == 1) {
            coupons.clear();
            bkktCoupons.clear();
        }
        // A missing array adds nothing but still updates the adapter, so page 1 can end up empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            if (bkkt) {
                // Each element is read back as a JSON string and parsed by Gson into the bean type
                // for this app mode.
                bkktCoupons.add(new Gson().fromJson(array.getString(i), MyCoupn.BkktData.class));
            } else {
                coupons.add(new Gson().fromJson(array.getString(i), MyCoupn.class));
            }
        }
        // The adapter gets the same has-more result as the list view's load-more switch.
        adapter.setHasMore(pageIndex < pageCount);
        if (bkkt) {
            adapter.setBkktCoupons(String.valueOf(state), bkktCoupons);
        } else {
            adapter.setCoupons(coupons);
        }
    }
}
