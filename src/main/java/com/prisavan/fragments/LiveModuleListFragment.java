/*
 * Lists live sessions passed in as a LiveList, shown through LiveListAdapter. The list is scrolled
 * to the first session that has not ended, and visible rows are refreshed on a timer. newInstance
 * serializes the list and a type to JSON in the arguments, and onCreate restores them. The type
 * decides what a row click does: type 1 opens playback, type 2 shows a toast, and any other type
 * does nothing. The refresh task is posted on the base handler and removed in onDestroy.
 */
package com.prisavan.fragments;

import adapter.LiveListAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.LiveList;
import app.util.LivePlayHelper;
import com.prisavan.view.MyListView;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.ParseException;
import java.util.ArrayList;

public class LiveModuleListFragment extends BaseFragmentNew {

    private LiveList liveList;
    private int listType;

    private ArrayList<LiveList.Vip_list> vipList;
    private MyListView listView;
    private LiveListAdapter liveAdapter;
    /**
     * Static, so the value is shared by every instance and survives between them. initList only
     * writes it when it finds a session that has not ended.
     */
    public static int currentIndex;

    public static LiveModuleListFragment newInstance(LiveList liveList, int type) {
        LiveModuleListFragment fragment = new LiveModuleListFragment();
        Bundle args = new Bundle();
        args.putString("livemodulelist", new Gson().toJson(liveList));
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public LiveModuleListFragment() {
        // Without arguments the type stays 0, so row clicks do nothing. With arguments and no
        // "type" key, onCreate makes it 1.
        listType = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonData = getArguments().getString("livemodulelist");
            liveList = new Gson().fromJson(jsonData, LiveList.class);
            listType = getArguments().getInt("type", 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_module_list, null);
        listView = (MyListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LiveList.Vip_list itemClickBean = (LiveList.Vip_list) adapterView.getItemAtPosition(i);
                if (listType == 1) {
                    openLiveChannel(itemClickBean);
                } else if (listType == 2) {
                    showLiveToast(itemClickBean);
                }
            }
        });
        initList();
        return view;
    }

    private void showLiveToast(LiveList.Vip_list liveBean) {
        String dateLately = liveBean.getHomeLiveModuleDateLately();
        if (dateLately != null) {
            // A latest-date value of "1", "0" or null gets the purchase-required message
            // "购买后才能观看". Any other value gets "直播暂未开始~" (not started yet).
            if (dateLately.equals("1") || dateLately.equals("0")) {
                CustomToast made = CustomToast.create(context, "购买后才能观看", CustomToast.LENGTH_LONG);
                made.show();
                // Each toast is both shown and passed to VdsAgent.
                VdsAgent.showToast(made);
            } else {
                CustomToast nade = CustomToast.create(context, "直播暂未开始~", CustomToast.LENGTH_LONG);
                nade.show();
                VdsAgent.showToast(nade);
            }
        } else {
            CustomToast made = CustomToast.create(context, "购买后才能观看", CustomToast.LENGTH_LONG);
            made.show();
            VdsAgent.showToast(made);
        }
    }

    private void openLiveChannel(LiveList.Vip_list liveBean) {
        String mChannelNumber = liveBean.getChannelNumber();
        // The cast requires the hosting activity to be a BaseActivity. Playback is handed to
        // LivePlayHelper with the session's channel number, type, course id and course name.
        LivePlayHelper eventTracker = new LivePlayHelper((BaseActivity) context,
                mChannelNumber,
                liveBean.getType(),
                liveBean.getCourseId(),
                liveBean.getCourseName());
        eventTracker.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshTask != null) {
            // Stops the refresh loop; otherwise the task would keep reposting itself on the
            // handler after the fragment is gone.
            handler.removeCallbacks(refreshTask);
        }
    }

    private void initList() {
        vipList = new ArrayList<>();
        // A null or empty vip list leaves vipList empty. The adapter then shows nothing and no
        // refresh task is posted.
        if (liveList.getVip_list() != null && liveList.getVip_list().size() > 0) {
            for (int i = 0; i < liveList.getVip_list().size(); i++) {
                LiveList.Vip_list vipBean = liveList.getVip_list().get(i);
                vipList.add(vipBean);
            }
        }
        liveAdapter = new LiveListAdapter(context, vipList);
        listView.setAdapter(liveAdapter);
        //找到第一个尚未结束的直播
        for (int i = 0; i < vipList.size(); i++) {
            LiveList.Vip_list mVipList = vipList.get(i);
            long endTime = 0L;
            try {
                // If the end date fails to parse, endTime stays 0 and sub is negative, so that
                // session counts as ended and is skipped.
                endTime = mVipList.getEndDate().getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long sub = endTime - System.currentTimeMillis();
            // A session ending exactly now counts as not ended. For example, an end 5000 ms in the
            // future gives sub = 5000, so that index is chosen. If every session has ended,
            // currentIndex keeps its earlier value.
            if (sub >= 0) {
                currentIndex = i;
                break;
            }
        }
        listView.setSelection(currentIndex);
        if (vipList.size() > 0) {
            // The first refresh runs after one second. Each later run is rescheduled from inside
            // the task.
            handler.postDelayed(refreshTask, 1000);
        }
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            // getLastVisiblePosition is negative when no rows are laid out, so nothing is updated
            // on that tick.
            if (end >= 0) {
                for (int i = start; i <= end; i++) {
                    // Child views are indexed from the first visible row, so adapter position i
                    // maps to child i - start. Only rows on screen are updated through their
                    // holder tags.
                    View itemView = listView.getChildAt(i - start);
                    if (itemView != null) {
                        LiveListAdapter.LiveItemHolder holder = (LiveListAdapter.LiveItemHolder) itemView.getTag();
                        liveAdapter.updateItem(i, holder);
                    }
                }
            }
            // Reposts itself every 30 seconds until onDestroy removes it.
            handler.postDelayed(this, 30 * 1000);
        }
    };

}
