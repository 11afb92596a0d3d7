/*
 * Shows an intro page with a tap-to-play video, a horizontally auto-scrolling carousel of three
 * cards, a buy button and a WeChat mini-program share. initViews finds the views, wires the click
 * handlers and ends by calling initCarousel. initCarousel fills mineDataList, snaps the list one
 * page at a time and starts a timer that steps the scroll every two seconds. When scrolling stops,
 * the card after the first visible one is marked as chosen. The lifecycle callbacks forward pause
 * and resume to the player, and onDestroy stops the timer and releases the player.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;

import adapter.AboutMineAdapter;

import com.prisavan.bean.AboutMineData;
import com.prisavan.exoplayer.ExoVideoPlayerAboutMine;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.exoplayer.OrientationHelper;
import com.prisavan.utils.OnSingleClickListener;
import app.util.LoginChecker;
import com.prisavan.view.RecyclerViewLinearLayoutManager;
import com.prisavan.view.StatusBarHeightView;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 关于我的页面
 */
public class AboutMineActivity extends BaseActivity implements ExoVideoView.ScreenModeListener {

    /**
     * Shown only after the cover image is tapped; the lifecycle methods forward to it only when
     * the field is non-null.
     */
    private ExoVideoPlayerAboutMine videoPlayer;

    private RelativeLayout titleLayout;
    private StatusBarHeightView statusBarView;
    private ScrollView scrollView;
    private ImageView topBgImage;
    /**
     * 播放按钮布局
     */
    private RelativeLayout playLayout;
    private ImageView playButton;
    private RecyclerView recyclerView;
    private AboutMineAdapter adapter;
    /**
     * Holds the three carousel cards that the adapter and the scroll listener share; filled in
     * initCarousel.
     */
    private List<AboutMineData> mineDataList;

    /** 记录上一次滚动的位置 */
    private int lastPosition = 0;
    /**
     * Single-thread scheduler that drives the carousel; it must be shut down in onDestroy or it
     * keeps posting scroll steps.
     */
    private ScheduledExecutorService carouselScroller;

    /**
     * Address handed to the player when the cover image is tapped.
     */
    private String videoUrl="https://video.example/Act-ss-mp4-ld/6e11e883736f437abea0ba1f3fd14730/intro.mp4";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the display from sleeping while this window is shown, so playback is not cut off
        // by the screen timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_mine);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.bktkrl);
        titleLayout = (RelativeLayout) findViewById(R.id.id_rl_title);
        statusBarView = (StatusBarHeightView) findViewById(cn.udesk.R.id.main_view_background);
        scrollView = (ScrollView) findViewById(R.id.id_scroll);
        playLayout = (RelativeLayout) findViewById(R.id.id_rl_play);
        topBgImage = (ImageView) findViewById(R.id.id_about_mine_top_bom_bg);
        videoPlayer = (ExoVideoPlayerAboutMine) findViewById(R.id.exo_video_player);
        playButton = (ImageView) findViewById(R.id.id_image_play_btn);

        findViewById(R.id.iv_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // 点击图片播放视频
        topBgImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // INVISIBLE keeps the cover's space in the layout, while the play layout becomes
                // visible and the player starts loading the URL.
                topBgImage.setVisibility(View.INVISIBLE);
                playLayout.setVisibility(View.VISIBLE);
                // Each visibility change is also reported to VdsAgent with the same value.
                VdsAgent.onSetViewVisibility(playLayout, View.VISIBLE);
                playButton.setVisibility(View.GONE);
                videoPlayer.playUrl(videoUrl, "");
            }
        });


        mineDataList = new ArrayList<>();

        // 点击去购买
        findViewById(R.id.id_image_to_buy).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the course page and closes this one, so going back from the course page
                // skips this screen.
                startActivity(new Intent(context, FeaturedCourseActivity.class));
                finish();
            }
        });
        findViewById(R.id.examination_encyclopedia_content_home_share).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareMiniProgram();
            }
        });

        initCarousel();
    }

    /** 分享小程序 **/
    public void shareMiniProgram() {

        boolean installed = isWeChatInstalled();
        // Without WeChat, a toast is shown and nothing is built or sent.
        if (!installed) {
            CustomToast t = CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG);
            t.show();
            VdsAgent.showToast(t);
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        miniProgramObj.path = "group_me/pages/aboutBK/aboutBK";            //小程序页面路径

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = "1分钟带你了解示例学堂";                    // 小程序消息title
        msg.description = "";               // 小程序消息desc

        // The thumbnail is built in three steps: decode the logo, flatten its transparency onto
        // white, then scale it to a fixed 200×200 whatever its aspect ratio.
        Bitmap srcBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.about_mine_logo); //小程序消息thumbImage
        Bitmap appBitmap = lightenBitmap(srcBitmap);
        Bitmap bmp = Bitmap.createScaledBitmap(appBitmap, 200, 200, true);
        msg.setThumbImage(bmp);
        bmp.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds is used as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession; // 分享到会话
        // Sent through the shared BaseActivity.wxApi, not the api object created in
        // isWeChatInstalled.
        BaseActivity.wxApi.sendReq(req);
    }

    /** 微信小程序分享时,把透明像素与白色背景混合 */
    public Bitmap lightenBitmap(Bitmap bitmap) {

        // A failed decode gives null here, and that null is passed straight on to the caller.
        if (bitmap == null) {
            return null;
        }
        int A, R, G, B;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        // Reads every pixel into a row-major array with a stride of width, so pixel (row i, column
        // k) is at width*i + k.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int i = 0; i < height; i++) {
            for (int k = 0; k < width; k++) {
                int color = pixels[width * i + k];
                A = Color.alpha(color);
                R = Color.red(color);
                G = Color.green(color);
                B = Color.blue(color);

                R = lightenChannel(R, A);
                G = lightenChannel(G, A);
                B = lightenChannel(B, A);

                // Color.rgb sets alpha to 255, so the new bitmap is fully opaque.
                pixels[width * i + k] = Color.rgb(R, G, B);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private int lightenChannel(int value, int alpha) {
        // Blends the channel over white: result = value·alpha/255 + (255 − alpha). For example,
        // value 0 with alpha 128 gives 0 + 127 = 127; alpha 0 gives 255 (pure white); alpha 255
        // returns the value unchanged.
        int nTempVal = (value * alpha / 255) + 255 - alpha;
        if (nTempVal > 255) {
            nTempVal = 255;
        }
        return nTempVal;
    }

    private boolean isWeChatInstalled() {

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // Registers with wxAppId before the install check. The same api object is not kept; sharing
        // goes through BaseActivity.wxApi.
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }


    /** 自动滚动的轮播图 */
    private void initCarousel() {

        AboutMineData learningPlatformData = new AboutMineData();
        learningPlatformData.setIndex(0);
        learningPlatformData.setTitle("智能学习平台");
        learningPlatformData.setContent("依托大数据分析系统，通过算法针对性出题，提高考试 通过率");
        mineDataList.add(learningPlatformData);

        AboutMineData livePlatformData = new AboutMineData();
        livePlatformData.setIndex(1);
        livePlatformData.setChoose(true);
        livePlatformData.setTitle("自主研发直播平台");
        livePlatformData.setContent("依托大数据分析系统，通过算法针对性出题，提高考试通过率");
        mineDataList.add(livePlatformData);

        AboutMineData questionBankData = new AboutMineData();
        questionBankData.setIndex(2);
        questionBankData.setTitle("AI个性化智能题库");
        questionBankData.setContent("智能判断学院水平，精准推荐题型题量，提升学习效率");
        mineDataList.add(questionBankData);

        adapter = new AboutMineAdapter(context, mineDataList);
        RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Starts at position 30 (3 × 10). The idle handler maps positions back with % size, so 30
        // maps to card 0.
        recyclerView.scrollToPosition(mineDataList.size() * 10);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //结束滑动
                    // Reduces the adapter position to a card index; for example, first visible 31
                    // gives 31 % 3 = 1.
                    int firstItemPosition = layoutManager.findFirstVisibleItemPosition() % mineDataList.size();

                    // The chosen card is the one after the first visible card, wrapping from index
                    // 2 to 0. The literal 2 matches a three-card list.
                    int after = firstItemPosition == 2 ? 0 : firstItemPosition + 1;
                    for (int i = 0; i < mineDataList.size(); i++) {
                        if (after == i) {
                            mineDataList.get(i).setChoose(true);
                        } else {
                            mineDataList.get(i).setChoose(false);
                        }
                    }
                    // A full refresh redraws all cards, so the old choice is cleared as the new
                    // one is drawn.
                    adapter.notifyDataSetChanged();
                }
            }

        });


        // 延迟1秒后每2秒滚动一次; the timer thread posts each step to the main thread and stops in onDestroy.
        carouselScroller = Executors.newScheduledThreadPool(1);
        carouselScroller.scheduleAtFixedRate(() -> recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // If the first visible position has not changed since the last tick, the step is
                // two items; otherwise it is one. On the first tick, lastPosition is 0 and the
                // list is at 30, so it scrolls to 31.
                if (lastPosition == layoutManager.findFirstVisibleItemPosition()) {
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 2);
                } else {
                    recyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1);
                }
                // Records where the list is now, for the comparison on the next tick.
                lastPosition = layoutManager.findFirstVisibleItemPosition();
            }
        }), 1000, 2 * 1000, TimeUnit.MILLISECONDS);
    }


    /**
     * 如果视频在播放时旋转屏幕使全屏，状态栏隐藏，标题栏隐藏
     */
    @Override
    public void onScreenModeChanged(OrientationHelper.Direction direction) {
        // In landscape the layout stops fitting system windows, the status bar becomes
        // translucent, and the status bar view, title bar and scroll view are hidden.
        if (direction == OrientationHelper.Direction.LANDSCAPE) {
            LoginChecker.setRootViewFitsSystemWindows(this, false);
            LoginChecker.setTranslucentStatus(this);
            statusBarView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(statusBarView, View.GONE);
            titleLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(titleLayout, View.GONE);
            scrollView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(scrollView, View.GONE);
        } else {
            // The portrait branch restores window fitting and shows the three views again; it
            // makes no call to undo the translucent status bar.
            LoginChecker.setRootViewFitsSystemWindows(this, true);
            statusBarView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(statusBarView, View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(titleLayout, View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(scrollView, View.VISIBLE);
        }
    }

    /**
     * 页面不可见时，播放暂停
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (carouselScroller != null) {
            // shutdownNow cancels the repeating task, so no scroll steps are posted after the
            // views are gone.
            carouselScroller.shutdownNow();
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.onPause();
        }
    }
}
