/*
 * Loads the user's wrong-question summary from /myStudyCenter/findWrongQuestionList each time the
 * view is created and binds it to a title, a tip and a WrongTopicsAdapter list. The category and
 * course ids come from App's homeCourseSelection or, when that is null, from the JSON stored under
 * "App_category" in the default SharedPreferences. When the host WrongTopicsAndCollectionActivity
 * has a non-empty fromClass, the request carries from=www and the adapter gets "www"; otherwise
 * neither does.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.WrongTopics;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.WrongTopicsAdapter;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class WrongTopicsFragment extends BaseFragmentNew {
    //根View
    private View rootView;
    //错题集ListView
    private ListView topicListView;
    //错题集适配器
    private WrongTopicsAdapter topicAdapter;
    //标题
    private TextView titleView;
    //提示
    private TextView tipsView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated on every call and kept for bindTopics, which looks up its views in
        // it when the answer arrives.
        rootView = inflater.inflate(R.layout.wrong_topics_fragment_layout, container, false);
        initData();
        return rootView;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //获取错题数据
        requestWrongTopics();
    }

    /**
     * 获取错题数据
     */
    private void requestWrongTopics() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        //错题 有fromClass时传www
        if (((WrongTopicsAndCollectionActivity) getActivity() != null)) {
            // getActivity() is cast directly, so the host must be a
            // WrongTopicsAndCollectionActivity. A null host skips the from parameter.
            if (((WrongTopicsAndCollectionActivity) getActivity()).fromClass != null
                    && !((WrongTopicsAndCollectionActivity) getActivity()).fromClass.isEmpty()) {
                params.put("from", "www");
            }
        }
        if (App.getAppInstance().homeCourseSelection == null) {
            // 若考试分类不存在，从本地配置读取
            String categoryJson = PreferenceManager.getDefaultSharedPreferences(context).getString(
                    "App_category", null);
            // Gson returns null for a missing preference string, which leads to the branch below.
            final HomeSelectCourse selectCourse = new Gson().fromJson(categoryJson, HomeSelectCourse.class);
            if (selectCourse == null) {
                // With no stored category, the host activity is finished, a toast is shown and no
                // request is sent.
                Objects.requireNonNull(getActivity()).finish();
                Toast toast = Toast.makeText(context, "本地配置出现异常，请重新打开App.",
                        Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            params.put("categoryId", "" + selectCourse.getCategoryId());
            params.put("courseIds", selectCourse.getCourseIds());
        } else {
            params.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
            params.put("courseIds", App.getAppInstance().homeCourseSelection.getCourseIds());
        }
        // Request id 1 matches the check in processJson.
        showLoading(false);
        requestApi(App.apiBaseUrl + "/myStudyCenter/findWrongQuestionList", "【错题与收藏】错题课程列表", params,
                1);
    }

    /**
     * 网络请求回调处理
     */
    @Override
    protected void processJson(JSONObject json, int methodId) throws Exception {
        int errcode = json.optInt("errcode");
        // A nonzero errcode is ignored: nothing is bound and the layout keeps its initial
        // contents.
        if (errcode == 0) {
            if (methodId == 1) {
                //错题数据bean
                WrongTopics topics = new Gson().fromJson(json.toString(), WrongTopics.class);
                // The whole response object is mapped onto WrongTopics before binding.
                bindTopics(rootView, topics);
            }
        }
    }

    /**
     * 填充布局
     */
    private void bindTopics(View inflate, WrongTopics topics) {
        //错题标题
        titleView = inflate.findViewById(R.id.wrong_title_tv);
        titleView.setText(topics.getExamTitle());
        //提示信息
        tipsView = inflate.findViewById(R.id.tips_wrong_tv);
        tipsView.setText(topics.getTip());
        //错题ListView
        topicListView = inflate.findViewById(R.id.wrong_topics_lv);
        //错题 有fromClass时传www
        if (((WrongTopicsAndCollectionActivity) getActivity() != null)) {
            // Uses the same fromClass test as requestWrongTopics, so the adapter's "www" flag
            // follows the request's from parameter.
            if (((WrongTopicsAndCollectionActivity) getActivity()).fromClass != null
                    && !((WrongTopicsAndCollectionActivity) getActivity()).fromClass.isEmpty()) {
                topicAdapter = new WrongTopicsAdapter(context, topics, "www");
            } else {
                topicAdapter = new WrongTopicsAdapter(context, topics, "");
            }
        } else {
            topicAdapter = new WrongTopicsAdapter(context, topics, "");
        }

        topicListView.setAdapter(topicAdapter);
    }
}
