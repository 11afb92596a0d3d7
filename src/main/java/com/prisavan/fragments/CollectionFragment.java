/*
 * Loads the user's collected items and shows them with an exam title and a tip. loadCollectionList
 * runs from onCreateView through initView and again on every onResume, so the first display sends
 * the request twice. The request uses code 1, and processJson routes that code to bindTips, which
 * binds the title and tip and builds a new CollectionAdapter. A non-empty fromClass on the host
 * WrongTopicsAndCollectionActivity adds "from"="www" to the request and passes "www" to the
 * adapter.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.Collectiontips;
import com.google.gson.Gson;

import app.adapter.CollectionAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class CollectionFragment extends BaseFragmentNew {
    private ListView collectionLv;
    private CollectionAdapter collectionAdapter;

    private View rootView;
    private TextView collectionTitleTv;
    private TextView collectionTipsTv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collection_fragment_layout, container, false);

        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen, so the list reflects collections changed
        // elsewhere.
        loadCollectionList();
    }

    private void initView(){
        loadCollectionList();
    }

    /**
     * 查询收藏列表
     */
    private void loadCollectionList() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        // The category id from the current home course selection is turned into a string by
        // concatenation.
        map.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        map.put("courseIds", App.getAppInstance().homeCourseSelection.getCourseIds());
        // "from" is added only when the host activity exists and its fromClass is non-null and
        // non-empty; otherwise the key is left out.
        if (((WrongTopicsAndCollectionActivity) getActivity()) != null &&
                ((WrongTopicsAndCollectionActivity) getActivity()).fromClass != null &&
                !((WrongTopicsAndCollectionActivity) getActivity()).fromClass.isEmpty()) {
            map.put("from", "www");
        }

        showLoading(false);
        // Request code 1 is the key processJson uses to recognise this response.
        requestApi(App.apiBaseUrl + "/myStudyCenter/findCollectList",
                "【错题与收藏】收藏课程列表", map, 1);

    }

    @Override
    protected void processJson(JSONObject json, int requestCode) throws Exception {
        // Dismissed before the code check, so the indicator closes for any request code.
        dismissLoading();
        switch (requestCode) {
            case 1:
                // A non-zero errcode is ignored without any message, and the previous content
                // stays on screen.
                if (json.optInt("errcode") == 0) {
                    Collectiontips collectiontips = new Gson().fromJson(json.toString(), Collectiontips.class);
                    bindTips(rootView, collectiontips);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Looks up the views and builds a new adapter on every successful load, so each response
     * replaces the whole list.
     */
    private void bindTips(View view, Collectiontips collectiontips) {
        collectionTitleTv = view.findViewById(R.id.collection_title_tv);
        collectionTitleTv.setText(collectiontips.getExamTitle());
        collectionTipsTv = view.findViewById(R.id.collection_tips_tv);
        collectionTipsTv.setText(collectiontips.getTip());
        collectionLv = view.findViewById(R.id.collection_lv);

        // Mirrors the rule used in the request: "www" only when the host's fromClass is non-empty,
        // and "" in every other case, including a missing host.
        if (((WrongTopicsAndCollectionActivity) getActivity()) != null) {
            if (((WrongTopicsAndCollectionActivity) getActivity()).fromClass != null &&
                    !((WrongTopicsAndCollectionActivity) getActivity()).fromClass.isEmpty()) {
                collectionAdapter = new CollectionAdapter(context, collectiontips, "www");
            } else {
                collectionAdapter = new CollectionAdapter(context, collectiontips, "");
            }
        } else {
            collectionAdapter = new CollectionAdapter(context, collectiontips, "");
        }


        collectionLv.setAdapter(collectionAdapter);
    }
}
