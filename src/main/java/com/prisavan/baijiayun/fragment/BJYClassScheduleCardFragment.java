/*
 * Builds a course schedule card: a RecyclerView of modules, made of the commodity's "课程" modules
 * followed by one added "155" test-list row. Tapping a row expands it by loading data through a
 * Volley gateway request, or collapses it when its key flag is already true. Module "14" loads
 * knowledge points, "155" shows the collected "试题" modules without a request, and any other module
 * loads a video list. Each successful load stores the row position in the global App.loginState,
 * so an auto-play opening can reopen that same row later. When the commodity has more than one
 * course, a course list is shown instead and the RecyclerView is hidden.
 */
package com.prisavan.baijiayun.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYCourseScheduleActivity;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.LivePlayback;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import app.adapter.CourseListAdapter;

import adapter.CourseTreeAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

public class BJYClassScheduleCardFragment extends BaseFragmentNew {
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Public so that other code can reach the adapter that holds the expanded module data.
     */
    public CourseTreeAdapter2 scheduleAdapter;
    /**
     * Row positions in the RecyclerView index this list; each bean's key flag records whether its
     * row is currently expanded.
     */
    private List<CommodityData.ModuleListBean> moduleList = new ArrayList<>();
    private LivePlayback livePlayback;
    private ClassListBaen classListData;
    private CommodityData commodityData;
    private CourseListAdapter cardAdapter;
    private MyListView listView;
    private int tag;
    private String kpid;
    private boolean initialLoad = true;
    private boolean autoPlay = false;
    private BJYCourseScheduleActivity courseActivity;
    private CheckUserData checkUserData;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class_schedule_card, container, false);
        // Arguments holding commodityData are required, because the bundle and commodityData are
        // used without null checks.
        Bundle bundle = getArguments();
        commodityData = (CommodityData) bundle.getSerializable("commodityData");
        checkUserData = (CheckUserData) bundle.getSerializable("checkUserData");
        tag = bundle.getInt("tag");
        kpid = bundle.getString("kpid");
        // The auto-play switch is passed under the key "yes".
        autoPlay = bundle.getBoolean("yes",false);
        // A missing CheckUserData is replaced with an empty one so that the category name and
        // banxing can be set on it before it goes to the adapter.
        if(checkUserData==null){
            checkUserData = new CheckUserData();
        }
        checkUserData.setCategoryName(commodityData.getCategoryname());
        checkUserData.setSelectBanXing(commodityData.getBanxing());
        courseActivity = (BJYCourseScheduleActivity) getActivity();
        // The RecyclerView is always built, so any auto-play request has already started before
        // the RecyclerView may be hidden below.
        setupRecyclerView();
        if(commodityData.getCourseList().size() > 1 ){
            setupListView();
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void setupListView() {
        listView = (MyListView) rootView.findViewById(R.id.class_list_lv);
        cardAdapter = new CourseListAdapter(context,commodityData);
        listView.setAdapter(cardAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.class_list_rv);
        // Collects the "试题" modules that the added "155" row shows when it is expanded.
        List<CommodityData.ModuleListBean> zhuanxiangatiList = new ArrayList<>();
        CommodityData.ModuleListBean bean = new CommodityData.ModuleListBean();
        // Cleared first so that rebuilding does not append the same modules twice.
        moduleList.clear();
        for (int i = 0; i < commodityData.getModuleList().size(); i++) {
            if (commodityData.getModuleList().get(i).getType().equals("课程")) {
                moduleList.add(commodityData.getModuleList().get(i));
            }
        }
        // The added row comes after all "课程" modules, so its position equals their count. Example:
        // with 3 course modules, the test row is at position 3.
        bean.setModule("155");
        bean.setTitle("试题列表");
        bean.setType("试题");
        moduleList.add(bean);
        for (int i = 0; i < commodityData.getModuleList().size(); i++) {
            if (commodityData.getModuleList().get(i).getType().equals("试题")) {
                zhuanxiangatiList.add(commodityData.getModuleList().get(i));
            }
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        scheduleAdapter = new CourseTreeAdapter2(checkUserData, moduleList, getActivity(), commodityData.getCourseid(), commodityData, tag, courseActivity,kpid);
        recyclerView.setAdapter(scheduleAdapter);
        scheduleAdapter.setActionListener(new CourseTreeAdapter2.ItemActionListener() {
            @Override
            public void onItemClick(View view) {
                // The layout position indexes moduleList because the adapter was built from that
                // same list.
                int position = recyclerView.getChildLayoutPosition(view);
                String module = moduleList.get(position).getModule();
                boolean key = moduleList.get(position).isKey();
                switch (module) {
                    case "14":
                        // A true key means the row is open, so it is collapsed and its key
                        // cleared. Only module "14" also records the position in App.loginState
                        // here.
                        if (key) {
                            App.loginState = position;
                            scheduleAdapter.setSelectedModuleId(module);
                            scheduleAdapter.setExpanded(false);
                            moduleList.get(position).setKey(false);
                        } else {
                            loadKnowPointList(position);
                        }
                        break;
                    case "155":
                        if (key) {
                            scheduleAdapter.setSelectedModuleId(module);
                            scheduleAdapter.setExpanded(false);
                            moduleList.get(position).setKey(false);
                        } else {
                            // Expands from the list collected above, with no network request.
                            scheduleAdapter.setModuleData(position, "155", zhuanxiangatiList);
                            moduleList.get(position).setKey(true);
                        }
                        break;
                    default:
                        if (key) {
                            scheduleAdapter.setSelectedModuleId(module);
                            scheduleAdapter.setExpanded(false);
                            moduleList.get(position).setKey(false);
                        } else {
                            loadVideoList(module, position);
                        }
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
        // On auto-play, the row stored in App.loginState is reopened, using the same loader a tap
        // would use.
        if(courseActivity != null && autoPlay){
            if(App.loginState < 0 || App.loginState >= moduleList.size()){
                return;
            }
            courseActivity.isVisible = true;
            // App.loginState is global; a position stored by another commodity that is out of
            // range for this moduleList was turned away above.
            String module = moduleList.get(App.loginState).getModule();
            if("14".equals(module)){
                loadKnowPointList(App.loginState);
            }else{
                loadVideoList(moduleList.get(App.loginState).getModule(), App.loginState);
            }
        }
    }

    /**
     * Posts uid, sessionid, courseid, the module as type, and the client IP. On errcode 0 the
     * whole response is parsed by Gson into LivePlayback and handed to the adapter for that row. A
     * non-zero errcode shows errmsg, a JSON failure is only printed, and a network error shows a
     * toast. The loading indicator is dismissed in both callbacks.
     */
    public void loadVideoList(String module, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", commodityData.getCourseid());
        map.put("type", module);
        map.put("ip", NetworkUtil.getClientIp());
        map.put("from", "androidapp");
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl+"/video/getvideolist", "【动态视频】获取视频列表", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        livePlayback = null;
                        livePlayback = new Gson().fromJson(jsonObject.toString(), LivePlayback.class);
                        if (livePlayback != null) {
                            scheduleAdapter.setLiveData(position, moduleList.get(position).getModule(), livePlayback);
                            moduleList.get(position).setKey(true);
                            // Marks the row as open and remembers it for a later auto-play.
                            App.loginState = position;
                        }
                    } else {
                        showLoadingMessage(jsonObject.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    /**
     * Uses the same flow as loadVideoList with only courseid, sessionid and uid. The response is
     * parsed into ClassListBaen and handed to the adapter through setClassData.
     */
    public void loadKnowPointList(final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("courseid", commodityData.getCourseid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl+"/knowPoint/getlist", "【章节课】获取章节考点列表", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        classListData = new Gson().fromJson(jsonObject.toString(), ClassListBaen.class);
                        if (classListData != null) {
                            scheduleAdapter.setClassData(position, moduleList.get(position).getModule(), classListData);
                            moduleList.get(position).setKey(true);
                            // Marks the row as open and remembers it for a later auto-play.
                            App.loginState = position;
                        }
                    } else {
                        showLoadingMessage(jsonObject.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                showToast(R.string.network_error);
            }
        });
    }

    @Override
    protected void onResponseSuccess(String called_url, int type)
            throws Exception {
        super.onResponseSuccess(called_url, type);
    }
}
