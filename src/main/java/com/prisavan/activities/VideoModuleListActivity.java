/*
 * Shows a course module's video catalogue as a two-level list (folder, video) or a three-level
 * list (folder, subfolder, video), loaded from the server, and opens the right screen for a tapped
 * video. onCreate copies intent extras into static fields, builds both lists over the one shared
 * videoList, and requests either the knowledge-point list (module "14") or the video list.
 * handleJson parses the reply into videoList and sends message 1. onHandlerMessage then shows the
 * list that matches grade and starts a five-second loop that marks downloaded videos. A tap stores
 * the position in the static selection fields, and the open method picks play, purchase page or
 * share-unlock dialog from the video's isbuy and isfree flags. Share unlock posts an image to
 * WeChat, and five seconds later asks the server to unlock, reloading the list when that succeeds.
 */
package com.prisavan.activities;

import adapter.SecondLevelAdapter;
import adapter.ThreeLevelAdapter;
import adapter.ThreeLevelHolder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.baijiayun.BaijiayunDownloadInfo;
import com.prisavan.baijiayun.activity.BJYTvActivity;
import com.prisavan.baijiayun.activity.BJYViewVideoAct;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.VideoDownloadManager;
import app.util.ImageSaver;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import session.SessionManager;
import baijiayun.VodDownloadManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two listener interfaces are registered only on threeLevelList: group expansion gives
 * accordion behaviour, and child clicks pass through, because three-level video taps arrive
 * through the adapter's own callback.
 */
public class VideoModuleListActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupExpandListener {
    private TextView titleView;
    private ExpandableListView secondLevelList;
    private ExpandableListView threeLevelList;
    private ThreeLevelAdapter threeLevelAdapter;
    private SecondLevelAdapter secondLevelAdapter;
    /**
     * Null until a video-list reply sets it from "isshare", so the adapters are built with null
     * and get the real value through setIsShare. The open methods compare it with "1" to allow
     * share-unlocked videos.
     */
    private String isShare;
    /**
     * Set first from the "grade" extra, forced to 3 for module "14", then replaced by the
     * video-list reply; any value other than 2 or 3 leaves both lists' visibility and refresh
     * untouched.
     */
    private int grade = 2; // 课程视频列表等级，2 两级列表（非嵌套 一级目录 二级视频） 3 三级列表（嵌套 一级目录 二级目录 三级视频）
    /**
     * Static, so a second instance of this screen overwrites the values of the first. productId is
     * later replaced by "memberSysId" from the video-list reply.
     */
    public static String productId, moduleTitle, moduleId, courseId;// 模块标识符.模块标题
    public static int videoSource;
    /**
     * Written on each tap before the open method runs; the update methods read them to place the
     * single check mark.
     */
    public static int selectedGroup = 0;// 当前选择组
    public static int selectedChild = 0;// 当前选择子项
    public static int selectedGrandChild = 0;// 当前选择孙
    /**
     * Copied from the selected fields only after a video has been opened, so they hold the
     * previous tap until the update method runs.
     */
    public static int lastGroup = 0;// 上一次选择组
    public static int lastChild = 0;// 上一次选择的组其中一项
    public static int lastGrandChild = 0;// 上一次选择的子项其中一项
    private ArrayList<VideolistOne> videoList = new ArrayList<>();
    /**
     * Shared debounce for every launch branch in both open methods: an activity starts only when
     * more than 2000 ms have passed since the last start. The unlock dialog neither checks nor
     * updates it.
     */
    private long lastClickTime = 0;
    // 每5秒标记已下载的视频并刷新列表
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Source 3 reads the records of VodDownloadManager and matches getVodid; any other
            // source reads VideoDownloadManager and matches getUrlid.
            if (videoSource == 3) {
                List<BaijiayunDownloadInfo> downloadList = VodDownloadManager.getInstance(context)
                        .getAllDownloadInfos();
                for (int n = 0; n < downloadList.size(); n++) {
                    if (grade == 2) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getOnelist() != null) {
                                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                                    VideolistTwo videolistTwo = videoList.get(i).getOnelist().get(j);
                                    // TextUtils.equals compares by content and also returns true
                                    // when both strings are null.
                                    if (TextUtils.equals(downloadList.get(n).getVodid(), videolistTwo.getVid())) {
                                        videolistTwo.setDown(true);
                                    }
                                }
                            }
                        }
                    } else if (grade == 3) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getOnelist() != null) {
                                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                                    // Subfolders without a video list are skipped rather than
                                    // dereferenced.
                                    if (videoList.get(i).getOnelist().get(j).getTwolist() != null) {
                                        for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                                            VideolistThree videolistThree = videoList.get(i).getOnelist().get(j)
                                                    .getTwolist().get(k);
                                            if (TextUtils.equals(downloadList.get(n).getVodid(), videolistThree.getVid())) {
                                                videolistThree.setDown(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Same walk as the branch above, with only the record type and its id getter
                // changed.
                List<DownloadVideoInfo> downloadList = VideoDownloadManager.getInstance().getDownloadList();
                for (int n = 0; n < downloadList.size(); n++) {
                    if (grade == 2) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getOnelist() != null) {
                                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                                    VideolistTwo videolistTwo = videoList.get(i).getOnelist().get(j);
                                    if (TextUtils.equals(downloadList.get(n).getUrlid(), videolistTwo.getVid())) {
                                        videolistTwo.setDown(true);
                                    }
                                }
                            }
                        }
                    } else if (grade == 3) {
                        for (int i = 0; i < videoList.size(); i++) {
                            if (videoList.get(i).getOnelist() != null) {
                                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                                    if (videoList.get(i).getOnelist().get(j).getTwolist() != null) {
                                        for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                                            VideolistThree videolistThree = videoList.get(i).getOnelist().get(j)
                                                    .getTwolist().get(k);
                                            if (TextUtils.equals(downloadList.get(n).getUrlid(), videolistThree.getVid())) {
                                                videolistThree.setDown(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Only the adapter of the list currently in use is redrawn; isShare is pushed again so
            // the redraw uses the latest reply.
            if (grade == 2) {
                secondLevelAdapter.setIsShare(isShare);
                secondLevelAdapter.notifyDataSetChanged();
            } else if (grade == 3) {
                threeLevelAdapter.setIsShare(isShare);
                threeLevelAdapter.notifyDataSetChanged();
            }
            // Reschedules this same object, so the loop keeps going every five seconds until
            // onDestroy removes it from the handler.
            handler.postDelayed(this, 5000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_module);
        // Extras must be loaded first: initViews needs moduleTitle for the header, and the check
        // below needs moduleId to pick the request.
        loadIntentExtras(getIntent());
        initViews();
        // Module id "14" selects the knowledge-point endpoint, whose reply carries no grade field.
        if (TextUtils.equals("14", moduleId)) {
            //  历史知识点视频
            requestKnowPointList();
        } else {
            requestVideoList();
        }
    }

    /**
     * Missing extras default to source 1 and grade 2. For module "14" grade is set to 3 here,
     * because the 25139 reply handler never sets grade and that list is always nested.
     */
    private void loadIntentExtras(Intent intent) {
        videoSource = intent.getIntExtra("Videosource", 1);
        productId = intent.getStringExtra("videoProductID");
        moduleTitle = intent.getStringExtra("moduletitle");
        moduleId = intent.getStringExtra("moduleid");
        courseId = intent.getStringExtra("courseId");
        grade = intent.getIntExtra("grade", 2);
        if (TextUtils.equals("14", moduleId)) {
            grade = 3;
        }
    }

    /**
     * Both adapters wrap the same videoList object, so the parsers refill it in place (clear, then
     * add) and a notifyDataSetChanged is enough to show the new data. Both lists share one empty
     * view.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText(moduleTitle);
        secondLevelList = (ExpandableListView) findViewById(R.id.second_level_exlistview);
        secondLevelList.setGroupIndicator(null);
        secondLevelList.setDividerHeight(0);
        secondLevelList.setChildDivider(null);
        secondLevelList.setEmptyView(findViewById(R.id.novideomodule));
        secondLevelAdapter = new SecondLevelAdapter(context, videoList, isShare);
        secondLevelList.setAdapter(secondLevelAdapter);
        // Two-level taps open the video first, then move the check mark; returning true keeps the
        // list from doing its default child handling.
        secondLevelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                openSecondLevelVideo(groupPosition, childPosition);
                updateCheckedSecond();
                return true;
            }
        });
        threeLevelList = (ExpandableListView) findViewById(R.id.three_level_exlistview);
        threeLevelList.setGroupIndicator(null);
        threeLevelAdapter = new ThreeLevelAdapter(context, videoList, isShare);
        threeLevelList.setAdapter(threeLevelAdapter);
        threeLevelList.setOnGroupExpandListener(this);
        threeLevelList.setOnChildClickListener(this);
        // Three-level videos sit inside nested views, so their taps come through this adapter
        // callback, which also supplies the grandchild index.
        threeLevelAdapter.setOnVideoClickListener(new ThreeLevelAdapter.ThreeLevelClickListener() {
            @Override
            public void onVideoClick(int groupPosition, int childPosition, int grandChildPosition, ThreeLevelHolder holder) {
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                selectedGrandChild = grandChildPosition;
                openThirdLevelVideo(groupPosition, childPosition, grandChildPosition);
                updateCheckedThird();
            }
        });
        threeLevelList.setGroupIndicator(null);
        threeLevelList.setDividerHeight(0);
        threeLevelList.setChildDivider(null);
        // Expanding group 0 also fires onGroupExpand, which collapses every other group.
        threeLevelList.expandGroup(0);
        threeLevelList.setDrawSelectorOnTop(true);
        threeLevelList.setEmptyView(findViewById(R.id.novideomodule));
    }

    /**
     * 历史知识点 视频列表
     */
    private void requestKnowPointList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("courseid", courseId);
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        showLoading(true);
        request(App.apiBaseUrl + "/knowPoint/getlist", "【章节课】获取章节考点列表", map, 25139, true, false);
    }

    /**
     * 请求课程视频列表的目录
     */
    private void requestVideoList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("type", moduleId);
        map.put("ip", NetworkUtil.getIpAddress());
        map.put("from", "androidapp");
        showLoading(true);
        request(App.apiBaseUrl + "/video/getvideolist", "【动态视频】获取视频列表", map, 543306566, true, false);
    }

    @Override
    protected void handleJson(JSONObject json, int type) {
        super.handleJson(json, type);
        if (type == 25139) {
            if (json.has("fst")) {
                JSONArray firstLevelArray = json.optJSONArray("fst");
                parseFirstLevelList(firstLevelArray);
            }
            handler.sendEmptyMessage(1);
        } else if (type == 543306566) {
            // 课程视频列表二级或三级列表
            if (json.has("list")) {
                // optInt returns 0 when "grade" is absent; with 0 neither parser runs, and message
                // 1 shows neither list.
                grade = json.optInt("grade");  // 2 两级列表（非嵌套 一级目录 二级视频） 3 三级列表（嵌套 一级目录 二级目录 三级视频）
                // optString gives an empty string when the key is absent, which replaces the
                // productId taken from the intent.
                productId = json.optString("memberSysId");
                isShare = json.optString("isshare");
                JSONArray array = json.optJSONArray("list");
                if (grade == 2) {
                    parseGsonVideoList(array);
                } else if (grade == 3) {
                    parseNestedVideoList(array);
                }
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * 历史知识点 一级目录
     */
    private void parseFirstLevelList(JSONArray array) {
        if (array == null || array.length() == 0)
            return;
        videoList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject objectOne = array.optJSONObject(i);
            VideolistOne videolistOne = new VideolistOne();
            videolistOne.setOne(objectOne.optString("name"));
            videolistOne.setJindu(objectOne.optString("jindu"));
            JSONArray secondArray = objectOne.optJSONArray("snd");
            ArrayList<VideolistTwo> twoList = new ArrayList<>();
            // A folder with no "snd" entries never gets setOnelist, which is why every walk over
            // videoList checks getOnelist for null.
            if (secondArray != null && secondArray.length() != 0) {
                for (int j = 0; j < secondArray.length(); j++) {
                    JSONObject objectTwo = secondArray.optJSONObject(j);
                    VideolistTwo videolistTwo = new VideolistTwo();
                    videolistTwo.setTwo(objectTwo.optString("name"));
                    // Only folder 0, subfolder 0 is flagged expanded, for example i=0, j=0; i=1,
                    // j=0 is not.
                    if (i == 0 && j == 0) {
                        videolistTwo.setExpland(true);
                    }
                    JSONArray thirdArray = objectTwo.optJSONArray("trd");
                    ArrayList<VideolistThree> threeList = new ArrayList<>();
                    if (thirdArray != null && thirdArray.length() != 0) {
                        for (int k = 0; k < thirdArray.length(); k++) {
                            JSONObject objectThree = thirdArray.optJSONObject(k);
                            VideolistThree videolistThree = new VideolistThree();
                            videolistThree.setVid(objectThree.optString("id"));
                            videolistThree.setTitle(objectThree.optString("name"));
                            videolistThree.setIsfree(objectThree.optInt("isfree"));
                            videolistThree.setIsbuy(objectThree.optInt("isbuy"));
                            videolistThree.setCover(objectThree.optString("cover"));
                            videolistThree.setState(objectThree.optInt("state"));
                            // Exactly one video, the first of the first subfolder, starts checked,
                            // matching the default selection index 0.
                            if (i == 0 && j == 0 && k == 0) {
                                videolistThree.setIscheck(true);
                            }
                            threeList.add(videolistThree);
                        }
                        videolistTwo.setTwolist(threeList);
                    }
                    twoList.add(videolistTwo);
                }
                videolistOne.setOnelist(twoList);
            }
            videoList.add(videolistOne);
        }
    }

    /**
     * 二级列表（非嵌套 一级目录 二级视频）
     */
    private void parseGsonVideoList(JSONArray array) {
        if (array == null || array.length() == 0)
            return;
        videoList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject objectOne = array.optJSONObject(i);
            VideolistOne videolistOne = new VideolistOne();
            videolistOne.setOne(objectOne.optString("one"));
            videolistOne.setJindu(objectOne.optString("jindu"));
            JSONArray secondArray = objectOne.optJSONArray("onelist");
            ArrayList<VideolistTwo> twoList = new ArrayList<>();
            if (secondArray != null && secondArray.length() != 0) {
                for (int j = 0; j < secondArray.length(); j++) {
                    JSONObject objectTwo = secondArray.optJSONObject(j);
                    Gson gson = new Gson();
                    VideolistTwo video = gson.fromJson(objectTwo.toString(), VideolistTwo.class);
                    twoList.add(video);
                }
                videolistOne.setOnelist(twoList);
            }
            videoList.add(videolistOne);
        }
    }

    /**
     * 三级列表（嵌套 一级目录 二级目录 三级视频）
     */
    private void parseNestedVideoList(JSONArray array) {
        if (array == null || array.length() == 0)
            return;
        videoList.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject objectOne = array.optJSONObject(i);
            VideolistOne videolistOne = new VideolistOne();
            videolistOne.setOne(objectOne.optString("one"));
            videolistOne.setJindu(objectOne.optString("jindu"));
            JSONArray secondArray = objectOne.optJSONArray("onelist");
            ArrayList<VideolistTwo> twoList = new ArrayList<>();
            if (secondArray != null && secondArray.length() != 0) {
                for (int j = 0; j < secondArray.length(); j++) {
                    JSONObject objectTwo = secondArray.optJSONObject(j);
                    VideolistTwo videolistTwo = new VideolistTwo();
                    videolistTwo.setTwo(objectTwo.optString("two"));
                    if (i == 0 && j == 0) {
                        videolistTwo.setExpland(true);
                    }
                    JSONArray thirdArray = objectTwo.optJSONArray("twolist");
                    ArrayList<VideolistThree> threeList = new ArrayList<>();
                    if (thirdArray != null && thirdArray.length() != 0) {
                        for (int k = 0; k < thirdArray.length(); k++) {
                            JSONObject objectThree = thirdArray.optJSONObject(k);
                            Gson gson = new Gson();
                            VideolistThree videolistThree = gson.fromJson(objectThree.toString(), VideolistThree.class);
                            // The static selection fields are not reset here, so after a reload
                            // they can still point at a different video than the one checked.
                            if (i == 0 && j == 0 && k == 0) {
                                videolistThree.setIscheck(true);
                            }
                            threeList.add(videolistThree);
                        }
                        videolistTwo.setTwolist(threeList);
                    }
                    twoList.add(videolistTwo);
                }
                videolistOne.setOnelist(twoList);
            }
            videoList.add(videolistOne);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 1) {
            if (grade == 2) {
                secondLevelList.setVisibility(View.VISIBLE);
                threeLevelList.setVisibility(View.GONE);
                refreshSecondLevel();
            } else if (grade == 3) {
                secondLevelList.setVisibility(View.GONE);
                threeLevelList.setVisibility(View.VISIBLE);
                refreshThreeLevel();
            }
            // Each message 1 adds another pending post of the same runnable, so after n list
            // replies n chains run in parallel; removeCallbacks in onDestroy drops all of them.
            handler.postDelayed(refreshRunnable, 5000);
        } else {
            super.onHandlerMessage(msg);
        }
    }

    /**
     * Also expands folder 0 so the first videos are visible right after loading.
     */
    private void refreshSecondLevel() {
        secondLevelAdapter.setIsShare(isShare);
        secondLevelAdapter.notifyDataSetChanged();
        secondLevelList.expandGroup(0);
    }

    private void refreshThreeLevel() {
        threeLevelAdapter.setIsShare(isShare);
        threeLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 更新 二级列表
     */
    private void updateCheckedSecond() {
        if (videoList == null)
            return;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getOnelist() != null) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    videoList.get(i).getOnelist().get(j).setIscheck(false);
                }
            }
        }
        lastGroup = selectedGroup;
        lastChild = selectedChild;
        videoList.get(selectedGroup).getOnelist().get(selectedChild).setIscheck(true);
        secondLevelList.expandGroup(selectedGroup);
        secondLevelAdapter.setIsShare(isShare);
        secondLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 更新 三级列表
     */
    private void updateCheckedThird() {
        if (videoList == null)
            return;
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getOnelist() != null) {
                for (int j = 0; j < videoList.get(i).getOnelist().size(); j++) {
                    if (videoList.get(i).getOnelist().get(j).getTwolist() != null) {
                        for (int k = 0; k < videoList.get(i).getOnelist().get(j).getTwolist().size(); k++) {
                            videoList.get(i).getOnelist().get(j).getTwolist().get(k).setIscheck(false);
                        }
                    }
                }
            }
        }
        lastGroup = selectedGroup;
        lastChild = selectedChild;
        lastGrandChild = selectedGrandChild;
        videoList.get(selectedGroup).getOnelist().get(selectedChild).getTwolist().get(selectedGrandChild)
                .setIscheck(true);
        threeLevelAdapter.setIsShare(isShare);
        threeLevelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < videoList.size(); i++) {
            if (i != groupPosition) {
                threeLevelList.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.getInstance().shouldRefresh(context)) {
            if (TextUtils.equals("14", moduleId)) {
                //  历史知识点视频
                requestKnowPointList();
            } else {
                requestVideoList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * 刷新当前列表
     */
    private void reloadCurrentList() {
        if (TextUtils.equals("14", moduleId)) {
            //  历史知识点视频
            requestKnowPointList();
        } else {
            requestVideoList();
        }
    }

    /**
     * 打开二级视频
     */
    public void openSecondLevelVideo(int groupPosition, int childPosition) {
        VideolistTwo videolistTwo = videoList.get(groupPosition).getOnelist().get(childPosition);
        // This default is replaced in every branch below.
        Class<?> videoActClass = ViewVideoAct.class;
        if (TextUtils.equals("14", VideoModuleListActivity.moduleId)) { // 历史知识点视频
            if (videoSource == 3) {
                // 播放百家云视频
                videoActClass = BJYTvActivity.class;
            } else {
                videoActClass = TvActivity.class;
            }
        } else {
            if (videoSource == 3) {
                // 播放百家云视频
                videoActClass = BJYViewVideoAct.class;
            } else {
                videoActClass = ViewVideoAct.class;
            }
        }
        // isbuy  0未购买1已经购买
        if (videolistTwo.getIsbuy() == 1) {
            long currentTime = System.currentTimeMillis();
            // Example: a launch at 10000 ms blocks a tap at 11500 ms (1500 is not over 2000), but
            // a tap at 12100 ms launches.
            if (currentTime - lastClickTime > 2000) {
                lastClickTime = currentTime;
                Intent intent = new Intent(context, videoActClass);
                intent.putExtra("title", moduleTitle);
                intent.putExtra("memberSystemid", productId);
                // The module id goes out under both "module" and "model"; "kpid" carries the video
                // id.
                intent.putExtra("module", moduleId).putExtra("model", moduleId);
                intent.putExtra("isHomeVideo", true);
                intent.putExtra("videohistoryTitle", videolistTwo.getTitle());
                intent.putExtra("kpid", videolistTwo.getVid());
                intent.putExtra("courseid", courseId);
                startActivity(intent);
            }
        } else {
            // isfree 是否免费观看 1免费观看 2分享观看 0收费
            if (videolistTwo.getIsfree() == 1) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(context, videoActClass);
                    intent.putExtra("title", moduleTitle);
                    intent.putExtra("memberSystemid", productId);
                    intent.putExtra("module", moduleId).putExtra("model", moduleId);
                    intent.putExtra("isHomeVideo", true);
                    intent.putExtra("videohistoryTitle", videolistTwo.getTitle());
                    intent.putExtra("kpid", videolistTwo.getVid());
                    intent.putExtra("courseid", courseId);
                    startActivity(intent);
                }
            } else if (videolistTwo.getIsfree() == 2) {
                // "1" in isShare means the course has been unlocked by sharing.
                if (TextUtils.equals("1", isShare)){
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 2000) {
                        lastClickTime = currentTime;
                        Intent intent = new Intent(context, videoActClass);
                        intent.putExtra("title", moduleTitle);
                        intent.putExtra("memberSystemid", productId);
                        intent.putExtra("module", moduleId).putExtra("model", moduleId);
                        intent.putExtra("videohistoryTitle", videolistTwo.getTitle());
                        intent.putExtra("isHomeVideo", true);
                        intent.putExtra("kpid", videolistTwo.getVid());
                        intent.putExtra("courseid", courseId);
                        startActivity(intent);
                    }
                }else {
                    //分享解锁
                    showUnlockDialog();
                }
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(this, SelectServicesActivity.class);
                    intent.putExtra("memberSystemid", productId);
                    intent.putExtra("IsIL_Transfer", true);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("module", moduleId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * 打开三级视频
     */
    public void openThirdLevelVideo(int groupPosition, int childPosition, int grandChildPosition) {
        VideolistThree videolistThree = videoList.get(groupPosition).getOnelist().get(childPosition).getTwolist()
                .get(grandChildPosition);
        Class<?> videoActClass = ViewVideoAct.class;
        if (TextUtils.equals("14", VideoModuleListActivity.moduleId)) { // 历史知识点视频
            if (videoSource == 3) {
                // 播放百家云视频
                videoActClass = BJYTvActivity.class;
            } else {
                videoActClass = TvActivity.class;
            }
        } else {
            if (videoSource == 3) {
                // 播放百家云视频
                videoActClass = BJYViewVideoAct.class;
            } else {
                videoActClass = ViewVideoAct.class;
            }
        }
        // isbuy  0未购买1已经购买
        if (videolistThree.getIsbuy() == 1) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime > 2000) {
                lastClickTime = currentTime;
                Intent intent = new Intent(context, videoActClass);
                intent.putExtra("title", moduleTitle);
                intent.putExtra("memberSystemid", productId);
                intent.putExtra("module", moduleId).putExtra("model", moduleId);
                intent.putExtra("videohistoryTitle", videolistThree.getTitle());
                intent.putExtra("isHomeVideo", true);
                intent.putExtra("kpid", videolistThree.getVid());
                intent.putExtra("courseid", courseId);
                startActivity(intent);
            }
        } else {
            // isfree 是否免费观看 1免费观看 2分享观看 0收费
            if (videolistThree.getIsfree() == 1) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(context, videoActClass);
                    intent.putExtra("title", moduleTitle);
                    intent.putExtra("memberSystemid", productId);
                    intent.putExtra("module", moduleId).putExtra("model", moduleId);
                    intent.putExtra("videohistoryTitle", videolistThree.getTitle());
                    intent.putExtra("isHomeVideo", true);
                    intent.putExtra("kpid", videolistThree.getVid());
                    intent.putExtra("courseid", courseId);
                    startActivity(intent);
                }
            } else if (videolistThree.getIsfree() == 2) {
                if (TextUtils.equals("1", isShare)) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 2000) {
                        lastClickTime = currentTime;
                        Intent intent = new Intent(context, videoActClass);
                        intent.putExtra("title", moduleTitle);
                        intent.putExtra("memberSystemid", productId);
                        intent.putExtra("module", moduleId).putExtra("model", moduleId);
                        intent.putExtra("videohistoryTitle", videolistThree.getTitle());
                        intent.putExtra("isHomeVideo", true);
                        intent.putExtra("kpid", videolistThree.getVid());
                        intent.putExtra("courseid", courseId);
                        startActivity(intent);
                    }
                } else {
                    // 微信分享解锁
                    showUnlockDialog();
                }
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 2000) {
                    lastClickTime = currentTime;
                    Intent intent = new Intent(this, SelectServicesActivity.class);
                    intent.putExtra("memberSystemid", productId);
                    intent.putExtra("IsIL_Transfer", true);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("module", moduleId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Full-screen dialog that can't be dismissed by touch outside or Back. The button shares an
     * image, closes the dialog and asks for the unlock later; the close icon only dismisses it.
     */
    private void showUnlockDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.com_brush_problem_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置宽度
        Display display = this.getWindowManager().getDefaultDisplay();
        lp = window.getAttributes();
        // Window size is set to the full display so the transparent dialog covers the screen.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        view.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click runs on the main thread, so these handlers post to the main looper;
                // the share starts after 100 ms, once the dialog has been dismissed.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_wx, null);
                        // Scene 1 targets the timeline, and the empty title and description make
                        // shareToWeixin send an image message from the cached file.
                        shareToWeixin(1, ImageSaver.saveBitmapToCache(bitmap, "/SignShare.png"), "", "", 0);
                    }
                }, 100);
                dialog.dismiss();
                // The unlock request fires on a fixed 5000 ms timer, whether or not the share
                // finished.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        requestShareUnlock();
                    }
                }, 5000);
            }
        });
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * @param scene          分享类型 0好友 1朋友圈
     * @param img_url        网络图片或文件地址
     * @param title          标题
     * @param description    描述
     * @param thumb_drawable R.drawable.icon
     */
    public void shareToWeixin(int scene, String img_url, String title, String description, int thumb_drawable) {
        if (!isWeixinInstalled()) {
            CustomToast mToast = CustomToast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG);
            mToast.show();
            return;
        }
        WXMediaMessage webpagemsg;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            webpagemsg = new WXMediaMessage();
            // If the file can't be read, attachThumbnail leaves the message without a media
            // object.
            attachThumbnail(webpagemsg, img_url);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = img_url;
            webpagemsg = new WXMediaMessage(webpage);
            if (thumb_drawable == 0) {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.applog);
                webpagemsg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), thumb_drawable);
                webpagemsg.setThumbImage(thumb);
                thumb.recycle();
            }
        }
        // Set after both branches; in the image branch both are empty strings.
        webpagemsg.title = title;
        webpagemsg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = webpagemsg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    /**
     * Decodes the image file; a missing or undecodable file returns without changes. Otherwise the
     * full bitmap becomes the image object and a 150×150 scaled copy the thumbnail, then the
     * original is recycled.
     */
    private void attachThumbnail(WXMediaMessage msg, String img_ur) {
        Bitmap thumb = null;
        try {
            thumb = BitmapFactory.decodeStream(new FileInputStream(img_ur));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (thumb == null) {
            return;
        }
        WXImageObject imgobj = new WXImageObject(thumb);
        msg.mediaObject = imgobj;
        msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
        thumb.recycle();
    }

    /**
     * Creates and registers a fresh SDK instance with wxAppId on every call, just to ask whether
     * the app is installed.
     */
    private boolean isWeixinInstalled() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(wxAppId);
        return msgApi.isWXAppInstalled();
    }

    /**
     * 请求 微信分享解锁
     */
    public void requestShareUnlock() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("module", moduleId);
        showLoading(true);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/knowPoint/sharingUnlock", "【章节课】分享解锁免费视频", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            int errorcode = object.optInt("errcode");
                            if (errorcode == 0) {
                                showToast( "恭喜你，解锁成功");
                                reloadCurrentList();
                            } else {
                                showToast("解锁失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            dismissLoading();
                            showToastById(R.string.network_error);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }

}
