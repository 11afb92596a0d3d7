/*
 * Shows a course's modules as an expandable tree on a card, hosted by either
 * PlayCourseScheduleActivityNew or CourseCatalogueActivity. onCreateView reads the commodity, user
 * data, mode, kpid and the "yes" flag from the arguments, then setupRecyclerView builds
 * MOUDLE_LIST from the "课程" modules plus one added "155" row whose children are the "试题" modules.
 * Tapping a row collapses it if it is open, or else fills it: the "155" row is filled from local
 * data, while other rows fetch their children through loadVideoList or loadKnowPointList. On a
 * successful fetch, the row's key flag is set and its position is stored in App.loginState, so
 * that position can be reopened later. When the commodity has more than one course, a flat
 * CourseListAdapter list is shown and the tree is hidden.
 */
package com.prisavan.fragments;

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
import com.prisavan.activities.CourseCatalogueActivity;
import com.prisavan.activities.PlayCourseScheduleActivityNew;
import com.prisavan.bean.CheckUserData;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.LivePlayback;
import com.prisavan.view.MyListView;
import com.google.gson.Gson;

import app.adapter.CourseListAdapter;
import app.adapter.CourseTreeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

public class ClassScheduleCardFragment extends BaseFragmentNew {
    private RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView and used by the click listener and both network callbacks to
     * expand or collapse rows.
     */
    public CourseTreeAdapter adapter;


    private ClassListBaen classList;
    private LivePlayback livePlayback;
    private PlayCourseScheduleActivityNew playActivity;
    private CourseCatalogueActivity catalogueActivity;

    private View rootView;
    private CommodityData commodity;
    private int mode;
    private String knowPointId;
    /**
     * Rows of the tree in display order; the click handler indexes it by the recycler layout
     * position, so its order must match what the adapter shows. Each row's isKey flag records
     * whether that row is currently expanded.
     */
    private List<CommodityData.ModuleListBean> MOUDLE_LIST = new ArrayList<>();
    private MyListView classListView;
    private CourseListAdapter classListAdapter;

    private CheckUserData checkUserData;
    private boolean isShow = true;

    /**
     * Read from the "yes" argument; when true and the host is the play activity, the row
     * remembered in App.loginState is reopened on creation.
     */
    private boolean yuXi = false;

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_class_schedule_card, container, false);
        catalogueActivity = new CourseCatalogueActivity();

        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a check, and commodity is used right away, so the
        // arguments must contain "commodityData".
        commodity = (CommodityData) bundle.getSerializable("commodityData");
        checkUserData = (CheckUserData) bundle.getSerializable("checkUserData");
        mode = bundle.getInt("tag");
        knowPointId = bundle.getString("kpid");
        yuXi = bundle.getBoolean("yes", false);
        // The fallback object lets the category name and banxing from the commodity be stored even
        // when no user data was passed.
        if (checkUserData == null) {
            checkUserData = new CheckUserData();
        }
        checkUserData.setCategoryName(commodity.getCategoryname());
        checkUserData.setSelectBanXing(commodity.getBanxing());

        // Mode 1 casts the host to PlayCourseScheduleActivityNew, and any other value casts it to
        // CourseCatalogueActivity, so the mode must match the real host or the cast throws
        // ClassCastException.
        if (mode == 1) {
            playActivity = (PlayCourseScheduleActivityNew) getActivity();
        } else {
            catalogueActivity = (CourseCatalogueActivity) getActivity();

        }
        // The tree is always built, even when the flat list replaces it below; it is only hidden,
        // not skipped.
        setupRecyclerView();
        if (commodity.getCourseList().size() > 1) {
            setupClassList();
            recyclerView.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Binds the flat per-course list used when the commodity holds more than one course.
     */
    private void setupClassList() {
        classListView = rootView.findViewById(R.id.class_list_lv);
        classListAdapter = new CourseListAdapter(context, commodity);
        classListView.setAdapter(classListAdapter);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupRecyclerView() {
        recyclerView = rootView.findViewById(R.id.class_list_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // An extra row added after the course modules that groups all test modules under the code
        // "155".
        CommodityData.ModuleListBean moduleListBeanGuanKa = new CommodityData.ModuleListBean();
        // MOUDLE_LIST is a field, so it is cleared to avoid duplicate rows if the view is built
        // again.
        MOUDLE_LIST.clear();
        for (int i = 0; i < commodity.getModuleList().size(); i++) {
            // Keeps the "课程" modules in their original order. For example, the modules [A:课程,
            // B:试题, C:课程] give MOUDLE_LIST [A, C, 155-row] and ShiTHOUDLE_LIST [B].
            if (commodity.getModuleList().get(i).getType().equals("课程")) {
                MOUDLE_LIST.add(commodity.getModuleList().get(i));
            }
        }

        // The click handler switches on this module code, so this row expands from local data
        // rather than from a request.
        moduleListBeanGuanKa.setModule("155");
        moduleListBeanGuanKa.setTitle("试题列表");
        moduleListBeanGuanKa.setType("试题");
        MOUDLE_LIST.add(moduleListBeanGuanKa);
        // A local list captured by the click listener, so it holds the test modules as they were
        // at setup time.
        List<CommodityData.ModuleListBean> ShiTHOUDLE_LIST = new ArrayList<>();
        for (int i = 0; i < commodity.getModuleList().size(); i++) {
            if (commodity.getModuleList().get(i).getType().equals("试题")) {
                ShiTHOUDLE_LIST.add(commodity.getModuleList().get(i));
            }
        }

        recyclerView.setLayoutManager(layoutManager);

        // The adapter receives whichever host activity matches the mode.
        if (mode == 1) {
            adapter = new CourseTreeAdapter(checkUserData, MOUDLE_LIST, getActivity(), commodity.getCourseid(), commodity, mode, playActivity, knowPointId);
        } else {
            adapter = new CourseTreeAdapter(checkUserData, MOUDLE_LIST, getActivity(), commodity.getCourseid(), commodity, mode, catalogueActivity, knowPointId);
        }
        recyclerView.setAdapter(adapter);

        adapter.setActionListener(new CourseTreeAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View view) {
                // The child's layout position is used directly as an index into MOUDLE_LIST.
                int position = recyclerView.getChildLayoutPosition(view);
                String moudleType = MOUDLE_LIST.get(position).getModule();
                boolean isVis = MOUDLE_LIST.get(position).isKey();
                // There are three paths: "155" expands at once from ShiTHOUDLE_LIST, "14" requests
                // the chapter list, and any other code requests videos using the module code as
                // the type.
                switch (moudleType) {
                    case "155":
                        // An open row is collapsed locally, with no request sent.
                        if (isVis) {
                            adapter.setSelectedModule("155");
                            adapter.setExpanded(false);
                            MOUDLE_LIST.get(position).setKey(false);
                        } else {
                            // Expands at once because the children are already in memory, so the
                            // key flag is set here rather than in a callback.
                            adapter.updateModules(position, "155", ShiTHOUDLE_LIST);
                            MOUDLE_LIST.get(position).setKey(true);
                        }
                        break;
                    case "14":
                        if (isVis) {
                            // Collapsing a "14" row still stores its position in App.loginState.
                            App.loginState = position;
                            adapter.setSelectedModule(moudleType);
                            adapter.setExpanded(false);
                            MOUDLE_LIST.get(position).setKey(false);
                        } else {
                            // The key flag stays false until the response arrives and succeeds, so
                            // a failed request leaves the row collapsed and a later tap retries
                            // it.
                            loadKnowPointList(position);
                        }
                        break;
                    default:
                        if (isVis) {
                            adapter.setSelectedModule(moudleType);
                            adapter.setExpanded(false);
                            MOUDLE_LIST.get(position).setKey(false);
                        } else {
                            // The row is marked expanded only after the video list loads.
                            loadVideoList(moudleType, position);
                        }
                        break;
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
        // Reopens the last expanded row when the play activity is the host and the flag from the
        // arguments is set.
        if (playActivity != null && yuXi) {
            // A value of -1 means nothing is remembered, and the upper bound guards against a
            // module list that is shorter than when the position was stored.
            if (App.loginState == -1 || App.loginState >= MOUDLE_LIST.size()) {
                return;
            }
            // Sets the isResumed flag on the host before the reload request goes out.
            playActivity.isResumed = true;
            // Picks the same loader the click handler would use for the remembered row.
            if ("14".equals(MOUDLE_LIST.get(App.loginState).getModule())) {
                loadKnowPointList(App.loginState);
            } else {
                loadVideoList(MOUDLE_LIST.get(App.loginState).getModule(), App.loginState);
            }
        }
    }

    /**
     * 获取相关课程模块视频列表
     */
    public void loadVideoList(String moudle, int position) {
        // Sends the user, session, course, module type, device IP and source to the video list
        // endpoint; the position tells the callback which row to fill.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", commodity.getCourseid());
        params.put("type", moudle);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");

        // The loading indicator is dismissed in both the success and the error callback.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonR) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(jsonR);
                            // An errcode of 0 means success; any other value shows the server's
                            // errmsg instead.
                            if (json.optInt("errcode") == 0) {
                                livePlayback = null;
                                // Gson maps the whole response object onto LivePlayback.
                                livePlayback = new Gson().fromJson(json.toString(), LivePlayback.class);
                                if (livePlayback != null) {
                                    // Fills the row at the position captured when the request was
                                    // sent, then marks it expanded and remembers it in
                                    // App.loginState.
                                    adapter.updateLive(position, MOUDLE_LIST.get(position).getModule(), livePlayback);
                                    MOUDLE_LIST.get(position).setKey(true);
                                    App.loginState = position;
                                }

                            } else {
                                showLoadingMessage(json.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        // On a transport failure the row stays collapsed and a network-error toast
                        // is shown.
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * 查询课程章节列表
     */
    public void loadKnowPointList(int position) {
        // The chapter list needs only the course, session and user, with no type, IP or source.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", commodity.getCourseid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());

        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/knowPoint/getlist", "【章节课】获取章节考点列表", params,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String jsonR) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(jsonR);
                            if (json.optInt("errcode") == 0) {
                                // Gson maps the whole response onto ClassListBaen, which the
                                // adapter inserts under the row.
                                classList = new Gson().fromJson(json.toString(), ClassListBaen.class);
                                if (classList != null) {
                                    // On success the row is filled, marked expanded and stored in
                                    // App.loginState, the same as for video rows.
                                    adapter.updateClasses(position, MOUDLE_LIST.get(position).getModule(), classList);
                                    MOUDLE_LIST.get(position).setKey(true);
                                    App.loginState = position;
                                }
                            } else {
                                // A non-zero errcode shows the server message, and the row stays
                                // collapsed.
                                showLoadingMessage(json.optString("errmsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToast(R.string.network_error);
                    }
                });
    }

    /**
     * Only delegates to the base class; the requests in this class report through their own
     * listeners instead.
     */
    @Override
    protected void onResponseSuccess(String response, int requestCode) throws Exception {
        super.onResponseSuccess(response, requestCode);
    }


}
