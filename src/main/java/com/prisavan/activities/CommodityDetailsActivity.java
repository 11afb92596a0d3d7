/*
 * Shows the detail page for a membership commodity and lets the user buy it, study it once bought,
 * claim it for free or add the headmaster on WeChat. onCreate reads the intent extras and checks
 * the login, then binds the views and asks the server for the commodity details and the exam's
 * course list. Each response reaches handleJson under a numeric action code. The details response
 * (2056) requests coupons and posts a handler message; that message renders the page through
 * updateView and then requests public-account info. Fields such as price, goodsPrice, useFlag,
 * hasCoupon and cumulativePrice are set by these callbacks and read later by the click listener. A
 * one-second handler task counts the seckill timer down and resolves the button text again when it
 * reaches zero.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.activity.UdeskWebViewUrlAcivity;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.CommodityDetails;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.SelectServices;
import com.prisavan.fragments.CourseIntroductionFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.ListUtils;
import util.LoginHelper;
import app.util.LogUtil2;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;
import ui.AttentionDialog;

/**
 * 商品详情页
 */
public class CommodityDetailsActivity extends BaseActivity {
    /**
     * Also tells whether initViews has run: onRestart reloads data only when this is non-null.
     * Every response, retry and completion callback stops its spinner through it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView titleTv;
    private TextView moneyTv;
    private TextView freeTv;
    private TextView commodityTitleTv;
    private TextView commodityTipTv;
    private TextView peopleTv;
    private TextView seckillNumberTv;
    private LinearLayout seckillLl;//秒杀面板
    private CircleNetworkImage seckillCni;
    private TextView seckillTipTv;
    private TextView seckillDayTv;
    private TextView seckillHoursTv;
    private TextView seckillMinTv;
    private TextView seckillSecTv;
    private TextView seckillPriceTv;
    private LinearLayout headmasterLl;
    private TextView headmasterContentTv;
    private CircleNetworkImage coverCni;
    private TextView btnGoTv;
    private TextView buyDirectlyTv;//去购买
    private TextView getForFreeTv;//免费领
    private Double price;//当前价格
    private Double goodsPrice;//活动价格
    /**
     * Starts at 0.0, and updateView reassigns it only when the details carry a commission
     * proportion, so otherwise the earlier value stays on the label. It is also passed to
     * InvitationFriend as the amount to earn.
     */
    private Double cumulativePrice=0.0;//累计金额
    /**
     * Replaced by each details response (action 2056). The click listener ignores every tap while
     * it is still null.
     */
    private CommodityDetails commodityDetails;//商品详情实体类
    /**
     * Set by the coupon response (action 2089). When true, a purchase goes through
     * ConfirmationOrdersActivity; when false, createOrder builds the order directly.
     */
    private boolean hasCoupon;//是否存在优惠券

    /**
     * Matched in onRequestPermissionsResult to tell the storage-permission result apart from
     * results the base class handles.
     */
    private int storagePermissionRequestCode = 1638;
    /**
     * Filled by startCountdown and decremented once per second by tickCountdown; hours stay in
     * 0–23 and minutes and seconds in 0–59.
     */
    private long countdownDays, countdownHours, countdownMinutes, countdownSeconds;//秒杀倒计时
    /**
     * Stays -1 until an activity commodity is rendered, which keeps the countdown task's preheat
     * check from revealing the panel. updateView sets it from getPreheatHour.
     */
    private Double preheatHours = -1.0;//预热时间(hour)
    /**
     * 0 orders at the normal price and 1 at the seckill price. resolveSeckillText sets it, and it
     * is forwarded to ConfirmationOrdersActivity.
     */
    private int useFlag = 0;

    private String commodityId;  //商品id
    private boolean fromGioPush = false;//GIO推送方面，跳转页面是否可以直接进入课程 "1"对应跳转
    private boolean isFreeCollarPage = false;//是否是从免费领课页进入 ,此字段为false时 为商品详情页
    /**
     * The image that saveQrCode writes to the gallery once the storage permission is granted.
     */
    private Bitmap qrBitmap;
    /**
     * couponId comes from the intent and is forwarded unchanged to ConfirmationOrdersActivity.
     * isShowUnit starts as "0" and is overwritten by the course-list response (action 1824).
     */
    private String uid, sessionId,couponId,isShowUnit="0";//是否以整本的形式进行购买所用的商品详情
    private SharedPreferences sharedPreferences;
    /**
     * Parsed from the action 337009 response and null until then, so onResume and the
     * public-account dialog check it before reading names or QR codes.
     */
    private AppGZHInfo gzhInfo;

    private String orderGuid;//订单id
    private String orderId;//订单号
    /**
     * categoryId is copied from the details in updateView and sent by initialize. qrCodeUrl and
     * miniProgramTitle come from the free-claim response (action 30803).
     */
    private String categoryId, qrCodeUrl, miniProgramTitle;

    /**
     * The extras are read first because fromGioPush decides whether a logged-in user's session is
     * refreshed at once. When no usable login is found, checkLoginState shows a prompt and
     * onCreate returns before any view is bound or request sent.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_details);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (getIntent() != null) {
            isFreeCollarPage = getIntent().getBooleanExtra("IsFreeCollarPage", false);
            commodityId = getIntent().getStringExtra("id");
            fromGioPush = "1".equals(getIntent().getStringExtra("GIOPUSH"));
        }
        // The account values come first; checkLoginState reads the stored preferences only when
        // one of them is empty.
        uid = App.getAccount(context).getUid();
        sessionId = App.getAccount(context).getSessionid();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId)) {
            // Returning here skips initViews, so swipeRefreshLayout stays null and onRestart will
            // not reload anything.
            if (!checkLoginState()) {
                return;
            }
        } else {
            // For a logged-in account, the session is refreshed only when the page was opened from
            // a GIO push. When the login comes from preferences, checkLoginState refreshes it
            // instead.
            if (!TextUtils.isEmpty(sessionId) && fromGioPush)
                refreshSession(sessionId);
        }
        // The views are bound before any request goes out, because every response handler writes
        // to swipeRefreshLayout and the text views.
        initViews();
        loadIntentData();
        bindBackButton2();
    }

    /**
     * Only a page opened from a GIO push gets a CommodityDetailsClickListener on its back icon,
     * built with this activity.
     */
    private void bindBackButton2() {
        if(fromGioPush) {
            View backView = findViewById(R.id.gobcak_iv);
            if(backView != null) {
                backView.setOnClickListener(new CommodityDetailsClickListener(this));
            }
        }
    }

    /**
     * Opens SplashActivity and finishes this page; the View parameter lets it serve as a click
     * callback.
     */
    final void goToSplash(View v) {
        // Go to splash
        Intent intent = new Intent(context, SplashActivity.class);
        context.startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The base call runs first; after it, a GIO-push page also starts SplashActivity and
        // finishes itself, so backing out lands on the splash screen.
        super.onBackPressed();

        if(fromGioPush) {
            // Go to splash
            Intent intent = new Intent(context, SplashActivity.class);
            context.startActivity(intent);
            finish();
        }
    }

    /**
     * 登录状态验证
     *
     * @return
     */
    private boolean checkLoginState() {
        // uid is always read again from preferences, while sessionId is read only when the account
        // gave none. Both must be non-empty to pass.
        uid = sharedPreferences.getString("uid", null);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = sharedPreferences.getString("sessionid", null);
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(sessionId)) {
            // Tapping the prompt opens the login chooser, clears both stored login flags and
            // closes every activity, so the user restarts from login.
            showAlert("您还未登录，请先登录..", (which, view) -> {
                startActivity(new Intent(CommodityDetailsActivity.this, ChooseLoginModeActivity.class));
                sharedPreferences.edit().putBoolean("login_state", false).putBoolean("weixinlogin", false).apply();
                App.finishAllActivities();
            });
            return false;
        }
        // 刷新会话
        refreshSession(sessionId);
        return true;
    }

    /**
     * 刷新会话有效期
     *
     * @param Sessionid
     */
    private void refreshSession(final String Sessionid) {
        LogUtil2.i("App", "刷新会话有效期");
        HashMap<String, String> param = new HashMap<>();
        param.put("sessionid", Sessionid);
        param.put("from", "androidapp");
        // Only a transport error forces a new login. A reply with a non-zero errcode is not logged
        // as a success, and nothing else happens.
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/refreshSession", "【登录_注册】刷新会话有效期", param,
                response -> {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(response);
                        if (object.optInt("errcode") == 0) {
                            LogUtil2.i("App", "刷新会话有效期成功");
                        }
                    } catch (JSONException e) {
                        // An unparsable reply is printed and ignored; the page stays open.
                        e.printStackTrace();
                    }
                },
                error -> {
                    showAlert("刷新会话信息失败，请重新登录~", (which, view) -> {
                        startActivity(new Intent(CommodityDetailsActivity.this, ChooseLoginModeActivity.class));
                        sharedPreferences.edit().putBoolean("login_state", false).putBoolean("weixinlogin", false).apply();
                        App.finishAllActivities();
                    });
                    LogUtil2.d("App", error.getMessage());
                }
        );
    }

    /**
     * 加载意图数据
     */
    private void loadIntentData() {
        // This runs from onCreate and again from every onRestart once the views are bound, reloading
        // details and the course list each time the page comes back to the foreground.
        if (getIntent() != null) {
            // Both values are read from the intent again on each call, so a reload always uses the
            // id the page was opened with.
            couponId = getIntent().getStringExtra("couponId");
            commodityId = getIntent().getStringExtra("id");
            requestExamCourses();
        requestDetails(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null swipeRefreshLayout means onCreate got past the login check, so a page that
        // returned early never sends requests on restart.
        if (swipeRefreshLayout != null)
            loadIntentData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //商品详情主视图
        findViewById(R.id.commodity_details_continers).setVisibility(View.VISIBLE);

        //刷新控件
        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        // Pull-to-refresh sends the same two requests as the first load, but without the loading
        // dialog.
        swipeRefreshLayout.setOnRefreshListener(() -> onRefresh());

        //商品详情头部视图
        titleTv = findViewById(R.id.id_title);
        moneyTv = findViewById(R.id.money_tv);
        freeTv = findViewById(R.id.free_tv);
        commodityTitleTv = findViewById(R.id.commodity_title);
        commodityTipTv = findViewById(R.id.commodity_tip);
        peopleTv = findViewById(R.id.commodity_people);

        //秒杀视图块
        seckillNumberTv = findViewById(R.id.seckill_number_tv);
        seckillLl = findViewById(R.id.seckill_ll);
        seckillCni = findViewById(R.id.seckill_cni);
        seckillTipTv = findViewById(R.id.seckill_tip_tv);
        seckillDayTv = findViewById(R.id.seckill_day_tv);
        seckillHoursTv = findViewById(R.id.seckill_hours_tv);
        seckillMinTv = findViewById(R.id.seckill_min_tv);
        seckillSecTv = findViewById(R.id.seckill_sec_tv);
        seckillPriceTv = findViewById(R.id.seckill_price_tv);
        //班主任视图
        headmasterLl = findViewById(R.id.headmaster_ll);
        headmasterContentTv = findViewById(R.id.headmaster_content_tv);

        //底部视图块
        coverCni = findViewById(R.id.cover_cni);
        btnGoTv = findViewById(R.id.btn_go);
        buyDirectlyTv = findViewById(R.id.buy_directly);
        getForFreeTv = findViewById(R.id.get_for_free);

        // All six views share one listener, which switches on the view id and does nothing until
        // the details have loaded.
        getForFreeTv.setOnClickListener(clickListener);
        btnGoTv.setOnClickListener(clickListener);
        buyDirectlyTv.setOnClickListener(clickListener);
        freeTv.setOnClickListener(clickListener);
        moneyTv.setOnClickListener(clickListener);
        headmasterLl.setOnClickListener(clickListener);

        // The free-claim page shows two buttons (claim and buy directly) in place of the single
        // buy button. updateView writes the price text into whichever button is visible.
        if (isFreeCollarPage) {
            btnGoTv.setVisibility(View.GONE);
            getForFreeTv.setVisibility(View.VISIBLE);
            buyDirectlyTv.setVisibility(View.VISIBLE);
        } else {
            getForFreeTv.setVisibility(View.GONE);
            buyDirectlyTv.setVisibility(View.GONE);
            btnGoTv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 刷新数据
     */
    private void onRefresh() {
        // The course list is requested first, then the details. loadingEnable is false here, so
        // only the swipe spinner shows progress.
        requestExamCourses();
        requestDetails(false);
    }

    /**
     * 获取商品详情数据
     */
    private void requestDetails(boolean loadingEnable) {
        // Without an id no request is sent, and the page keeps whatever it already shows.
        if (TextUtils.isEmpty(commodityId)) {
            LogUtil2.e(pageName, "------getDetailsData() commodityId is null------");
            return;
        }
        HashMap<String, String> map = new HashMap<>(16);
        map.put("id", commodityId);
        map.put("uid", uid);
        map.put("sessionid", sessionId);
        map.put("market", App.channelCode);
        // Action code 2056 sends the reply to the matching case in handleJson. loadingEnable is
        // true only on the first load from loadIntentData.
        request(App.apiBaseUrl + "/fanli/getCommodityDetail", "【推荐有礼】获取会员制商品详情", map, 2056, loadingEnable, true);
    }


    /**
     * 请求获取当前考试的所有课程列表
     */
    public void requestExamCourses() {
        // examId comes from the app-wide home course selection, not from the commodity. The reply
        // (action 1824) only stores isShowUnit.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("examId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        param.put("from", "androidapp");
        param.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", param, 1824, false, false);
    }

    /**
     * 请求获取公众号信息
     */
    public void initialize() {
        // Called from the 2056 handler message after updateView, so categoryId holds the latest
        // commodity's category whenever the details carried one.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelCode);
        param.put("categoryId", categoryId);
        request(App.apiBaseUrl + "/userInfo/getAppGZHInfo", "【首页】获取公众号信息", param, 337009, false, false);
    }

    @Override
    protected void handleJson(JSONObject json, int action) {
        // The spinner is stopped before any action is handled, so every reply ends a
        // pull-to-refresh.
        swipeRefreshLayout.setRefreshing(false);
        switch (action) {
            case 337009: //获取公众号信息
                // The whole reply object is mapped onto AppGZHInfo, with no errcode check.
                gzhInfo=new Gson().fromJson(json.toString(),AppGZHInfo.class);
                break;
            case 22: //生成会员制商品订单
                // Only errcode 0 opens the payment page; any other reply leaves the user on this
                // page.
                if (json.optInt("errcode") == 0) {
                    orderGuid = json.optString("orderguid");
                    orderId = json.optString("orderid");
                    Intent intent = new Intent(CommodityDetailsActivity.this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    // SafePaymentActivity gets the order guid together with the commodity id, and
                    // is told to report success back through startActivityForResult.
                    intent.putExtra("memberSystemid", commodityDetails.getId());
                    startActivityForResult(intent, 0);
                }
                break;
            case 2089://获取优惠券
                // hasCoupon becomes true only when count is present, non-empty and parses to a
                // positive int. For example, "3" gives true, while "0", "" or a missing key give
                // false, and so does a non-numeric text because optInt returns 0 for it.
                if (json.has("count")) {
                    if (!json.optString("count").isEmpty()) {
                        if (json.optInt("count") > 0) {
                            hasCoupon = true;
                        } else {
                            hasCoupon = false;
                        }
                    } else {
                        hasCoupon = false;
                    }
                } else {
                    hasCoupon = false;
                }
                break;
            case 2056: //获取会员制商品详情
                // The old countdown is stopped before the new details replace the fields it reads;
                // updateView may start it again.
                handler.removeCallbacks(countdownTask);
                commodityDetails = new Gson().fromJson(json.optString("commodityDetail"), CommodityDetails.class);
                requestCoupons();
                // The view update goes through the handler, so updateView runs on the handler's
                // thread after requestCoupons has only queued its request. hasCoupon may therefore
                // still hold the previous value when the page first renders.
                handler.obtainMessage(2056).sendToTarget();
                break;
            case 30803: //免费领课二维码及小程序参数
                qrCodeUrl = json.optString("qrCodeUrl");
                miniProgramTitle = json.optString("title");
                // Launching the mini program needs commodityDetails and wxApi, so it is done in
                // the handler message, not here.
                handler.sendEmptyMessage(30803);
                break;
            //判断是否需要以课程的形式进行购买
            case 1824:
                // Stored as the raw string from the reply; optString gives an empty string when
                // the key is missing.
                isShowUnit = json.optString("isShowUnit");
                break;
            default:
                super.handleJson(json, action);
                break;
        }
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        // A retry also ends the pull-to-refresh animation, so the spinner does not hang after a
        // failed request.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        int categoryId;
        String zfActivityId;
        StringBuilder stringBuilder;
        switch (msg.what) {
            case 2056:
                //已过有效期
                if (DateUtil.formatCurrentDate("yyyy-MM-dd").compareTo(commodityDetails.getExpirationDate()) > 0) {
                    commodityDetails.setIsBuy("-1");
                }
                // updateView must run before initialize, because it sets the categoryId that
                // initialize sends.
                updateView(commodityDetails);
                initialize();
                break;
            case 30803:
                String page;
                // The query joins category, activity id, type 1 and title. For example, category
                // 5, activity "a" and title "t" give categoryId=5&zfActivityId=a&type=1&title=t,
                // which is appended to WeChatConfig.servicePath.
                categoryId = App.getAppInstance().homeCourseSelection.getCategoryId();
                zfActivityId = commodityDetails.getZfActivityId();
                stringBuilder = new StringBuilder("categoryId=").append(categoryId).append("&zfActivityId=").append(zfActivityId).append("&type=1&title=").append(miniProgramTitle);
                page = stringBuilder.toString();
                if (!page.isEmpty()) {
                    // Without a WeChat API object, the mini program cannot be launched, so a
                    // network-error toast is shown.
                    if (wxApi != null) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = WeChatConfig.originalId; // 填小程序原始id
                        req.path = WeChatConfig.servicePath + page;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = 0;// 正式版
                        wxApi.sendReq(req);
                    } else {
                        CustomToast toast = CustomToast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                super.onHandlerMessage(msg);
                break;
            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    /**
     * 请求优惠券列表
     */
    public void requestCoupons() {
        // Two endpoints, chosen by MainActivity.isClassroomApp. Both ask for the first page of 8
        // coupons for this commodity, and both replies go to action 2089. The classroom variant
        // also asks only for unexpired coupons.
        if (MainActivity.isClassroomApp()){
            HashMap<String, String> param = new HashMap<>();
            param.put("sessionid", App.getAccount(context).getSessionid());
            param.put("uid", App.getAccount(context).getUid());
            param.put("pageIndex", String.valueOf(1));
            param.put("pageSize", String.valueOf(8));
            param.put("isexpired", String.valueOf(0));
            param.put("commodityId", commodityDetails.getId());
            request(App.apiBaseUrl + "/coupon/getBKWCouponList", "获取学途网优惠券", param, 2089);
        } else {
            HashMap<String, String> paramap = new HashMap<>();
            paramap.put("uid", App.getAccount(context).getUid());
            paramap.put("sessionid", App.getAccount(context).getSessionid());
            paramap.put("id", commodityDetails.getId());//会员制商品Id
            paramap.put("pageIndex", String.valueOf(1));
            paramap.put("pageSize", String.valueOf(8));
            request(App.apiBaseUrl + "/coupon/useableCoupon", "【推荐有礼】h5购买会员制商品时选择优惠券", paramap, 2089);
        }
    }

    /**
     * 根据 CommodityDetails 实体更新视图
     *
     * @param commodityDetails
     */
    @SuppressLint("SetTextI18n")
    private void updateView(CommodityDetails commodityDetails) {
        if (commodityDetails == null) {
            LogUtil2.e(pageName, "------updateView(CommodityDetails commodityDetails) commodityDetails is null------");
            return;
        }
        // 当前价格
        price = TextUtils.isEmpty(commodityDetails.getPrice()) ? 0.00 : Double.valueOf(commodityDetails.getPrice());
        // 活动价格
        goodsPrice = TextUtils.isEmpty(commodityDetails.getGoodsPrice()) ? 0.00 : Double.valueOf(commodityDetails.getGoodsPrice());
        // 原价
        Double costPrice = TextUtils.isEmpty(commodityDetails.getCostPrice()) ? 0.00 : Double.valueOf(commodityDetails.getCostPrice());


        /*--标题部分*/
        titleTv.setText(commodityDetails.getTitle());
        coverCni.setImageUrl(commodityDetails.getCoverUrl(), App.imageLoader);

        // 是否加入分销
        if ("1".equals(commodityDetails.getIsJoinExtension())) {
            moneyTv.setVisibility(View.VISIBLE);
            if (WXFunctionUtil.isFunctionOpen(0)) {
                moneyTv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(commodityDetails.getCommissionProportion())) {
                //判断是否为活动商品
                if (commodityDetails.getIsActivity() == 1  &&  "2".equals(commodityDetails.getState())) {
                    cumulativePrice=goodsPrice*Double.valueOf(commodityDetails.getCommissionProportion());
                } else {
                    cumulativePrice=price*Double.valueOf(commodityDetails.getCommissionProportion());
                }
            }
            moneyTv.setText("赚￥"+DateUtil.formatPrice(cumulativePrice));

        } else {
            moneyTv.setVisibility(View.GONE);
        }
        // 免费领
        if ("1".equals(commodityDetails.getIsShowFree())) {
            freeTv.setVisibility(View.VISIBLE);
            if (WXFunctionUtil.isFunctionOpen(0)) {
                freeTv.setVisibility(View.GONE);
            }
        } else {
            freeTv.setVisibility(View.GONE);
        }
        commodityTitleTv.setText(commodityDetails.getLongTitle());
        commodityTipTv.setText(commodityDetails.getDescription());
        // Sales of 10000 or more are shown in units of ten thousand with a W suffix. 30000 divides
        // evenly, so 3.0 goes to formatNumber; 25000 leaves a remainder, so 2.5 + 0.1 = 2.6 goes
        // instead. Below 10000, the raw string is shown.
        if (!TextUtils.isEmpty(commodityDetails.getSalesVolume())) { //已售销量
            int salesVolume = Integer.parseInt(commodityDetails.getSalesVolume());
            if (salesVolume >= 10000) {
                if (salesVolume % 10000 == 0) {
                    peopleTv.setText(DateUtil.formatNumber((double) salesVolume / 10000) + "W人开通");
                } else {
                    peopleTv.setText(DateUtil.formatNumber((double) salesVolume / 10000 + 0.1) + "W人开通");
                }
            } else {
                peopleTv.setText(commodityDetails.getSalesVolume() + "人开通");
            }
        } else {
            peopleTv.setText("0人开通");
        }


        /*--购买部分*/
        String btnBuyText, btnDirectBuyText; //底部购买按钮文字
        //若处于活动中
        if (commodityDetails.getIsActivity() == 1) {
            setBuyButtonStyle(true);
            if (!TextUtils.isEmpty(commodityDetails.getState()) && !"3".equals(commodityDetails.getState())) {
                TextView seckillTxtTv = findViewById(R.id.seckill_txt_tv); //左上角活动图表的文字
                if (TextUtils.isEmpty(commodityDetails.getActivityIcon())) {
                    seckillTxtTv.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(commodityDetails.getActivityTag())) { //活动标语为空，则根据活动类型区分
                        if ("1".equals(commodityDetails.getType())) { //1、限时折扣活动
                            seckillTxtTv.setText("限时折扣");
                        } else { //2、秒杀活动
                            seckillTxtTv.setText("秒杀");
                        }
                    } else { //如果活动标签不为空，则直接使用
                        seckillTxtTv.setText(commodityDetails.getActivityTag());
                    }
                } else {
                    seckillTxtTv.setVisibility(View.GONE);
                    //活动图标
                    seckillCni.setImageUrl(commodityDetails.getActivityIcon(), App.imageLoader);
                }
                // The remaining count is shown only for limited activities that still have stock;
                // otherwise the label is cleared.
                if("1".equals(commodityDetails.getIsLimited()) && commodityDetails.getRest() > 0) {
                    seckillNumberTv.setText(String.format(getString(R.string.seckill_number), commodityDetails.getRest()));
                } else {
                    seckillNumberTv.setText("");
                }

                // The button text is the original price, four spaces, then the current price. If
                // formatPrice gives "199.00" and "99.00", the text is "￥199.00    ￥99.00".
                // sub_position is 12, just after the second ￥, so the size and bold spans cover
                // "99.00". sub_position-5 is 7, which backs over the ￥ and four spaces, so the
                // strikethrough covers "￥199.00".
                btnBuyText = "";
                //构造活动原价样式，添加删除线
                btnBuyText += "￥" + DateUtil.formatPrice(costPrice) + "    ";
                //构造放大活动当前价格样式，并加粗
                btnBuyText += "￥" + DateUtil.formatPrice(price);
                int sub_position = btnBuyText.lastIndexOf("￥") + 1;
                SpannableString spannableString = new SpannableString(btnBuyText);
                spannableString.setSpan(new RelativeSizeSpan(1.6f), sub_position, btnBuyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), sub_position, btnBuyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StrikethroughSpan(), 0, sub_position-5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                seckillPriceTv.setText(spannableString);

                // The countdown task reads this to reveal the hidden panel once fewer hours than
                // this remain before the start.
                preheatHours = Double.valueOf(commodityDetails.getPreheatHour());//预热时间
                // resolveSeckillText runs twice, and each run restarts the countdown and may
                // reassign goodsPrice. The second call returns the same text as the first, because
                // each call starts from the same goodsPrice.
                btnBuyText = resolveSeckillText(commodityDetails);//处理倒计时
                btnDirectBuyText = resolveSeckillText(commodityDetails);//处理倒计时

            } else {
                seckillLl.setVisibility(View.GONE);
                findViewById(R.id.seckill_line).setVisibility(View.GONE);
                // Both buttons get the same original-price text, built from goodsPrice.
                btnBuyText = "原价订购  ￥" + DateUtil.formatPrice(goodsPrice);
                btnDirectBuyText = "原价订购  ￥" + DateUtil.formatPrice(goodsPrice);
            }
        } else { //非活动商品
            setBuyButtonStyle(false);
            seckillLl.setVisibility(View.GONE);
            findViewById(R.id.seckill_line).setVisibility(View.GONE);
            // 免费领课商品
            if (goodsPrice <= 0) {
                btnBuyText = "立即购买  ￥0";
                btnDirectBuyText = "￥0 直接购";
            } else {
                btnBuyText = "立即购买  ￥" + DateUtil.formatPrice(goodsPrice);
                btnDirectBuyText = "￥" + DateUtil.formatPrice(goodsPrice) + "直接购";
            }
        }
        if ("1".equals(commodityDetails.getIsBuy())) {
            // A bought commodity overrides every price text with the study label and hides the
            // free-claim button, whatever the activity state.
            btnBuyText =btnDirectBuyText= "立即学习";
            getForFreeTv.setVisibility(View.GONE); //如果已购买不显示免费领
        }

        if (isFreeCollarPage) {
            // Only the visible button chosen in initViews gets its text, so the other one keeps
            // its earlier text.
            buyDirectlyTv.setText(btnDirectBuyText);
        } else {
            btnGoTv.setText(btnBuyText);
        }

        // Only "1" and "0" change visibility; any other value leaves the headmaster row as it was
        // before.
        if ("1".equals(commodityDetails.getIsShowBanzhuren())) { //是否加入班主任，显示班主任
            headmasterLl.setVisibility(View.VISIBLE);
            findViewById(R.id.headmaster_line).setVisibility(View.VISIBLE);
            headmasterContentTv.setText(commodityDetails.getBanzhurenLabelTitle());
        } else if ("0".equals(commodityDetails.getIsShowBanzhuren())) {
            headmasterLl.setVisibility(View.GONE);
            findViewById(R.id.headmaster_line).setVisibility(View.GONE);
        }

        /*--内容部分*/
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CourseIntroductionFragment courseIntroductionFragment = new CourseIntroductionFragment();
        Bundle bundle = new Bundle();
        // The fragment gets the course detail as a plain string argument under the key
        // "commodityDetails".
        bundle.putString("commodityDetails", commodityDetails.getCourseDetail());
        courseIntroductionFragment.setArguments(bundle);
        // Each call replaces the fragment in the container with a new one.
        // Refreshes and restarts reach this point again through requestDetails.
        transaction.replace(R.id.commodity_details_fl, courseIntroductionFragment).commitAllowingStateLoss();

        // A detail without a category keeps the previous categoryId, which initialize then sends.
        if(!TextUtils.isEmpty(commodityDetails.getCategoryId()))
            categoryId = commodityDetails.getCategoryId();
    }

    /**
     * 设置购买按钮的样式
     */
    private void setBuyButtonStyle(boolean isActivity){
        if (isActivity){
            btnGoTv.setBackgroundResource(R.drawable.shape_commodity_details_btn_activity);
        } else {
            btnGoTv.setBackgroundResource(R.drawable.shape_commodity_details_btn);
        }
    }

    /**
     * @return String 秒杀活动开启/倒计时页面的按钮上的文字
     * @Description 处理 localCommodityDetails 为秒杀活动时的相关视图显示
     * @Param CommodityDetails
     */
    private String resolveSeckillText(CommodityDetails commodityDetails) {
        // Each call first resets goodsPrice to the activity price, useFlag to 0, the panel to
        // hidden and the text to the original price. There are then four cases: no start time
        // (error toast), not started (countdown to the start, panel stays hidden), running
        // (countdown to the end, panel shown, rush-buy text) and ended (no countdown).
        long regionTime = 0;//UI显示时间的起点~终点(ms)
        String btnText;
        String startTime = commodityDetails.getStarttime(); //前置：秒杀活动开始时间
        String endTime = commodityDetails.getEndtime(); //前置：秒杀活动结束时间
        goodsPrice = TextUtils.isEmpty(commodityDetails.getGoodsPrice()) ? 0.00 : Double.valueOf(commodityDetails.getGoodsPrice());
        useFlag = 0;
        btnText = "原价订购  ￥" + DateUtil.formatPrice(goodsPrice);
        seckillLl.setVisibility(View.GONE);
        findViewById(R.id.seckill_line).setVisibility(View.GONE);

        //活动开始时间为空，提示错误
        if (TextUtils.isEmpty(startTime)) {
            CustomToast toast = CustomToast.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_SHORT);
            toast.show();
            LogUtil2.e(pageName, "---------starttime is null （活动开始时间为空）.---------");
        } else {

            //活动未开始，倒计时到开始时间
            if (!isPastTime(startTime)) {
                seckillTipTv.setText("距活动开始时间:");
                // The difference in milliseconds from now to the start time; it becomes the
                // countdown length.
                regionTime = DateUtil.getTimeDifference(DateUtil.getCurrentTime(), startTime);
            }

            //活动进行中，倒计时到结束时间
            else if (!isPastTime(endTime)) {
                seckillLl.setVisibility(View.VISIBLE);
                findViewById(R.id.seckill_line).setVisibility(View.VISIBLE);
                seckillTipTv.setText("活动倒计时:");
                regionTime = DateUtil.getTimeDifference(DateUtil.getCurrentTime(), endTime);
                btnText = "立即抢购";
                // Once the sale is live, goodsPrice is overwritten with the current price and
                // useFlag becomes 1. Both the coupon path and ConfirmationOrdersActivity read
                // these fields, so the seckill price applies to the order. Both fields are reset
                // at the start of each call, so they drop back once the sale ends.
                goodsPrice = price;//秒杀价 = 当前价格
                useFlag = 1;//使用秒杀价下单
            }

        }
        // A zero difference also hides the panel, so a sale with no time left gets no countdown.
        if (regionTime == 0) { //都不在倒计时期间，则关闭倒计时面板
            seckillLl.setVisibility(View.GONE);
            findViewById(R.id.seckill_line).setVisibility(View.GONE);
        } else {
            startCountdown(regionTime);//设置秒杀倒计时
        }
        return btnText;
    }

    /**
     * 根据给定的endTime判断是否已经超时
     *
     * @param endTime
     */
    private boolean isPastTime(String endTime) {
        // An equal instant counts as past. A string that fails to parse counts as not past, so a
        // bad start time makes the sale look upcoming.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dnow = sdf.parse(DateUtil.getCurrentTime());
            Date dend = sdf.parse(endTime);
            if (dend.getTime() < dnow.getTime()) {
                return true;
            } else if (dend.getTime() == dnow.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /*-----------------------------秒杀部分开始--------------------------------------------------*/

    /**
     * 秒杀结束时间倒计时
     * @param times
     */
    private void startCountdown(long times) {
        // Splits milliseconds into days, hours, minutes and seconds. For example, 90061000 ms
        // gives 1 day, then 90061 s minus 86400 leaves 3661 s, which is 1 hour, 1 minute and 1
        // second.
        countdownDays = times / (24 * 3600 * 1000);
        long leaveSeconds = times / 1000;//剩余总秒
        //小时
        countdownHours = (leaveSeconds - countdownDays * 60 * 60 * 24) / 3600;
        //分钟
        countdownMinutes = (leaveSeconds - countdownDays * 60 * 60 * 24 - countdownHours * 3600) / 60;
        //秒
        countdownSeconds = leaveSeconds - countdownDays * 60 * 60 * 24 - countdownHours * 60 * 60 - countdownMinutes * 60;
        //显示
        showCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
        if (handler != null) { //倒计时
            // The pending task is removed before a new one is posted, so only one tick chain runs
            // even though updateView resolves the seckill text twice.
            handler.removeCallbacks(countdownTask);//移除任务
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * UI上显示秒杀倒计时
     *
     * @param days
     * @param hours
     * @param minutes
     * @param seconds
     */
    private void showCountdown(long days, long hours, long minutes, long seconds) {
        // Each part is padded to at least two digits before display.
        seckillDayTv.setText(twoDigits(days));
        seckillHoursTv.setText(twoDigits(hours));
        seckillMinTv.setText(twoDigits(minutes));
        seckillSecTv.setText(twoDigits(seconds));
    }

    /**
     * 7 becomes "07" and 12 stays "12"; three-digit day counts such as 123 are shown unpadded.
     */
    private String twoDigits(long value) {
        String text = "";
        if (value >= 10) {
            text = value + "";
        } else {
            text = "0" + value;
        }
        return text;
    }

    //倒计时任务
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
            //日、时、分、秒
            showCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
            // An upcoming sale's hidden panel appears once the hours field drops below
            // preheatHours; the check uses the hours field alone, together with the panel being
            // hidden.
            if (preheatHours > 0 && seckillLl.getVisibility() == View.GONE && countdownHours < preheatHours) {
                seckillLl.setVisibility(View.VISIBLE);
                findViewById(R.id.seckill_line).setVisibility(View.VISIBLE);
            }
            // At zero the chain is not reposted. resolveSeckillText may start a new countdown, for
            // example to the end time once the start time passes. Only btnGoTv gets the new text.
            if (countdownSeconds == 0 && countdownMinutes == 0 && countdownHours == 0 && countdownDays == 0) {
                if (!"1".equals(commodityDetails.getIsBuy())){ //用户未购买会员制商品，更新秒杀
                    btnGoTv.setText(resolveSeckillText(commodityDetails));
                }
            } else {
                handler.postDelayed(this, 1000);//时间段内，继续更新
            }
        }
    };

    /**
     * 时间倒计时：天、小时、分、秒
     */
    private void tickCountdown() {
        // Borrows downward: 1 day 0:00:00 becomes 0 days 23:59:59. A borrow from zero days clamps
        // all four fields to zero, so the count does not go negative.
        countdownSeconds -= 1;
        if (countdownSeconds < 0) {
            countdownMinutes -= 1;
            countdownSeconds = 59;
            if (countdownMinutes < 0) {
                countdownMinutes = 59;
                countdownHours -= 1;
                if (countdownHours < 0) {
                    countdownHours = 23;
                    countdownDays -= 1;
                    if (countdownDays < 0) {
                        countdownDays = 0;
                        countdownHours = 0;
                        countdownMinutes = 0;
                        countdownSeconds = 0;
                    }
                }
            }
        }
    }

    /**
     * @Description 用户点击控件的监听事件
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (commodityDetails == null) {
                LogUtil2.e(pageName, "---------commodityDetails is null------");
                return;
            }
            switch (v.getId()) {
                case R.id.money_tv://分销入口
                    // The invitation page opens only when App.isHomeVisible is false; otherwise
                    // the user is sent to login.
                    if (!App.isHomeVisible) {
                        startActivity(new Intent(context, InvitationFriend.class).
                                putExtra("commdityid", commodityDetails.getId()).
                                putExtra("cumulativePrice", cumulativePrice).
                                putExtra("zekou",commodityDetails.getCommissionProportion()));
                    }else{
                        LoginHelper.goLogin(context);
                    }
                    break;
                case R.id.free_tv://免费领课程
                case R.id.get_for_free://免费领课程
                    //若带有UDesk字段， 则打开h5的页面
                    if(!ListUtils.isEmpty(commodityDetails.getuDesk()) && !"".equals(commodityDetails.getuDesk())) {
                        Intent intent = new Intent(context, UdeskWebViewUrlAcivity.class);
                        intent.putExtra("welcome_url", commodityDetails.getuDesk());
                        context.startActivity(intent);
                    }else {
                        //若跳转小程序，请求小程序二维码和跳转过程中需附带的参数
                        String zfActivityId = commodityDetails.getZfActivityId();
                        requestFreeQrCode(zfActivityId);
                    }
                    break;
                case R.id.btn_go: //立即购买
                case R.id.buy_directly://去购买
                    // A bought commodity opens the course page for its category and course, or the
                    // splash screen when the page came from a GIO push.
                    if ("1".equals(commodityDetails.getIsBuy())) { //学习 - 跳转我的课程页面
                        if (!fromGioPush) {
                            HomeSelectCourse.CourseListBean courseListBean = new HomeSelectCourse.CourseListBean();
                            courseListBean.setId(commodityDetails.getCourseId());
                            courseListBean.setTitle(commodityDetails.getCourseName());
                            Intent mIntent = new Intent(context, MyCourseActivityNew.class);
                            mIntent.putExtra("examId", commodityDetails.getCategoryId());
                            mIntent.putExtra("courseListBean", courseListBean);
                            context.startActivity(mIntent);
                        } else { //直接进入课程 - 从GIO跳转页面
                            startActivity(new Intent(context, SplashActivity.class));
                        }
                    } else { //购买 - 跳转订单确认页面
                        // The confirmation page gets the goodsPrice left by the latest updateView,
                        // together with useFlag and couponId; isUnit is true only when getIsUnit
                        // is "1".
                        if(hasCoupon) { //有优惠券
                            CommodityData commodityData = new CommodityData();
                            commodityData.setCourseid(commodityDetails.getCourseId());
                            commodityData.setPrice(DateUtil.formatPrice(goodsPrice));
                            commodityData.setCoursename(commodityDetails.getCourseName());
                            commodityData.setId(commodityDetails.getId());
                            commodityData.setValidity(commodityDetails.getExpirationDate()); //商品过期时间
                            commodityData.setTitle(commodityDetails.getLongTitle());
                            commodityData.setCover(commodityDetails.getCoverUrl());
                            commodityData.setCostprice(commodityDetails.getCostPrice());

                            SelectServices.ListBean services = new SelectServices.ListBean();
                            services.setMemberSystemid(commodityDetails.getId());
                            services.setCommissionProportion(commodityDetails.getCommissionProportion());
                            services.setPrice(commodityDetails.getPrice());
                            services.setCostPrice(commodityDetails.getCostPrice());
                            //是否免费领课
                            services.setIsShowFree(commodityDetails.getIsShowFree());
                            services.setIsJoinExtension(commodityDetails.getIsJoinExtension());
                            services.setZfActivityId(commodityDetails.getZfActivityId());
                            //跳转UDesk页面使用的字段
                            services.setuDesk(commodityDetails.getuDesk());
                            startActivity(new Intent(context, ConfirmationOrdersActivity.class)
                                    .putExtra("useFlag",useFlag)
                                    .putExtra("fromid",5)
                                    .putExtra("commodityData",commodityData)
                                    .putExtra("services",services)
                                    .putExtra("couponId",couponId)
                                    .putExtra("isUnit", TextUtils.equals(commodityDetails.getIsUnit(), "1")));
                        }else {
                            // Without coupons the order is created here; its reply (action 22)
                            // opens the payment page.
                            createOrder();//如果没有优惠券，生成订单
                        }

                    }
                    break;
                case R.id.headmaster_ll://班主任
                    // Code 0 builds the headmaster dialog, with its QR code and copy-WeChat
                    // button.
                    showAttentionDialog(0);
                    break;
            }
        }
    };

    /**
     * 弹窗提示：班主任关注、微信公众号关注
     *
     * @param code 0:班主任 1:公众号
     */
    private void showAttentionDialog(int code) {
        // Each case inflates its own layout, shows the dialog, and only then looks up and fills
        // the dialog's views.
        final AttentionDialog dialog;
        switch (code) {
            case 0:
                View view = View.inflate(context, R.layout.dialog_take_attention, null);
                dialog = new AttentionDialog(context, 0, 0,
                        view, R.style.MyDialogStyle);
                dialog.show();

                TextView dialogTitleTv = (TextView) dialog.findViewById(R.id.dialog_title_tv);
                TextView headmasterNameTv = (TextView) dialog.findViewById(R.id.headmaster_name_tv);
                NetworkImageView qrImageView = (NetworkImageView) dialog.findViewById(R.id.qr_code_niv);
                TextView btnGoTv = (TextView) dialog.findViewById(R.id.btn_go_tv);
                TextView bottomTipTv = (TextView) dialog.findViewById(R.id.bottom_tip_tv);

                dialogTitleTv.setText(commodityDetails.getBanzhurenDescribe());//对话框标题 - 描述
                headmasterNameTv.setVisibility(View.VISIBLE);
                headmasterNameTv.setText(commodityDetails.getBanzhurenQrcodeTitle()); //对话框中间部分 - 描述

                //对话框中间部分 - 班主任微信二维码
                LinearLayout.LayoutParams qrImageViewParams = new LinearLayout.LayoutParams(qrImageView.getLayoutParams());
                qrImageViewParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_12_dip), 0, getResources().getDimensionPixelSize(R.dimen.dimen_18_dip));
                qrImageView.setLayoutParams(qrImageViewParams);
                qrImageView.setImageUrl(commodityDetails.getBanzhurenQrcodeUrl(), App.imageLoader);

                btnGoTv.setText("复制微信号并打开微信");
                dialog.findViewById(R.id.btn_go_ll).setOnClickListener(new CommodityItemClickListener(this, dialog)); //跳到微信

                bottomTipTv.setText("操作提示：点击按钮直接进入微信添加\n好友页面，直接粘贴即可");
                dialog.findViewById(R.id.dialog_close).setOnClickListener(new ItemClickListener(dialog));//隐藏Dialog
                break;
            case 1:
                //加载对话框
                view = View.inflate(context, R.layout.dialog_wx_attention_new, null);
                dialog = new AttentionDialog(context, 0, 0,
                        view, R.style.MyDialogStyle);
                dialog.show();

                //绑定实体类字段
                ImageView ivSelected = (ImageView) dialog.findViewById(R.id.no_display_img);  //选择器
                NetworkImageView qrNiv = (NetworkImageView) dialog.findViewById(R.id.qr_code_niv); //二维码
                TextView titleTv = (TextView) dialog.findViewById(R.id.id_title); //标题

                //若公众号信息不为空，匹配二维码和公众号
                if (!ListUtils.isEmpty(gzhInfo)) {

                    //若有公众号二维码则显示
                    if (!"".equals(gzhInfo.getQrCode()) && !ListUtils.isEmpty(gzhInfo.getQrCode())) {
                        qrNiv.setImageUrl(gzhInfo.getQrCode(), App.imageLoader);
                    }
                    //如果没有公众号名称则显示默认名称
                    titleTv.setText(("".equals(gzhInfo.getGzhName()) || ListUtils.isEmpty(gzhInfo.getGzhName()))
                            ? "学海课堂" : gzhInfo.getGzhName());
                }

                LinearLayout wxBreakPackage = (LinearLayout) dialog.findViewById(R.id.wx_breakPackage); //跳转微信
                wxBreakPackage.setVisibility(View.VISIBLE);
                dialog.findViewById(R.id.no_display).setOnClickListener(new ImageClickListener(ivSelected)); //不再提示
                dialog.findViewById(R.id.btn_go).setOnClickListener(new CommodityDetailsSharedClickListener(this, dialog)); //跳到微信
                dialog.findViewById(R.id.dialog_close).setOnClickListener(new CommodityDetailsStaticClickListener(dialog)); //隐藏Dialog

                break;
        }
    }

    final void onHeadmasterDialogGo(AttentionDialog dialog, View v) {
        // The dialog is dismissed before the headmaster's WeChat id is copied and WeChat is
        // opened.
        dialog.dismiss();
        HeadmasterActivity.copyWechatAndOpen(context, commodityDetails.getBanzhurenwx());
    }

    /**
     * Static because it needs only the dialog; the View parameter matches the click-callback
     * shape.
     */
    static final void onDialogDismiss(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 切换“不再提示”选中状态
     */
    static final void toggleSelected(ImageView imageView, View v) {
        if (imageView.isSelected()) {
            imageView.setSelected(false);
        } else {
            imageView.setSelected(true);
        }
    }

    final void onShareDialogGo(AttentionDialog dialog, View v) {
        // After dismissing, the public-account dialog is shown. Its button copies the activity id
        // and opens WeChat when zfActivityId is non-empty, and otherwise only opens WeChat.
        dialog.dismiss();
        HomeFragment.showWxPublicDialog(context, new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int position, View view) {
                if (!"".equals(commodityDetails.getZfActivityId())) {
                    HomeFragment.copyOfficialAccountAndOpenWeChat(context, commodityDetails.getZfActivityId());
                } else {
                    HomeFragment.openWeChat(context);
                }
            }
        });
    }

    static final void dismissDialog(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 保存二维码图片到相册
     *
     * @param bitmap
     */
    private void saveQrCode(Bitmap bitmap) {
        // The file is always written to the same name in the public DCIM folder, so each save
        // replaces the last one; mkdir creates only that one folder.
        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!dcimDir.exists()) {
            dcimDir.mkdir();
        }
        File f = new File(dcimDir, "ytk_QR_code.jpg");
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // JPEG at quality 100, flushed and closed before the success toast. An IOException
            // shows the failure toast and returns before the media scan.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            CustomToast toast = CustomToast.makeText(this, "保存失败~", Toast.LENGTH_SHORT);
            toast.show();
            LogUtil2.e(pageName, "保存二维码到手机失败！" + e.getMessage());
            e.printStackTrace();
            return;
        }
        CustomToast toast = CustomToast.makeText(this, "保存成功~", Toast.LENGTH_SHORT);
        toast.show();
        // 要把生成的二维码添加到系统数据库中，否则在相册中就找不到，也不能生成缩略图
        context.sendBroadcast((new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + f.getAbsolutePath()))));
    }

    /**
     * 显示提示用户进入应用设置界面开启读写权限的对话框视图
     */
    private void showPermissionSettingsDialog() {
        // The settings button opens this app's details screen in system settings, and cancel only
        // dismisses the loading indicator.
        showDialogWithTwoButtons("温馨提示", "获取读写权限失败,\n请前往设置！", "去设置", (which, view) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        },"取 消", (which, view) -> {
            dismissLoading();
        });
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 请求获取"app二维码生成"接口
     * @param zfActivityId
     */
    private void requestFreeQrCode(String zfActivityId) {
        // The category comes from the app-wide home selection, and the loading dialog is shown.
        // The reply goes to action 30803.
        HashMap<String, String> map = new HashMap<>(7);
        //app加入分销、免费领课必须传的参数
        map.put("market", App.channelCode);
        map.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        map.put("zfActivityId", zfActivityId);
        request(App.apiBaseUrl + "/fanli/getQrCode", "【推荐有礼】app获取免费领课二维码", map, 30803, true, false);
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // The loading message stays until the request completes. The unit purchase and the
        // membership purchase send the commodity id under differently cased keys, and both replies
        // go to action 22.
        showLoadingMessage("生成订单中……");
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());//用户ID
        param.put("sessionid", App.getAccount(context).getSessionid());//会话ID
        param.put("market", App.channelCode);//渠道标识
        //如果以课程的形式购买
        if(TextUtils.equals(commodityDetails.getIsUnit(), "1")) {
            param.put("memberSystemId", commodityDetails.getId());//会员制商品Id
            //打包购买章节课
            request(App.apiBaseUrl + "/order/buyAllUnit", "打包购买章节课", param, 22);
        } else {
            param.put("memberSystemid", commodityDetails.getId());//会员制商品Id
            request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", param, 22);
        }
    }

    /**
     * 在页面加载时显示将要弹窗的dialog（若符合条件）
     */
    @Override
    public void onResume() {
        // WeChatConfig.defaultSelection picks the authorize dialog: 1 shows it with true and 0
        // with false. It is then reset to -1, so the dialog shows only once per flag. The name is
        // empty when gzhInfo has not loaded yet.
        super.onResume();
        //如果公众号信息不为空，则显示公众号名称
        String gzhName = "";
        if (!ListUtils.isEmpty(gzhInfo)) {
            gzhName = "".equals(gzhInfo.getGzhName()) ? "" : gzhInfo.getGzhName();
        }
        //根据标记显示公众号授权弹窗
        if (WeChatConfig.defaultSelection == 1) {
            HomeFragment.showWxAuthorizeDialog(context, gzhName, true);
            WeChatConfig.defaultSelection = -1;
        } else if (WeChatConfig.defaultSelection == 0) {
            HomeFragment.showWxAuthorizeDialog(context, gzhName, false);
            WeChatConfig.defaultSelection = -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == storagePermissionRequestCode) {
            // The grant result at index 1 decides: granted saves qrBitmap, anything else offers
            // the settings dialog. Other request codes go to the base class.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveQrCode(qrBitmap);
            } else {
                // 提示用户主动前往设置界面开启读写权限
                showPermissionSettingsDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
