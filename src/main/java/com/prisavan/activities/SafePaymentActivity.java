/*
 * Runs the final checkout screen for a course order or a coin top-up, then pays through Alipay,
 * WeChat Pay or the account balance. Requests go out with numeric request codes, and
 * handleResponse, handleJson and onHandlerMessage route each reply by that code, posting UI work
 * as handler messages. A course order flows balance (1568) → order detail (2) → optional coupons
 * (2089 or 774) → price update. Paying flows check order (1648) → create pay order (1601) or
 * top-up (1616) → Alipay task or WeChat unified order (1632). The results come back via handler
 * message 0 or onNewIntent. Prices, payType and the coupon selection are shared fields that every
 * step reads and overwrites.
 */
package com.prisavan.activities;

import android.widget.Toast;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.bean.Account;
import com.prisavan.bean.Order;
import com.prisavan.bean.PayParameters;
import com.prisavan.bean.RechargeCoin;
import com.prisavan.bean.UseableCoupon;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.CouponAdapter;
import ui.AttentionDialog;
import ui.ConfirmationOrderHelper;
import util.AlipayKeys;
import app.util.WXFunctionUtil;
import app.util.CryptoUtil;
import util.DateUtil;
import app.util.FeatureFlags;
import util.DateUtil;
import app.util.ListUtils;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.PayResult;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

/**
 * 安全支付供学员确认最终订单，调用微信或支付宝支付
 */
public class SafePaymentActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {

    // 是否是账户充值调用此界面
    private boolean accountRecharge;
    /**
     * Recharge package id. The value "-1" means a custom amount carried in orderOtherPrice, which
     * skips the coin-list lookup and sends an empty rechargeid to the server.
     */
    private String rechargeId;
    // 充值的学币数量
    private String orderOtherPrice;
    // 微信支付统一下单接口
    private String unifiedOrderUrl;

    // 支付宝和微信的网关
    private String alipayGateway, wxGateway = "";

    // 账户学币、余额提示、应付金额
    private TextView learnCoinTv, coinHintTv, payPriceTv;

    // 订单金额、订单编号
    private TextView orderPriceTv, orderNumberTv;

    // 余额，支付宝，微信选择框，当前选择的支付方式
    private CheckBox balanceCheckBox, wxPayCheckBox, aliPayCheckBox, selectedCheckBox;

    // 余额容器
    private RelativeLayout balanceContainer;

    // 确认支付布局
    private LinearLayout sureLayout;

    // 微信支付实体
    private IWXAPI wxApi;
    /**
     * WeChat pay request. It is created together with wxApi only when handler message 1600 runs
     * after the pay parameters are parsed, then filled by setWxPayParams before being sent.
     */
    private PayReq payReq;
    /**
     * Logged-in account, read once in onCreate. Each balance reply (1568) overwrites its balance,
     * which is then compared with payPrice to decide balanceEnough.
     */
    private Account account;
    /**
     * Order passed in the intent. It is only read when fetching coupons for remaining chapters
     * (cModule 1), which sends its module and expiration date.
     */
    private Order order;

    // 查询协议的消息码
    private final int requestCodeDefault = 333;

    // 订单金额
    private Double totalPriceValue = 0.0;
    // 可优惠原价
    private Double originalPrice = 0.0;
    // 实际支付的支付价格
    private Double payPrice = 0.0;

    // 当前支付方式：0 支付宝，1 微信，2 余额
    private int payType;
    // 余额是否充足
    private boolean balanceEnough = false;

    // 会员系统id
    private String memberSystemId;

    // 优惠券请求的模块类型
    private int cModule;

    /**
     * Pipe-separated payment type names sent to the pay-parameter endpoint. requestPayParams
     * appends a WeChat entry built from the channel code.
     */
    private String payTypeList = "android_ytk_alipay|";
    /**
     * orderGuid comes from the intent or from the video order reply and keys the order-detail and
     * classroom coupon requests. orderId is filled from server replies and sent with the
     * check-order and create-pay-order requests.
     */
    private String orderGuid;
    private String orderId;

    /**
     * Both are taken from the first entry of the order detail courselist. courseId is the
     * supplement id sent to the agreement lookup.
     */
    private String courseId, courseType;
    // 优惠券入口布局
    private RelativeLayout tokutenLayout;
    // 特惠标语
    private TextView titleTv;
    // 特惠金额
    private TextView discountTv;
    // 无优惠券布局
    private LinearLayout noTokutensLayout;
    // 有优惠券布局
    private LinearLayout haveTokutensLayout;

    // 优惠券集合
    private List<UseableCoupon> couponList;
    /**
     * Used instead of couponList when isBkktCoupon is true. initViews only allocates it when the
     * coupon area is shown in the classroom app.
     */
    private List<UseableCoupon.BkktData> bkktCouponList;

    // 当前选中的优惠券
    private UseableCoupon selectedCoupon;
    // 传递的优惠券
    private UseableCoupon intentCoupon;
    // 优惠券适配器
    private CouponAdapter couponAdapter;

    // 优惠券列表控件
    private XListView couponListView;

    /**
     * Coupon id from the intent. When it is non-empty, checkOrder sends it in preference to any
     * coupon picked on this screen.
     */
    private String couponId;
    // 判断是BkktData优惠券还是普通的优惠券
    private boolean isBkktCoupon;
    /**
     * Passed on to the success screen. In the agreement flow it makes the activity finish with a
     * result instead of opening the main tab.
     */
    private boolean needSuccessReturn = false;
    // 标志当前是否需要显示优惠券列表,true显示特惠课程优惠券列表,false为学币课程通购,或者传入的优惠券列表
    private boolean isShowOffers = false;
    // 判断是哪个页面转过来的
    private boolean isMyVipCourse = false;

    // 视频IDvideoId
    private String videoId;
    /**
     * When true, onCreate first creates a video order and takes orderGuid, orderId and the price
     * from its reply.
     */
    private Boolean isIlTransfer;

    // 当前优惠券在列表中的位置
    private int selectedIndex = -1;
    /**
     * Row picked inside the coupon dialog but not yet confirmed; -1 means nothing is picked.
     * confirmCouponSelect either copies it into selectedIndex or clears the selection.
     */
    private int tempIndex = -1;
    // 总页数
    private int pageCount;
    /**
     * Coupon paging starts at 1. onRefresh resets it and onLoadMore increments it; pageSize is
     * sent with every coupon request and also divides the server count into pageCount.
     */
    private int pageIndex = 1;
    private int pageSize = 8;
    /**
     * Product title from the intent. goToSuccess compares it with a fixed title to decide whether
     * memberSystemId is forwarded.
     */
    private String commodityTitle = "";

    /**
     * Reads every intent extra before initViews and loadData, because both branch on them
     * (recharge mode, offers, cModule). The video order request is asynchronous, so its orderGuid
     * and price may arrive after the first requests have already gone out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.addActivity(this);

        setContentView(R.layout.safe_payment_activity);
        account = App.getAccount(this);
        // accountRecharge switches the whole screen into coin top-up mode: no order number, no
        // balance option, and the confirm button goes to the recharge request.
        accountRecharge = getIntent().getBooleanExtra("accountRecharge", false);
        rechargeId = getIntent().getStringExtra("rechargeid");
        orderOtherPrice = getIntent().getStringExtra("orderOtherPrice");
        orderGuid = getIntent().getStringExtra("orderguid");
        // 获取是否是这个界面传过来的
        needSuccessReturn = getIntent().getBooleanExtra("needSuccesssReturn", false);
        // 获取会员系统 id
        memberSystemId = getIntent().getStringExtra("memberSystemid");

        // 传递的优惠券id
        couponId = getIntent().getStringExtra("couponId");
        // 商品名
        commodityTitle = getIntent().getStringExtra("commodityTitle");

        // 获取是否是特惠课程优惠券，还是学币课程通过的优惠券，还是带了其他的优惠券
        isShowOffers = getIntent().getBooleanExtra("isShowoffers", false);
        // 是否从我的课程未购买章节课跳转
        isMyVipCourse = getIntent().getBooleanExtra("isMyVipCourse", false);

        // 学币模块id
        cModule = getIntent().getIntExtra("cModule", 0);
        order = (Order) getIntent().getSerializableExtra("order");

        // The intent coupon only drives the displayed price when offers are not shown. checkOrder
        // does not read it and sends couponId instead.
        intentCoupon = (UseableCoupon) getIntent().getSerializableExtra("couponIds");
        videoId = getIntent().getStringExtra("IL_VideoID");

        isIlTransfer = getIntent().getBooleanExtra("IsIL_Transfer", false);
        if (isIlTransfer) {
            requestBuyVideo(videoId);
        }
        initViews();
        loadData();

    }

    /**
     * Binds the views, chooses the default payment method and starts the first request for the
     * mode. A top-up either shows the custom amount directly or looks up the package price; a
     * course order starts with the balance request. The confirm listener then dispatches by mode
     * and payType.
     */
    private void initViews() {
        learnCoinTv = (TextView) findViewById(R.id.pay_safe_tv_learn_coin);
        coinHintTv = (TextView) findViewById(R.id.pay_safe_tv_coin_hint);
        payPriceTv = (TextView) findViewById(R.id.pay_price_tv);
        balanceCheckBox = (CheckBox) findViewById(R.id.pay_safe_cb_balance);
        wxPayCheckBox = (CheckBox) findViewById(R.id.pay_safe_cb_wxpay);
        aliPayCheckBox = (CheckBox) findViewById(R.id.pay_safe_cb_alipay);
        orderPriceTv = (TextView) findViewById(R.id.pay_safe_tv_order_price);
        orderNumberTv = (TextView) findViewById(R.id.pay_safe_tv_order_number);
        balanceContainer = (RelativeLayout) findViewById(
                R.id.pay_safe_cb_balance_container);
        sureLayout = (LinearLayout) findViewById(R.id.pay_safe_ll_sure_pay);
        // The coupon entry and its layouts are only bound when offers are shown. Every coupon
        // method that touches titleTv, discountTv or the two layouts relies on this.
        if (isShowOffers) {
            titleTv = (TextView) findViewById(R.id.title);
            discountTv = (TextView) findViewById(R.id.discountMoney);
            tokutenLayout = (RelativeLayout) findViewById(R.id.id_tokuten);
            tokutenLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tokutenLayout, View.VISIBLE);
            tokutenLayout.setOnClickListener(this);

            // 无优惠券布局
            noTokutensLayout = (LinearLayout) findViewById(R.id.no_tokutens);
            // 有优惠券
            haveTokutensLayout = (LinearLayout) findViewById(R.id.hava_tokutens);

            // 普通优惠券
            couponList = new ArrayList<>();

            // In the classroom app, coupons arrive in the BkktData shape, so this flag switches
            // parsing, default selection and the adapter to bkktCouponList.
            if (MainActivity.isClassroomApp()) {
                // BkktData优惠券
                isBkktCoupon = true;
                bkktCouponList = new ArrayList<>();
            }
        }

        // Confirm stays disabled until a price is known. The order-detail reply (2) enables it, or
        // the top-up branch below does so at once.
        setSureEnabled(false);

        // Hides the WeChat option and its divider when WXFunctionUtil reports it hidden; Alipay
        // stays the default either way.
        if (WXFunctionUtil.isHidden(1)) {
            View wxView = findViewById(R.id.pay_safe_cb_wxpay_container);
            wxView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(wxView, View.GONE);

            View wxpay_line = findViewById(R.id.pay_safe_cb_wxpay_line);
            wxpay_line.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(wxpay_line, View.GONE);
        }

        // 默认为支付宝支付
        aliPayCheckBox.setChecked(true);
        // selectedCheckBox always points at the checked box so onClick can uncheck the previous
        // one. payType must match it, because the request builders read payType, not the boxes.
        selectedCheckBox = aliPayCheckBox;
        payType = 0;

        // 如果是学币充值。不显示学币余额，订单，直接点击了确认按钮
        if (accountRecharge) {
            orderNumberTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(orderNumberTv, View.GONE);
            balanceContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(balanceContainer, View.GONE);
            setSureEnabled(true);
            // A missing or blank rechargeId leaves both price labels unset while confirm is
            // already enabled.
            if (rechargeId != null && rechargeId.trim().length() > 0) {
                // orderOtherPrice must be a numeric string here, since parseDouble throws
                // otherwise. A value of "50" fills both labels with 50 formatted by
                // DateUtil.formatPrice, and no request is made.
                if (rechargeId.equals("-1")) {
                    // 学币另外充值，需要特殊处理，不能调用获取学币列表
                    orderPriceTv.setText(
                            DateUtil.formatPrice(Double.parseDouble(orderOtherPrice)));
                    payPriceTv.setText(String.format(
                            getString(R.string.pay_not_sure_btn),
                            DateUtil.formatPrice(Double.parseDouble(orderOtherPrice))));
                } else {
                    // 其他种类的学币，仍然是通过接口获取其价格
                    requestRechargeCoinList();
                }
            }
        } else {
            // 课程商品支付，获取账户余额
            requestBalance();
        }

        // All three payment rows share onClick, which switches the checked box and payType.
        balanceContainer.setOnClickListener(this);
        findViewById(R.id.pay_safe_cb_wxpay_container).setOnClickListener(this);
        findViewById(R.id.pay_safe_cb_alipay_container).setOnClickListener(this);
        // Routing for the confirm button: a top-up goes straight to the recharge request, balance
        // payment asks for confirmation first, and Alipay or WeChat go through the order check.
        sureLayout.setOnClickListener(new ViewClickListener() {

            @Override
            public void onViewClick(View v) {

                if (accountRecharge) {
                    // 账户充值
                    submitAccountRecharge();

                } else if (payType == 2) {
                    // 账户余额支付
                    if (balanceEnough && payType == 2) {
                        // balanceEnough comes from the last price or balance update. True shows a
                        // confirm dialog that calls submitOrder; false offers to open the wallet
                        // to top up.
                        showBalanceDialog(true);
                    } else {
                        showBalanceDialog(false);
                    }
                } else {
                    // 微信，支付宝支付直接向服务端请求，传递支付方式，
                    submitOrder();
                }

            }
        });
    }

    /**
     * Ends the loading state, then either toasts success and moves to the success screen, or shows
     * a dialog saying the order exists but is unpaid, with the pending amount highlighted.
     */
    private void showPayResult(boolean success) {
        dismissLoading();

        if (success) {
            showToastFromResource(R.string.buy_success);
            goToSuccess(needSuccessReturn);
        } else {
            // 未支付成功的提示
            View view = View.inflate(context, R.layout.dialog_safa_pay_error, null);
            final AttentionDialog dialog = new AttentionDialog(context, 0, 0, view,
                    R.style.MyDialogStyle);
            // 支付失败的弹框提示
            try {
                // The span is placed with indexOf, so it covers the first occurrence of the
                // formatted amount. Any exception while styling only skips the highlight, and the
                // dialog still shows.
                String balance = "￥" + DateUtil.formatPrice(payPrice);
                String notice = "该商品已生成订单，未支付成功（待支付金额" + balance + "）" + "请前往“我的订单”查看。";
                int index = notice.indexOf(balance);
                SpannableString sp = new SpannableString(notice);
                ForegroundColorSpan foregroundColorSpan =
                        new ForegroundColorSpan(getResources().getColor(R.color.gff5252));
                sp.setSpan(foregroundColorSpan, index, (index + balance.length()),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) view.findViewById(R.id.safepay_payment)).setText(sp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.show();
            VdsAgent.showDialog(dialog);
            // Cancel leaves the payment screen, while the commit button only closes the dialog so
            // the user can try again.
            dialog.findViewById(R.id.id_cancel)
                    .setOnClickListener(v -> onDialogCancel(dialog, v));
            dialog.findViewById(R.id.id_commit)
                    .setOnClickListener(v -> dismissDialog(dialog, v));

        }
    }

    final void onDialogCancel(AttentionDialog dialog, View v) {
        dialog.dismiss();
        finish();
    }

    static final void dismissDialog(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /***
     * 跳转支付成功界面
     *
     * @param needSuccessReturn
     */

    private void goToSuccess(boolean needSuccessReturn) {
        // GIO埋点
        if (FeatureFlags.isTrackEnabled()) {
            GrowingIO.getInstance().track("gmcg_open");
        }

        // 先关闭支付页面
        setResult(40055);
        // The result code 40055 set just above is the same value onNewIntent treats as a
        // successful payment. Finishing first keeps this screen off the back stack below the
        // success page.
        finish();
        Intent intent = new Intent(this, SuccessPayActivity.class);
        // memberSystemId is only forwarded when the product title differs from the fixed title
        // compared here.
        if (!TextUtils.equals(commodityTitle, "增加学时")) {
            intent.putExtra("memberSystemid", memberSystemId);
        }

        intent.putExtra("needSuccesssReturn", needSuccessReturn);
        startActivity(intent);

    }

    /***
     * 加载数据
     */
    private void loadData() {

        // 获取支付参数
        requestPayParams();

        // Pay parameters are requested in every mode. Coupons are only fetched when offers are
        // shown: cModule 0 uses the member or classroom endpoint, cModule 1 the remaining-chapter
        // endpoint, and any other value fetches none.
        if (isShowOffers && cModule == 0) {
            initialize();

        } else if (isShowOffers && cModule == 1) {
            requestBuyRestCoupons();
        }
    }

    /***
     * 插入IL订单接口
     */
    private void requestBuyVideo(String videoId) {
        // Creates the video order through the gateway helper rather than request(), so its reply
        // never reaches handleJson. On errcode 0 it stores orderGuid, orderId and the price; any
        // other errcode or a parse error leaves them unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelCode);
        // 视频id
        map.put("id", videoId);

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/order/buyVideoGoods",
                "【支付】购买视频商品", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("errcode") == 0) {
                                orderGuid = json.optString("orderguid");
                                orderId = json.optString("orderid");
                                // orderprice must parse as a number, because only JSONException is
                                // caught here.
                                totalPriceValue =
                                        Double.valueOf(json.optString("orderprice"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil2.debug("Error", error.getMessage());
                    }
                });
    }

    /**
     * 请求订单详情
     */
    private void requestOrderDetail() {
        // Request code 2. It is called from the balance reply whenever orderGuid is non-blank, so
        // every balance refresh also reloads the order detail and recomputes the prices.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());
        map.put("orderguid", orderGuid);
        map.put("market", App.channelCode);
        request(
                App.apiBaseUrl + "/order/getOrderDetail", "【我的订单】订单详情", map, 2, true, true);
    }

    /***
     * 获取充值学币列表
     */
    private void requestRechargeCoinList() {

        // Request code 1552. The handler scans the returned list for rechargeId to find the
        // package price.
        Map<String, String> map = new HashMap<String, String>();
        map.put("market", App.channelCode);
        request(
                App.apiBaseUrl + "/order/rechargeNumList", "【支付】获取充值学币列表", map, 1552, true, true);
    }

    /***
     * 请求支付参数
     */
    private void requestPayParams() {
        // Request code 1600. parsePayParameters decrypts the reply entry by entry and sets the
        // gateways that the create-pay-order and top-up requests send.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());

        if (TextUtils.isEmpty("1210")) {
            payTypeList = payTypeList + "android_ytk_weixinpay";
        } else {
            if ("cn.bkw_Junior_accountant".equals("com.cqwgquestionbank_firetfw")) {
                payTypeList = "";
                payTypeList = "android_cjkj_weixinpay|android_alipay";
            } else {
                // Takes the channel code after its last '-', or the whole code if there is none.
                // For example, a channel code "x-abc" yields
                // "android_ytk_alipay|android_ytk_abc_weixinpay".
                payTypeList = payTypeList + "android_ytk_" +
                        App.channelCode.substring(App.channelCode.lastIndexOf("-") + 1, App.channelCode.length()) +
                        "_weixinpay";
            }
        }

        map.put("type", payTypeList);
        request(
                App.apiBaseUrl + "/order/getrechargeinfo", "【支付】获取用户支付参数", map, 1600, true, true);
    }

    /***
     * 获取账户余额
     */
    private void requestBalance() {
        // Request code 1568. It is called at start for course orders, when switching to balance
        // payment, and on every onRestart, for example after returning from the wallet.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());
        request(
                App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", map, 1568, true, true);
    }

    /***
     * 充值账户
     */
    private void submitAccountRecharge() {
        // 价格
        if (rechargeId.equals("-1") ? Double.parseDouble(orderOtherPrice) <= 0.0 :
                totalPriceValue <= 0.0) {
            // Stops without a request when the amount is not positive. For "-1" this is the custom
            // amount; otherwise it is the package price from the 1552 lookup, which stays 0.0
            // until that reply arrives.
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());

        // 网关
        if (payType == 0) {
            // Only Alipay and WeChat send a gateway, both set by parsePayParameters; the balance
            // option is hidden in top-up mode.
            map.put("gateway", alipayGateway);
        } else if (payType == 1) {
            map.put("gateway", wxGateway);
        }

        // A custom amount sends the raw orderOtherPrice string with an empty rechargeid. A package
        // sends the looked-up price, formatted by DateUtil.formatPrice, together with its id.
        if (rechargeId.equals("-1")) {
            map.put("orderprice", orderOtherPrice);
            map.put("rechargeid", "");
        } else {
            map.put("orderprice", DateUtil.formatPrice(totalPriceValue));
            map.put("rechargeid", rechargeId);
        }

        // Request code 1616. handleResponse reads its raw reply and launches the chosen wallet.
        request(
                App.apiBaseUrl + "/order/accountRecharge", "【支付】账户充值", map, 1616, true, false);
    }

    /***
     * 调用检查订单
     */
    private void checkOrder() {
        // Request code 1648. totalprice carries the original price, and the charged amount goes
        // into balance for balance payment or into amountdue otherwise. For example, payPrice 80
        // paid by balance sends the formatted 80 as balance and "0" as amountdue.
        String payPriceStr = DateUtil.formatPrice(payPrice);
        String originalPriceStr = DateUtil.formatPrice(originalPrice);
        Map<String, String> map = new HashMap<>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());
        map.put("orderguid", orderGuid);
        map.put("orderid", orderId);
        map.put("totalprice", originalPriceStr);
        // 非特惠课程优惠券的，传递的优惠券id
        if (!ListUtils.isEmpty(couponId) && couponId != null) {
            map.put("couponId", couponId);
        } else if (isShowOffers) {
            // 课程优惠券
            if (!ListUtils.isEmpty(selectedCoupon) && selectedCoupon != null) {
                map.put("couponId", selectedCoupon.getCouponId());
            }
        }

        if (payType == 2) {
            map.put("balance", payPriceStr);
            map.put("amountdue", "0");
        } else {
            map.put("balance", "0");
            map.put("amountdue", payPriceStr);
        }
        request(App.apiBaseUrl + "/order/checkorder",
                "【支付】检查订单", map, 1648, true, false);
    }

    /***
     * 显示余额提示框
     */
    private void showBalanceDialog(boolean sufficient) {

        // 使用余额花费的学币
        String consume;
        // Both variants share the dialog_balance_fill layout. The sufficient one confirms and
        // proceeds to submitOrder; the insufficient one retitles the dialog and opens
        // MyWalletActivity, after which onRestart refreshes the balance.
        String payPriceStr = DateUtil.formatPrice(payPrice) + "学币";

        // 余额
        DateUtil.formatPrice(account.getBalance());
        View view;
        final AttentionDialog dialog;
        if (sufficient) {

            consume = "您将花费" + payPriceStr + "，确认购买？";

            view = View.inflate(context, R.layout.dialog_balance_fill, null);
            dialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);

            view.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    submitOrder();
                }
            });

        } else {
            // 余额不足
            consume = "您将花费" + payPriceStr + "，去充值学币吧！";
            view = View.inflate(context, R.layout.dialog_balance_fill, null);
            dialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
            ((TextView) view.findViewById(R.id.title_tv)).setText("余额不足");
            ((TextView) view.findViewById(R.id.id_commit)).setText("充值并购买");

            view.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    Intent intent = new Intent(SafePaymentActivity.this, MyWalletActivity.class);
                    startActivity(intent);


                }
            });

        }
        // 取消
        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });

        try {
            // Colours the price by locating payPriceStr inside the message. Styling errors are
            // swallowed so the dialog still opens.
            int index = consume.indexOf(payPriceStr);
            SpannableString sp = new SpannableString(consume);
            ForegroundColorSpan foregroundColorSpan =
                    new ForegroundColorSpan(getResources().getColor(R.color.gff5252));
            sp.setSpan(foregroundColorSpan, index, (index + payPriceStr.length()),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) view.findViewById(R.id.safepay_payment)).setText(sp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        VdsAgent.showDialog(dialog);

    }

    /***
     * 调用下单接口
     */
    private void submitOrder() {
        // 检查订单
        checkOrder();
    }

    /***
     * 刷新当前余额界面
     */
    private void refreshBalanceView() {
        // Shows the balance, then picks the hint: balance enough, a coupon-adjusted price, or the
        // shortfall. Without offers, totalPriceValue 120 and a balance of 100 show a shortfall of
        // 20.
        learnCoinTv.setText(DateUtil.formatPrice(account.getBalance()));
        // This method only ever sets balanceEnough to true; the order-detail reply and the coupon
        // price updates are what set it back to false.
        if (payPrice <= account.getBalance()) {
            balanceEnough = true;
        }
        if (balanceEnough) {
            coinHintTv.setText(R.string.pay_balance_enough);
        } else {
            // With a selected coupon, the hint is rebuilt by updatePriceByCoupon, which also
            // redraws both price labels.
            if (isShowOffers && !ListUtils.isEmpty(selectedCoupon)) {
                updatePriceByCoupon();
            } else {
                if (!isShowOffers) {
                    coinHintTv.setText(String.format(getString(R.string.pay_balance_no_enough),
                            // 总价格 - 账户余额
                            DateUtil.formatPrice(totalPriceValue - account.getBalance())));
                } else {
                    coinHintTv.setText(String.format(getString(R.string.pay_balance_no_enough),
                            // 应付价格 - 账户余额
                            DateUtil.formatPrice(payPrice - account.getBalance())));
                }
            }
        }
    }

    /**
     * Keeps the selected, clickable and enabled flags of the confirm area in step, so one call
     * fully turns it on or off.
     */
    private void setSureEnabled(boolean isSelected) {

        if (isSelected) {
            sureLayout.setSelected(true);
            sureLayout.setClickable(true);
            sureLayout.setEnabled(true);
        } else {
            sureLayout.setClickable(false);
            sureLayout.setSelected(false);
            sureLayout.setEnabled(false);
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     */
    private void payByAlipay(final String orderInfo) {
        // 关闭加载框
        dismissLoading();

        // PayTask.payV2 does not return until the Alipay flow ends, so it runs on a new thread.
        // The result map is posted as handler message 0 and handled on the main thread in
        // onHandlerMessage.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(SafePaymentActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                handler.obtainMessage(0, result).sendToTarget();
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 是否安装微信客户端
     */
    private boolean isWxAppInstalled() {

        // Registers the app id that parsePayParameters stored in WeChatConfig.groupPath before
        // asking whether WeChat is installed. wxApi only exists after handler message 1600 has
        // run.
        wxApi.registerApp(WeChatConfig.groupPath);
        return wxApi.isWXAppInstalled();
    }

    /**
     * 请求微信支付
     */
    private void requestWxPay(String orderid) {
        // Request code 1632, sent to the unifiedOrderUrl taken from the pay parameters and keyed
        // by the out_trade_no from the create-pay-order or top-up reply.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderid", orderid);

        request(unifiedOrderUrl, "【支付】微信支付统一下单", map, 1632, true, false);

    }

    /**
     * Intercepts the raw reply for top-up (1616) and create-pay-order (1601) to launch the wallet
     * for the current payType; every other code goes to the base class. A non-zero errcode ends
     * loading and shows errmsg.
     */
    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {

        // 账户充值或生成支付订单的返回，调起支付宝或微信支付
        if (requestCode == 1616
                || requestCode == 1601) {

            JSONObject json = new JSONObject(response);
            int errCode = json.optInt("errcode");

            String errMsg = json.optString("errmsg");
            if (errCode == 0) {
                if (payType == 0) {
                    // 调用支付宝
                    payByAlipay(json.optString("alipay_orderinfo"));

                } else if (payType == 1) {
                    // Without the WeChat app, the flow stops with a toast and no unified order
                    // request is sent.
                    if (isWxAppInstalled()) {
                        // 调用微信支付
                        requestWxPay(json.optString("out_trade_no"));
                    } else {
                        dismissLoading();
                        showToast("微信支付需安装微信客户端方可支付");
                    }
                }
            } else {
                // 错误提醒
                dismissLoading();
                showToast(errMsg);
            }
        } else {
            super.handleResponse(response, requestCode);
        }

    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {

        // Any parsed reply first stops the coupon list's refresh and load-more indicators once the
        // dialog has created the list, then branches by request code.
        int errCode = json.optInt("errcode");
        String errMsg = json.optString("errmsg");
        if (!ListUtils.isEmpty(couponListView)) {
            if (couponListView != null) {
                stopListRefresh(true);
            }
        }
        switch (requestCode) {

            // 检查订单，成功可以调用支付
            case 1648:
                // The server decides the next step. "zhifu" means a payment is still needed and
                // creates the pay order; "qianyue" and "donothing" count as completed purchases;
                // any other step does nothing.
                String step = json.optString("step");
                if ("qianyue".equals(step)) {
                    showPayResult(true);
                } else if ("zhifu".equals(step)) {
                    requestCreatePayOrder();
                } else if ("donothing".equals(step)) {
                    showPayResult(true);
                }
                break;
            // 微信支付统一下单
            case 1632:

                // On success, the returned data fills payReq and the request is sent to WeChat.
                // onNewIntent then handles the payresp codes.
                if (errCode == 0) {
                    setWxPayParams(json.optJSONObject("data"));
                    updateQrcodeView();
                } else {
                    dismissLoading();
                    showToast(errMsg);
                }
                break;
            // 获取支付参数
            case 1600:
                if (errCode == 0) {
                    parsePayParameters(json.optJSONArray("list"));
                }
                break;
            // 获取学币列表
            case 1552:
                // Takes the price of the first package whose id equals rechargeId and returns
                // right after posting message 1552, so later entries are ignored. With no match,
                // both labels stay empty.
                JSONArray array = json.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        RechargeCoin coin = new Gson().fromJson(array.opt(i).toString(),
                                RechargeCoin.class);
                        if (coin != null) {
                            if (rechargeId.equals(coin.getId())) {
                                totalPriceValue = coin.getPrice();
                                handler.obtainMessage(1552)
                                        .sendToTarget();
                                return;
                            }
                        }
                    }
                }
                break;
            // 【我的学币】账户余额
            case 1568:
                // The balance is stored on the shared account before message 1568 redraws it. If
                // an order guid is known, the order detail is reloaded too, which re-derives the
                // prices and posts 1568 again.
                Double balance = json.optDouble("balance");
                account.setBalance(balance);
                if (orderGuid != null && orderGuid.trim().length() > 0) {
                    requestOrderDetail();
                }

                handler.obtainMessage(1568).sendToTarget();
                break;

            // 课程商品订单详情
            case 2:
                // totalPriceValue comes from a different field per mode: totalprice with offers,
                // amountdue when coming from my VIP course, and realprice otherwise. originalPrice
                // is always totalprice and is the base that coupons apply to. payPrice is reset to
                // totalPriceValue, dropping any earlier coupon price until message 2089 reapplies
                // it.
                if (isShowOffers) {
                    // 特惠课程用总价格
                    totalPriceValue = json.optDouble("totalprice");
                } else if (isMyVipCourse) {
                    // 实际支付费用
                    totalPriceValue = json.optDouble("amountdue");
                } else {
                    // 学币课程用实际支付价格
                    totalPriceValue = json.optDouble("realprice");
                }
                // 实际pay_price
                payPrice = totalPriceValue;
                // 原价
                originalPrice = json.optDouble("totalprice");
                orderId = json.optString("orderid");

                setSureEnabled(true);

                JSONArray ilArray = json.optJSONArray("courselist");
                if (ilArray != null && ilArray.length() > 0) {
                    courseId = ilArray.optJSONObject(0).optString("courseid");
                    courseType = ilArray.optJSONObject(0).optString("type");
                }

                handler.obtainMessage(2)
                        .sendToTarget();
                // balanceEnough is judged here on the price before any coupon.
                if (payPrice <= account.getBalance()) {
                    balanceEnough = true;
                } else {
                    balanceEnough = false;
                }
                handler.obtainMessage(1568).sendToTarget();

                // Posting 2089 reapplies the selected or intent coupon to the freshly loaded
                // originalPrice. The coupon list may already have arrived, because loadData
                // requests it before the order detail exists.
                if (isShowOffers) {
                    handler.obtainMessage(2089).sendToTarget();
                } else if (!ListUtils.isEmpty(intentCoupon)) {
                    // 从外面传递进来的优惠券
                    handler.obtainMessage(2089).sendToTarget();
                }

                break;
            // 可用优惠券
            case 2089:
            // Both coupon endpoints share this parser. The array key depends on isBkktCoupon:
            // "list" for BkktData coupons, "couponList" otherwise.
            case 774:
                try {
                    if (json.optInt("errcode") == 0) {
                        JSONArray list;
                        // 是否为BkktData优惠券
                        if (isBkktCoupon) {
                            list = json.getJSONArray("list");
                        } else {
                            list = json.getJSONArray("couponList");
                        }

                        int totalCount = json.optInt("count");
                        // pageCount is count/pageSize rounded up, with a minimum of 1: count 16
                        // gives 2, count 17 gives 3, and count 0 gives 1. Loading more stays
                        // enabled only while pageIndex < pageCount.
                        if ((totalCount > 0) && (totalCount % pageSize == 0)) {
                            pageCount = (totalCount / pageSize);
                        } else {
                            pageCount = (totalCount / pageSize) + 1;
                        }
                        if ((pageIndex < 1) || (pageIndex >= pageCount)) {
                            // 不能上拉加载更多
                            setPullLoadEnable(false);
                        } else {
                            setPullLoadEnable(true);
                        }
                        // An empty page clears the whole list and the selection, even when it is a
                        // later page.
                        if (ListUtils.isEmpty(list) || list.length() <= 0) {
                            // 列表不显示，清空选中状态
                            setCouponListVisible(false);

                            if (isBkktCoupon) {
                                bkktCouponList.clear();
                            } else {
                                couponList.clear();
                            }

                            selectedCoupon = null;
                            if (!ListUtils.isEmpty(couponAdapter)) {
                                if (couponAdapter != null) {
                                    // 刷新列表
                                    couponAdapter.notifyDataSetChanged();
                                }
                            }
                            return;
                        }
                        // Page 1 replaces earlier results and later pages append, so the default
                        // selection below is recomputed over everything loaded so far.
                        if (1 == pageIndex) {
                            if (isBkktCoupon) {
                                bkktCouponList.clear();
                            } else {
                                couponList.clear();
                            }
                        }

                        // Each coupon is parsed with Gson from its JSON string and starts
                        // unselected.
                        long nowTime = System.currentTimeMillis();
                        long tempTime = 0;
                        for (int i = 0; i < list.length(); i++) {
                            if (isBkktCoupon) {
                                UseableCoupon.BkktData coupon = new Gson().fromJson(
                                        list.getString(i), UseableCoupon.BkktData.class);
                                coupon.setSelect(false);
                                bkktCouponList.add(coupon);
                            } else {
                                UseableCoupon coupon = new Gson().fromJson(list.getString(i),
                                        UseableCoupon.class);
                                coupon.setSelect(false);
                                couponList.add(coupon);
                            }
                        }

                        // 默认选中最早过期的优惠券
                        if (isBkktCoupon) {
                            // Picks the coupon that expires soonest: index 0 seeds the minimum,
                            // and any smaller remaining time replaces it. Expiries 3 days and 1
                            // day away select index 1. DateUtil.parse must succeed for every
                            // validtime.
                            for (int i = 0; i < bkktCouponList.size(); i++) {
                                long val = DateUtil.parse(bkktCouponList.get(i).getValidtime()).getTime()
                                        - nowTime;
                                bkktCouponList.get(i).setSelect(false);
                                if (i == 0 || val < tempTime) {
                                    selectedIndex = i;
                                    tempTime = val;
                                }
                            }

                            // 有优惠券
                            if (selectedIndex != -1) {
                                // A BkktData coupon is converted to UseableCoupon so that pricing
                                // and checkOrder handle both shapes alike. tempIndex is synced so
                                // the dialog opens on the same row.
                                bkktCouponList.get(selectedIndex).setSelect(true);
                                selectedCoupon = convertBkktCoupon(
                                        bkktCouponList.get(selectedIndex));
                                setCouponListVisible(true);
                                tempIndex = selectedIndex;
                            } else {
                                // 无优惠券
                                selectedCoupon = null;
                                setCouponListVisible(false);

                            }

                        } else {

                            // 普通优惠券
                            for (int i = 0; i < couponList.size(); i++) {
                                long val = DateUtil.parse(couponList.get(i).getEndtime()).getTime()
                                        - nowTime;
                                couponList.get(i).setSelect(false);
                                if (i == 0 || val < tempTime) {
                                    selectedIndex = i;
                                    tempTime = val;
                                }
                            }

                            // 有优惠券
                            if (selectedIndex != -1) {
                                couponList.get(selectedIndex).setSelect(true);
                                selectedCoupon = couponList.get(selectedIndex);
                                // 显示列表
                                setCouponListVisible(true);
                                tempIndex = selectedIndex;
                            } else {
                                // 无优惠券
                                selectedCoupon = null;
                                setCouponListVisible(false);
                            }

                        }

                        // Message 2089 applies the chosen coupon to the displayed prices.
                        handler.obtainMessage(2089).sendToTarget();

                    } else {
                        // A non-zero errcode shows the no-coupon layout without clearing the
                        // loaded list.
                        setCouponListVisible(false);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                super.handleJson(json, requestCode);
                break;
        }
    }

    // 将BkktData优惠券转为UseableCoupon
    private UseableCoupon convertBkktCoupon(UseableCoupon.BkktData couponData) {

        // Copies fields one to one, and coupontype decides scope and type. allcategorydiscount
        // becomes scope All with type "1" (a rate), allcategoryrebate becomes scope All with type
        // "2" (an amount off), and anything else becomes scope notAll with type "2". The result is
        // always marked selected.
        UseableCoupon coupon = new UseableCoupon();
        coupon.setCouponId(couponData.getCouponid());
        coupon.setTitle(couponData.getTitle());
        coupon.setStarttime(couponData.getStarttime());
        coupon.setSelect(true);
        coupon.setNeedMoney(couponData.getNeedamount());
        coupon.setEndtime(couponData.getValidtime());
        coupon.setDiscountMoney(couponData.getPrice());
        if ("allcategorydiscount".equals(couponData.getCoupontype()) ||
                "allcategoryrebate".equals(couponData.getCoupontype())) {
            coupon.setCommodityScope("All");
        } else {
            coupon.setCommodityScope("notAll");
        }

        if ("allcategorydiscount".equals(couponData.getCoupontype())) {
            coupon.setCouponType("1");
        } else {
            coupon.setCouponType("2");
        }
        return coupon;
    }

    /***
     * 切换到首页的指定标签
     *
     * @param index
     */
    private void openMainTab(int index) {
        // Opens MainActivity with the showtag extra; the requestAgreement fallbacks call it with
        // index 1.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showtag", index);
        startActivity(intent);
    }

    /***
     * 生成支付订单
     */
    private void requestCreatePayOrder() {
        // Request code 1601. It sends the coupon-adjusted payPrice as orderprice along with the
        // gateway of the chosen wallet, and handleResponse launches the wallet from the reply.
        Map<String, String> map = new HashMap<String, String>();
        String payPriceStr = DateUtil.formatPrice(payPrice);
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderguid", orderGuid);
        map.put("orderid", orderId);
        map.put("orderprice", payPriceStr);
        if (payType == 0) {
            map.put("gateway", alipayGateway);
        } else if (payType == 1) {
            map.put("gateway", wxGateway);
        } else {
            showPayResult(false);
        }
        map.put("market", App.channelCode);
        request(App.apiBaseUrl + "/order/createpayorder", "【支付】生成支付订单", map, 1601,
                true, false);
    }

    /***
     * 设置微信支付参数
     */
    private void setWxPayParams(JSONObject data) {
        // Copies the unified order fields into payReq; optString yields empty strings for missing
        // keys.
        payReq.appId = data.optString("appid");
        payReq.partnerId = data.optString("partnerid");
        payReq.prepayId = data.optString("prepayid");
        payReq.packageValue = data.optString("package");
        payReq.nonceStr = data.optString("noncestr");
        payReq.timeStamp = data.optString("timestamp");
        payReq.sign = data.optString("sign");
    }

    // 调起微信支付
    private void updateQrcodeView() {
        // Registers the stored app id, sends payReq to WeChat, and keeps this activity on the App
        // instance as payActivity.
        wxApi.registerApp(WeChatConfig.groupPath);
        wxApi.sendReq(payReq);
        App.getAppInstance().payActivity = this;
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // Handles the payresp extra: 40055 is success, 40056 and 40057 are failures, and anything
        // else, including a missing extra (-1), is ignored. Top-up mode shows a recharge alert or
        // a failure toast; course orders go through showPayResult.
        VdsAgent.onNewIntent(this, intent);
        dismissLoading();
        int payResp = intent.getIntExtra("payresp", -1);
        if (payResp == 40055 || payResp == 40056 || payResp == 40057) {
            if (payResp == 40055) {
                if (accountRecharge) {
                    showAlert(getString(R.string.be_recharged_successfully),
                            new ConfirmDialog.DialogButtonListener() {

                                @Override
                                public void onButtonClick(int buttonId, View v) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                } else {
                    showPayResult(true);
                }
            } else if (accountRecharge) {
                showToast(getString(R.string.payment_failure));
            } else {
                showPayResult(false);
            }
        }
    }

    @Override
    protected void sendErrorMessage(int requestCode, int errorCode, String result) {

        // A failed order check (1648) shows a toast and the unpaid-order dialog. Any other failed
        // request shows the error with a retry hint and finishes the screen once the alert button
        // is pressed.
        if (requestCode == 1648) {
            // 订单异常
            CustomToast toast = CustomToast.makeText(context, "订单异常，请重新下单~",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);

            showPayResult(false);
        } else {
            showAlert(result + "，请稍候重试~", new ConfirmDialog.DialogButtonListener() {

                @Override
                public void onButtonClick(int buttonId, View v) {
                    finish();
                }
            });
            dismissLoading();
        }

    }

    /***
     * 解析服务端返回的支付参数，根据渠道
     *
     * @param jsonArray
     */
    private void parsePayParameters(JSONArray jsonArray) {
        // Each entry's parameter string is decrypted with CryptoUtil and parsed as JSON; entries
        // failing either step are skipped. Types containing "weixinpay" fill WeChatConfig,
        // unifiedOrderUrl and wxGateway and post 1600 to build wxApi. Types containing "alipay"
        // fill AlipayKeys and alipayGateway. A later matching entry overwrites an earlier one.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                PayParameters payParameters = new Gson().fromJson(
                        jsonArray.optJSONObject(i).toString(), PayParameters.class);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(
                            CryptoUtil.decrypt(payParameters.getParameter(), "PAY_PARAMS_KEY_PLACEHOLDER"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject == null) {
                    continue;
                }
                // The WeChat check comes first, so a type containing both words is treated as
                // WeChat.
                if (payParameters.getType().contains("weixinpay")) {
                    // WX_APP_ID
                    WeChatConfig.groupPath = jsonObject.optString("WX_APP_ID");
                    // WX_SECRET
                    WeChatConfig.groupAppId = jsonObject.optString("WX_SECRET");
                    // app_wx_parent_key
                    WeChatConfig.shareTitle = jsonObject.optString("app_wx_parent_key");
                    // app_tx_parent_key
                    WeChatConfig.shareImageUrl = jsonObject.optString("app_tx_parent_key");
                    // unifiedorderurl
                    unifiedOrderUrl = jsonObject.optString("unifiedorderurl");
                    wxGateway = payParameters.getGateway();
                    // 初始化微信服务
                    handler.obtainMessage(1600).sendToTarget();
                } else if (payParameters.getType().contains("alipay")) {
                    // PRIVATE
                    AlipayKeys.rsaPrivate = jsonObject.optString("PRIVATE");
                    // PUBLIC
                    AlipayKeys.rsaPublic = jsonObject.optString("PUBLIC");
                    // notifyurl
                    AlipayKeys.notifyUrl = jsonObject.optString("android_notifyurl");
                    // DEFAULT_PARTNER
                    AlipayKeys.partner = jsonObject.optString("DEFAULT_PARTNER");
                    // DEFAULT_SELLER
                    AlipayKeys.seller = jsonObject.optString("DEFAULT_SELLER");
                    alipayGateway = payParameters.getGateway();
                }
            }
        }

    }

    // 请求服务条款
    private void requestAgreement() {
        // Sends the courseId from the order detail through the gateway helper. errcode 0 closes
        // every activity except MainActivity and opens SignAnAgreementActivity. Another errcode
        // finishes with -1 (RESULT_OK) when needSuccessReturn is set and opens main tab 1
        // otherwise; parse and network errors also open tab 1.
        Map<String, String> map = new HashMap<>();
        map.put("sessionid", account.getSessionid());
        map.put("uid", account.getUid());
        map.put("supplementid", courseId);

        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(
                context, pageName, App.apiBaseUrl + "/setting/findAgreement",
                "【我的协议】获取协议", map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String o) {
                        dismissLoading();
                        try {
                            JSONObject object = new JSONObject(o);
                            int errCode = object.optInt("errcode");
                            if (errCode == 0) {
                                App.finishActivitiesExcept(MainActivity.class);
                                startActivity(
                                        new Intent(
                                                SafePaymentActivity.this, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                            } else {
                                if (needSuccessReturn) {
                                    setResult(-1);
                                    finish();
                                } else {
                                    openMainTab(
                                            1);
                                }
                            }
                        } catch (JSONException e) {
                            openMainTab(1);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        openMainTab(1);
                    }
                });
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Runs the UI work posted by the response handlers, keyed by the same numbers as the
        // request codes, plus 0 for the Alipay result and 333 for the agreement lookup.
        switch (msg.what) {
            // 优惠券请求
            case 2089:
                // With offers, the selected list coupon is applied; otherwise the intent coupon is
                // applied if there is one.
                if (isShowOffers) {
                    updatePriceByCoupon();
                } else if (!ListUtils.isEmpty(intentCoupon)) {
                    updatePriceByIntentCoupon();
                }

                break;
            case 1568:
                // 刷新余额
                refreshBalanceView();
                break;
            case 333:
                // 查询协议
                requestAgreement();
                break;
            // Shows the package price in the order price and the button label. The not-sure button
            // text is only used when balance payment is chosen and the balance is short.
            case 1552:

                // 订单金额
                orderPriceTv.setText(DateUtil.formatPrice(totalPriceValue));

                // 应付金额
                if (payType == 2 && !balanceEnough) {
                    payPriceTv.setText(String.format(getString(R.string.pay_not_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                } else {
                    payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                }

                break;
            // Built only after the pay parameters have set WeChatConfig.groupPath;
            // isWxAppInstalled and setWxPayParams both depend on this message having run.
            case 1600:
                // 初始化微信服务
                wxApi = WXAPIFactory.createWXAPI(context,
                        WeChatConfig.groupPath);
                payReq = new PayReq();
                break;
            // Shows the order number and uses totalPriceValue for both labels, before any coupon
            // is applied.
            case 2:
                // 订单编号
                orderNumberTv
                        .setText(String.format(getString(R.string.pay_safe_orderid), orderId));
                if (payType == 2 && !balanceEnough) {
                    payPriceTv.setText(String.format(getString(R.string.pay_not_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                } else {
                    payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                }

                // 订单价格
                orderPriceTv.setText(DateUtil.formatPrice(totalPriceValue));
                break;

            // 支付结果
            case 0:
                dismissLoading();

                // Wraps the map from PayTask.payV2, where result status "9000" counts as success.
                // In top-up mode, "6001" shows the cancel message and any other status shows a
                // failure toast.
                PayResult result = new PayResult((Map<String, String>) msg.obj);
                // 返回码
                String resultStatus = result.getResultStatus();

                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    if (accountRecharge) {

                        showAlert(getString(R.string.be_recharged_successfully),
                                new ConfirmDialog.DialogButtonListener() {

                                    @Override
                                    public void onButtonClick(int buttonId, View v) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                });
                    } else {
                        // 提示购买成功
                        showPayResult(true);
                    }
                } else {
                    // 支付失败
                    if (accountRecharge) {
                        if ("6001".equals(resultStatus)) {
                            showToast(getString(R.string.pay_safe_cancel));
                        } else {
                            // 充值失败
                            showToast(getString(R.string.payment_failure));
                        }

                    } else {
                        // 提醒支付失败
                        showPayResult(false);
                    }
                }
                break;

        }
    }

    /**
     * Switching method unchecks the previous box, sets payType and redraws the button price. A
     * selected coupon is reapplied; otherwise the base price is shown (originalPrice with offers,
     * totalPriceValue without). Tapping the method already selected does nothing, and choosing
     * balance refetches the balance instead.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.id_tokuten) {
            showCouponDialog();
        } else if (id == R.id.pay_safe_cb_alipay_container) {
            if (selectedCheckBox == aliPayCheckBox) {
                // do nothing
            } else {
                selectedCheckBox.setChecked(false);
                aliPayCheckBox.setChecked(true);
                selectedCheckBox = aliPayCheckBox;
                payType = 0;
                if (isShowOffers) {
                    if (!ListUtils.isEmpty(selectedCoupon)) {

                        updatePriceByCoupon();
                    } else {
                        payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                DateUtil.formatPrice(originalPrice)));
                    }
                } else if (!ListUtils.isEmpty(intentCoupon)) {
                    updatePriceByIntentCoupon();
                } else {
                    payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                }
            }
        } else if (id == R.id.pay_safe_cb_wxpay_container) {
            if (selectedCheckBox == wxPayCheckBox) {
                // do nothing
            } else {
                selectedCheckBox.setChecked(false);
                wxPayCheckBox.setChecked(true);
                selectedCheckBox = wxPayCheckBox;
                payType = 1;

                if (isShowOffers) {
                    if (!ListUtils.isEmpty(selectedCoupon)) {
                        updatePriceByCoupon();
                    } else {
                        payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                DateUtil.formatPrice(originalPrice)));
                    }
                } else if (!ListUtils.isEmpty(intentCoupon)) {
                    updatePriceByIntentCoupon();
                } else {
                    payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                            DateUtil.formatPrice(totalPriceValue)));
                }
            }
        } else if (id == R.id.pay_safe_cb_balance_container) {
            if (selectedCheckBox == balanceCheckBox) {
                // do nothing
            } else {
                selectedCheckBox.setChecked(false);
                balanceCheckBox.setChecked(true);
                selectedCheckBox = balanceCheckBox;
                // The balance reply (1568) reloads the order detail when orderGuid is set, which
                // recomputes the prices, balanceEnough and the button text for balance payment.
                payType = 2;
                // 刷新余额
                requestBalance();
            }
        }

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Falls back to a fixed status bar colour when the dark theme cannot be applied.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the balance whenever the screen comes back to the foreground, for example
        // after topping up in MyWalletActivity.
        super.onRestart();
        requestBalance();

    }

    // 请求可用优惠券
    public void initialize() {
        // Request code 2089 for the current pageIndex and pageSize. The classroom app asks for
        // unexpired coupons of this orderGuid and sets isBkktCoupon so the parser reads "list";
        // other builds ask for coupons usable with memberSystemId.
        if (MainActivity.isClassroomApp()) {
            isBkktCoupon = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("sessionid", App.getAccount(context).getSessionid());
            map.put("uid", App.getAccount(context).getUid());
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", String.valueOf(pageSize));
            // 未过期的
            map.put("isexpired", String.valueOf(0));
            map.put("orderguid", orderGuid);
            request(
                    App.apiBaseUrl + "/coupon/getBKWCouponList", "获取示例站优惠券", map, 2089);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("uid", account.getUid());
            map.put("sessionid", account.getSessionid());
            map.put("id", memberSystemId);
            map.put("pageIndex", String.valueOf(pageIndex));
            map.put("pageSize", String.valueOf(pageSize));
            request(
                    App.apiBaseUrl + "/coupon/useableCoupon", "【推荐有礼】h5购买会员制商品时选择优惠券", map, 2089);
        }
    }

    // 请求购买剩余章节课可用优惠券
    public void requestBuyRestCoupons() {
        // Request code 774. It needs the current course on the App instance and the order passed
        // in the intent, whose module and expiration date are sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", account.getUid());
        map.put("sessionid", account.getSessionid());
        map.put("courseid", App.getAppInstance().currentCourse.getId());
        map.put("module", order.getModule());
        map.put("market", App.channelCode);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        // 截止时间
        map.put("ExpirationDate", order.getExpirationDate());
        request(App.apiBaseUrl + "/coupon/getBuyRestUseableCoupon", "【推荐有礼】获取购买剩余章节课可用优惠券", map, 774);
    }

    /**
     * Restarts paging at 1 and re-requests the coupon source chosen by cModule, as loadData does,
     * so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        LogUtil2.info(pageName, "课程商品----下拉刷新开始！");
        pageIndex = 1;
        setPullLoadEnable(true);
        if (isShowOffers && cModule == 0) {
            initialize();
        } else if (isShowOffers && cModule == 1) {
            requestBuyRestCoupons();
        }
    }

    /**
     * Requests the next page; the reply appends to the list and recomputes the default selection.
     */
    @Override
    public void onLoadMore() {
        LogUtil2.info(pageName, "课程商品----上拉加载更多开始！");
        pageIndex++;
        if (isShowOffers && cModule == 0) {
            initialize();
        } else if (isShowOffers && cModule == 1) {
            requestBuyRestCoupons();
        }

    }

    /**
     * Does nothing until the coupon dialog has created couponListView. Enabling also needs more
     * pages to remain, so pageIndex 2 of 2 disables it.
     */
    private void setPullLoadEnable(boolean isEnable) {
        if (!ListUtils.isEmpty(couponListView)) {
            if (couponListView != null) {
                if (isEnable && pageIndex < pageCount) {
                    couponListView.setPullLoadEnable(true);
                } else {
                    couponListView.setPullLoadEnable(false);
                }
            }
        }

    }

    /**
     * Called for every parsed reply once the list exists. It stops both indicators, stamps the
     * current time and redraws the adapter.
     */
    private void stopListRefresh(boolean isList) {
        // 停止刷新
        couponListView.stopRefresh();
        // 停止加载更多
        couponListView.stopLoadMore();
        // 设置好刷新时间
        if (isList) {
            couponListView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            if (!ListUtils.isEmpty(couponAdapter)) {
                if (couponAdapter != null) {
                    // 刷新列表
                    couponAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    // 优惠券对话框
    private void showCouponDialog() {
        // Builds a fresh dialog and adapter on each open, from the loaded list and originalPrice.
        // Row taps only change the adapter and tempIndex; nothing becomes the active coupon until
        // confirm.
        final ConfirmationOrderHelper dialog = new ConfirmationOrderHelper(this);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Starts from the confirmed selection, so confirming without a tap keeps it.
        tempIndex = selectedIndex;
        TextView confirm = (TextView) dialog.findViewById(R.id.id_commit);
        // 进行空校验
        boolean hasCoupons;
        if (isBkktCoupon) {
            hasCoupons = !ListUtils.isEmpty(bkktCouponList) && bkktCouponList != null;
        } else {
            hasCoupons = !ListUtils.isEmpty(couponList) && couponList != null;
        }
        if (hasCoupons) {
            dialog.showCouponList(true);
            couponListView = (XListView) dialog.findViewById(R.id.id_tokuten_xl);
            couponListView.setXListViewListener(this);
            // 列表没到最后一页，就可以加载更多
            if (pageIndex == pageCount) {
                setPullLoadEnable(false);
            } else {
                setPullLoadEnable(true);
            }

            if (isBkktCoupon) {
                couponAdapter = new CouponAdapter("", bkktCouponList, originalPrice.doubleValue(), context);
            } else {
                couponAdapter = new CouponAdapter(couponList, originalPrice.doubleValue(), context);
            }
            couponListView.setAdapter(couponAdapter);
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Rows are one position ahead of the adapter items, so position - 1 gives the
                    // item index.
                    tempIndex = position - 1;
                    if (isBkktCoupon) {
                        UseableCoupon.BkktData temp = (UseableCoupon.BkktData)
                                couponAdapter.getItem(tempIndex);
                        // 所需金额
                        double needAmount = 0.0;
                        // An empty needamount means no minimum. A coupon applies only if its
                        // minimum is at most originalPrice, so needamount "100" on an order of 80
                        // shows the toast and clears tempIndex. Tapping a selected row unselects
                        // it and clears tempIndex.
                        if (!temp.getNeedamount().isEmpty()) {
                            needAmount = Double.parseDouble
                                    (temp.getNeedamount());
                        }

                        if (needAmount <= originalPrice) {

                            if (temp.isSelect()) {
                                couponAdapter.unselect(tempIndex);
                                tempIndex = -1;
                            } else {
                                couponAdapter.select(tempIndex);
                            }
                        } else {
                            // 不能使用
                            showToast("不能使用这个优惠卷");
                            tempIndex = -1;
                        }

                    } else {

                        UseableCoupon temp = (UseableCoupon) couponAdapter.getItem(tempIndex);

                        // Applies the same rule to regular coupons, but getNeedMoney is parsed
                        // directly and must be numeric.
                        if (Double.parseDouble(temp.getNeedMoney()) <= originalPrice) {
                            // 使用后相当于选中状态
                            // 再次点击取消该优惠券使用
                            if (temp.isSelect()) {
                                couponAdapter.unselect(tempIndex);
                                tempIndex = -1;
                            } else {
                                couponAdapter.select(tempIndex);
                            }
                        } else {
                            // 不能使用
                            showToast("不能使用这个优惠卷");
                            tempIndex = -1;
                        }
                    }
                }
            });
        } else {
            // 显示没有可用优惠券
            dialog.showCouponList(false);
        }
        confirm.setOnClickListener(v -> confirmCouponSelect(dialog, v));
        // 初始化的时候选中的下标
        if (!ListUtils.isEmpty(couponAdapter) && couponAdapter.getCount() > 0) {
            // Preselects the confirmed row in the adapter so the list matches selectedIndex when
            // the dialog opens.
            couponAdapter.select(selectedIndex);
        }
    }

    // 确认优惠券选择
    final void confirmCouponSelect(ConfirmationOrderHelper dialog, View v) {
        // Commits tempIndex. A valid index becomes selectedIndex, its coupon (converted if
        // BkktData) becomes selectedCoupon, and the prices are recomputed. -1 clears the
        // selection, hides both coupon layouts and restores originalPrice.
        dialog.dismiss();
        if (tempIndex != -1) {
            selectedIndex = tempIndex;
            if (isBkktCoupon) {
                selectedCoupon = convertBkktCoupon((UseableCoupon.BkktData)
                        couponAdapter.getItem(selectedIndex));
            } else {
                selectedCoupon = (UseableCoupon) couponAdapter.getItem(selectedIndex);
            }
            // 显示列表
            setCouponListVisible(true);
            updatePriceByCoupon();
        } else {
            selectedIndex = -1;
            selectedCoupon = null;
            hideCouponLists();
            resetPrice();
        }

    }

    /**
     * 控制有礼券的可见与不可见
     */
    private void setCouponListVisible(boolean visible) {
        // Shows exactly one of the two layouts: the has-coupon layout when visible is true,
        // otherwise the no-coupon layout.
        if (visible) {
            if (haveTokutensLayout.getVisibility() == View.GONE) {
                haveTokutensLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(haveTokutensLayout, View.VISIBLE);
            }
            if (noTokutensLayout.getVisibility() == View.VISIBLE) {
                noTokutensLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noTokutensLayout, View.GONE);
            }
        } else {
            noTokutensLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noTokutensLayout, View.VISIBLE);
            haveTokutensLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(haveTokutensLayout, View.GONE);
        }
    }

    // 不可见
    private void hideCouponLists() {
        // Hides both layouts; it runs when the user confirms without any coupon.
        haveTokutensLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(haveTokutensLayout, View.GONE);
        noTokutensLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noTokutensLayout, View.GONE);
    }

    /**
     * 更新价格显示，根据优惠券的类型
     */
    public void updatePriceByCoupon() {
        // 优惠券类型
        int i = -1;
        // Type "1" multiplies originalPrice by a rate, while type "2" subtracts an amount with a
        // floor of 0. With originalPrice 200, rate 0.8 gives 160 and the label "8.0折"; 50 off
        // gives 150, and 250 off gives 0. Both branches refresh the title, discount, order price,
        // balanceEnough and button text; an unknown type changes nothing.
        if (!ListUtils.isEmpty(selectedCoupon) && selectedCoupon != null) {
            switch (selectedCoupon.getCouponType()) {
                case "1":
                    i = 0;
                    break;
                case "2":
                    i = 1;
                    break;
                default:
                    break;
            }
            switch (i) {
                case 0:
                    // 打折
                    Double rate = Double
                            .parseDouble(selectedCoupon.getDiscountMoney());
                    payPrice = originalPrice
                            * rate;
                    titleTv.setText(selectedCoupon.getTitle());
                    discountTv.setText(String.valueOf(rate * 10) + "折");
                    // 应付价格
                    orderPriceTv.setText(DateUtil.formatPrice(payPrice));

                    // 判断余额，更新价格显示
                    if (payPrice <= account.getBalance()) {
                        balanceEnough = true;
                    } else {
                        balanceEnough = false;
                    }

                    if (balanceEnough) {
                        coinHintTv.setText(R.string.pay_balance_enough);
                    } else {
                        coinHintTv.setText(String.format(
                                getString(R.string.pay_balance_no_enough),
                                DateUtil.formatPrice(payPrice)));
                    }

                    if (payType == 2 && !balanceEnough) {
                        payPriceTv
                                .setText(String.format(getString(R.string.pay_not_sure_btn),
                                        DateUtil.formatPrice(payPrice)));
                    } else {
                        payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                DateUtil.formatPrice(payPrice)));
                    }

                    break;
                case 1:

                    // 减免
                    Double minuend = Double
                            .parseDouble(selectedCoupon.getDiscountMoney());
                    if (minuend > originalPrice) {
                        payPrice = 0.0;
                    } else {
                        payPrice = (originalPrice - minuend);
                    }

                    titleTv.setText(selectedCoupon.getTitle());
                    discountTv.setText("￥" + minuend);
                    // 应付价格
                    orderPriceTv.setText(DateUtil.formatPrice(payPrice));

                    // 判断余额，更新价格显示
                    if (payPrice <= account.getBalance()) {
                        balanceEnough = true;
                    } else {
                        balanceEnough = false;
                    }

                    if (balanceEnough) {
                        coinHintTv.setText(R.string.pay_balance_enough);
                    } else {
                        coinHintTv.setText(String.format(
                                getString(R.string.pay_balance_no_enough),
                                DateUtil.formatPrice(payPrice)));
                    }

                    if (payType == 2 && !balanceEnough) {
                        payPriceTv
                                .setText(String.format(getString(R.string.pay_not_sure_btn),
                                        DateUtil.formatPrice(payPrice)));

                    } else {
                        payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                DateUtil.formatPrice(payPrice)));

                    }

                    break;
                default:
                    break;
            }
        } else {
            // With no coupon selected, both layouts are hidden if nothing is selected but coupons
            // exist; otherwise the no-coupon layout is shown. couponList must already be
            // allocated, which initViews does only when offers are shown.
            if (selectedIndex == -1 && couponList.size() > 0) {
                // 列表不显示
                hideCouponLists();
            } else {
                // 没有优惠券
                setCouponListVisible(false);
            }
        }
    }

    /**
     * Same arithmetic as updatePriceByCoupon, applied to the intent coupon. It leaves the coupon
     * title and discount views alone, since those are only bound when offers are shown.
     */
    public void updatePriceByIntentCoupon() {
        // 优惠券类型
        if (!ListUtils.isEmpty(intentCoupon)) {
            if (intentCoupon != null) {
                switch (intentCoupon.getCouponType()) {
                    case "1":
                        // 打折
                        Double rate = Double
                                .parseDouble(intentCoupon.getDiscountMoney());
                        payPrice = originalPrice
                                * rate;
                        // 应付价格
                        orderPriceTv.setText(DateUtil.formatPrice(payPrice));

                        // 判断余额，更新价格显示
                        if (payPrice <= account.getBalance()) {
                            balanceEnough = true;
                        } else {
                            balanceEnough = false;
                        }

                        if (balanceEnough) {
                            coinHintTv.setText(R.string.pay_balance_enough);
                        } else {
                            coinHintTv.setText(String.format(
                                    getString(R.string.pay_balance_no_enough),
                                    DateUtil.formatPrice(payPrice)));
                        }

                        if (payType == 2 && !balanceEnough) {
                            payPriceTv
                                    .setText(String.format(getString(R.string.pay_not_sure_btn),
                                            DateUtil.formatPrice(payPrice)));
                        } else {
                            payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                    DateUtil.formatPrice(payPrice)));
                        }

                        break;
                    case "2":
                        // 减免
                        Double minuend = Double
                                .parseDouble(intentCoupon.getDiscountMoney());
                        if (minuend > originalPrice) {
                            payPrice = 0.0;
                        } else {
                            payPrice = (originalPrice - minuend);
                        }

                        // 应付价格
                        orderPriceTv.setText(DateUtil.formatPrice(payPrice));

                        // 判断余额，更新价格显示
                        if (payPrice <= account.getBalance()) {
                            balanceEnough = true;
                        } else {
                            balanceEnough = false;
                        }

                        if (balanceEnough) {
                            coinHintTv.setText(R.string.pay_balance_enough);
                        } else {
                            coinHintTv.setText(String.format(
                                    getString(R.string.pay_balance_no_enough),
                                    DateUtil.formatPrice(payPrice)));
                        }

                        if (payType == 2 && !balanceEnough) {
                            payPriceTv
                                    .setText(String.format(getString(R.string.pay_not_sure_btn),
                                            DateUtil.formatPrice(payPrice)));

                        } else {
                            payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                                    DateUtil.formatPrice(payPrice)));

                        }

                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Restores payPrice to originalPrice and redraws the labels after the user drops a coupon.
     * balanceEnough is recomputed for the new price at the end.
     */
    public void resetPrice() {
        payPrice = originalPrice;
        orderPriceTv.setText(DateUtil.formatPrice(originalPrice));
        if (payType == 2 && !balanceEnough) {
            payPriceTv.setText(String.format(getString(R.string.pay_not_sure_btn),
                    DateUtil.formatPrice(originalPrice)));
        } else {
            payPriceTv.setText(String.format(getString(R.string.pay_sure_btn),
                    DateUtil.formatPrice(originalPrice)));
        }

        if (balanceEnough) {
            coinHintTv.setText(R.string.pay_balance_enough);
        } else {
            coinHintTv.setText(String.format(getString(R.string.pay_balance_no_enough),
                    DateUtil.formatPrice(originalPrice)));
        }
        // 判断余额，更新价格显示
        if (payPrice <= account.getBalance()) {
            balanceEnough = true;
        } else {
            balanceEnough = false;
        }

    }

}
