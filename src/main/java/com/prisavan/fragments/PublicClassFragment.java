/*
 * Shows public live classes under two tabs, live preview with type "1" and highlight replays with
 * type "2". Picking a tab recolours the two labels, swaps which tab view is visible, sets type and
 * requests the list for it as request 38178. onResponseSuccess parses the raw response with Gson
 * into PublicClassData and replaces the adapter's items together with the type. The list is
 * requested again on every resume and on pull-to-refresh, always for the tab chosen last; there is
 * no paging, so load-more is off and its callback does nothing.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.PublicClassData;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import app.adapter.PublicClassAdapter2;
import util.DateUtil;
import app.util.FeatureFlags;
import util.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class PublicClassFragment extends BaseFragmentNew  implements XListView.OnXListViewListener {

    private TextView livePreviewTv, highlightReplaysTv;
    private XListView listView;
    private PublicClassAdapter2 adapter;
    /**
     * Backing list, cleared and refilled on each successful answer and handed to the adapter with
     * the current type.
     */
    private List<PublicClassData.ListBean> items;
    private View rootView;
    private View livePreviewView, highlightReplaysView;
    /**
     * Type sent with the request; initViews sets it to "2" through switchTab before the first
     * load.
     */
    private String type = "1";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_public_class, container, false);
        initViews();
        // The open event is sent to GrowingIO only when the feature flag allows it, once per view
        // creation.
        if (FeatureFlags.isTrackEnabled()) {
            GrowingIO.getInstance().track("PublicClass_Open");
        }
        return rootView;
    }

    private void initViews() {
        items = new ArrayList<>();
        livePreviewTv = rootView.findViewById(R.id.id_live_preview);
        highlightReplaysTv = rootView.findViewById(R.id.id_highlight_replays);
        listView = rootView.findViewById(R.id.id_list);
        livePreviewView = rootView.findViewById(R.id.id_view_live_preview);
        highlightReplaysView = rootView.findViewById(R.id.id_view_highlight_replays);

        adapter = new PublicClassAdapter2(getActivity());
        listView.setAdapter(adapter);
        listView.setEmptyView(rootView.findViewById(R.id.tips_ll));
        listView.setXListViewListener(this);
        // Load-more is off because each answer replaces the whole list.
        listView.setPullLoadEnable( false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        rootView.findViewById(R.id.id_rl_live_preview).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                switchTab(false);
            }
        });
        rootView.findViewById(R.id.id_rl_highlight_replays).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                switchTab(true);
            }
        });

        // The highlight replays tab is selected first, which also sends the first request.
        switchTab(true);
    }

    /**
     * true selects the highlight replays tab (type "2"), false the live preview tab (type "1");
     * each call sends a new request, even for the tab already selected.
     */
    private void switchTab(boolean isLivePlayback) {
        if (isLivePlayback) {
            // Objects.requireNonNull throws a NullPointerException if getActivity() returns null
            // at this point.
            highlightReplaysTv.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g222222));
            livePreviewTv.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g888888));
            livePreviewView.setVisibility(View.GONE);
            highlightReplaysView.setVisibility(View.VISIBLE);
            type = "2";
        } else {
            livePreviewTv.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g222222));
            highlightReplaysTv.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(R.color.g888888));
            highlightReplaysView.setVisibility(View.GONE);
            livePreviewView.setVisibility(View.VISIBLE);
            type = "1";
        }
        loadLiveList();
    }

    private void loadLiveList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", type);

        // courseid is added only when a current course exists; otherwise it is left out.
        if (App.getAppInstance().currentCourse != null) {
            map.put("courseid", App.getAppInstance().currentCourse.getId());
        }

        // Without a home course selection, categoryId is still sent, as an empty string.
        map.put("categoryId", App.getAppInstance().homeCourseSelection != null ? String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()) : "");
        requestApi(App.apiBaseUrl + "/live/getOpenLiveList", "【直播】获取公开课直播列表2", map, 38178);
    }

    @Override
    protected void onResponseSuccess(String result, int what) throws Exception {
        super.onResponseSuccess(result, what);
        // Only request 38178 is handled here; the base class sees every response first.
        if (what == 38178) {
            stopLoading(true);
            PublicClassData publicClassData = new Gson().fromJson(result, PublicClassData.class);
            // If Gson yields null, as it does for an empty body, the items already shown stay.
            if (publicClassData != null) {
                items.clear();
                items.addAll(publicClassData.getList());
                adapter.setData(items, type);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and reloads the tab chosen last.
        loadLiveList();
    }

    @Override
    public void onRefresh() {
        loadLiveList();
    }

    @Override
    public void onLoadMore() {

    }

    private void stopLoading(boolean isRefresh) {
        // Called only with true, after a successful answer, which also stamps the refresh time.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

}
