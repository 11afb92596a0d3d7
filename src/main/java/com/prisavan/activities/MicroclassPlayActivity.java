/*
 * Plays micro-class videos in a vertically paged RecyclerView, with a first-run guide overlay,
 * likes, sharing and a study heartbeat. readIntent fills microClassList either from the passed
 * list or with one item holding only the id. initViews wires the pager so that each newly selected
 * page binds its ExoVideoPlayer and either plays the stored videocode or calls requestMicroDetail,
 * whose reply loadMicroDetail writes back into the list. Reaching the last page calls
 * requestMicroList, and handleJson appends that page to the adapter and to microClassList.
 * currentPosition, microClassId and moduleId track the playing item for the like, share and
 * heartbeat code, and the lifecycle methods pause, resume and release the bound player and the
 * heartbeat.
 */
package com.prisavan.activities;

import adapters.MicroClassAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import imageloader.ImageLoader;

import transitions.Transition;

import targets.SimpleTarget;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.exoplayer.ExoVideoPlayer;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.LiveHeartbeat;
import app.util.LoginChecker;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CustomToast;
import com.prisavan.view.ShareDialog;
import com.prisavan.view.widget.PageChangeListener;
import com.prisavan.view.widget.PagerLayoutManager;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 微课堂视频播放
 */

public class MicroclassPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in readIntent for the first-play flag; the editor is kept so onClick can store
     * false when the guide is closed.
     */
    private PrefsStore preferences;
    private PrefsStore.PrefsEditor preferencesEditor;

    /**
     * The stored default is true, so the guide shows until it has been closed once.
     */
    private boolean firstPlay;
    /**
     * Id of the item on the current page, used by requestMicroDetail, the share link and the
     * heartbeat, and refreshed on every page change.
     */
    private String microClassId;
    private String videoCode;
    /**
     * Sent with each heartbeat; while it is empty the heartbeat sends nothing, until an item's
     * moduleId is known from the list or from loadMicroDetail.
     */
    private String moduleId;
    /**
     * Passed to requestMicroList to choose which list is paged.
     */
    private String categoryId;

    private View guideLayout;//引导图
    private ImageView closeGuideImage;//关闭引导图

    //exoplayer播放视频
    private ExoVideoPlayer videoPlayer;
    /**
     * Shown when a page is bound and hidden once the player reports PLAYING.
     */
    private TextView coverImage;

    /**
     * Handed to the adapter's constructor; handleJson adds each later page both through
     * adapter.addData and to this list.
     */
    private ArrayList<HomepageMicroClass> microClassList = new ArrayList<>();
    private RecyclerView recyclerView;
    private MicroClassAdapter adapter;
    private ShareDialog shareDialog;
    private LiveHeartbeat studyTimer;
    /**
     * Index of the playing page; the like, share and detail code all read the item at this index.
     */
    private int currentPosition = 0;
    /**
     * Total from the last list reply; 0 means no total is known, and then reaching the last page
     * always requests more.
     */
    private int totalCount = 0;
    /**
     * Starts at 1 when a list is passed, so the next request asks for page 2, and at 0 for a
     * single id; it is incremented just before each requestMicroList.
     */
    private int pageIndex = 1;//页码
    /**
     * Captured in requestMicroDetail so the reply updates the item it was asked for even if the
     * user has swiped on.
     */
    private int detailPosition = 0;
    private TimerTask timerTask ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while videos play.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_micro_class_play);
        // Must run before initViews, which reads firstPlay and builds the adapter from
        // microClassList.
        readIntent(getIntent());
        initViews();
        // 心跳任务
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(microClassId)&& !TextUtils.isEmpty(moduleId))
                studyTimer.sendHeartbeat(microClassId, moduleId, "0");
            }
        };
        // onResume and onPause switch its running flag on and off with the activity's foreground
        // state.
        studyTimer = new LiveHeartbeat(context);
        studyTimer.setTask(timerTask);
    }


    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }

    /**
     * 解析传来的参数
     */
    private void readIntent(Intent intent) {
        preferences = new PrefsStore(context, null, 0);
        preferencesEditor = preferences.edit();
        // 是否第一次播放
        firstPlay = preferences.getBoolean("FIRST_MICROCLASS_PLAY", true);
        microClassId = intent.getStringExtra("ID");
        // A missing or empty list falls back to a one-item list holding only the id, so the pager
        // still has a page; its empty videocode makes the first page call requestMicroDetail.
        ArrayList<HomepageMicroClass> microList = (ArrayList<HomepageMicroClass>) intent.getSerializableExtra("microclasslist");
        if (microList != null && microList.size() > 0) {
            microClassList.addAll(microList);
        } else {//单个视频播放
            pageIndex = 0;
            ArrayList<HomepageMicroClass> microClasses = new ArrayList<>();
            HomepageMicroClass mic = new HomepageMicroClass();
            mic.setId(microClassId);//点播列表传来的视频id
            microClasses.add(mic);
            microClassList.addAll(microClasses);
        }
        // Index to open, scrolled to in initViews and bound by onFirstPageReady.
        currentPosition = intent.getIntExtra("selectpostion", 0);
        categoryId = intent.getStringExtra("categoryId");
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        guideLayout = findViewById(R.id.guidelayout);
        closeGuideImage = (ImageView) findViewById(R.id.closeguideimg);
        closeGuideImage.setOnClickListener(this);
        if (firstPlay) {//首次播放
            guideLayout.setVisibility(View.VISIBLE);
        } else {
            guideLayout.setVisibility(View.GONE);
        }

        // The PagerLayoutManager reports page changes through the listener set below.
        recyclerView = findViewById(R.id.microclassplay_recyclerview);
        adapter = new MicroClassAdapter(context, microClassList);
        PagerLayoutManager pagerLayoutManager = new PagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(pagerLayoutManager);
        // 构建adapter对象并设置数据
        recyclerView.setAdapter(adapter);
        pagerLayoutManager.setPageListener(new PageChangeListener() {
            @Override
            public void onPageReleased(boolean isNext, int position, View itemView) {
                if (isNext) {
                    // Stops the player in the page leaving the screen, whichever direction it left
                    // in.
                    pausePlayer(itemView);
                } else {
                    pausePlayer(itemView);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View itemView) {
                // Selecting the page that is already current does not restart its video.
                if (position == currentPosition) {
                    return;
                }
                currentPosition = position;
                // Must come before playing, since bindPlayer replaces videoPlayer with the player
                // inside this page.
                bindPlayer(position, itemView);
                //将滑动返回的最新视频id赋值
                microClassId = microClassList.get(position).getId();
                moduleId =  microClassList.get(currentPosition).getModuleId();
                // An item with no videocode yet is fetched through requestMicroDetail, which plays
                // it when the reply arrives; otherwise the stored url plays at once.
                if (TextUtils.isEmpty(microClassList.get(currentPosition).getVideocode())) {
                    requestMicroDetail();
                } else {
                    videoPlayer.playUrl(microClassList.get(currentPosition).getVideocode(), microClassList.get(currentPosition).getTitle());
                    // The shown count is the real likes plus fictStarNum, e.g. 12 likes and 30
                    // gives 42.
                    videoPlayer.setLikenum(microClassList.get(currentPosition).getLikeNum() + microClassList.get(currentPosition).getFictStarNum());
                    videoPlayer.setLikeState(microClassList.get(currentPosition).getIsLike());
                }
                // With no total known, reaching the last page always asks for more; with a total,
                // only while fewer items are loaded, e.g. totalCount 25 with 20 loaded requests
                // page 3, while 25 loaded requests nothing.
                if (totalCount == 0) {
                    if (position == microClassList.size() - 1) {
                        pageIndex++;
                        requestMicroList();
                    }
                } else {
                    if (position == microClassList.size() - 1 && microClassList.size() < totalCount) {
                        pageIndex++;
                        requestMicroList();
                    }
                }
            }

            @Override
            public void onFirstPageReady(View itemView) {
                // Does the same lookup and playback as onPageSelected for currentPosition, without
                // its reselection guard or next-page request.
                bindPlayer(currentPosition, itemView);
                //记录当前视频id
                microClassId = microClassList.get(currentPosition).getId();
                moduleId =  microClassList.get(currentPosition).getModuleId();
                if (TextUtils.isEmpty(microClassList.get(currentPosition).getVideocode())) {
                    requestMicroDetail();
                } else {
                    videoPlayer.playUrl(microClassList.get(currentPosition).getVideocode(), microClassList.get(currentPosition).getTitle());
                    videoPlayer.setLikenum(microClassList.get(currentPosition).getLikeNum() + microClassList.get(currentPosition).getFictStarNum());
                    videoPlayer.setLikeState(microClassList.get(currentPosition).getIsLike());
                }
            }
        });
        // Makes the first laid-out page the one the caller chose.
        recyclerView.scrollToPosition(currentPosition);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Runs from bindPlayer for each newly bound page, so the player that becomes current gets
        // these listeners.
        videoPlayer.setScaleMode(ExoVideoPlayer.ScaleMode.DEFAULT);
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap switches between PLAYING and PAUSE; in any other state it is ignored.
                if (videoPlayer.getPlayState() == ExoVideoPlayer.PlayState.PLAYING) {//正在播放
                    videoPlayer.pausePlayback();
                } else if (videoPlayer.getPlayState() == ExoVideoPlayer.PlayState.PAUSE) {//暂停播放
                    videoPlayer.resumePlayback();
                }
            }
        });
        videoPlayer.setListener(new ExoVideoPlayer.PlayerActionListener() {

            @Override
            public void onShare() {
                // The dialog is created on first use and reused after that.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(context);
                }
                shareDialog.show(R.id.microclassplayactivity);
                String shareLink = null;
                // The host depends on the App flags and the path ends in microClassId; with
                // isTestMode set and preReleaseEnv unset, no link is built and null is passed on.
                if (App.preReleaseEnv || App.isTestMode) {
                    if (App.preReleaseEnv) {
                        shareLink = "http://yufa.share.example/app/share/" + microClassId;
                    }
                } else {
                    shareLink = "http://share.example/app/share/" + microClassId;
                }
                final String finalShareLink = shareLink;
                // The dialog is shown first and filled only once the share image loads as a
                // Bitmap; the posted runnable reads currentPosition when it runs, so it takes the
                // share title of the item current at that time.
                ImageLoader.with(context).load(microClassList.get(currentPosition).getShareImg()).asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        shareDialog.setShareContent(finalShareLink, microClassList.get(currentPosition).getShareTitle(), "", resource);
                                    }
                                });
                            }
                        });
            }

            @Override
            public void onPlayStateChanged(ExoVideoPlayer.PlayState playState) {
                // The cover stays until real playback starts.
                if (playState == ExoVideoPlayer.PlayState.PLAYING) {
                    coverImage.setVisibility(View.GONE);
                } else if (playState == ExoVideoPlayer.PlayState.ENDED) {//停止后立即重新播放
                    videoPlayer.replayIfEnded();
                }
            }

            @Override
            public void onLike() {
                // addLike acts on the item at currentPosition.
                addLike();
            }
        });

    }

    /**
     * 获取微课堂视频播放地址
     */
    private void requestMicroDetail() {
        // Asks for the url and the like and share data for microClassId in standard definition;
        // the request code sends the reply through handleJson to loadMicroDetail.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("id", microClassId);
        params.put("definition", "sd");
        detailPosition = currentPosition;
        request(App.apiBaseUrl + "/index/getMicroDetail", "获取微课堂视频地址", params, 2430279);
    }

    /**
     * 获取微课堂列表数据
     */
    private void requestMicroList() {
        // Asks for page pageIndex of categoryId with 10 items per page; the reply goes to
        // handleJson's list branch.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryId", categoryId);
        params.put("pageIndex", "" + pageIndex);
        params.put("pageSize", "10");
        request(App.apiBaseUrl + "/index/getMicroClassroomList", "获取微课堂列表", params, 2430280);
    }

    /**
     * 点赞功能
     */
    private void addLike() {
        // Captured before the request, so the reply updates this item even if the user has swiped
        // to another page.
        final HomepageMicroClass microItem = microClassList.get(currentPosition);
        Map<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("id", microItem.getId());
        VolleyHttpUtil.post(context, pageName, App.apiBaseUrl + "/index/addLike", "微课堂视频点赞", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    int errcode = result.optInt("errcode");
                    if (errcode == 0) {
                        // Only errcode is read from the reply, so the local flag is flipped: 0
                        // becomes 1 with one more like, and 1 becomes 0 with one fewer; any other
                        // value is left alone.
                        if (microItem.getIsLike() == 0) {
                            microItem.setIsLike(1);
                            microItem.setLikeNum(microItem.getLikeNum() + 1);
                        } else if (microItem.getIsLike() == 1) {
                            microItem.setIsLike(0);
                            microItem.setLikeNum(microItem.getLikeNum() - 1);
                        }
                        // The player shows the new state only if this item is still on screen.
                        if (microClassList.get(currentPosition) == microItem) {
                            videoPlayer.setLikeState(microItem.getIsLike());
                            videoPlayer.setLikenum(microItem.getLikeNum() + microItem.getFictStarNum());
                            // Writes back to currentPosition only while it still holds microItem.
                            microClassList.set(currentPosition, microItem);
                        }
                    } else {
                        // On a nonzero errcode the item is left unchanged and the server's message
                        // is shown.
                        String errmsg = result.optString("errmsg");
                        CustomToast.makeText(context, errmsg, CustomToast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the like state unchanged.
                showNetworkError(context);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeguideimg:// 关闭引导图
                guideLayout.setVisibility(View.GONE);
                // Persisting false makes readIntent hide the guide on later launches.
                preferencesEditor.putBoolean("FIRST_MICROCLASS_PLAY", false);
                preferencesEditor.apply();
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject response, int reqCode) {
        super.handleJson(response, reqCode);
        // The request code separates the two calls, detail and list.
        switch (reqCode) {
            case 2430279:
                loadMicroDetail(response);
                break;
            case 2430280:
                // This local list shadows the field, which is reached through this.
                ArrayList<HomepageMicroClass> microClassList = new ArrayList<>();
                // A missing totalCount reads as 0, so onPageSelected again requests more at the
                // last page.
                totalCount = response.optInt("totalCount");
                if (response.has("list")) {
                    JSONArray microList = response.optJSONArray("list");
                    for (int index = 0; index < microList.length(); index++) {
                        HomepageMicroClass microClass = new Gson().fromJson(microList.optJSONObject(index).toString(), HomepageMicroClass.class);
                        microClassList.add(microClass);
                    }
                }
                // An empty page adds nothing and leaves currentPosition unchanged.
                if (microClassList.size() > 0) {
                    adapter.addData(microClassList);
                    this.microClassList.addAll(microClassList);
                    // Advances one item past the last one so the user lands on the first newly
                    // loaded video. scrollToPosition reports no page selection: the relaid page
                    // comes through onFirstPageReady, which binds and plays currentPosition.
                    currentPosition++;
                    recyclerView.scrollToPosition(currentPosition);
                }
                break;
        }
    }

    @Override
    protected void onJsonError(JSONObject response, int reqCode) {
        super.onJsonError(response, reqCode);
    }

    @Override
    protected void sendErrorMessage(int httpstatus, int errcode, final String errmsg) {
        super.sendErrorMessage(httpstatus, errcode, errmsg);
    }


    //绑定播放器
    private void bindPlayer(int position, View rootView) {
        // Replaces the videoPlayer and coverImage fields with the views in this page and shows the
        // cover until playback starts; a null view leaves the previous player bound.
        if (rootView != null) {
            videoPlayer = rootView.findViewById(R.id.exoplayer);
            coverImage = rootView.findViewById(R.id.coverimg);
            coverImage.setVisibility(View.VISIBLE);
            initPlayer();
        }
    }

    // 暂停播放
    private void pausePlayer(View rootView) {
        if (rootView != null) {
            // The local player shadows the field, so the stopped player is the one in the released
            // page's view.
            ExoVideoPlayer videoPlayer = rootView.findViewById(R.id.exoplayer);
            videoPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the bound player when the activity returns to the foreground.
        if (videoPlayer != null) {
            videoPlayer.resumePlayback();
        }
        if(studyTimer != null && !studyTimer.isRunning())
            studyTimer.setRunning(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁播放器
        if (videoPlayer != null) {
            // Releases only the last bound player.
            videoPlayer.release();
        }
        if(studyTimer != null){
            studyTimer.release();
        }
        if (handler != null) {
            // Drops pending posts on the handler, such as the share-content runnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Pauses playback when the activity leaves the foreground.
            videoPlayer.pausePlayback();
        }
        if(studyTimer != null && studyTimer.isRunning())
            studyTimer.setRunning(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    /**
     * 视频地址请求成功后
     */
    private void loadMicroDetail(JSONObject response) {
        // Applies the response to the item at the position the request was made for.
        HomepageMicroClass microClass = microClassList.get(detailPosition);
        // A missing key reads as an empty string or 0.
        String shareImg = response.optString("shareImg");// 分享图片
        String shareTitle = response.optString("shareTitle");// 分享标题
        int likeNum = response.optInt("likeNum");// 点赞
        int isLike = response.optInt("isLike");// 是否点赞过，0否，1是
        videoCode = response.optString("videocode");
        String title = response.optString("title");
        String moduleId = response.optString("moduleId");
        int fictStarNum = response.optInt("fictStarNum");
        microClass.setIsLike(isLike);
        microClass.setLikeNum(likeNum);
        microClass.setShareImg(shareImg);
        microClass.setShareTitle(shareTitle);
        microClass.setVideocode(videoCode);
        microClass.setModuleId(moduleId);
        microClass.setFictStarNum(fictStarNum);
        //将视频地址赋值给点播列表
        microClassList.set(detailPosition, microClass);
        // When the user has moved on, only the stored item changes; its url plays when that page
        // is selected again, since its videocode is no longer empty.
        if (detailPosition != currentPosition) {
            return;
        }
        // Setting moduleId here lets heartbeats start for an item whose moduleId was not known.
        this.moduleId = moduleId;
        // An empty videocode starts no playback, but the like count is still shown.
        if (!TextUtils.isEmpty(videoCode)) {
            videoPlayer.playUrl(videoCode, title);
        }
        videoPlayer.setLikenum(likeNum + fictStarNum);
        videoPlayer.setLikeState(isLike);
    }

}
