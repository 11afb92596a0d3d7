/*
 * Shows an exam's video modules, grouped under course tabs, and opens the right player when a
 * module is tapped. Startup runs as a chain: the intent extras are read, then the course list is
 * requested, then message 1824 builds the tabs and requests the module list with request code 514,
 * and finally message 514 fills the list. Tab selection filters the shared homeVideoModuleList
 * into filterHomeVideoModuleList, which the adapter displays. Tapping a module asks the server for
 * its video source and then starts one of four player activities. Request failures show the
 * no-network layout, whose refresh button restarts the chain.
 */
package com.prisavan.activities;

import ai.VideoModuleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.baijiayun.activity.BJYTvActivity;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeVideoModuleList;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.TabIndicatorUtils;
import com.cqwgquestionbank_firetfw.R;
import android.support.design.widget.TabLayout;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 【首页】首页视频模块
 */
public class HomeVideoModuleActivity extends BaseActivity {

    /**
     * 无网络
     */
    private RelativeLayout rl_network;

    /**
     * 分类ID
     */
    private String categoryId;
    /**
     * 传入的课程ID
     */
    private String courseId;

    /**
     * 选择课程列表TabLayout
     */
    private TabLayout tb_video_module_course;

    /**
     * 考试下的课程列表
     */
    private HomeSelectCourse homeSelectCourse;

    /**
     * 当前选中的课程
     */
    private HomeSelectCourse.CourseListBean selectCourse;

    /**
     * 模块列表
     */
    private ArrayList<HomeVideoModuleList> homeVideoModuleList = new ArrayList<>();

    /**
     * 筛选的模块列表
     */
    private ArrayList<HomeVideoModuleList> filterHomeVideoModuleList = new ArrayList<>();

    /**
     * 视频模块适配器
     */
    private VideoModuleAdapter videoModuleAdapter;

    /**
     * 视频模块展示
     */
    private RecyclerView gv_video_module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_video_module);
        // handleIntent must run first, because findCourseWithExamIdFirst reads categoryId.
        // initView must come before the request, so that rl_network and the tabs exist when the
        // callbacks touch them.
        handleIntent(getIntent());
        initView();
        // 获取选择课程列表
        findCourseWithExamIdFirst();
    }

    /**
     * 处理外部参数传递
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        categoryId = intent.getStringExtra("categoryId");
        courseId = intent.getStringExtra("courseId");
        // A courseId that is zero or negative is cleared, so no tab is preselected later. For
        // example, "0" or "-3" becomes "". A non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(courseId)) {
            if (Integer.parseInt(courseId) <= 0) {
                courseId = "";
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {
        rl_network = findViewById(R.id.rl_network);
        //点击刷新按钮
        findViewById(R.id.no_network_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Refresh restarts from the course list, so the tabs and modules are both rebuilt.
                findCourseWithExamIdFirst();
            }
        });

        tb_video_module_course = findViewById(R.id.tb_video_module_course);
        tb_video_module_course.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The tab position indexes getCourseList directly because the tabs were built from
                // that list in order, with the synthetic "全部" entry at index 0.
                selectCourse = homeSelectCourse.getCourseList().get(position);
                //筛选模块列表
                filterModuleList(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        videoModuleAdapter = new VideoModuleAdapter();
        gv_video_module = findViewById(R.id.video_module_gridlistview);
        gv_video_module.setLayoutManager(new LinearLayoutManager(this));
        gv_video_module.setAdapter(videoModuleAdapter);
        videoModuleAdapter.setOnModuleClickListener(new VideoModuleAdapter.OnModuleClickListener() {
            @Override
            public void onModuleClick(View v, HomeVideoModuleList homeVideoModuleList) {
                // Under the "全部" tab, selectCourse is the synthetic entry, so this replaces its
                // "0" id with the module's real course id before onMemberVideoSource sends
                // selectCourse.getId() as "courseid".
                selectCourse.setId(homeVideoModuleList.getCourseId());
                // 【班级】根据模块ID获取视频模块视频源
                onMemberVideoSource(homeVideoModuleList);
            }
        });
    }

    /**
     * 获取考试下的课程列表
     */
    private void findCourseWithExamIdFirst() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        // Only an empty-string categoryId falls back to the app's current category. Any other
        // value is sent as given.
        if (TextUtils.equals(categoryId, "")) {
            map.put("examId", String.valueOf(App.getAppInstance().currentCategory.getCategoryId()));

        } else {
            map.put("examId", categoryId);
        }
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", "1");
        map.put("market", App.channelCode);
        // Both callbacks run onFindCourceByExamIdResponse on success or onFindCourceByExamIdError
        // on a transport failure. The loading dialog is dismissed through onRequestFailure only on
        // the failure paths.
        VolleyHttpUtil.request(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表", map, s -> onFindCourceByExamIdResponse(s), e -> onFindCourceByExamIdError(e));
    }

    private void onFindCourceByExamIdResponse(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.optInt("errcode") == 0) {
                // optInt yields 0 when "errcode" is absent, so a reply without that key is also
                // treated as success. The whole reply is mapped onto HomeSelectCourse. A
                // JSONException is only printed, leaving the screen as it was.
                homeSelectCourse = new Gson().fromJson(jsonObject.toString(), HomeSelectCourse.class);
                // 选中全部科目
                handler.sendEmptyMessage(1824);
            } else {
                onRequestFailure();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onFindCourceByExamIdError(VolleyError e) {
        // Shows the no-network layout and then the shared network error message.
        onRequestFailure();
        showNetworkError(context);
    }

    /**
     * 网络请求异常，需要显示无网络页面
     */
    private void onRequestFailure() {
        // 显示无网络页面
        rl_network.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rl_network, View.VISIBLE);
        // 移除dialog
        dismissLoading();
    }

    /**
     * 获取模块列表
     */
    private void getModuleListNew() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("type", "4");
        map.put("market", App.channelCode);
        // The same categoryId fallback as in findCourseWithExamIdFirst is used, so both requests
        // target the same exam.
        if (TextUtils.equals(categoryId, "")) {
            map.put("categoryId", String.valueOf(App.getAppInstance().currentCategory.getCategoryId()));
        } else {
            map.put("categoryId", categoryId);
        }
        // Request code 514 is what handleJson checks to recognise this reply, and the result is
        // handed on through message 514.
        request(App.apiBaseUrl + "/index/getModuleListNew", "【首页】获取模块", map, 514, true, false);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requstCode) {
        // 当网络请求返回，隐藏无网络页面
        rl_network.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(rl_network, View.GONE);
        if (requstCode == 514) {
            // Each moduleList element is parsed separately and appended to the shared list. A
            // missing or empty array appends nothing, but message 514 is still posted, so the "no
            // module" view appears.
            if (jsonObject.has("moduleList")) {
                JSONArray moduleListArray = jsonObject.optJSONArray("moduleList");
                if (moduleListArray != null && moduleListArray.length() > 0) {
                    for (int i = 0; i < moduleListArray.length(); i++) {
                        Gson gson = new Gson();
                        HomeVideoModuleList homeVideoModuleList = gson.fromJson(moduleListArray.optJSONObject(i).toString(), HomeVideoModuleList.class);
                        this.homeVideoModuleList.add(homeVideoModuleList);
                    }
                }
            }
            handler.sendEmptyMessage(514);
        }
    }

    /**
     * Both this hook and onRequestDone route to onRequestFailure, which shows the no-network
     * layout and dismisses loading.
     */
    @Override
    protected void onRetry(int requestCode) {
        // 显示无网络页面
        onRequestFailure();
    }

    @Override
    protected void onRequestDone(int requestCode) {
        // 显示无网络页面
        onRequestFailure();
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // 处理选择科目
            case 1824:
                // The list is walked twice here. First all tabs are removed and rebuilt from
                // getCourseList, and then the first tab is selected. The module list is fetched
                // only after the tabs exist, so onTabSelected can already index the course list.
                HomeSelectCourse.CourseListBean coursesAll = new HomeSelectCourse.CourseListBean();
                coursesAll.setTitle("全部");
                coursesAll.setShortTitle("全部");
                coursesAll.setId("0");
                // A synthetic "全部" course with id "0" goes first, so position 0 always means "all
                // modules" in filterModuleList. Each time this message is handled, one more entry
                // is inserted and the tabs are rebuilt from the list.
                homeSelectCourse.getCourseList().add(0, coursesAll);
                tb_video_module_course.removeAllTabs();
                for (int i = 0; i < homeSelectCourse.getCourseList().size(); i++) {
                    tb_video_module_course.addTab(tb_video_module_course.newTab().setText(homeSelectCourse.getCourseList().get(i).getShortTitle()));
                }
                // When the tab is selected here, homeVideoModuleList may still be empty, so the
                // "no module" view can show briefly until message 514 refreshes the list.
                tb_video_module_course.getTabAt(0).select();
                TabIndicatorUtils.setIndicatorWidth(tb_video_module_course, 38);
                // 获取模块列表
                getModuleListNew();
                break;
            case 514:
                // Message 514 is posted by handleJson once the module list has been parsed.
                notifyModuleListAdapterForVideo();
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * 刷新视频模块列表
     */
    private void notifyModuleListAdapterForVideo() {
        // This shows every module, the same as the "全部" tab, regardless of which tab is active.
        filterHomeVideoModuleList.clear();
        filterHomeVideoModuleList.addAll(homeVideoModuleList);
        if (filterHomeVideoModuleList.size() == 0) {
            gv_video_module.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(gv_video_module, View.GONE);
            View noVideoModule = findViewById(R.id.novideomodule);
            noVideoModule.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noVideoModule, View.VISIBLE);
        } else {
            gv_video_module.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(gv_video_module, View.VISIBLE);
            View noVideoModule = findViewById(R.id.novideomodule);
            noVideoModule.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noVideoModule, View.GONE);
            videoModuleAdapter.setData(filterHomeVideoModuleList);
        }
        videoModuleAdapter.notifyDataSetChanged();
        // With a courseId from the intent, this finds the tab whose course id matches. The last
        // match wins, and with no match courseIndex stays 0. For example, courseId "12" at list
        // index 2 selects tab 2, and onTabSelected then filters to that course. If index 0 is
        // already selected, TabLayout treats the call as a reselect, and onTabReselected does
        // nothing.
        if (!TextUtils.isEmpty(courseId)) {
            int courseIndex = 0;
            for (int i = 0; i < homeSelectCourse.getCourseList().size(); i++) {
                if (TextUtils.equals(courseId, homeSelectCourse.getCourseList().get(i).getId())) {
                    courseIndex = i;
                }
            }
            tb_video_module_course.getTabAt(courseIndex).select();
        }
    }

    /**
     * 筛选模块列表
     *
     * @param position 当前选中tab位置
     */
    private void filterModuleList(int position) {
        filterHomeVideoModuleList.clear();
        // 如果是全部
        if (position == 0) {
            filterHomeVideoModuleList.addAll(homeVideoModuleList);
        } else {
            for (int i = 0; i < homeVideoModuleList.size(); i++) {
                if (TextUtils.equals(selectCourse.getId(), homeVideoModuleList.get(i).getCourseId())) {
                    filterHomeVideoModuleList.add(homeVideoModuleList.get(i));
                }
            }
        }

        // The RecyclerView and the "novideomodule" view are toggled as a pair, so exactly one of
        // them is visible. setData is skipped when the filtered list is empty, but
        // notifyDataSetChanged still runs.
        if (filterHomeVideoModuleList.size() == 0) {
            // 无模块时显示image
            gv_video_module.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(gv_video_module, View.GONE);
            View noVideoModule = findViewById(R.id.novideomodule);
            noVideoModule.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noVideoModule, View.VISIBLE);
        } else {
            gv_video_module.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(gv_video_module, View.VISIBLE);
            View noVideoModule = findViewById(R.id.novideomodule);
            noVideoModule.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noVideoModule, View.GONE);
            videoModuleAdapter.setData(filterHomeVideoModuleList);
        }
        videoModuleAdapter.notifyDataSetChanged();


    }

    /**
     * 上次跳转视频页的时间，用于防止重复点击
     */
    private long lastTime = 0;

    /**
     * 【班级】根据模块ID获取视频模块视频源
     */
    private void onMemberVideoSource(HomeVideoModuleList homeVideoModuleList) {
        HashMap<String, String> map = new HashMap<>();
        map.put("module", homeVideoModuleList.getModule());
        // "courseid" comes from selectCourse, which onModuleClick has just set to the module's
        // course id.
        map.put("courseid", selectCourse.getId());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The loading dialog is dismissed before parsing, so it also closes when errcode
                // is non-zero or parsing fails.
                dismissLoading();
                String responseInfo = (String) o;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int errcode = jsonObject.optInt("errcode");
                    String errmsg = jsonObject.optString("errmsg");
                    if (errcode == 0) {
                        int videosource = jsonObject.optInt("videosource");
                        // The choice has two parts. Module "14" selects the Tv pair of activities
                        // and every other module selects the ViewVideo pair. Within each pair,
                        // videosource 3 picks the BJY variant. For example, module "14" with
                        // videosource 3 opens BJYTvActivity, and module "5" with videosource 1
                        // opens ViewVideoAct.
                        Class clazz = ViewVideoAct.class;
                        if (TextUtils.equals("14", homeVideoModuleList.getModule())) {
                            clazz = TvActivity.class;
                            // 如果是百家云配置
                            if (videosource == 3) {
                                clazz = BJYTvActivity.class;
                            }
                        } else {
                            // 如果是百家云配置
                            if (videosource == 3) {
                                clazz = BJYViewVideoAct.class;
                            }
                        }
                        long thisTime = System.currentTimeMillis();
                        // The check runs when the response arrives, not at tap time. For example,
                        // if one launch happens at 10,000 ms, a response at 11,500 ms (a gap of
                        // 1500) is dropped, and one at 12,001 ms (a gap of 2001) starts the
                        // activity.
                        if (thisTime - lastTime > 2000) {
                            lastTime = thisTime;
                            Intent intent = new Intent(context, clazz);
                            intent.putExtra("title", homeVideoModuleList.getTitle());
                            // The module's own id travels as "memberSystemid"; its course id
                            // travels as "courseid".
                            intent.putExtra("memberSystemid", homeVideoModuleList.getId());
                            // The module value is sent under both the "module" and "model" keys.
                            intent.putExtra("module", homeVideoModuleList.getModule()).putExtra("model", homeVideoModuleList.getModule());
                            intent.putExtra("videohistoryTitle", homeVideoModuleList.getTitle());
                            intent.putExtra("isHomeVideo", true);
                            intent.putExtra("courseid", homeVideoModuleList.getCourseId());
                            startActivity(intent);
                        }
                    } else {
                        // A non-zero errcode shows the server's errmsg and starts nothing.
                        showToast(errmsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    @Override
    public void setupStatusBar() {
        // Only delegates to the base implementation.
        super.setupStatusBar();
    }
}
