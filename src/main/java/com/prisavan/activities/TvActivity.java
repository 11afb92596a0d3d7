/*
 * Plays one knowledge-point video for a course, with a two-page pager under the player: a point
 * list and a handout. onCreate reads the intent, starts the list and detail loads, and starts two
 * timer tasks, one that reports viewing and one that posts message 2 to upload the position.
 * handleJson routes responses by id: 25139 stores the class list and posts the same id to attach
 * the pager, while 776 reads the handout, starts playback and attaches the pager again. Player
 * callbacks and responses set isPlaying, hasPlayed and isEvaluated, and onBackPressed reads these
 * flags.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.ClassListBaen;
import com.prisavan.bean.HandoutBean;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.exoplayer.BaseVideoActivity;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.FullScreenHelper;
import com.prisavan.exoplayer.OrientationDetector;
import com.prisavan.fragments.HandOutFragment;
import com.prisavan.fragments.NationalIntensiveFragment;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONObject;

import account.AppPrefs;
import app.download.VideoCacheHelper;
import app.util.CameraToggle;
import app.util.PlaybackReporter;

/**
 * 国家教材精讲学习模式
 */
public class TvActivity extends BaseVideoActivity implements View.OnClickListener{
    public ExoVideoView videoPlayer;
    public HomeSelectCourse.CourseListBean course;//课程对象
    /**
     * Point list for the course; it is either passed in the intent or fetched by
     * loadKnowPointList, then given to the first pager page.
     */
    public ClassListBaen classList;
    public SharedPreferences prefs;
    /**
     * Current point; it is replaced each time requestKnowPointDetail runs, and it is read by both
     * timer tasks and by the pager.
     */
    public String knowPointId;//考点ID
    private String title;//课程标题
    private LinearLayout shipingLayout;
    private TextView shipingText;
    private LinearLayout jiangyiLayout;
    private TextView jiangyiText;
    private View shipingLine;
    private View jiangyiLine;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    public String module;
    private HandoutBean handout;
    private ContentPagerAdapter pagerAdapter;
    /**
     * Only the value 1 triggers loading in loadClassData; it defaults to 1 when the intent omits
     * it.
     */
    public int isClass;
    /**
     * Also set from the detail response, so the dialog never appears for a video that is already
     * rated.
     */
    private boolean isEvaluated = false;//标识是否评价过此视频
    /**
     * Becomes true on the first PLAYING state and stays true; together with isEvaluated it decides
     * whether back shows the rating dialog.
     */
    private boolean hasPlayed = false;
    public boolean isNationalMode = false;
    public boolean needLocate;//定位到当前知识点

    /**
     * Mirrors the player state; both timer tasks skip their reports while it is false.
     */
    public boolean isPlaying = false;
    private long lastPosition = -1;
    private CameraToggle cameraToggle;
    private PlaybackReporter playbackReporter;
    /**
     * Only posts message 2; the player position is then read in onHandlerMessage instead of inside
     * the task.
     */
    private TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            handler.obtainMessage(2).sendToTarget();
        }
    };
    /**
     * Reports viewing of the current point only while a point is set and the video is playing.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(knowPointId) && isPlaying) {
                cameraToggle.reportWatchVod(knowPointId, module);
            }
        }
    };

    public String videoName; // 视频名称
    private String courseTitle; // 课程名称
    private TextView titleBarName;//标题栏名称
    private ImageView backButton;//返回键

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        loadIntentExtras(getIntent());
        initViews();
        bindListeners();
        // The reporters are created after loadIntentExtras and initViews, so the course, point and
        // player fields are already set when the tasks are handed over.
        cameraToggle = new CameraToggle(context);
        cameraToggle.startReporting(recordTask);
        playbackReporter = new PlaybackReporter(context);
        playbackReporter.setCourse(App.getAppInstance().currentCourse);
        playbackReporter.schedule(progressTask);
    }

    private void loadIntentExtras(Intent intent) {
        // The course from the intent wins; otherwise the app's current course is used.
        course = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("course");
        if (course == null) {
            course = App.getAppInstance().currentCourse;
        }
        classList = (ClassListBaen) getIntent().getSerializableExtra("ClassListBaen");
        knowPointId = getIntent().getStringExtra("kpid");
        title = getIntent().getStringExtra("title");
        // Default title used when the caller sends none.
        if (title == null) {
            title = "国家教材精讲";
        }
        module = getIntent().getStringExtra("model");
        isClass = getIntent().getIntExtra("isClass", 1);
    }

    private void initViews() {
        viewPager = findViewById(R.id.id_view_pager);
        videoPlayer = findViewById(R.id.exo_video_player);
        shipingLayout = findViewById(R.id.shiping_ll);
        jiangyiLayout = findViewById(R.id.jiangyi_ll);
        shipingText = findViewById(R.id.shiping_tv);
        jiangyiText = findViewById(R.id.jiangyi_Tv);
        shipingLine = findViewById(R.id.lineforbuypre1s);
        jiangyiLine = findViewById(R.id.lineforbuypre2s);
        titleBarName = findViewById(R.id.title_bar_name);
        titleBarName.setText(title);
        backButton = findViewById(R.id.act_tv_back);
        // checkNeedLoad runs before initFragments, yet the fragments exist in time. The direct
        // path only enqueues message 25139, which is handled after this method returns and so
        // after the fragments list is built.
        checkNeedLoad();
        initFragments();
    }

    private void initFragments() {
        // Keeps both pages alive while they are off screen.
        viewPager.setOffscreenPageLimit(2);
        fragments = new ArrayList<>();
        // This order fixes the page indexes, 0 for the point list and 1 for the handout; getItem,
        // the tab handlers and the cast in handleJson all rely on it.
        fragments.add(new NationalIntensiveFragment());
        fragments.add(new HandOutFragment());
    }

    private void checkNeedLoad() {
        loadClassData(true);
    }

    /**
     * Loads nothing unless isClass is 1. A class list already in hand skips the list request and
     * goes straight to attaching the pager. A known point id also triggers a detail request, which
     * carries the current definition.
     */
    private void loadClassData(boolean isNeedEsist) {
        if (isClass == 1) {
            if (classList == null) {
                loadKnowPointList();
            } else {
                handler.sendEmptyMessage(25139);
            }

            if (knowPointId != null) {
                loadKnowPointDetail(course.getId(), module, knowPointId);
            }
        }
    }

    private void bindListeners() {
        shipingLayout.setOnClickListener(this);
        jiangyiLayout.setOnClickListener(this);
        backButton.setOnClickListener(new TvClickListener(this));
        videoPlayer.setPlayerCallback(new ExoVideoView.PlayerCallback() {
            @Override
            public void onDownloadRequested(boolean canAddToCache) {
                // Caches the current video using the player's download URL and the title from
                // buildVideoTitle.
                VideoCacheHelper.cacheVideoEncoded(TvActivity.this, canAddToCache, videoPlayer.getDownloadUrl(), buildVideoTitle(), knowPointId, module, "国家精讲", true);
            }

            @Override
            public void onDefinitionChanged(int index) {
                CustomToast customToast = CustomToast.makeText(context, "正在为您切换" + videoPlayer.getDefinitionName(true), Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                // Requests the point detail again; because that request sends
                // videoPlayer.getDefinition(), the reply carries the video in the newly chosen
                // definition.
                loadClassData(false);
            }

            @Override
            public void onPlayerStateChanged(ExoVideoView.PlayerState state) {
                isPlaying = (state == ExoVideoView.PlayerState.PLAYING);
                if (!hasPlayed && isPlaying) {
                    hasPlayed = true;
                }
            }

            @Override
            public void onOrientationChanged(OrientationDetector.Orientation orientation) {
                // Landscape hides the status background and the title bar so the player fills the
                // screen; any other orientation shows them again.
                if (orientation == OrientationDetector.Orientation.LANDSCAPE) {
                    View statuBackground = findViewById(R.id.statu_background);
                    statuBackground.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(statuBackground, View.GONE);
                    View titleBar = findViewById(R.id.title_bar);
                    titleBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(titleBar, View.GONE);
                } else {
                    View statuBackground = findViewById(R.id.statu_background);
                    statuBackground.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(statuBackground, View.VISIBLE);
                    View titleBar = findViewById(R.id.title_bar);
                    titleBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(titleBar, View.VISIBLE);
                }
            }

            @Override
            public void onEnterFullScreen() {
                FullScreenHelper.enter(this);
            }

            @Override
            public void onExitFullScreen() {
                FullScreenHelper.exit(this);
            }

            @Override
            public void onToggleFullScreen() {
                FullScreenHelper.request(this);
            }

        });

        // Keeps the tab highlight in step with swipes; taps go through onClick, which sets both
        // the highlight and the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        showShipingTab();
                        break;
                    case 1:
                        showJiangyiTab();
                        break;
                }
            }
        });
    }

    final void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Highlights the video tab and hides the handout underline; showJiangyiTab does the reverse.
     */
    private void showShipingTab() {
        shipingLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shipingLine, View.VISIBLE);
        shipingText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        jiangyiText.setTextColor(getResources().getColor(R.color.g333333));
        jiangyiLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(jiangyiLine, View.GONE);
    }

    private void showJiangyiTab() {
        shipingLine.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(shipingLine, View.GONE);
        jiangyiText.setTextColor(getResources().getColor(R.color.theme_bar_title));
        shipingText.setTextColor(getResources().getColor(R.color.g333333));
        jiangyiLine.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(jiangyiLine, View.VISIBLE);
    }

    public String buildVideoTitle() {
        // Prefixes the course title when there is one, with no separator: "Math" and "Unit 1" give
        // "MathUnit 1". Otherwise it returns videoName alone.
        return TextUtils.isEmpty(courseTitle) ? videoName : courseTitle + videoName;
    }

    @Override
    public ExoVideoView getVideoView() {
        return videoPlayer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Switches the reporters back on if they were turned off, so reporting resumes when the
        // screen returns.
        if (cameraToggle != null && !cameraToggle.isEnabled()) {
            cameraToggle.setEnabled(true);
        }
        if (playbackReporter != null && !playbackReporter.isEnabled()) {
            playbackReporter.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers and drops queued handler messages, so no position upload or pager
        // reset runs after the screen is destroyed.
        if (cameraToggle != null) {
            cameraToggle.stopReporting();
        }
        if (playbackReporter != null) {
            playbackReporter.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The order matters. Leaving landscape comes first, then a one-time rating prompt if the
        // video has played and is not yet rated, and otherwise the normal back action.
        if (videoPlayer != null && videoPlayer.isLandscapeNow()) {
            videoPlayer.setFullscreenAndReturn(false);
        } else if (!isEvaluated && hasPlayed) {
            showEvaluateDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a full-width, centred dialog with no title and a transparent background; its two
     * buttons lead to onEvaluateLeave and onEvaluateSubmit.
     */
    private void showEvaluateDialog() {
        Dialog eDialog = new Dialog(this);
        View evaluatView = LayoutInflater.from(this).inflate(R.layout.act_evaluate_dialog, null);
        Window dialogWindow = eDialog.getWindow();
        if (null != dialogWindow) {
            dialogWindow.setGravity(Gravity.CENTER);
            eDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        evaluatView.findViewById(R.id.sevaluate_leave).setOnClickListener(new TvDialogClickListener(this, eDialog));
        evaluatView.findViewById(R.id.evaluate_evaluate).setOnClickListener(new TvDialogActionListener(this, eDialog));
        eDialog.setContentView(evaluatView);
        eDialog.show();
        VdsAgent.showDialog(eDialog);
    }

    final void onEvaluateLeave(Dialog eDialog, View v) {
        // isEvaluated is set before onBackPressed is called, so that call skips the dialog and
        // actually leaves.
        isEvaluated = true;
        onBackPressed();
        eDialog.dismiss();
    }

    final void onEvaluateSubmit(Dialog eDialog, View v) {
        // Opens the rating screen for this point, then leaves this screen the same way
        // onEvaluateLeave does.
        startActivity(new Intent(context, VideoEvaluationActivity.class)
                .putExtra("module", module)
                .putExtra("videoid", knowPointId));

        isEvaluated = true;
        onBackPressed();
        eDialog.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.shiping_ll:
                showShipingTab();
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.jiangyi_ll:
                showJiangyiTab();
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.dwgobcak_iv:
                finish();
                break;
        }
    }

    public void loadKnowPointDetail(String course_id, String module, String kpid) {
        // Shows the loading indicator by default.
        requestKnowPointDetail(course_id, module, kpid, true);
    }

    public void requestKnowPointDetail(String course_id, String module, String kpid, boolean needLoading) {
        // Stores the point and module first, so the response handler, the pager and the reporters
        // all use the new point.
        this.module = module;
        this.knowPointId = kpid;
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("kpid", knowPointId);
        params.put("courseid", course_id);
        params.put("market", App.channelCode);
        // Asks for the video in the definition currently chosen in the player.
        params.put("definition", videoPlayer.getDefinition());
        params.put("module", module);
        params.put("from", "androidapp");

        // Id 776 routes the reply to the detail branches of handleJson and sendErrorMessage.
        request(App.apiBaseUrl + "/knowPoint/getdetail", "【章节课】获取考点详情", params,
                776, needLoading, true);
    }

    public void loadKnowPointList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", course.getId());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        showLoading(false);
        // Id 25139 is also the handler message that attaches the pager, so the fetched path and
        // the passed-in path end in the same step.
        request(App.apiBaseUrl + "/knowPoint/getlist", "【章节课】获取章节考点列表", params,
                25139, false, true);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestId) {
        switch (requestId) {
            case 776:
                // Error code 40036 shows the server message and leaves playback and the pager
                // untouched.
                if (jsonObject.optInt("errcode") == 40036) {
                    showToast(jsonObject.optString("errmsg"));
                    return;
                }
                handout = new Gson().fromJson(jsonObject.toString(), HandoutBean.class);
                if (handout != null) {
                    // The course title comes from the app's current course, or is empty, in which
                    // case buildVideoTitle returns the video name alone.
                    courseTitle = App.getAppInstance().currentCourse != null ? App.getAppInstance().currentCourse.getTitle() : "";
                    videoName = handout.getName();
                    // The saved position is cut to whole seconds and scaled to milliseconds; for
                    // example, 12.7 gives 12000.
                    videoPlayer.setCoverUrl(handout.getCover())
                            .hideBackButtons()
                            .playUrlWithPosition(handout.getVideocode(),
                                    videoName,
                                    Double.valueOf(handout.getLastposition()).longValue() * 1000);
                    // 是否已评价
                    if ("1".equals(handout.getIsEvaluation())) {
                        isEvaluated = true;
                    }

                    //考点列表的浮窗数据
                    AppPrefs.getInstance().saveFloatButtonChapter(context, videoName, course.getId(), knowPointId);
                    if (pagerAdapter == null) {
                        pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
                    }
                    // Setting the adapter again rebuilds both pages, so the handout page receives
                    // the new name and notes.
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setCurrentItem(0);

                    if(isNationalMode) {
                        // 把当前考点同步给考点列表
                        NationalIntensiveFragment intensiveFragment = (NationalIntensiveFragment) fragments.get(0);
                        intensiveFragment.adapter.setPlayingId(knowPointId);
                    }
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            case 25139:
                // The parsed list is stored before the message is posted, so getItem for page 0
                // can pass it on.
                classList = new Gson().fromJson(jsonObject.toString(), ClassListBaen.class);
                if (classList != null) {
                    handler.sendEmptyMessage(25139);
                } else {
                    showToastById(R.string.unknown_error);
                }
                break;
            default:
                super.handleJson(jsonObject, requestId);
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int requestId, int errorCode, String errorMessage) {
        switch (requestId) {
            case 776:
            case 25139:
                // Code 10003 from either request offers signing: the first button opens the
                // signing screen for this course, and the second closes this screen.
                switch (errorCode) {
                    case 10003:// 未签署协议
                        showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "去签署", (dialog, view) -> {
                            Intent intent = new Intent(context, SignAnAgreementActivity.class);
                            intent.putExtra("courseid", course.getId());
                            intent.putExtra("from", false);
                            context.startActivity(intent);
                        }, "返 回", (dialog, view) -> finish(), true);
                        break;
                    default:
                        super.sendErrorMessage(requestId, errorCode, errorMessage);
                        break;
                }
                break;
            default:
                super.sendErrorMessage(requestId, errorCode, errorMessage);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            case 25139:
                // Creates the adapter once; later runs reuse it and only attach it again.
                if (pagerAdapter == null) {
                    pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
                }
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);
                if(isNationalMode) {
                    // 把当前考点同步给考点列表
                    NationalIntensiveFragment intensiveFragment = (NationalIntensiveFragment) fragments.get(0);
                    intensiveFragment.adapter.setPlayingId(knowPointId);
                }
                break;
            case 2:
                // The position is divided by 1000 for upload, the inverse of the scaling used when
                // playback starts; for example, 125400 is sent as "125". Nothing is sent before
                // playback begins or while it is paused.
                lastPosition = videoPlayer.getCurrentPosition();
                if (!TextUtils.isEmpty(knowPointId) && lastPosition > 0 && isPlaying) {
                    playbackReporter.uploadVideoPosition(knowPointId, String.valueOf(lastPosition / 1000),
                            module, courseTitle, course.getId());
                }
                break;
            default:
                super.onHandlerMessage(msg);
        }
    }

    /**
     * Hands out the two fragments already held in fragments, refreshing their arguments on each
     * call.
     */
    class ContentPagerAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fragmentManager;

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            // Page 0 receives the point list, the course, the point id and the module.
            if (i == 0) {
                bundle.putSerializable("ClassListBaen", classList);
                bundle.putSerializable("course", course);
                bundle.putString("kpid", knowPointId);
                bundle.putString("module", module);
                bundle.putBoolean("isUpDataSet", true);
                bundle.putInt("tag", 1);
            } else {
                // Page 1 receives arguments only when the handout has both a name and lecture
                // notes; otherwise its bundle is empty.
                if (handout != null && handout.getName() != null && handout.getLecturenotes() != null) {
                    bundle.putInt("isClass", isClass);
                    bundle.putInt("tag", 1);
                    bundle.putString("kpid", knowPointId);
                    bundle.putString("title", handout.getName());
                    bundle.putString("kejianurl", handout.getLecturenotes());
                }
            }
            // The same instance is returned every time, with its arguments replaced.
            fragments.get(i).setArguments(bundle);
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Reports every page as changed, so setting the adapter or a data change recreates the
            // pages with fresh arguments.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
