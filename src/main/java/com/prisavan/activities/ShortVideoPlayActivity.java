/*
 * Plays one short video and lists up to three related videos beneath it, with a collapsible
 * summary and a WeChat share dialog. Startup reads the id and categoryId extras. It fetches the
 * video detail directly through VolleyHttpUtil while, in parallel, the category is converted to a
 * masterId; that answer in handleJson triggers the related-video request built from the starting
 * id. bindVideoDetail fills the texts, stores videoId and videoTitle, and configures the player,
 * and share opens only once videoId is set. Tapping a related item loads that video's detail into
 * the same screen without reloading the related list. Share thumbnails come from bitmaps,
 * optionally lightened pixel by pixel toward white.
 */
package com.prisavan.activities;

import adapter.ShortVideoPlayAdapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.AppConfig;
import com.prisavan.bean.ShortVideoData;
import com.prisavan.bean.ShortVideoDetailData;
import com.prisavan.exoplayer.BasePlayerActivity;
import com.prisavan.exoplayer.OrientationHelper;
import com.prisavan.exoplayer.ShortVideoPlayerView;
import app.util.VolleyHttpUtil;
import app.util.LoginChecker;
import com.prisavan.utils.OnSingleClickListener;
import com.prisavan.view.CustomToast;
import com.prisavan.view.StatusBarHeightView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoPlayActivity extends BasePlayerActivity implements ShortVideoPlayerView.PlaybackListener, View.OnClickListener{
    private ShortVideoPlayerView playerView;
    private TextView categoryText, playCountText, dateText, titleText, openButton, closeButton, describeText;
    private ListView listView;
    private RelativeLayout describeLayout;
    private ShortVideoPlayAdapter adapter;
    /**
     * sourceId is the id from the starting intent and also drives the related request; videoId and
     * videoTitle follow whichever video was bound last and feed the share dialog.
     */
    private String sourceId, masterId, categoryId, videoId, videoTitle;
    private int pageIndex;
    /**
     * Related videos backing the list view; list positions index straight into it.
     */
    private List<ShortVideoData.DataBean> videoList;
    private StatusBarHeightView statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_play);
        initViews();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        LoginChecker.setRootViewFitsSystemWindows(ShortVideoPlayActivity.this, false);
        LoginChecker.setTranslucentStatus(ShortVideoPlayActivity.this);
    }

    @Override
    public ShortVideoPlayerView getPlayerView() {
        return playerView;
    }

    private void initViews(){
        // Status-bar placeholder view from the cn.udesk resources; onDirectionChanged hides it in
        // landscape and shows it in portrait.
        statusBarView = findViewById(cn.udesk.R.id.main_view_background);
        playerView = findViewById(R.id.exo_video_player);
        // This activity receives the player's play-state, share and orientation callbacks.
        playerView.setPlayerListener(this);
        categoryText = findViewById(R.id.exam_course_title_iv);
        playCountText = findViewById(R.id.id_tv_number);
        dateText = findViewById(R.id.idt_tv_time);
        titleText = findViewById(R.id.id_tv_title);
        openButton = findViewById(R.id.open_tv);
        openButton.setOnClickListener(this);
        closeButton = findViewById(R.id.close_tv);
        closeButton.setOnClickListener(this);
        describeText = findViewById(R.id.id_tv_describe);
        describeLayout = findViewById(R.id.describe_layout);
        listView = findViewById(R.id.listview);
        adapter = new ShortVideoPlayAdapter(context);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.no_data));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items without a key id are ignored; otherwise the summary panel collapses before
                // the new detail loads into the same player.
                if(videoList.get(position).getAdvoKeyid() != null && !videoList.get(position).getAdvoKeyid().isEmpty()){
                    describeLayout.setVisibility(View.GONE);
                    openButton.setVisibility(View.VISIBLE);
                    loadVideoDetail(videoList.get(position).getAdvoKeyid());
                }
            }
        });
        if(getIntent() != null){
            pageIndex = 1;
            videoList = new ArrayList<>();
            categoryId = getIntent().getStringExtra("categoryId");
            sourceId = getIntent().getStringExtra("id");
            loadExamId();
            // Detail is requested only for a non-empty id, while the masterId lookup above runs
            // either way.
            if(!TextUtils.isEmpty(sourceId)){
                loadVideoDetail(sourceId);
            }
        }
    }

    private void loadVideoDetail(String id){
        // Works outside the request-key path: only a response with errcode 0 and a data object
        // reaches bindVideoDetail, JSON parse failures are only logged, and a network error shows
        // a toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("market", App.channelCode);
        params.put("id", id);
        VolleyHttpUtil.request(context, context.getClass().getSimpleName(), App.apiBaseUrl + "/video/info", "获取短视频接口", params, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.optInt("errcode") == 0) {
                    ShortVideoDetailData detailData = new Gson().fromJson(response, ShortVideoDetailData.class);
                    if(detailData != null && detailData.getData() != null){
                        bindVideoDetail(detailData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            CustomToast.create(context, "网络异常,请检查网络设置。", Toast.LENGTH_LONG).show();
        });
    }

    /**
     * 相关推荐的视频列表
     */
    private void loadRelatedVideos(String twoId, boolean showLoading){
        HashMap<String, String> params = new HashMap<>();
        // Sends sourceId, not twoId, so the related results always follow the video the screen was
        // opened with; the answer is handled under key 38884689.
        params.put("id", sourceId);
        request(App.apiBaseUrl + "/video/videoEsList", "某个视频相关推荐", params, 38884689, showLoading, true);
    }

    /**
     * 考试号id转换学科Id
     */
    public void loadExamId() {
        // Its MasterId answer, handled under key 2430290, is what starts the related-video
        // request.
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", categoryId);
        params.put("type", "1");
        request(App.apiBaseUrl + "/userInfo/changeExamId", "考试号id转换", params, 2430290, true, true);
    }

    /**
     * 分享弹框
     */
    private void showShareDialog(){
        // The dialog is shown first and only then wired and styled; its window is pinned to the
        // bottom at full display width with a grey background.
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_video_share, null);
        dialog.setContentView(layout);
        //dialog点击空白是否消失
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        TextView friendText, circleText;
        friendText = layout.findViewById(R.id.id_tv_friend);
        circleText = layout.findViewById(R.id.id_tv_circle_of_friends);
        // The share link is built from the current videoId, which onShareClick has already checked
        // is non-empty.
        String shareUrl = "https://share.example/v/" + videoId + ".html";
        friendText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Type 0 shares to a friend chat and type 1 to the timeline; the non-empty title
                // makes this a webpage share.
                shareToWeChat(0, shareUrl, videoTitle, "", 0, null);
            }
        });
        circleText.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                shareToWeChat(1, shareUrl, videoTitle, "", 0, null);
            }
        });
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawable(null);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager windowManager = (WindowManager) getSystemService(getApplicationContext().WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            lp.width = display.getWidth();
            dialogWindow.setAttributes(lp);
            ColorDrawable cd = new ColorDrawable(Color.parseColor("#656565"));
            dialogWindow.setBackgroundDrawable(cd);
        }
    }

    /**
     *
     * @param shareType 0:微信好友  其他:朋友圈
     * @param url 要分享的URL
     * @param title 分享标题
     * @param desc 分享内容
     * @param resID 缩略图的资源ID
     * @param bit 缩略图
     */
    public void shareToWeChat(int shareType, String url, String title, String desc, int resID, Bitmap bit) {
        // 微信未安装无法分享
        if (!isWeChatInstalled()) {
            showToast("安装微信客户端方可分享");
            return;
        }

        // When both title and description are empty, url is read as a local file path and the
        // image itself is shared; otherwise url becomes a webpage link with a thumbnail.
        WXMediaMessage msg;
        //标题和内容都为空时，分享本地图片
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {
            msg = new WXMediaMessage();
            attachLocalImage(msg, url);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            msg = new WXMediaMessage(webpage);
            //使用默认或者传来的图像
            if (resID == 0 && bit == null) {
                //用默认的图标做为分享的缩略图，并做调亮处理
                Bitmap thumb = lightenBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.applog));
                // The thumbnail is recycled right after being set on the message, and so is a
                // passed-in bit, so callers must not use that bitmap afterwards.
                msg.setThumbImage(thumb);
                thumb.recycle();
            } else {
                if (bit != null) {
                    //使用传来的Bitmap作为缩略图
                    msg.setThumbImage(bit);
                    bit.recycle();
                } else {
                    //加载传递过来的图片ID做为缩略图
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), resID);
                    msg.setThumbImage(thumb);
                    thumb.recycle();
                }
            }
        }
        msg.title = title;
        msg.description = desc;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its transaction label.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // The scene starts as the timeline, so any shareType other than 0 or 1 also posts there.
        int scene = SendMessageToWX.Req.WXSceneTimeline;
        switch (shareType) {
            case 0:
                scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }
        req.scene = scene;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * Decodes the file at url; if it is missing or can't be decoded, the message is left without a
     * media object. Otherwise the full bitmap becomes the image object and a 150×150 scaled copy
     * becomes the thumbnail before the source is recycled.
     */
    private void attachLocalImage(WXMediaMessage msg, String url) {
        FileInputStream is;
        Bitmap bmp = null;
        try {
            is = new FileInputStream(url);
            bmp = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (bmp == null) {
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        msg.setThumbImage(thumbBmp);
        bmp.recycle();
    }

    /**
     * 图片照度处理。
     *
     * @param bmp 要变换的位图
     * @return 调亮的Bitmap
     */
    public Bitmap lightenBitmap(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        // Copies all pixels into a row-major array where row i and column j sit at width*i + j,
        // lightens each pixel, forces it fully opaque, and builds a new ARGB_8888 bitmap; a null
        // input returns null.
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];// 通过位图的大小创建像素点数组
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = pixels[width * i + j];
                color = lightenPixel(color);
                color = alpha | color;
                pixels[width * i + j] = color;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * 调亮单个像素
     *
     * @param color 像素
     * @return 调亮后的像素
     */
    private int lightenPixel(int color) {
        // Each colour channel is blended toward white by the pixel's transparency, and the alpha
        // read here is used only for that blend.
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenChannel(red, alpha);
        green = lightenChannel(green, alpha);
        blue = lightenChannel(blue, alpha);
        return Color.rgb(red, green, blue);
    }

    /**
     * 调整明暗
     *
     * @param channel 通道
     * @param alpha   透明度
     * @return 调整明暗的结果
     */
    private int lightenChannel(int channel, int alpha) {
        // Composites the channel over white: channel 100 at alpha 128 gives 100*128/255 = 50 by
        // integer division, then 255 - 128 + 50 = 177. Alpha 255 leaves the channel unchanged and
        // alpha 0 gives 255.
        channel = channel * alpha / 0xFF;
        channel = 0xFF - alpha + channel;
        return channel > 0xFF ? 0xFF : channel;
    }

    private boolean isWeChatInstalled() {
        // Each check creates a new API instance and registers the app id before asking whether
        // WeChat is installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(AppConfig.WX_APP_ID);
        return api.isWXAppInstalled();
    }

    @Override
    protected void handleJson(JSONObject response, int key) {
        switch (key) {
            //考试号转学科id
            case 2430290:
                masterId = response.optString("MasterId");
                // Related loading starts only after this answer arrives, with the loading
                // indicator shown.
                loadRelatedVideos(masterId, true);
                break;
            //相关推荐
            case 38884689:
                JSONArray jsonArray;
                // Appends at most the first three entries by breaking after index 2; e.g. five
                // entries add indices 0, 1 and 2. The adapter is refreshed even when the key is
                // absent.
                if(response.has("videoList")){
                    jsonArray = response.optJSONArray("videoList");
                    for(int i = 0; i < jsonArray.length(); i ++){
                        ShortVideoData.DataBean bean = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), ShortVideoData.DataBean.class);
                        videoList.add(bean);
                        if(i == 2){
                            break;
                        }
                    }
                }
                adapter.setData(videoList);
                break;
            default:
                super.handleJson(response, key);
                break;
        }
    }

    @Override
    protected void onRequestDone(int key) {
        // Whenever the base class calls this hook, a page number above 1 is stepped back and the
        // loading indicator is dismissed.
        if(pageIndex > 1){
            pageIndex --;
        }
        dismissLoading();
    }

    @Override
    protected void onRetry(int key) {
        if(pageIndex > 1){
            pageIndex --;
        }
        dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // A locked player ignores back presses, full screen is left before anything else, and only
        // otherwise does the activity finish.
        if (playerView.getIsLock()) {
            return;
        }
        if (playerView != null && playerView.isFullScreen()) {
            playerView.setAutoFullscreen(false);
            return;
        }
        finish();
    }

    @Override
    public void onPlayStateChanged(ShortVideoPlayerView.PlayState state) {
    }

    @Override
    public void onShareClick() {
        // Sharing needs videoId, which is set only once a detail response has been bound.
        if(videoId != null && !videoId.isEmpty()){
            showShareDialog();
        }
    }

    @Override
    public void onDirectionChanged(OrientationHelper.Direction direction) {
        // Landscape lets content run under the translucent status bar and hides the placeholder
        // view; portrait restores the fit and shows it again.
        if(direction == OrientationHelper.Direction.LANDSCAPE){
            //横屏
            LoginChecker.setRootViewFitsSystemWindows(ShortVideoPlayActivity.this, false);
            LoginChecker.setTranslucentStatus(ShortVideoPlayActivity.this);
            statusBarView.setVisibility(View.GONE);
        } else {
            //竖屏
            LoginChecker.setRootViewFitsSystemWindows(ShortVideoPlayActivity.this, true);
            LoginChecker.setTranslucentStatus(ShortVideoPlayActivity.this);
            statusBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Open shows the summary panel and hides itself; close hides the panel and shows the open
        // button again.
        switch (v.getId()) {
            case R.id.close_tv:
                describeLayout.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                break;
            case R.id.open_tv:
                describeLayout.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void bindVideoDetail(ShortVideoDetailData detailData){
        // The raw play count is shown with a suffix appended.
        playCountText.setText(detailData.getData().getAdvoFlow()+"次播放");
        // A value containing a space keeps only the part before the first space, e.g. "a b" shows
        // "a"; a null or space-free value is shown as it is.
        if(detailData.getData().getAdvoCaTime() != null && detailData.getData().getAdvoCaTime().contains(" ")){
            dateText.setText(detailData.getData().getAdvoCaTime().split(" ")[0]);
        }else{
            dateText.setText(detailData.getData().getAdvoCaTime());
        }
        // The two level names are joined with no separator.
        categoryText.setText(detailData.getData().getTwoLevelName() + detailData.getData().getTypelevelname());
        titleText.setText(detailData.getData().getAdvoTitle());
        // An empty summary hides the open button, so the panel cannot be opened.
        if(TextUtils.isEmpty(detailData.getData().getAdvoSummary())){
            openButton.setVisibility(View.GONE);
        }else{
            openButton.setVisibility(View.VISIBLE);
            describeText.setText(detailData.getData().getAdvoSummary());
        }
        // These stored values make share available and fill in its link and title.
        videoId = detailData.getData().getAdvoKeyid();
        videoTitle = detailData.getData().getAdvoTitle();
        //播放器初始化
        playerView.setCoverUrl(detailData.getData().getAdvoGraphic())
                .setShareVisible(true)
                .setOrientationLock(false)
                .setVideoUrl(detailData.getData().getAdvoUrl(), detailData.getData().getAdvoTitle());
    }
}
