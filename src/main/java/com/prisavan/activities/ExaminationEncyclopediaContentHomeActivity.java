/*
 * Shows one article whose title, read count, publish time, author avatar and HTML body all arrive
 * as Intent extras. It then posts the article id to fetch recommended articles, lists up to three
 * of them under the article, and offers a bottom popup that shares the article link to WeChat
 * chats or the timeline. onCreate finds the views first, and loadIntentData then fills them and,
 * unless the mHide extra is set, starts the request. OkHttp replies become messages for the
 * main-thread handler, whose message code picks the parser. Parsed items collect in articleList,
 * the first three are copied into displayList for the adapter, and showContent finally removes the
 * loading view.
 */
package com.prisavan.activities;

import adapter.ArticleAdapter2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.widget.SwipeRefreshLayout;

import imageloader.ImageLoader;

import com.prisavan.App;
import com.prisavan.AppConfig;
import com.prisavan.bean.ExaminationEncyclopediaContentHomeRyTools;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the showLoading and dismissLoading calls that cover the
 * screen until the first reply or failure.
 */
public class ExaminationEncyclopediaContentHomeActivity extends BaseActivity {
    private TextView usernameView;
    private String username;

    private boolean loading;//加载更新
    private LinearLayout contentLayout;


    private PopupWindow popupWindow;
    private View popupView;
    private LinearLayout wxLayout;
    private LinearLayout friendLayout;

    private String homeTitle;
    private TextView titleView;

    private String infoTitle;
    private TextView infoTitleView;

    private String visitNum;
    private TextView readView;

    private String insertDate;
    private TextView dateView;
    String formattedDate;

    private String headImg;
    private ImageView headImageView;

    private String articleContent;
    private WebView contentWebView;

    /**
     * Set by showList to the number of rows shown, 0 to 3.
     */
    private int itemCount = 0;//itemcount 用于更新
    private RecyclerView recyclerView;
    private ArticleAdapter2 adapter;
    /**
     * Assigned at the start of loadIntentData; showList and shareWebpage read it, so neither may
     * run before that.
     */
    private Context context;

    private String typeLevelUrlName;//文章类型
    private String articleId;//文章id
    private String levelId;//地区id
    private String levelName;//地区名称
    /**
     * Every article parsed from a reply, in reply order; the second reply replaces what the first
     * one left here.
     */
    private List<ExaminationEncyclopediaContentHomeRyTools> articleList = new ArrayList<>();
    /**
     * Backing list of the adapter, holding at most the first three of articleList. It is appended
     * to and never cleared, so it relies on showList running once per load.
     */
    private List<ExaminationEncyclopediaContentHomeRyTools> displayList = new ArrayList<>();

    private boolean firstLoad = true;

    private CustomToast tipDialog;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout goneLayout;

    //每条资讯对应的显示小图标的资源文件
    private int[] iconIds = {
            R.mipmap.default_zx_one_icon, R.mipmap.default_zx_three_icon,
            R.mipmap.default_zx_two_icon
    };

    private LinearLayout shareLayout;

    /**
     * Runs on the main thread, so view updates from network replies happen here. msg.what is the
     * code passed to postReferralRequest and msg.obj is the raw reply body.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            String html = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    loading = false;
                    break;
                // First reply. If every article carries headimg and visitnum, the list shows at
                // once. At the first article missing either key, the second endpoint is asked with
                // the same id, and its reply comes back as 2430295.
                case 8888:
                    if (parseReferralJson(html)) {
                        postReferralRequest("http://test.manageapi.examsite.example:8084/referral/findReferralList", 2430295);
                    } else {
                        showList();
                    }
                    break;
                // articleList is cleared first so articles kept by the first pass are not repeated
                // by the second reply.
                case 2430295:
                    articleList.clear();
                    parseArticles(html);
                    showList();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Views must be looked up before loadIntentData, which writes straight into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_encyclopedia_content_home);
        initViews();
        loadIntentData();
    }

    private void loadIntentData() {
        context = this;
        if (firstLoad) {
            showLoading("", true);
        }
        // The content stays hidden until showContent, which runs after a parsed reply, on request
        // failure, or right away when mHide is set.
        contentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(contentLayout, View.GONE);

        //用户账号
        username = getIntent().getStringExtra("username");
        // A null, empty or whitespace-only account falls back to a fixed display name.
        if (username == null || username.length() == 0 || username.toString().trim().length() == 0) {
            usernameView.setText("示例学院");
        } else {
            usernameView.setText(username);
        }

        //标题
        homeTitle = getIntent().getStringExtra("mHomeTitle");
        if (!TextUtils.isEmpty(homeTitle)) {
            titleView.setText(homeTitle);
        }

        //文章标题
        infoTitle = getIntent().getStringExtra("mInfoTitle");
        if (!TextUtils.isEmpty(infoTitle)) {
            infoTitleView.setText(infoTitle);
        }

        //访问量
        visitNum = getIntent().getStringExtra("mVisitNum");
        if (!TextUtils.isEmpty(visitNum)) {
            // The count is shown as given after a fixed prefix; it is never parsed as a number.
            readView.setText("阅读" + visitNum);
        }

        //发布时间
        insertDate = getIntent().getStringExtra("mInsertDate");
        if (!TextUtils.isEmpty(insertDate)) {
            // formatDate drops the year and seconds; if the text doesn't match its input pattern,
            // the previous formatted value, or null, is shown.
            dateView.setText(formatDate(insertDate));
        }

        //用户头像
        headImg = getIntent().getStringExtra("mHeadImg");
        if (!TextUtils.isEmpty(headImg)) {
            // The avatar is loaded as a circle; with no extra nothing is set, so the layout's own
            // image stays.
            ImageLoader.with(this).load(headImg).setCircle(true).into(headImageView);
        }

        //文章内容
        articleContent = getIntent().getStringExtra("mArticleContent");
        if (!TextUtils.isEmpty(articleContent)) {
            // Wide viewport plus overview mode fit the page to the screen width; text zoom is a
            // percentage, so 290 draws text at 2.9 times normal size.
            contentWebView.getSettings().setUseWideViewPort(true);
            contentWebView.getSettings().setLoadWithOverviewMode(true);
            contentWebView.getSettings().setTextZoom(290);
            contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
            // loadDataWithBaseURL takes the HTML as it is ('#' and '%' need no escaping) and
            // decodes it as UTF-8, so non-ASCII article text renders.
            contentWebView.loadDataWithBaseURL(null, articleContent, "text/html", "UTF-8", null);
            // Each VdsAgent call here and below follows the real view call with the same
            // arguments.
            VdsAgent.loadDataWithBaseURL(contentWebView, null, articleContent, "text/html", "UTF-8", null);
        }

        // Both extras form the share link, and articleId is also the id sent in both POST bodies.
        typeLevelUrlName = getIntent().getStringExtra("mTypeLevelUrlName");
        articleId = getIntent().getStringExtra("mArticleId");

        // The app-private preferences file "items" holds the chosen region. If either value is
        // missing, both are replaced by the default pair, so a name never pairs with another
        // region's id.
        SharedPreferences prefs = getSharedPreferences("items", MODE_PRIVATE);
        levelName = prefs.getString("level_name", "");
        levelId = prefs.getString("level_id", "");
        if (TextUtils.isEmpty(levelName) || TextUtils.isEmpty(levelId)) {
            levelName = "全国";
            levelId = "2831";
        }


        if (!TextUtils.isEmpty(articleId)) {
            System.out.println("文章id：" + articleId);
        }

        // Any non-empty mHide skips the network and hides goneLayout. On that path showList never
        // runs, so the share button gets no click listener.
        String mHide = getIntent().getStringExtra("mHide");
        if (TextUtils.isEmpty(mHide)) {
            postReferralRequest(App.apiBaseUrl + "/referral/findReferralList", 8888);
        } else {
            goneLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(goneLayout, View.GONE);
            showContent();
        }

        // Pull-to-refresh is switched off; only its refreshing state is used, and showContent
        // clears that as well.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);
    }

    //解析推荐文章，有文章缺少头像或访问量时返回true
    private boolean parseReferralJson(String html) {
        try {
            JSONObject jsonObject = new JSONObject(html);
            boolean hasHeadimg;
            boolean hasVisitnum;
            // Reads data.referralArticle. A missing object or array, or a body that is not JSON,
            // throws JSONException, which is caught below, and the method then returns false with
            // whatever articles were already added.
            for (int j = 0; j < jsonObject.getJSONObject("data").getJSONArray("referralArticle").length(); j++) {
                hasHeadimg = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .has("headimg");
                hasVisitnum = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .has("visitnum");
                // Only these two keys are checked. The other fields use getString, so a missing
                // title, insertdate, articlecontent, id, urlname or username also ends the loop
                // through the catch.
                if (hasHeadimg && hasVisitnum) {
                    String title = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("title");
                    String visitnum = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("visitnum");
                    String insertdate = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("insertdate");
                    String headimg = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("headimg");
                    String articlecontent = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("articlecontent");
                    String id = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("id");
                    String articleType = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("urlname");
                    String username = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                            .getString("username");

                    //文章
                    articleList.add(new ExaminationEncyclopediaContentHomeRyTools(title, visitnum, insertdate,
                            headimg, articlecontent, id, articleType,
                            username));
                } else {
                    // Stops at the first incomplete article, and the articles before it stay in
                    // articleList until case 2430295 clears them. Example: for items A, B (no
                    // headimg) and C, only A is added and true is returned.
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty array, or a loop ended by JSONException, returns false, and the caller shows
        // whatever articleList holds.
        return false;
    }

    /**
     * @param url 网络请求
     */
    private void postReferralRequest(final String url, final int msg_what) {
        // A new client is made per call. The body carries the article id and two fixed type
        // values, and is the same for both endpoints.
        final OkHttpClient client = new OkHttpClient();
        FormBody body = new FormBody.Builder()
                .add("id", articleId)
                .add("type", "2")
                .add("articleType", "1")
                .build();
        final Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();
        // enqueue is itself asynchronous, so this thread only hands the call to OkHttp; the reply
        // arrives on an OkHttp thread.
        new Thread(() -> enqueueRequest(client, request, msg_what)).start();
    }

    private void enqueueRequest(final OkHttpClient client, final Request request, final int msg_what) {

        // Both callbacks run off the main thread, so every result is passed through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure", "onFailure");
                // On failure no list is built. The loading view is removed, the article shows
                // without recommendations, and share stays unbound.
                handler.post(() -> showContent());
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // Any completed HTTP response reaches here whatever its status. A non-JSON error
                // body fails parsing later and ends as an empty list.
                String html = response.body().string();
                Message message = handler.obtainMessage();
                message.what = msg_what;
                message.obj = html;
                // msg_what selects the handler case; a code with no case only reaches
                // super.handleMessage.
                handler.sendMessage(message);
            }
        });
    }


    //初始化各个View
    private void initViews() {
        //头部用户名
        titleView = findViewById(R.id.tetle_tv);
        // Each view used later is found once here. The popup buttons live in another layout and
        // are looked up in bindPopupClicks instead.
        usernameView = findViewById(R.id.id_username_tv);
        infoTitleView = findViewById(R.id.examination_encyclopedia_content_home_title);
        readView = findViewById(R.id.examination_encyclopedia_content_home_read);
        dateView = findViewById(R.id.examination_encyclopedia_content_home_date);
        contentWebView = findViewById(R.id.examination_encyclopedia_content_home_info);
        recyclerView = findViewById(R.id.examination_encyclopedia_content_home_ry);

        headImageView = findViewById(R.id.examination_encyclopedia_content_home_img);
        contentLayout = findViewById(R.id.examination_encyclopedia_content_home_gone);
        shareLayout = findViewById(R.id.examination_encyclopedia_content_home_share);
        refreshLayout = findViewById(R.id.examination_encyclopedia_content_home_swipe);


        goneLayout = findViewById(R.id.activity_examination_encyclopedia_content_home_gone);
    }


    //点击分享弹框
    private void setShareClickListener() {
        // The popup must be built before bindPopupClicks runs, because that method finds its
        // buttons in the new popupView.
        shareLayout.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The link is the site root plus typeLevelUrlName, "/zixun/", articleId and ".html",
            // read at click time. A type "abc" with id "42" gives the path abc/zixun/42.html.
            String ll = "https://www.examsite.example/" + typeLevelUrlName
                    + "/zixun/" + articleId + ".html";
            System.out.println(ll);
            //弹框
            showSharePopup();
            //功能设置
            bindPopupClicks(ll);
        });
    }

    /**
     * 解析文章
     *
     * @param html
     */
    private void parseArticles(String html) {
        // Unlike parseReferralJson, every field is read unconditionally. The first article missing
        // any key ends parsing through the catch, and the articles before it are kept.
        try {
            JSONObject jsonObject = new JSONObject(html);
            for (int j = 0; j < jsonObject.getJSONObject("data").getJSONArray("referralArticle").length(); j++) {
                String title = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("title");
                String visitnum = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("visitnum");
                String insertdate = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("insertdate");
                String headimg = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("headimg");
                String articlecontent = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("articlecontent");
                String id = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("id");
                String articleType = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("urlname");
                String username = jsonObject.getJSONObject("data").getJSONArray("referralArticle").getJSONObject(j)
                        .getString("username");
                //文章
                articleList.add(new ExaminationEncyclopediaContentHomeRyTools(title, visitnum, insertdate, headimg, articlecontent, id, articleType,
                        username));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章列表
     */
    private void showList() {
        // Vertical scrolling is turned off so the rows never scroll by themselves inside the page.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

        };
        recyclerView.setLayoutManager(layoutManager);
        //截取 0-2个数据
        for (int i = 0; i < articleList.size() && i <= 2; i++) {
            // The condition i <= 2 copies indices 0, 1 and 2. Five parsed articles give three
            // rows, two give two, and none gives an empty list.
            displayList.add(articleList.get(i));
        }
        itemCount = displayList.size();
        System.out.println(articleList.size());
        System.out.println();
        // The view cache holds as many rows as are shown, at most three.
        recyclerView.setItemViewCacheSize(displayList.size());
        adapter = new ArticleAdapter2(displayList);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        //点击分享
        setShareClickListener();
        // Share is wired only here, so only the reply paths that reach showList get a working
        // share button.
        showContent();
    }

    /**
     * 隐藏加载框并显示内容
     */
    private void showContent() {
        // Counterpart of the showLoading call in loadIntentData.
        dismissLoading();
        contentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }


    /**
     * 弹框
     */
    private void showSharePopup() {
        // A new view is inflated on every share click and replaces popupView, so bindPopupClicks
        // must run afterwards to bind the current buttons.
        LayoutInflater inflater = null;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.my_exclusive_card_bottom_popup, null);
        LinearLayout mainLayout = popupView.findViewById(R.id.exclusive_card_popup_layout);

        //以下是动画,popupView是popupWindow的子View
        Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.my_exclusive_card_fade_in);
        // The whole popup fades in while its inner layout slides up from the bottom.
        popupView.startAnimation(fadeIn);
        Animation bottomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.my_exclusive_card_bottom_in);
        mainLayout.startAnimation(bottomIn);

        // The popup is the full screen width by half that width, so a 1080-pixel-wide screen gives
        // a popup of 1080 by 540.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //设置弹出框宽高
        popupWindow = new PopupWindow(popupView,
                metrics.widthPixels, getScreenWidth(this) / 2);

        // Being focusable and outside-touchable with a background drawable lets a tap outside or
        // the back key dismiss it, which fires the listener below.
        popupWindow.setFocusable(true);
        //设置窗口外可点击
        popupWindow.setOutsideTouchable(true);
        //设置弹出窗口背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The activity window is dimmed to half opacity while the popup is open; the dismiss
        // listener restores it to 1.
        setWindowAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        WindowManager wm = (WindowManager) this
                .getSystemService(this.WINDOW_SERVICE);
        // Anchored to this screen's window: mainLayout is inside the not yet shown popup and has
        // no window token.
        View parent = getWindow().getDecorView();
        // Shown at the bottom centre of the screen with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        VdsAgent.showAtLocation(popupWindow, parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @param ll 弹框功能设置
     */
    private void bindPopupClicks(String ll) {
        //微信
        wxLayout = popupView.findViewById(R.id.exclusive_card_popup_wx);
        //微信朋友圈
        friendLayout = popupView.findViewById(R.id.exclusive_card_popup_friend);

        // Flag 0 sends to a chat and flag 1 to the timeline. Both pass the article title, an empty
        // description and resId 0, which selects the default thumbnail.
        wxLayout.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            shareWebpage(0, ll, infoTitle, "", 0);
        });
        friendLayout.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            shareWebpage(1, ll, infoTitle, "", 0);//微信朋友圈
        });
    }

    private void dismissPopup() {
        // tipDialog is cancelled only if it was created.
        if (tipDialog != null) {
            tipDialog.cancel();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued replies and posted showContent calls so they don't reach views after the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissPopup();
    }


    /**
     * 分享文章
     *
     * @param flag        判断是好友还是朋友圈 flag 为0是好友，为1是朋友圈
     * @param webpageUrl  跳转链接
     * @param title       分享标题
     * @param description 描述
     * @param resId       小图标
     */
    public void shareWebpage(int flag, String webpageUrl,
                             String title, String description, int resId) {
        //判断微信是否安装
        if (!isWxInstalled()) {
            // Without the app installed, only a toast is shown and nothing is sent.
            CustomToast toast = CustomToast
                    .makeText(context, "安装微信可分享", CustomToast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        //创建媒体消息
        WXMediaMessage msg = null;
        // With both title and description empty, the message has no webpage object or thumbnail.
        // The share buttons always pass an empty description, so this branch runs whenever
        // infoTitle is empty.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
            msg = new WXMediaMessage();
        } else {
            //网页资源分享
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(webpage);
            // resId 0 picks the app logo as the thumbnail; any other value is decoded as a
            // resource id.
            if (resId == 0) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
                msg.setThumbImage(b);
                // The bitmap is recycled right after setThumbImage, so nothing later in this
                // method may use it.
                b.recycle();
            } else {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), resId);
                msg.setThumbImage(b);
                b.recycle();
            }
        }
        msg.title = title;
        msg.description = description;

        //构造一个req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds labels the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Flag 0 chooses a chat; every other value, not only 1, chooses the timeline.
        req.scene = flag == 0 ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        //发送数据
        wxApi.sendReq(req);
    }

    /**
     * 判断微信是否安装
     */
    private boolean isWxInstalled() {
        //校验微信是否安装
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        // Each check creates a new API object and registers it with the configured app id.
        wxApi.registerApp(AppConfig.wxAppId);
        return wxApi.isWXAppInstalled();
    }

    //设置窗口透明度
    public void setWindowAlpha(float alpha) {
        // alpha applies to the whole activity window: 0.5 dims it and 1 restores it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * 获取屏幕的宽度
     *
     * @param act Activity实例
     * @return 屏幕的宽度
     */
    private static int getScreenWidth(Activity act) {
        // Pixel width of the default display as currently reported.
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 时间格式转换
     */
    private String formatDate(String data) {
        // Null input skips parsing and returns whatever formattedDate already holds.
        if (data != null) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = inputFormat.parse(data);
                // The input pattern is read in the default locale. The output keeps month-day
                // hour:minute and drops the year and seconds.
                SimpleDateFormat outPutFormat = new SimpleDateFormat("MM-dd HH:mm",Locale.US);
                formattedDate = outPutFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // formattedDate is a field shared across calls, so after a parse failure it still holds
        // its earlier value, or null if nothing was formatted yet.
        return formattedDate;
    }
}
