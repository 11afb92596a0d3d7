/*
 * Lists a course's video modules and past live terms, then routes a tap on an entry to the
 * matching screen. onCreate reads the course from the intent bundle, sets up the list and requests
 * the module list under flag 25137. handleJson parses both arrays with Gson into learningItems and
 * leaves display to uiHandler, which shows either the empty layout or the filled adapter. A tapped
 * module "26" opens LiveLearningActivity for its term. Other modules first fetch their video
 * source under flag 25138, and openVideoByModule then opens a knowledge-point player for module
 * "14" or a video screen otherwise, choosing the BJY activities when the source is 3.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYTvActivity;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.VideoLearningListBean;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.VideoLearningAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.VolleyHttpUtil;

public class VideoLearningActivity extends BaseActivity {

    /**
     * Read by openKnowledgePointList for the saved course id and last-played knowledge point,
     * which decide where playback resumes.
     */
    public SharedPreferences preferences;
    //课程模块
    private RecyclerView recyclerView;

    //Adapter
    private VideoLearningAdapter adapter;

    //标题名称
    private TextView titleView;

    //返回
    private ImageView backButton;

    //直播显示布局
    private RelativeLayout liveLayout;

    //视频模块列表数据
    private List<VideoLearningListBean> learningItems = new ArrayList<>();
    //选中的课程
    private HomeSelectCourse.CourseListBean courseItem;
    //模块ID
    private String module;
    //模块名称
    private String moduleTitle;

    /**
     * Passed on to LiveLearningActivity; when it is null, openLiveLearning starts nothing.
     */
    private String categoryId;

    /**
     * Term id of the most recently tapped entry, used when that entry's module is "26".
     */
    private String termId;

    /**
     * Knowledge-point tree from /knowPoint/getlist, passed whole to the player activity.
     */
    private ClassListBaen classList;

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_learning);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // readArguments must run before initialize, which reads courseItem's title.
        readArguments(getIntent());
        initialize();
        initListeners();
        requestVideoList();
    }

    /* 读取参数 */
    private void readArguments(Intent intent) {
        Bundle myCourseBundle = intent.getBundleExtra("myCourseBundle");
        categoryId = myCourseBundle.getString("categoryId");
        courseItem = (HomeSelectCourse.CourseListBean) myCourseBundle.getSerializable("course");
        // Falls back to the app-wide current course when the bundle carries none.
        if (courseItem == null) {
            courseItem = App.getAppInstance().currentCourse;
        }
    }

    /* 初始化界面控件 */
    private void initialize() {
        backButton = findViewById(R.id.gobcak_iv);
        titleView = findViewById(R.id.title_tv);
        liveLayout = findViewById(R.id.relayout_live);
        recyclerView = findViewById(R.id.video_learning_rv);
        titleView.setText(courseItem.getTitle());

        adapter = new VideoLearningAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /* 初始化监听器 */
    private void initListeners() {
        backButton.setOnClickListener(new VideoLearningClickListener(this));
        adapter.setOnItemClickListener(((view, bean, position) -> {
            // Module and title are kept in fields because the 25138 response handler reads them
            // later rather than getting them back with the response.
            module = bean.getModule();
            moduleTitle = bean.getTitle();
            if (!"".equals(bean.getTermid()) || bean.getTermid() != null) {
                termId = bean.getTermid();
            }

            // Module "26" entries open past live playback directly, without a video source
            // request.
            if (TextUtils.equals("26", module)) {
                if (termId != null) {
                    openLiveLearning(termId, bean.getCover());
                }

            } else if (module != null && moduleTitle != null) {
                requestModuleVideoSource(module);
            }

        }));
    }

    /* 点击后退 */
    final void onBackClick(View view) {
        finish();
    }

    private void requestVideoList() {
        // 请求参数
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(this).getUid());
        map.put("sessionid", App.getAccount(this).getSessionid());
        map.put("courseid", courseItem.getId());

        // Flag 25137 ties this request to its branches in handleJson, onRequestDone, onRetry and
        // uiHandler.
        request(App.apiBaseUrl + "/video/getvideoAndTermLiveModulelistbycid", "【班级】获取某个课程的视频和往期直播模块", map, 25137);
    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25137:
                    // An empty result shows the live layout in place of the list.
                    if (learningItems == null || learningItems.size() == 0) {
                        liveLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(liveLayout, View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    } else {
                        //隐藏空视图显示视频列表
                        liveLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(liveLayout, View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                        adapter.setData(learningItems);
                    }

                    break;
                case 1000:
                    // Message 1000 shows its obj as toast text.
                    showToast(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void requestModuleVideoSource(String model) {

        // Does nothing when the app has no current course set.
        if (App.getAppInstance().currentCourse == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        map.put("module", model);
        map.put("courseid", courseItem.getId());

        request(App.apiBaseUrl + "/video/getModuleVideoSource", "【班级】根据模块ID获取视频模块视频源", map, 25138);
    }

    @Override
    protected void handleJson(JSONObject result, int flag) {
        super.handleJson(result, flag);
        switch (flag) {
            case 25137://模块获取成功
                // Cleared first so that a repeated response replaces the list instead of appending
                // to it.
                learningItems.clear();
                JSONArray videomodulelist = result.optJSONArray("videomodulelist");
                JSONArray liveTermList = result.optJSONArray("liveTermList");

                if (videomodulelist != null) {
                    for (int i = 0; i < videomodulelist.length(); i++) {
                        VideoLearningListBean item = null;
                        try {
                            item = new Gson().fromJson(videomodulelist.get(i).toString(), VideoLearningListBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Video modules are added before past live terms, so they come first in
                        // the list.
                        learningItems.add(item);
                    }
                }

                //往期直播
                if (liveTermList != null) {
                    for (int i = 0; i < liveTermList.length(); i++) {
                        VideoLearningListBean item = null;
                        try {
                            item = new Gson().fromJson(liveTermList.get(i).toString(), VideoLearningListBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        learningItems.add(item);
                    }
                }
                // Display is handed to uiHandler only after learningItems is fully filled.
                uiHandler.sendEmptyMessage(25137);
                break;
            case 25138://根据模块ID设置解析不同VideoSource
                // Uses the module and title stored at tap time; optInt returns 0 when videosource
                // is absent, which selects the non-BJY screens.
                uiHandler.post(() -> openVideoByModule(result.optInt("videosource"), module, moduleTitle));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRequestDone(int flag) {
        switch (flag) {
            case 25137:
            case 25138:
                uiHandler.post(() -> showToast(getString(R.string.unknown_error)));
                break;
        }
    }

    @Override
    protected void onRetry(int flag) {
        switch (flag) {
            case 25137:
            case 25138:
                showToast(getString(R.string.unknown_error));
                break;
        }
    }

    /**
     * 根据模块ID来选择不同的模块界面
     *
     * @param videoSource 播放源
     * @param module      模块ID
     * @param ModuleTitle 模块标题
     */
    private void openVideoByModule(int videoSource, String module, String ModuleTitle) {
        // Modules 36, 18 and 23 reach the same screen as the default branch; only module 14 goes
        // to the knowledge-point list.
        if (this.module != null)
            switch (this.module) {
                case "36":
                case "18":
                case "23":
                    openViewVideo(videoSource, ModuleTitle, module);
                    break;
                case "14":
                    openKnowledgePointList(videoSource, ModuleTitle);
                    break;
                default:
                    openViewVideo(videoSource, ModuleTitle, module);
                    break;
            }
    }

    //获取章节考点列表后观看视频
    private void openKnowledgePointList(int videoSource, String ModuleTitle) {
        HashMap<String, String> mq = new HashMap<>();
        mq.put("uid", App.getAccount(context).getUid());
        mq.put("courseid", courseItem.getId());
        mq.put("sessionid", App.getAccount(context).getSessionid());
        // Loading is shown before the gateway call and dismissed first in both the success and
        // error callbacks.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/knowPoint/getlist", "【章节课】获取章节考点列表",
                mq, response -> {
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.optInt("errcode");
                        String errmsg = jsonObject.optString("errmsg");
                        // Only errcode 0 is parsed; any other code shows errmsg as a toast.
                        if (errcode == 0) {
                            classList = new Gson().fromJson(jsonObject.toString(), ClassListBaen.class);
                            // Each level is size-checked before its first entry is read.
                            if (classList != null
                                    && classList.getFst().size() > 0
                                    && classList.getFst().get(0).getSnd().size() > 0
                                    && classList.getFst().get(0).getSnd().get(0).getTrd().size() > 0
                                    && classList.getFst().get(0).getSnd().get(0).getTrd().get(0) != null) {
                                String tempKpid;
                                // Resumes at the saved knowledge point only when the saved course
                                // id matches this course; otherwise, or when no point was saved,
                                // it starts at the first third-level entry.
                                if (preferences.getString("courseid_gjjcjj", "").equals(courseItem.getId())) {
                                    tempKpid = preferences.getString("kpid_gjjcjj_lastPlay", classList.getFst().get(0).getSnd().get(0).getTrd().get(0).getId());
                                } else {
                                    tempKpid = classList.getFst().get(0).getSnd().get(0).getTrd().get(0).getId();
                                }

                                // A video source of 3 opens BJYTvActivity; any other value opens
                                // TvActivity.
                                Intent intent = new Intent(VideoLearningActivity.this, videoSource == 3 ? BJYTvActivity.class : TvActivity.class);
                                intent.putExtra("ClassListBaen", classList);
                                intent.putExtra("kpid", tempKpid);
                                intent.putExtra("title", ModuleTitle);
                                intent.putExtra("model", module);
                                intent.putExtra("isClass", 1);
                                intent.putExtra("course", courseItem);
                                startActivity(intent);
                            }
                        } else {
                            showToast(errmsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {
            dismissLoading();
            showToastFromResource(R.string.network_error);
        });
    }

    /**
     * 章节课观看视频
     *
     * @param videoSource 播放源
     * @param ModuleTitle 模块标题
     * @param module      模块ID
     */
    private void openViewVideo(int videoSource, String ModuleTitle, String module) {
        // Same source rule as the knowledge-point path: 3 opens BJYViewVideoAct, and anything else
        // opens ViewVideoAct.
        Intent intent = new Intent(context, videoSource == 3 ? BJYViewVideoAct.class : ViewVideoAct.class);
        intent.putExtra("title", ModuleTitle);
        intent.putExtra("module", module);
        intent.putExtra("courseid", courseItem.getId());
        startActivity(intent);
    }

    /**
     * 往期直播回放课程列表
     */
    private void openLiveLearning(String id, String cover) {
        Intent intent = new Intent(VideoLearningActivity.this, LiveLearningActivity.class);
        // Nothing is started when courseItem or categoryId is null.
        if (courseItem != null && categoryId != null) {
            intent.putExtra("termid", id);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("courseid", courseItem.getId());
            intent.putExtra("cover", cover);
            startActivity(intent);
        }
    }
}
