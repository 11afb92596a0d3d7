/*
 * Loads the course list for an exam category, shows it as tabs led by an added "全部" (all) tab,
 * then loads the category's video modules and filters them by the selected tab. Network replies
 * are handed to the fragment's handler under codes 1824 (courses) and 513 (modules), so the UI
 * work runs in onMessageReceived. The order of calls is fixed: courses must arrive before modules
 * are requested, because the module step both needs the tabs and reads selectCourse. Clicking a
 * module asks the server for its video source and then opens VideoModuleListActivity.
 */
package com.prisavan.fragments;

import adapter.VideoModuleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.VideoModuleListActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HomeVideoModuleList;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.TabIndicatorUtils;
import com.cqwgquestionbank_firetfw.R;
import android.support.design.widget.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeVideoModuleFragment extends BaseFragmentNew {

    private View rootView;
    private RecyclerView moduleRecyclerView;
    /**
     * Every module from the last successful 513 response, across all courses; filterModules and
     * refreshModules build shownModules from it.
     */
    private ArrayList<HomeVideoModuleList> allModules = new ArrayList<>();
    /**
     * The subset handed to the adapter. It is cleared and refilled in place, so the adapter keeps
     * the same list object.
     */
    private ArrayList<HomeVideoModuleList> shownModules = new ArrayList<>();
    private VideoModuleAdapter moduleAdapter;
    private HomeSelectCourse selectCourse;
    /**
     * The course entry of the selected tab. It is set in onTabSelected and later read as the
     * courseid for the video-source request.
     */
    private HomeSelectCourse.CourseListBean selectedCourse;
    private TabLayout courseTabLayout;
    private RelativeLayout networkLayout;
    /**
     * Course whose tab should be selected after modules load. An empty value means no
     * preselection.
     */
    private String courseId;
    /**
     * Exam category from the arguments. When empty, both requests fall back to the app's selected
     * category.
     */
    private String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are inflated and wired before loadCourses starts, because the response handlers
        // touch networkLayout and the tabs.
        rootView = inflater.inflate(R.layout.activity_home_video_module, null);
        loadArguments();
        initViews();
        loadCourses();
        return rootView;
    }

    /**
     * Bundle.getInt returns 0 when "courseId" is absent, giving "0", which parses to 0 and is
     * turned into "". So only positive ids such as 7 survive as a preselected course.
     */
    private void loadArguments() {
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            courseId = String.valueOf(getArguments().getInt("courseId"));
            if (!TextUtils.isEmpty(courseId) && Integer.parseInt(courseId) <= 0) {
                courseId = "";
            }
        }
    }

    private void initViews() {
        rootView.findViewById(R.id.gobcak_iv).setVisibility(View.GONE);
        networkLayout = rootView.findViewById(R.id.rl_network);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retrying restarts the whole chain from the course list, because the module
                // request is issued only after the tabs are built.
                loadCourses();
            }
        });
        courseTabLayout = rootView.findViewById(R.id.tb_video_module_course);
        courseTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions match indexes in selectCourse's course list, because the tabs are
                // built from that list in order, with "全部" at index 0.
                int index = tab.getPosition();
                selectedCourse = selectCourse.getCourseList().get(index);
                filterModules(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        moduleAdapter = new VideoModuleAdapter();
        moduleRecyclerView = rootView.findViewById(R.id.video_module_gridlistview);
        moduleRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        moduleRecyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setOnModuleClickListener(new VideoModuleAdapter.OnModuleClickListener() {
            @Override
            public void onModuleClick(View view, HomeVideoModuleList moduleItem) {
                // requestVideoSource sends selectedCourse's id as courseid, so the clicked
                // module's course id is written into that entry before the request.
                selectedCourse.setId(moduleItem.getCourseId());
                requestVideoSource(moduleItem);
            }
        });
    }

    /**
     * An empty or null categoryId falls back to the app-wide selected category. Any other value is
     * sent as is.
     */
    private void loadCourses() {
        Map<String, String> selectCourseParameters = new HashMap<>();
        selectCourseParameters.put("sessionid", App.getAccount(context).getSessionid());
        selectCourseParameters.put("examId", TextUtils.isEmpty(categoryId) ? String.valueOf(App.getAppInstance().selectedCategory.getCategoryId()) : categoryId);
        selectCourseParameters.put("uid", App.getAccount(context).getUid());
        selectCourseParameters.put("type", "1");
        selectCourseParameters.put("market", App.channelCode);
        // A reply goes to parseCourses and a transport failure goes to onVolleyError.
        VolleyHttpUtil.post(context, context.getClass().getSimpleName(),
                App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表",
                selectCourseParameters,
                response -> parseCourses(response),
                error -> onVolleyError(error));
    }

    private void parseCourses(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int errcode = jsonObject.optInt("errcode");
            // Any non-zero errcode shows the network error layout instead of building tabs.
            // Malformed JSON is only logged, so the screen stays as it was.
            if (errcode == 0) {
                Gson gson = new Gson();
                selectCourse = gson.fromJson(jsonObject.toString(), HomeSelectCourse.class);
                // Tab building runs in handleMessage under code 1824.
                handler.sendEmptyMessage(1824);
            } else {
                networkLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onVolleyError(VolleyError e) {
        // Passing false shows the error layout and a network error message, then a second message
        // is shown here.
        setNetworkErrorVisible(false);
        BaseActivity.showNetworkError(context);
    }

    /**
     * This runs only from the 1824 branch, after the tabs exist. The reply arrives in processJson
     * under request code 513.
     */
    private void loadModules() {
        HashMap<String, String> selectCourseParameters = new HashMap<>();
        selectCourseParameters.put("sessionid", App.getAccount(context).getSessionid());
        selectCourseParameters.put("uid", App.getAccount(context).getUid());
        selectCourseParameters.put("type", "4");
        selectCourseParameters.put("market", App.channelCode);
        selectCourseParameters.put("categoryId", TextUtils.isEmpty(categoryId) ? String.valueOf(App.getAppInstance().selectedCategory.getCategoryId()) : categoryId);
        requestApi(App.apiBaseUrl + "/index/getModuleList", "【首页】获取模块",
                selectCourseParameters,
                513, true, false);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int requestCode) {
        // The error layout is hidden for any parsed reply before the request code is checked.
        setNetworkErrorVisible(true);
        if (requestCode == 513) {
            // allModules is cleared first, so each successful load replaces what earlier loads
            // left.
            allModules.clear();
            if (jsonObject.has("moduleList")) {
                //判断是否有数据
                JSONArray jsonArray = jsonObject.optJSONArray("moduleList");
                // A missing, null or empty "moduleList" leaves allModules empty. Message 513 is
                // still sent, so the empty-state view is shown.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Gson gson = new Gson();
                        HomeVideoModuleList moduleObj = gson.fromJson(jsonArray.optJSONObject(i).toString(), HomeVideoModuleList.class);
                        allModules.add(moduleObj);
                    }
                }
            }
            handler.sendEmptyMessage(513);
        }
    }

    /**
     * The flag names the network state, not the layout: true hides the error layout, and false
     * shows it and also shows a network error message.
     */
    private void setNetworkErrorVisible(boolean isVisible) {
        if (isVisible) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            BaseActivity.showNetworkError(getActivity());
        }
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // Both the finish and failure callbacks from the base request machinery show the error
        // layout.
        setNetworkErrorVisible(false);
    }

    @Override
    protected void onRequestFailed(int requestCode) {
        setNetworkErrorVisible(false);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 513:
                refreshModules();
                break;
            // selectCourse is parsed fresh for each course reply, so adding at index 0 gives
            // exactly one "全部" entry with id "0" ahead of the server's courses.
            case 1824:
                HomeSelectCourse.CourseListBean otherBean = new HomeSelectCourse.CourseListBean();
                otherBean.setTitle("全部");
                otherBean.setShortTitle("全部");
                otherBean.setId("0");
                selectCourse.getCourseList().add(0, otherBean);
                courseTabLayout.removeAllTabs();
                for (int i = 0; i < selectCourse.getCourseList().size(); i++) {
                    TabLayout.Tab tab = courseTabLayout.newTab();
                    tab.setText(selectCourse.getCourseList().get(i).getShortTitle());
                    courseTabLayout.addTab(tab);
                }
                // Tab 0 is the "全部" entry, so the initial filter shows every module and
                // selectedCourse refers to the id "0" entry.
                courseTabLayout.getTabAt(0).select();
                TabIndicatorUtils.setIndicatorWidth(courseTabLayout, 38);

                // Modules are requested only now, because refreshModules looks up tabs and
                // selectCourse entries that this branch has just built.
                loadModules();
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    /**
     * Shows every loaded module regardless of the current tab, then moves to the preselected
     * course's tab if one was given.
     */
    private void refreshModules() {
        shownModules.clear();
        shownModules.addAll(allModules);
        if (shownModules.size() == 0) {
            moduleRecyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.novideomodule).setVisibility(View.VISIBLE);
        } else {
            moduleRecyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.novideomodule).setVisibility(View.GONE);
            moduleAdapter.setData(shownModules);
        }
        moduleAdapter.notifyDataSetChanged();

        // The loop keeps the last matching index and falls back to 0. For example, courseId "12"
        // against ids ["0","5","12"] selects tab 2, whose selection runs filterModules(2).
        if (!TextUtils.isEmpty(courseId)) {
            int curIndex = 0;
            for (int i = 0; i < selectCourse.getCourseList().size(); i++) {
                if (TextUtils.equals(courseId, selectCourse.getCourseList().get(i).getId())) {
                    curIndex = i;
                }
            }
            courseTabLayout.getTabAt(curIndex).select();
        }
    }

    /**
     * Index 0 ("全部") shows everything. Any other index keeps the modules whose course id equals
     * selectedCourse's id, so id "5" keeps only modules with course id "5".
     */
    private void filterModules(int courseIndex) {
        shownModules.clear();
        if (courseIndex != 0) {
            for (int i = 0; i < allModules.size(); i++) {
                if (TextUtils.equals(selectedCourse.getId(), allModules.get(i).getCourseId())) {
                    shownModules.add(allModules.get(i));
                }
            }
        } else {
            shownModules.addAll(allModules);
        }
        // An empty result hides the list and shows the "novideomodule" view. The adapter is
        // notified either way, so it redraws its current data.
        if (shownModules.size() == 0) {
            moduleRecyclerView.setVisibility(View.GONE);
            rootView.findViewById(R.id.novideomodule).setVisibility(View.VISIBLE);
        } else {
            moduleRecyclerView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.novideomodule).setVisibility(View.GONE);
            moduleAdapter.setData(shownModules);
        }
        moduleAdapter.notifyDataSetChanged();
    }

    /**
     * The loading indicator is dismissed on any response. No error listener is passed, so a
     * transport failure gets no handling here.
     */
    private void requestVideoSource(final HomeVideoModuleList moduleItem) {
        Map<String, String> params = new HashMap<>();
        params.put("module", moduleItem.getModule());
        params.put("courseid", selectedCourse.getId());
        VolleyHttpUtil.post(context, pageName,
                App.apiBaseUrl + "/video/getModuleVideoSource",
                "【班级】根据模块ID获取视频模块视频源", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        HomeVideoModuleFragment.this.dismissLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int errcode = jsonObject.optInt("errcode");
                            String errmsg = jsonObject.optString("errmsg");
                            // On success, the module's id, title, module key, course id, grade and
                            // the returned videosource are passed as extras. Otherwise the
                            // server's errmsg is shown in a dialog.
                            if (errcode == 0) {
                                int videosource = jsonObject.optInt("videosource");
                                Intent video = new Intent(context, VideoModuleListActivity.class);
                                video.putExtra("videoProductID", moduleItem.getId());
                                video.putExtra("moduletitle", moduleItem.getTitle());
                                video.putExtra("moduleid", moduleItem.getModule());
                                video.putExtra("courseId", moduleItem.getCourseId());
                                video.putExtra("Videosource", videosource);
                                video.putExtra("grade", moduleItem.getGrade());
                                startActivity(video);
                            } else {
                                showMessageDialog(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

}
