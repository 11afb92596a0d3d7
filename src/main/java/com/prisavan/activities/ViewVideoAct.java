/*
 * Plays course videos chosen from a two- or three-level lesson list fetched from the server, with
 * a second tab that shows the selected video's PDF handout. onCreate starts two timer-driven
 * reporters, builds the views and requests the list. The list response is parsed into
 * levelOneItems, and message 10 on the handler picks the tree depth, resolves a selection and
 * requests that video's play code; handleJson then starts playback from the response. Clicks in
 * either list update the selection, request a new code and post message 11 to redraw the checked
 * row. The player's state callback gates the periodic progress uploads and the evaluation prompt
 * shown on back.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MotionVideoData;
import com.prisavan.bean.VideolistOne;
import com.prisavan.bean.VideolistThree;
import com.prisavan.bean.VideolistTwo;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.view.CustomToast;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import app.adapter.ThreeLevelAdapter;
import app.adapter.TwoLevelAdapter;
import app.download.VideoCacheHelper;

import download.DownloadListener2;
import download.FileDownloader;

import app.util.CameraToggle;
import app.util.NetworkUtil;
import app.util.PlaybackReporter;
import app.util.VolleyHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, list and player callback listener, and it relies on the inherited
 * handler, context, request and dialog helpers.
 */
public class ViewVideoAct extends BaseVideoActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener, ExoVideoView.PlayerCallback {
    private ExoVideoView videoView;
    private LinearLayout shipingLayout, jiangyiLayout;
    private TextView shipingTab, jiangyiTab;
    private View shipingLine;
    private View jiangyiLine;
    private PDFView pdfView;
    private CameraToggle progressRecorder;
    private PlaybackReporter positionReporter;
    /**
     * firstLevelList shows grade-2 data and secondLevelList shows grade-3 data; onHandlerMessage
     * keeps only one of them visible.
     */
    private ExpandableListView firstLevelList, secondLevelList;

    //选中的视频位置
    public static int selectedGroup;
    /**
     * Being static, the selection indices outlive this activity instance, so a later visit starts
     * from them; showTwoLevel and showThreeLevel fall back to the first lesson when they no longer
     * fit the list.
     */
    public static int selectedChild;
    public static int selectedGrandchild;
    /**
     * The saved indices are copied from the selected ones each time markTwoLevelChecked or
     * markThreeLevelChecked runs.
     */
    public static int savedGroup;//保存一级成选中的位置
    public static int savedChild;//保存二级或三级成选中的位置
    public static int savedGrandchild;//保存三级成选中的位置
    //选中的二级数据
    private VideolistTwo selectedTwo;
    /**
     * Both adapters wrap the same levelOneItems list, so the parsers refill that list in place and
     * a notifyDataSetChanged call is enough to redraw either tree.
     */
    private TwoLevelAdapter firstLevelAdapter;
    private ThreeLevelAdapter secondLevelAdapter;
    //传递过来的参数
    private String module, courseId, title, videoTitle;

    /**
     * showingPdf records which tab is open, so onOrientationChanged can restore the matching panel
     * when returning to portrait.
     */
    private boolean showingPdf = false;
    /**
     * evaluated turns true when the server reports a prior evaluation or either dialog button is
     * used; hasPlayed latches true at the first PLAYING state. Together they decide whether back
     * shows the evaluation dialog.
     */
    private boolean evaluated = false, hasPlayed = false;

    public String currentVid;
    public String targetTitle;//跳转的目标标题，用于自动定位课程
    public String coverUrl;
    public TextView titleView;
    /**
     * playing mirrors the player state and gates both periodic reports.
     */
    public boolean playing = false;
    private long lastPosition = -1;
    private RelativeLayout titleBar;
    private View statusBackground;

    public VideolistThree selectedThree;
    private ArrayList<VideolistOne> levelOneItems = new ArrayList<VideolistOne>();
    /**
     * grade is the tree depth read from the list response. Only 2 and 3 are handled; any other
     * value leaves both lists as they were.
     */
    private int grade = 2;
    /**
     * Holds the latest play-code response, so showPdfContent always shows the handout of the last
     * loaded video.
     */
    private MotionVideoData videoData = null;

    /**
     * This task only posts message 2, so reading the player position and uploading it happen in
     * onHandlerMessage on the handler's thread rather than on the timer's thread.
     */
    private TimerTask positionTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };
    /**
     * Unlike positionTask, this task reports directly from the thread that runs it, and only while
     * a video id is set and the player is playing.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(currentVid) && playing) {
                progressRecorder.reportWatchVod(currentVid, module);
            }
        }
    };

    @Override
    protected void onHandlerMessage(Message message) {
        // Message 10 follows the list response, 11 follows a selection change and 2 comes from
        // positionTask; 12 is ignored and any other code goes to the base class.
        switch (message.what) {
            case 10:
                // 列表加载完成，刷新界面
                if (grade == 2) {
                    firstLevelList.setVisibility(View.VISIBLE);
                    secondLevelList.setVisibility(View.GONE);
                    showTwoLevel();
                } else if (grade == 3) {
                    firstLevelList.setVisibility(View.GONE);
                    secondLevelList.setVisibility(View.VISIBLE);
                    showThreeLevel();
                }
                break;
            case 11:
                // 刷新选中状态
                if (grade == 2) {
                    markTwoLevelChecked();
                } else if (grade == 3) {
                    markThreeLevelChecked();
                }
                break;
            case 12:
                break;
            case 2:
                // 上传播放进度
                lastPosition = videoView.getCurrentPosition();
                if (!TextUtils.isEmpty(currentVid) && (lastPosition > 0) && playing) {
                    positionReporter.uploadVideoPosition(currentVid, String.valueOf(lastPosition / 1000),
                            module, videoTitle, courseId);
                }
                break;
            default:
                super.onHandlerMessage(message);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before loadVideoList, because the response path uses the lists and
        // adapters created there. The timer tasks find no currentVid until a video is chosen, so
        // they report nothing before then.
        super.onCreate(savedInstanceState);
        App.addActivity(this);
        MainActivity.isVisible2 = true;
        setContentView(R.layout.act_video_new);
        Intent getInent = getIntent();
        title = getInent.getStringExtra("title");
        module = getInent.getStringExtra("module");
        courseId = getInent.getStringExtra("courseid");
        // progressRecorder runs recordTask and positionReporter runs positionTask; onDestroy stops
        // both.
        progressRecorder = new CameraToggle(context);
        progressRecorder.startReporting(recordTask);
        positionReporter = new PlaybackReporter(context);
        positionReporter.setCourse(App.getAppInstance().currentCourse);
        positionReporter.schedule(positionTask);
        initViews();
        loadVideoList(module);
    }

    private void initViews() {
        statusBackground = findViewById(R.id.statu_background);
        titleBar = findViewById(R.id.title_bar);
        findViewById(R.id.act_tv_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_bar_name);
        titleView.setText(title);
        videoView = findViewById(R.id.exo_video_player);
        videoView.setPlayerCallback(this);
        shipingLayout = (LinearLayout) findViewById(R.id.shiping_ll);
        jiangyiLayout = (LinearLayout) findViewById(R.id.jiangyi_ll);
        shipingTab = (TextView) findViewById(R.id.shiping_tv);
        jiangyiTab = (TextView) findViewById(R.id.jiangyi_Tv);
        shipingLine = findViewById(R.id.lineforbuypre1s);
        jiangyiLine = findViewById(R.id.lineforbuypre2s);
        pdfView = (PDFView) findViewById(R.id.id_pdf);
        shipingLayout.setOnClickListener(this);
        jiangyiLayout.setOnClickListener(this);
        firstLevelList = (ExpandableListView) findViewById(R.id.second_level_exlistview);
        firstLevelList.setGroupIndicator(null);
        firstLevelList.setDividerHeight(0);
        firstLevelList.setChildDivider(null);
        firstLevelList.setEmptyView(findViewById(R.id.relayout_live));
        firstLevelAdapter = new TwoLevelAdapter(context, levelOneItems);
        firstLevelList.setAdapter(firstLevelAdapter);
        firstLevelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // The clicked lesson is read from the parsed tree, and its indices go into the
                // statics, so markTwoLevelChecked (message 11) checks this row. Returning true
                // consumes the click.
                MainActivity.isVisible2 = false;
                selectedTwo = levelOneItems.get(groupPosition).getOnelist().get(childPosition);
                selectedGroup = groupPosition;
                selectedChild = childPosition;
                coverUrl = selectedTwo.getCover();
                currentVid = selectedTwo.getVid();
                loadVideoCode(courseId, module, currentVid, true);
                handler.sendEmptyMessage(11);
                return true;
            }
        });
        secondLevelList = (ExpandableListView) findViewById(R.id.three_level_exlistview);
        secondLevelList.setGroupIndicator(null);
        secondLevelList.setEmptyView(findViewById(R.id.relayout_live));
        // The three-level adapter gets courseId, module and currentVid as they are at construction
        // time.
        secondLevelAdapter = new ThreeLevelAdapter(context, levelOneItems, courseId, module, currentVid);
        secondLevelList.setAdapter(secondLevelAdapter);
        secondLevelList.setOnGroupExpandListener(this);
        secondLevelList.setOnChildClickListener(this);
        secondLevelAdapter.setOnLevelThreeSelectedListener(new ThreeLevelAdapter.OnLevelThreeSelectedListener() {
            @Override
            public void onLevelThreeSelected(int selectedGroup, int selectedChild, int selectedThird) {
                selectedThree = levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).getTwolist().get(selectedThird);
                coverUrl = selectedThree.getCover();
                currentVid = selectedThree.getVid();
                loadVideoCode(courseId, module, currentVid, true);
                handler.sendEmptyMessage(11);
            }
        });
        secondLevelList.setGroupIndicator(null);
        secondLevelList.setDividerHeight(0);
        secondLevelList.setChildDivider(null);
        secondLevelList.expandGroup(0);
        secondLevelList.setDrawSelectorOnTop(true);
    }

    /**
     * 加载视频列表
     */
    public void loadVideoList(String module) {
        // The request carries the account uid and session, the course, the module as type, the
        // device IP and a fixed "androidapp" source.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", module);
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");
        // The loading indicator is dismissed on both the success path and the error path.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/video/getvideolist",
                "【动态视频】获取视频列表", params, data -> {
                    dismissLoading();
                    try {
                        JSONObject ob = new JSONObject(data);
                        // A nonzero errcode returns before message 10 is sent, so the lists keep
                        // their previous state and no video is selected. A JSONException still
                        // falls through to message 10.
                        int statu = ob.optInt("errcode");
                        if (statu != 0) {
                            return;
                        }
                        // When grade is absent, optInt gives 0, so neither parser runs and message
                        // 10 changes nothing.
                        grade = ob.optInt("grade");
                        if (ob.has("list")) {
                            JSONArray listarr = ob.optJSONArray("list");
                            if (grade == 2) {
                                parseTwoLevel(listarr);
                            } else if (grade == 3) {
                                parseThreeLevel(listarr);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(10);
                }, err -> {
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                });
    }

    /**
     * 解析二级列表
     */
    private void parseTwoLevel(JSONArray listarr) {
        // A null or empty array returns before clear(), so the previously loaded items stay in
        // place.
        if (listarr == null || listarr.length() == 0) {
            return;
        }
        levelOneItems.clear();
        for (int i = 0; i < listarr.length(); i++) {
            // Each element becomes a VideolistOne titled by "one", and each lesson is mapped whole
            // by Gson. A group with no "onelist" entries never gets setOnelist called.
            JSONObject onejob = listarr.optJSONObject(i);
            VideolistOne videolistOne = new VideolistOne();
            videolistOne.setOne(onejob.optString("one"));
            JSONArray twoarr = onejob.optJSONArray("onelist");
            ArrayList<VideolistTwo> videolistTwos = new ArrayList<VideolistTwo>();
            if (twoarr != null && twoarr.length() != 0) {
                for (int j = 0; j < twoarr.length(); j++) {
                    JSONObject twojob = twoarr.optJSONObject(j);
                    VideolistTwo videolistTwo = new Gson().fromJson(twojob.toString(), VideolistTwo.class);
                    videolistTwos.add(videolistTwo);
                }
                videolistOne.setOnelist(videolistTwos);
            }
            levelOneItems.add(videolistOne);
        }
    }

    /**
     * 解析三级列表
     */
    private void parseThreeLevel(JSONArray listarr) {
        if (listarr == null || listarr.length() == 0) {
            return;
        }
        levelOneItems.clear();
        for (int i = 0; i < listarr.length(); i++) {
            JSONObject onejob = listarr.optJSONObject(i);
            VideolistOne videolistOne = new VideolistOne();
            videolistOne.setOne(onejob.optString("one"));
            JSONArray twoarr = onejob.optJSONArray("onelist");
            ArrayList<VideolistTwo> videolistTwos = new ArrayList<VideolistTwo>();
            if (twoarr != null && twoarr.length() != 0) {
                for (int j = 0; j < twoarr.length(); j++) {
                    JSONObject twojob = twoarr.optJSONObject(j);
                    VideolistTwo videolistTwo = new VideolistTwo();
                    videolistTwo.setTwo(twojob.optString("two"));
                    if (i == 0 && j == 0) {
                        videolistTwo.setExpland(true);
                    }
                    JSONArray threearr = twojob.optJSONArray("twolist");
                    ArrayList<VideolistThree> videolistThrees = new ArrayList<VideolistThree>();
                    if (threearr != null && threearr.length() != 0) {
                        for (int k = 0; k < threearr.length(); k++) {
                            JSONObject threejob = threearr.optJSONObject(k);
                            VideolistThree videolistThree = new Gson().fromJson(threejob.toString(), VideolistThree.class);
                            if (i == 0 && j == 0 && k == 0) {
                                videolistThree.setIscheck(true);
                            }
                            videolistThrees.add(videolistThree);
                        }
                        videolistTwo.setTwolist(videolistThrees);
                    }
                    videolistTwos.add(videolistTwo);
                }
                videolistOne.setOnelist(videolistTwos);
            }
            levelOneItems.add(videolistOne);
        }
    }

    private void showTwoLevel() {
        firstLevelAdapter.notifyDataSetChanged();

        // The search does not stop at a match, so the last lesson with that title wins. For
        // example, matches at (0,2) and (1,0) select (1,0). With no match, the previous static
        // indices stay.
        if (!TextUtils.isEmpty(targetTitle)) {
            //遍历查找所要展开的课程
            if (levelOneItems == null) {
                return;
            }
            for (int i = 0; i < levelOneItems.size(); i++) {
                if (levelOneItems.get(i).getOnelist() != null) {
                    for (int j = 0; j < levelOneItems.get(i).getOnelist().size(); j++) {
                        if (TextUtils.equals(levelOneItems.get(i).getOnelist().get(j).getTitle(), targetTitle)) {
                            selectedGroup = i;
                            selectedChild = j;
                        }
                    }

                }
            }
        }
        // Selection indices that are out of range for the newly loaded list, or that land on a
        // group without children, fall back to the first lesson of the list.
        if (levelOneItems.size() > 0) {
            try {
                selectedTwo = levelOneItems.get(selectedGroup).getOnelist().get(selectedChild);

            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                // Example: groups [A with null onelist, B with two lessons] and selectedGroup 0
                // give a NullPointerException; selectFirstLesson then picks (1,0). With no lesson
                // anywhere, the method returns without playing.
                if (!selectFirstLesson(false)) {
                    return;
                }
                selectedTwo = levelOneItems.get(selectedGroup).getOnelist().get(selectedChild);
            }
            // Once the indices are resolved, the vid is recorded, the row is checked, its group is
            // expanded and playback is requested with autoplay.
            currentVid = selectedTwo.getVid();
            levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).setIscheck(true);
            firstLevelList.expandGroup(selectedGroup);
            playCurrentVideo();
        }
    }

    private void showThreeLevel() {
        secondLevelAdapter.notifyDataSetChanged();
        if (levelOneItems == null) {
            return;
        }
        // Same search as the two-level case across group, section and lesson; the last match wins.
        if (!TextUtils.isEmpty(targetTitle)) {
            //遍历查找所要展开的课程
            for (int i = 0; i < levelOneItems.size(); i++) {
                if (levelOneItems.get(i).getOnelist() != null) {
                    for (int j = 0; j < levelOneItems.get(i).getOnelist().size(); j++) {
                        if (levelOneItems.get(i).getOnelist().get(j).getTwolist() != null) {
                            for (int h = 0; h < levelOneItems.get(i).getOnelist().get(j).getTwolist().size(); h++) {
                                if (TextUtils.equals(levelOneItems.get(i).getOnelist().get(j).getTwolist().get(h).getTitle(), targetTitle)) {
                                    selectedGroup = i;
                                    selectedChild = j;
                                    selectedGrandchild = h;
                                }
                            }
                        }
                    }

                }
            }
        }
        // Same fallback as the two-level case, using three indices: the first section that holds a
        // lesson.
        if (levelOneItems.size() > 0) {
            try {
                selectedThree = levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).getTwolist().get(selectedGrandchild);

            } catch (IndexOutOfBoundsException | NullPointerException ex) {
                if (!selectFirstLesson(true)) {
                    return;
                }
                selectedThree = levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).getTwolist().get(selectedGrandchild);
            }
            // This path does not set isCheck itself; highlighting comes from parseThreeLevel's
            // initial check or from a later message 11.
            currentVid = selectedThree.getVid();
            playCurrentVideo();
        }
    }

    /**
     * Points the selection at the first lesson of the list, skipping groups (and, with three
     * levels, sections) that hold none; false when there is none at all.
     */
    private boolean selectFirstLesson(boolean threeLevel) {
        // All three indices are reset first, so a false return leaves them at 0 and success always
        // leaves the grandchild index at 0. In three-level mode the chosen section has a non-empty
        // twolist, so the caller's get(0) succeeds. For example, a first group with sections
        // [empty, three lessons] gives (0,1,0).
        selectedGroup = 0;
        selectedChild = 0;
        selectedGrandchild = 0;
        for (int i = 0; i < levelOneItems.size(); i++) {
            List<VideolistTwo> children = levelOneItems.get(i).getOnelist();
            for (int j = 0; children != null && j < children.size(); j++) {
                if (!threeLevel || (children.get(j).getTwolist() != null && !children.get(j).getTwolist().isEmpty())) {
                    selectedGroup = i;
                    selectedChild = j;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 修改当前选中的视频的背景状态
     */
    private void markTwoLevelChecked() {
        if (levelOneItems == null) {
            return;
        }
        // Every check flag is cleared before one is set, so only the selected lesson stays
        // highlighted. The indices come from the click handler that posted message 11.
        for (int i = 0; i < levelOneItems.size(); i++) {
            if (levelOneItems.get(i).getOnelist() != null) {
                for (int j = 0; j < levelOneItems.get(i).getOnelist().size(); j++) {
                    levelOneItems.get(i).getOnelist().get(j).setIscheck(false);
                }
            }
        }
        savedGroup = selectedGroup;
        savedChild = selectedChild;
        levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).setIscheck(true);
        firstLevelList.expandGroup(selectedGroup);
        firstLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 修改当前选中的视频的背景状态
     */
    private void markThreeLevelChecked() {
        if (levelOneItems == null) {
            return;
        }
        for (int i = 0; i < levelOneItems.size(); i++) {
            if (levelOneItems.get(i).getOnelist() != null) {
                for (int j = 0; j < levelOneItems.get(i).getOnelist().size(); j++) {
                    if (levelOneItems.get(i).getOnelist().get(j).getTwolist() != null) {
                        for (int h = 0; h < levelOneItems.get(i).getOnelist().get(j).getTwolist().size(); h++) {
                            levelOneItems.get(i).getOnelist().get(j).getTwolist().get(h).setIscheck(false);
                        }
                    }
                }
            }
        }
        savedGroup = selectedGroup;
        savedChild = selectedChild;
        savedGrandchild = selectedGrandchild;
        levelOneItems.get(selectedGroup).getOnelist().get(selectedChild).getTwolist().get(selectedGrandchild).setIscheck(true);
        secondLevelAdapter.notifyDataSetChanged();
    }

    /**
     * 播放当前视频，先获取视频播放地址
     */
    private void playCurrentVideo() {
        // playCurrentVideo always autoplays; onDefinitionChanged calls requestVideoCode with false
        // instead.
        requestVideoCode(true);
    }

    private void requestVideoCode(boolean autoplay) {
        loadVideoCode(courseId, module, currentVid, autoplay);
    }

    public void loadVideoCode(String courseid, String types, String vid, boolean autoplay) {
        // currentVid is updated before the request, so the timer reports, the handout name and the
        // cache call use the new video even before the response arrives.
        currentVid = vid;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseid);
        params.put("type", types);
        params.put("vid", vid);
        params.put("ip", NetworkUtil.getIpAddress());
        // The player's current definition is sent, so calling this again after a definition change
        // returns a code for the new quality.
        params.put("definition", videoView.getDefinition());
        params.put("market", App.channelCode);
        // Tag 775 routes the response to handleJson and failures to sendErrorMessage.
        request(App.apiBaseUrl + "/video/getvideocode", "【动态视频】获取视频地址",
                params, 775, autoplay, true);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        if (what == 775) {
            // The whole response is mapped by Gson. Playback starts at the server's last position
            // times 1000, so 95 becomes 95000L, and videoTitle is stored for uploads and caching.
            videoData = new Gson().fromJson(json.toString(), MotionVideoData.class);
            if (videoData != null) {
                // isEvaluation "1" marks the video as already evaluated; any other value,
                // including null, leaves the evaluation prompt pending.
                if ("1".equals(videoData.getIsEvaluation())) {
                    evaluated = true;
                }
                this.videoTitle = videoData.getTitle();
                videoView.setCoverUrl(videoData.getCover()).hideBackButtons()
                        .playUrlWithLong(videoData.getVideocode(), videoData.getTitle(),
                                videoData.getLastposition() * 1000L);
            } else {
                showToastById(R.string.unknown_error);
            }
        }
    }

    @Override
    protected void sendErrorMessage(int what, int code, String info) {
        // Only the two codes below open a dialog; other failures of this request get no handling
        // here. In each dialog the first button opens the purchase or agreement screen and "返 回"
        // finishes this activity.
        if (what == 775) {
            if (code == 40036) {
                showDialogWithCancelable(null, "您尚未购买，无法学习本视频内容", "去购买", (dialog, which) ->
                                context.startActivity(new Intent(context, VIPCoursesActivity.class)),
                        "返 回", (dialog, which) -> finish(), true);
            } else if (code == 10003) {//未签署协议
                showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (dialog, which) ->
                                context.startActivity(new Intent(context, SignAnAgreementActivity.class)
                                        .putExtra("courseid", courseId).putExtra("from", false)), "返 回",
                        (dialog, which) -> finish(), true);
            }
        }
    }

    /**
     * 显示视频Tab
     */
    private void showShipingTab() {
        // The active tab gets the theme text color and a visible underline, while the other tab
        // turns gray and loses its line.
        shipingLine.setVisibility(View.VISIBLE);
        shipingTab.setTextColor(getResources().getColor(
                R.color.theme_bar_title));
        jiangyiTab.setTextColor(getResources().getColor(R.color.g333333));
        jiangyiLine.setVisibility(View.GONE);
    }

    /**
     * 显示讲义Tab
     */
    private void showJiangyiTab() {
        shipingLine.setVisibility(View.GONE);
        jiangyiTab.setTextColor(getResources().getColor(
                R.color.theme_bar_title));
        shipingTab.setTextColor(getResources().getColor(R.color.g333333));
        jiangyiLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Switching tabs swaps the list layout and the PDF container. showingPdf is set first so
        // that orientation changes restore the same panel, and the handout is reloaded each time
        // its tab opens.
        switch (view.getId()) {
            case R.id.shiping_ll:
                showingPdf = false;
                showShipingTab();
                findViewById(R.id.act_video_bottom_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.video_view_linear_pdf).setVisibility(View.GONE);
                break;
            case R.id.jiangyi_ll:
                showingPdf = true;
                showJiangyiTab();
                showPdfContent();
                findViewById(R.id.act_video_bottom_layout).setVisibility(View.GONE);
                findViewById(R.id.video_view_linear_pdf).setVisibility(View.VISIBLE);
                break;
            case R.id.act_tv_back:
                onBackPressed();
                break;
        }
    }

    private void showPdfContent() {
        // Without response data or a handout URL, only the placeholder text is shown.
        if (videoData == null || TextUtils.isEmpty(videoData.getKejianurl())) {
            // 没有pdf内容显示提示控件
            findViewById(R.id.no_content_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.id_pdf).setVisibility(View.GONE);
        } else {
            try {
                // The cache file name joins currentVid, the intent title and ".pdf": "v12" with
                // "Algebra" gives "v12Algebra.pdf", so a file already downloaded is reused.
                // Exceptions are printed and the PDF view is still shown.
                loadPdf(videoData.getKejianurl(), currentVid + title + ".pdf");
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.no_content_tv).setVisibility(View.GONE);
            findViewById(R.id.id_pdf).setVisibility(View.VISIBLE);
            pdfView.setSwipeVertical(true);
        }
    }

    @Override
    public void onDownloadRequested(boolean fromPlay) {
        // Caching uses the player's current download URL together with the title (null when
        // empty), video id and module.
        VideoCacheHelper.cacheVideoEncoded(this, fromPlay, videoView.getDownloadUrl(),
                getVideoTitle(), currentVid, module, "选课", true);
    }

    @Override
    public void onDefinitionChanged(int currentDefinition) {
        //实时更换清晰度要重新获取URL
        requestVideoCode(false);
        CustomToast.makeText(context, "正在为您切换" + videoView.getDefinitionName(true),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
        // Any state other than PLAYING sets playing to false, which pauses both periodic reports.
        playing = (state == ExoVideoView.PlayerState.PLAYING);
        if (!hasPlayed && playing) {
            hasPlayed = true;
        }
    }

    public String getVideoTitle() {
        // An empty title is turned into null for callers.
        return !TextUtils.isEmpty(videoTitle) ? videoTitle : null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each reporter is switched back on only if it is currently disabled.
        if (progressRecorder != null && !progressRecorder.isEnabled()) {
            progressRecorder.setEnabled(true);
        }
        if (positionReporter != null && !positionReporter.isEnabled()) {
            positionReporter.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed so that queued position uploads or list refreshes
        // do not run after destruction.
        super.onDestroy();
        if (progressRecorder != null) {
            progressRecorder.stopReporting();
        }
        if (positionReporter != null) {
            positionReporter.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onEnterFullScreen() {
        FullScreenHelper.enterFullScreen(this);
    }

    @Override
    public void onExitFullScreen() {
        FullScreenHelper.exitFullScreen(this);
    }

    @Override
    public void onToggleFullScreen() {
        FullScreenHelper.toggleFullScreen(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order of priority: landscape first leaves fullscreen, then a played
        // but unevaluated video shows the evaluation dialog, and only then does the activity
        // close.
        if (videoView != null && videoView.isLandscapeNow()) {
            videoView.setFullscreenAndReturn(false);
        } else if (!evaluated && hasPlayed) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示评价对话框
     */
    private void showEvaluateDialog() {
        // requestWindowFeature comes before setContentView, as Android requires. The transparent,
        // unpadded decor lets the inflated layout supply the dialog's look.
        Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.CENTER);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        win.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        // The dialog spans the screen width.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        view.findViewById(R.id.sevaluate_leave).setOnClickListener(new VideoOptionClickListener(this, dialog));
        view.findViewById(R.id.evaluate_evaluate).setOnClickListener(new VideoDialogClickListener(this, dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * evaluated is set before onBackPressed, so that call takes the normal back path instead of
     * reopening this dialog.
     */
    final void onEvaluateLeave(Dialog dialog, View view) {
        evaluated = true;
        onBackPressed();
        dialog.dismiss();
    }

    /**
     * Opens the evaluation screen with the module and current video id, then leaves this screen
     * through the same back path.
     */
    final void onEvaluateSubmit(Dialog dialog, View view) {
        evaluated = true;
        startActivity(new Intent(this, VideoEvaluationActivity.class)
                .putExtra("module", module).putExtra("videoid", currentVid));
        onBackPressed();
        dialog.dismiss();
    }

    @Override
    public void onOrientationChanged(OrientationDetector.Orientation orientation) {
        // Landscape hides everything except the player: status background, title bar, tabs, list
        // and PDF panel.
        if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
            statusBackground.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            findViewById(R.id.act_video_bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.video_view_tab).setVisibility(View.GONE);
            findViewById(R.id.video_view_linear_pdf).setVisibility(View.GONE);
        } else {
            statusBackground.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            findViewById(R.id.video_view_tab).setVisibility(View.VISIBLE);
            // Portrait restores the title bar and tab bar, plus whichever panel showingPdf
            // selects.
            if (showingPdf) {
                findViewById(R.id.video_view_linear_pdf).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.act_video_bottom_layout).setVisibility(View.VISIBLE);
            }
            videoView.hideBackButtons();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding one group collapses all others, so the three-level list shows one open group
        // at a time.
        for (int i = 0; i < levelOneItems.size(); i++) {
            if (i != groupPosition) {
                secondLevelList.collapseGroup(i);
            }
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long id) {
        // Returns false without acting; three-level lesson selection arrives through the adapter's
        // listener instead.
        return false;
    }

    private void loadPdf(String url, String filename) {
        // Handouts are kept under the app's files directory in ytks/pdf, and a file that already
        // exists is shown without downloading.
        String filePath = this.context.getFilesDir() + "/ytks/pdf/";
        File file = new File(filePath, filename);
        if (file.exists()) {
            showPdfFile(file);
        } else {
            // 如果文件还不存在，执行文件下载逻辑
            File fileDir = new File(filePath);
            // The directory is created first so that the downloader has a place to write the file.
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            (new FileDownloader(url, file, new DownloadListener2() {

                @Override
                public void onProgress(int current) {
                }

                @Override
                public void onSuccess(File result) {
                    // A finished download is displayed, a failure shows its message as a toast,
                    // and progress is ignored.
                    showPdfFile(result);
                }

                @Override
                public void onFailure(final String error) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            })).start();
        }
    }

    private void showPdfFile(File file) {
        // The viewer loads from the first page with vertical scrolling, double-tap zoom and
        // antialiasing, with no annotations, password, scroll handle or page spacing.
        pdfView.fromFile(file).enableSwipe(true).swipeHorizontal(false).enableDoubletap(true).defaultPage(0).enableAnnotationRendering(false).password(null).scrollHandle(null).enableAntialiasing(true).spacing(0).load();
    }
}
