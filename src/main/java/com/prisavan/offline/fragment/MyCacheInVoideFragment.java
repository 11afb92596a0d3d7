/*
 * Shows three kinds of downloaded videos in one ListView, reading all data from the host
 * MyCacheInActivity's videoList, zhanshiVoideList and baijiayunVoideList, in that order. In edit
 * mode a tap toggles that position in the activity's selectedPositions and asks the activity to
 * update its selection UI. Otherwise the tap opens the matching offline player. The fragment keeps
 * no list of its own, so the host changes its lists and then calls refresh.
 */
package com.prisavan.offline.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter2.DownloadVideoAdapter;
import com.prisavan.R;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.baijiayun.activity.BaiJiaYunOfflineVodPlayAct;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.activity.MyCacheInActivity;
import com.prisavan.question.QuestionVideoActNew;
import com.prisavan.zhanshi.ZhanShiDownloadInfo;
import com.prisavan.zhanshi.activity.ZhanShiOfflineVodPlayAct;

/**
 * 已下载的视频：普通视频、展视回看、百家云依次排列
 */
public class MyCacheInVoideFragment extends BaseFragmentNew {
    private DownloadVideoAdapter adapter;
    private MyCacheInActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.com_my_cache_voide_fragement_layout, null, false);
        // The cast assumes the fragment is only placed in MyCacheInActivity; any other host fails
        // here with ClassCastException.
        activity = (MyCacheInActivity) getActivity();
        initListView(view);
        return view;
    }

    private void initListView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.voide_lv);
        // The empty state is decided once, from the three sizes. refresh only notifies the
        // adapter, so this visibility does not change later.
        if (activity.videoList.size() + activity.zhanshiVoideList.size() + activity.baijiayunVoideList.size() == 0) {
            view.findViewById(R.id.id_ll_top).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.id_ll_top).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        adapter = new DownloadVideoAdapter(activity, activity.videoList, activity.zhanshiVoideList, activity.baijiayunVoideList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity.editMode) {
                    if (activity.isSelected(position)) {
                        // An Integer object makes remove match by value; on a List, a bare int
                        // would remove by index instead.
                        activity.selectedPositions.remove(new Integer(position));
                        ((DownloadVideoAdapter.VideoViewHolder) view.getTag()).checkBox.setSelected(false);
                    } else {
                        activity.selectedPositions.add(new Integer(position));
                        ((DownloadVideoAdapter.VideoViewHolder) view.getTag()).checkBox.setSelected(true);
                    }
                    // The activity redraws its own selection controls from selectedPositions.
                    activity.updateSelectionUi();
                } else {
                    startActivity(playIntent(position));
                }
            }
        });
    }

    /**
     * 本地播放：普通视频用exo播放器，展视和百家云用各自的离线播放页
     */
    private Intent playIntent(int position) {
        // Positions follow the adapter's order: first videoList, then zhanshiVoideList, then
        // baijiayunVoideList. Example: 3 videos and 2 zhanshi items put position 4 at index 1 of
        // zhanshiVoideList and position 5 at index 0 of baijiayunVoideList.
        int videoCount = activity.videoList.size();
        int zhanshiCount = activity.zhanshiVoideList.size();
        Intent intent;
        if (position < videoCount) {
            DownloadVideoInfo info = activity.videoList.get(position);
            intent = QuestionVideoActNew.newIntent(context);
            intent.putExtra("videoPath", info.getFileSavePath());
            intent.putExtra("title", info.getLabel());
            intent.putExtra("vid", info.getUrlid());
            intent.putExtra("isLocal", true);
        } else if (position < videoCount + zhanshiCount) {
            ZhanShiDownloadInfo info = activity.zhanshiVoideList.get(position - videoCount);
            intent = new Intent(context, ZhanShiOfflineVodPlayAct.class);
            intent.putExtra("vid", info.getVodid());
            intent.putExtra("title", info.getLabel());
        } else {
            BaijiayunDownloadInfo info = activity.baijiayunVoideList.get(position - videoCount - zhanshiCount);
            intent = new Intent(context, BaiJiaYunOfflineVodPlayAct.class);
            // This player gets the local file path under the key vid, plus the stored token and
            // BJYlocal set to true.
            intent.putExtra("vid", info.getFileSavePath());
            intent.putExtra("title", info.getLabel());
            intent.putExtra("token", info.getToken());
            intent.putExtra("BJYlocal", true);
        }
        return intent;
    }

    /**
     * Does nothing until onCreateView has built the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
