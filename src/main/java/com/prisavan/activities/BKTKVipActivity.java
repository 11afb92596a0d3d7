/*
 * Shows the question-bank VIP membership page for one course and lets the user buy a membership
 * package. onCreate reads the course and category, binds the views, then sends two requests, one
 * for the member goods detail (code 1114246) and one for the upgrade package list (code 23).
 * handleJson receives both answers. The detail answer is parsed into vipCentreData and passed
 * through the handler to fillVipData and setupBanner, while the package list is kept in priceData
 * for the purchase dialog. A purchase goes from showBuyDialog to buyMember (code 22), then to a
 * balance confirmation that leads to checkOrder, or straight to SafePaymentActivity, with
 * selectedIndex and memberSystemId carrying the chosen package between these steps.
 */
package com.prisavan.activities;

import adapter.BannerPagerAdapter;
import adapter.VipModuleAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PagerSnapHelper;

import ui.AttentionDialog;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.VipCentreAllData;
import com.prisavan.bean.VipCentrePriceData;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.utils.OnSingleClickListener;
import util.DateUtil;
import app.util.VolleyHttpUtil;
import util.LoginHelper;
import com.prisavan.view.RecyclerViewBannerIndicator;
import com.prisavan.view.RecyclerViewLinearLayoutManager;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题库升级VIP会员
 **/
public class BKTKVipActivity extends BaseActivity {

    /**
     * The three package tiles of the multi-package purchase dialog. showBuyDialog rebinds them
     * each time it builds a new dialog, and the highlighted background marks the tile that
     * selectedIndex points to.
     */
    private LinearLayout layoutOne, layoutTwo, layoutThree;
    /**
     * Containers of the three tiles. Only rlThree is hidden by default, and the fill loop shows it
     * when the package list has an entry at index 2.
     */
    private RelativeLayout rlOne, rlTwo, rlThree;
    /**
     * Filled by readIntent before any request. courseId and categoryId are sent with the goods
     * requests, and courseTitle is shown as the subject label.
     */
    public String categoryId, courseId, courseTitle;
    private TextView buyStateText, toBuyText, courseTitleText, buyVipButton;
    private MyGridView vipGridView;
    private TextView buyNowMoney;
    private RecyclerView bannerRecyclerView;
    private VipModuleAdapter moduleAdapter;  //模块列表
    private BannerPagerAdapter bannerAdapter;//banner列表
    /**
     * Index into priceData.getList() of the package to buy. showBuyDialog resets it to 0 on every
     * open, tile clicks change it, and both the pay button and handleJson case 22 read it.
     */
    private int selectedIndex = 0;
    /**
     * Assigned only in handleJson for request 1114246, just before the handler message is sent, so
     * fillVipData and setupBanner always run after it has been parsed.
     */
    public VipCentreAllData vipCentreData;
    /**
     * Stays null until request 23 answers. showBuyDialog refuses to open while it is null or its
     * list is empty.
     */
    private VipCentrePriceData priceData; //会员商品数组
    /**
     * dayPriceText is overwritten for each tile in the fill loop. When selectedPrice is non-empty,
     * the tile whose price string equals it is preselected.
     */
    private String dayPriceText, selectedPrice; //用于暂存数据做页面展示用
    /**
     * Remembered by buyMember so that the payment intents built in handleJson and checkOrder pass
     * on the same package id.
     */
    private String memberSystemId;
    /**
     * Created on the first call to showPayOverDialog and reused on later calls.
     */
    private AttentionDialog payOverDialog; //支付完成弹窗
    /**
     * orderGuid, orderId and orderPrice come from the answer to request 22 and are handed on to
     * the confirmation dialog or the payment page.
     */
    private String orderGuid;
    private String orderId;
    private double orderPrice;
    /**
     * -1 means not loaded yet. handleJson case 22 loads it from the account the first time an
     * order is made, and later orders reuse that value.
     */
    private double balance = -1;   //用户余额
    /**
     * Holds the single-thread timer that advances the banner. setupBanner replaces it and
     * onDestroy stops it.
     */
    private ScheduledExecutorService bannerExecutor; //banner自动轮播


    //数据返回后更新UI的消息
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message code matches the request code of requestVipData. The UI is filled only
            // after vipCentreData has been parsed in handleJson.
            if (msg.what == 1114246) {
                fillVipData(); //填充数据
                setupBanner(); //初始化Banner
            }
            // Returning false leaves the message to the Handler's own handleMessage, which has
            // nothing to do for this plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. readIntent has to run before bindViews, which shows courseTitle, and
        // before both requests, which send courseId and categoryId.
        setContentView(R.layout.activity_bktk_vip_detail);
        //读取和传递过来的参数
        readIntent(getIntent());
        //绑定
        bindViews();
        //获取题库vip数据
        requestVipData();
        //获取【选课】升级题库vip商品列表
        requestUpgradeGoods();
    }

    //读取和传递过来的参数
    private void readIntent(Intent intent) {
        // Each extra may be missing. The checks below fill each empty one separately, so a caller
        // can pass any subset and the rest come from App's current category and course.
        courseId = intent.getStringExtra("courseId");
        categoryId = intent.getStringExtra("categoryId");
        courseTitle = intent.getStringExtra("courseTitle");

        //未传入参数时使用当前的科目和课程
        if (TextUtils.isEmpty(categoryId)) {
            // The category id is turned into a string because every request parameter is a string.
            categoryId = String.valueOf(App.getAppInstance().currentCategory.getCategoryId());
        }
        if (TextUtils.isEmpty(courseId)) {
            courseId = App.getAppInstance().currentCourse.getId();
        }
        if (TextUtils.isEmpty(courseTitle)) {
            courseTitle = App.getAppInstance().currentCourse.getShortTitle();
        }
    }

    //绑定控件
    private void bindViews() {
        buyStateText = findViewById(R.id.id_buy_state);
        toBuyText = findViewById(R.id.id_to_buy);
        courseTitleText = findViewById(R.id.vip_course_title);
        // courseTitle is already resolved by readIntent at this point, so the label is set once
        // and never refreshed.
        courseTitleText.setText("科目：" + courseTitle);
        vipGridView = findViewById(R.id.vip_gridview);
        buyNowMoney = findViewById(R.id.buynowmoney);

        buyVipButton = findViewById(R.id.bktk_buy_vip);
        // When App.isHomeVisible is false the purchase dialog opens, and when it is true
        // LoginHelper.toLogin is called instead.
        buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!App.isHomeVisible)
                    showBuyDialog();
                else
                    LoginHelper.toLogin(context);
            }
        });

        // Same rule as buyVipButton. Change the two listeners together so both buttons behave
        // alike.
        toBuyText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!App.isHomeVisible)
                    showBuyDialog();
                else
                    LoginHelper.toLogin(context);
            }
        });
        // Only found here. Layout manager, adapter, snapping and auto-scroll are set up in
        // setupBanner once the module list has arrived.
        bannerRecyclerView = findViewById(R.id.bktkrl);
    }

    /**
     * 获取题库vip数据
     */
    private void requestVipData() {
        //获取会员商品详情
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        params.put("categoryId", categoryId);
        params.put("courseId", courseId);
        params.put("from", "androidapp");
        // A loading indicator is shown before the request is sent.
        showLoading(false);
        // Request code 1114246 sends the answer to the first case of handleJson, which then sends
        // a handler message with the same number.
        request(App.apiBaseUrl + "/commodity/getMemberGoods", "获取会员商品详情", params, 1114246);
    }


    /**
     * 【选课】获取题库升级vip商品列表
     */
    public void requestUpgradeGoods() {
        // Unlike requestVipData, this request sends no session id. The type value "3" is fixed.
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseId);
        params.put("market", App.channelCode);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", "3");
        // The answer arrives as request code 23. handleJson only stores it in priceData, so this
        // request does not depend on the detail request having answered.
        request(App.apiBaseUrl + "/commodity/getUpgradeMembersByCourse", "【选课】根据课程id获取升级题库会员制商品列表", params, 23);
    }

    /**
     * 购买会员商品
     */
    private void buyMember(String memberSystemId) {
        // Stored before the request is sent, so the payment intents built after the order answer
        // carry this package id.
        this.memberSystemId = memberSystemId;
        HashMap<String, String> p = new HashMap<>();
        p.put("sessionid", App.getAccount(context).getSessionid());
        p.put("uid", App.getAccount(context).getUid());
        p.put("memberSystemid", memberSystemId);
        p.put("market", App.channelCode);
        // Request code 22 sends the created order back to handleJson, which chooses between the
        // balance confirmation and the payment page.
        request(App.apiBaseUrl + "/order/buymember", "【支付】生成会员制课程模块订单", p, 22);
    }


    @Override
    protected void handleJson(JSONObject result, int requestCode) {
        // The base class sees every answer first, then the request code selects the handling for
        // this page.
        super.handleJson(result, requestCode);
        switch (requestCode) {
            case 1114246://获取会员商品详情
                // The whole answer object is mapped onto VipCentreAllData.
                vipCentreData = new Gson().fromJson(result.toString(), VipCentreAllData.class);
                // The views are not filled here. The handler message does that through fillVipData
                // and setupBanner.
                handler.sendEmptyMessage(1114246);
                break;
            case 22:  //购买会员商品接口
                // org.json opt methods do not throw on missing keys. A missing guid or id becomes
                // "", and a missing price becomes NaN.
                orderGuid = result.optString("orderguid");
                orderId = result.optString("orderid");
                orderPrice = result.optDouble("orderprice");
                // Balance is loaded only once, on the first order. If there is no account it stays
                // -1, and since -1 exceeds no real price, the user is sent to the payment page.
                if (balance == -1 && App.getAccount(context) != null) {
                    balance = App.getAccount(context).getBalance();
                }
                // 余额大于商品价格的情况下
                if (balance > Double.parseDouble(priceData.getList().get(selectedIndex).getPrice())) {
                    showConfirmDialog(orderGuid, orderId, orderPrice);
                } else {
                    Intent intent;
                    // Same extras as the two payment intents in checkOrder. needSuccesssReturn is
                    // true and the result comes back under request code 0.
                    intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("orderid", orderId);
                    intent.putExtra("orderprice", orderPrice);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", memberSystemId);
                    startActivityForResult(intent, 0); //成功后跳转回来
                }
                break;

            case 23: //【选课】获取题库升级会员列表
                // Replaces any earlier list. showBuyDialog reads this field each time it opens.
                priceData = new Gson().fromJson(result.toString(), VipCentrePriceData.class);
                break;

            default:
                break;
        }
    }

    /**
     * 检查订单，根据返回的step决定后续操作
     *
     * @param orderguid  订单的唯一标识
     * @param orderId    订单编号
     * @param orderPrice 订单金额
     * @see #showConfirmDialog(String, String, double)
     */
    private void checkOrder(final String orderguid, final String orderId, final double orderPrice) {
        // Both amounts are formatted from orderPrice with DateUtil.format before they are sent,
        // and amountdue is fixed at "0".
        String balanceStr = DateUtil.format(orderPrice);
        String priceStr = DateUtil.format(orderPrice);
        HashMap<String, String> p = new HashMap<>();
        p.put("sessionid", App.getAccount(context).getSessionid());
        p.put("uid", App.getAccount(context).getUid());
        p.put("orderguid", orderguid);
        p.put("orderid", orderId);  //订单ID
        p.put("totalprice", priceStr);  //订单总金额
        p.put("balance", balanceStr);
        p.put("amountdue", "0");
        // The call goes straight to VolleyHttpUtil with two lambdas instead of going through
        // request and handleJson, so the raw string answer is handled inline here.
        VolleyHttpUtil.request(context, pageName,
                App.apiBaseUrl + "/order/checkorder",
                "【支付】检查订单",
                p, s -> {
                    // The loading indicator is dismissed first in both the success and the error
                    // callback.
                    dismissLoading();
                    JSONObject json;
                    try {
                        json = new JSONObject(s);
                        // When errcode is 0 the step field decides what happens next. Any other
                        // errcode sends the user to the payment page.
                        if (json.optInt("errcode") == 0) {
                            String step = json.optString("step");
                            // "qianyue" and "donothing" both reload the membership data and show
                            // the pay-over dialog. A step outside the three known values does
                            // nothing.
                            if ("qianyue".equals(step)) {  //需要签约
                                // Reloading goes through request 1114246 again, so fillVipData and
                                // setupBanner run again with the updated status.
                                requestVipData();
                                showPayOverDialog();

                            } else if ("zhifu".equals(step)) { //正常支付
                                // This is the same intent as the payment path in handleJson;
                                // keep the extras in sync.
                                Intent intent = new Intent(this, SafePaymentActivity.class);
                                intent.putExtra("orderguid", orderguid);
                                intent.putExtra("orderid", orderId);
                                intent.putExtra("orderprice", orderPrice);
                                intent.putExtra("accountRecharge", false);
                                intent.putExtra("needSuccesssReturn", true);
                                intent.putExtra("memberSystemid", memberSystemId);
                                startActivityForResult(intent, 0);
                            } else if ("donothing".equals(step)) {
                                requestVipData();
                                showPayOverDialog();

                            }
                        }else {
                            // 进入支付页
                            Intent intent;
                            // Same extras as the other two payment intents, so a change to the
                            // extras must be made in all three places.
                            intent = new Intent(this, SafePaymentActivity.class);
                            intent.putExtra("orderguid", orderguid);
                            intent.putExtra("orderid", orderId);
                            intent.putExtra("orderprice", orderPrice);
                            intent.putExtra("accountRecharge", false);
                            intent.putExtra("needSuccesssReturn", true);
                            intent.putExtra("memberSystemid", memberSystemId);
                            startActivityForResult(intent, 0); //成功后跳转回来
                        }

                    } catch (JSONException e) {
                        // An answer that is not valid JSON is only printed. No dialog and no
                        // navigation follow.
                        e.printStackTrace();
                    }


                }, (VolleyError volleyError) -> {
                    // On a network error only a short toast is shown, and the order is left as it
                    // is.
                    dismissLoading();
                    CustomToast toast = CustomToast.makeToast(context, getString(R.string.network_error), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                });

    }

    /**
     * 填充数据
     */
    private void fillVipData() {

        // Empty amounts are replaced with "0" so the price label reads ￥0 and not a bare ￥.
        if (TextUtils.isEmpty(vipCentreData.getPrice())) {
            vipCentreData.setPrice("0");
        }
        if (TextUtils.isEmpty(vipCentreData.getCostPrice())) {
            vipCentreData.setCostPrice("0");
        }
        // The grid and the banner are built from the same module list.
        moduleAdapter = new VipModuleAdapter(context, vipCentreData.getModuleList());
        vipGridView.setAdapter(moduleAdapter);
        buyNowMoney.setText("￥" + vipCentreData.getPrice());
        // isBuy "1" shows an expiry text and renewal wording, and "-1" shows expired with renewal
        // wording. "2" and any other value, null included, show not-opened with open wording.
        if (vipCentreData.getIsBuy() != null && vipCentreData.getIsBuy().equals("1")) {
            // Only the text before the first space is kept, so an end time made of a date and a
            // time shows just the date. A value without a space is shown whole.
            if (!vipCentreData.getEndTime().isEmpty() && vipCentreData.getEndTime().contains(" ")) {
                String descr = "有效期至" + vipCentreData.getEndTime().substring(0, vipCentreData.getEndTime().indexOf(" "));
                buyStateText.setText(descr);
            } else {
                String descr = "有效期至" + vipCentreData.getEndTime();
                buyStateText.setText(descr);
            }
            //续费
            toBuyText.setText("立即续费");
            buyVipButton.setText("立即续费");
        } else if (vipCentreData.getIsBuy() != null && vipCentreData.getIsBuy().equals("-1")) {
            buyStateText.setText("已过期");
            toBuyText.setText("立即续费");
            buyVipButton.setText("立即续费");
        } else if (vipCentreData.getIsBuy() != null && vipCentreData.getIsBuy().equals("2")) {
            buyStateText.setText("尚未开通");
            toBuyText.setText("立即开通");
            buyVipButton.setText("立即开通");
        } else {
            buyStateText.setText("尚未开通");
            toBuyText.setText("立即开通");
            buyVipButton.setText("立即开通");
        }
    }

    /**
     * 设置banner
     */
    private void setupBanner() {
        // The banner gets its own adapter over the module list that the grid uses.
        bannerAdapter = new BannerPagerAdapter(context, vipCentreData.getModuleList());
        RecyclerViewLinearLayoutManager layoutManager = new RecyclerViewLinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false);
        bannerRecyclerView.setLayoutManager(layoutManager);
        bannerRecyclerView.setHasFixedSize(true);
        bannerRecyclerView.setAdapter(bannerAdapter);
        // The start position is the module count times ten. With 4 modules it starts at position
        // 40, and 40 % 4 = 0 under the modulo used below, so the first dot is active.
        bannerRecyclerView.scrollToPosition(vipCentreData.getModuleList().size() * 10); //轮播设置的初始位置
        // The snap helper lets each swipe settle on a single banner item.
        new PagerSnapHelper().attachToRecyclerView(bannerRecyclerView);
        RecyclerViewBannerIndicator indicator = (RecyclerViewBannerIndicator) findViewById(R.id.indicator);
        // One indicator dot per module.
        indicator.setNumber(vipCentreData.getModuleList().size());
        bannerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Update the indicator only once scrolling has settled, so it does not flicker
                // during a swipe or the auto-advance.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The position is taken modulo the module count. With 4 modules, position 41
                    // lights dot 1 and position 44 lights dot 0.
                    int mCurrentPosition = layoutManager.findFirstVisibleItemPosition() % vipCentreData.getModuleList().size();
                    indicator.setPosition(mCurrentPosition);
                }
            }
        });
        // Auto-advance: wait 2000 ms, then move one position every 4000 ms. The timer runs on its
        // own pool thread and posts the scroll to the main thread. A previous timer is shut down
        // here, and the current one in onDestroy.
        if (bannerExecutor != null) {
            // setupBanner runs again each time request 1114246 answers, for example after the
            // reload in checkOrder, so without this shutdown several timers would advance the
            // banner at once.
            bannerExecutor.shutdownNow();
        }
        bannerExecutor = Executors.newScheduledThreadPool(1);
        bannerExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // post moves the scroll onto the main thread. The target is read when the timer
                // fires, so first visible position 40 scrolls to 41.
                bannerRecyclerView.post(() -> bannerRecyclerView.smoothScrollToPosition(layoutManager.findFirstVisibleItemPosition() + 1));
            }
        }, 2000, 4000, TimeUnit.MILLISECONDS);
    }


    /**
     * 弹窗购买会员
     */
    public void showBuyDialog() {
        // Request 23 may not have answered, or may have returned no packages. The dialog is not
        // built in that case, and the user is asked to reopen the page.
        if (priceData == null || priceData.getList() == null || priceData.getList().size() == 0) {
            CustomToast toast = CustomToast.makeToast(this, "数据初始化失败,请重新进入", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        //是否只有一个套餐
        int v = priceData.getList().size() == 1 ? View.VISIBLE : View.GONE;
        //【00】布局
        final View view = View.inflate(context, R.layout.dialog_vip_centre, null);

        final Dialog dialog = new Dialog(context, R.style.dialog_style);

        //如果只有1个
        if (v == View.VISIBLE) {
            //【01】只有一条的布局
            LinearLayout idLlOneSelect = view.findViewById(R.id.id_ll_only_one);
            idLlOneSelect.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(idLlOneSelect, View.VISIBLE);

            //【02】隐藏多条的选择
            LinearLayout idLlWhichChoose = view.findViewById(R.id.id_ll_more_choose);
            idLlWhichChoose.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(idLlWhichChoose, View.GONE);

            //【03】初始化唯一一个套餐
            TextView idTvTitle = view.findViewById(R.id.id_tv_title);
            TextView idTvPrice = view.findViewById(R.id.id_tv_price);
            TextView idMothMoney = view.findViewById(R.id.id_moth_money);
            TextView idToBuy = view.findViewById(R.id.id_to_buy);

            // With an expirationDate, the monthly price is the price divided by the months. A
            // price of "120" over "12" is labelled 1年 and shows DateUtil.format(10.0) per month.
            // Without one, the title and the full price are shown.
            String price = priceData.getList().get(0).getPrice();
            String descr = "";
            String dayPrice;
            //有expirationDate时按月数折算
            if (priceData.getList().get(0).getExpirationDate() != null) {
                int expirationDate = Integer.parseInt(priceData.getList().get(0).getExpirationDate());
                descr = expirationDate == 12 ? "1年" : (expirationDate + "个月");
                dayPrice = DateUtil.format(Double.parseDouble(price) / expirationDate);
            } else {
                //没有expirationDate时直接取title和price
                descr = priceData.getList().get(0).getTitle();
                dayPrice = price;
            }

            idToBuy.setText("确认支付" + price + "学币");
            idTvTitle.setText(descr);
            idTvPrice.setText(price);
            idMothMoney.setText("折合" + dayPrice + "元/月");
            // With a single package the pay button always buys entry 0.
            selectedIndex = 0;
        } else { // 初始化会员额度信息
            //【01】 三条的选择
            TextView idTitleOne, idTitleTwo, idTitleThree;  //3个title

            TextView idPriceOne, idPriceTwo, idPriceThree; //3个price

            TextView idMothMoneyOne, idMothMoneyTwo, idMothMoneyThree; //3个
            idTitleOne = view.findViewById(R.id.id_title_one);
            idTitleTwo = view.findViewById(R.id.id_title_two);
            idTitleThree = view.findViewById(R.id.id_title_three);

            idPriceOne = view.findViewById(R.id.id_price_one);
            idPriceTwo = view.findViewById(R.id.id_price_two);
            idPriceThree = view.findViewById(R.id.id_price_three);

            idMothMoneyOne = view.findViewById(R.id.id_moth_money_one);
            idMothMoneyTwo = view.findViewById(R.id.id_moth_money_two);
            idMothMoneyThree = view.findViewById(R.id.id_moth_money_three);

            final TextView idRecommendOne = view.findViewById(R.id.id_tv_recommend_one);
            TextView idRecommendTwo = view.findViewById(R.id.id_tv_recommend_two);
            TextView idRecommendThree = view.findViewById(R.id.id_tv_recommend_three);

            // All recommendation tags start hidden. The fill loop shows a tag only for an entry
            // whose isActivity is "1".
            idRecommendOne.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(idRecommendOne, View.GONE);
            idRecommendTwo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(idRecommendTwo, View.GONE);
            idRecommendThree.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(idRecommendThree, View.GONE);
            //购买
            final TextView idToBuy = view.findViewById(R.id.id_to_buy);
            // Each time the dialog opens, the button text and the selection go back to the first
            // package, whatever tile was chosen before.
            idToBuy.setText("确认支付" + priceData.getList().get(0).getPrice() + "学币");
            selectedIndex = 0;

            //三个边框选中
            layoutOne = view.findViewById(R.id.id_ll_one);
            layoutTwo = view.findViewById(R.id.id_ll_two);
            layoutThree = view.findViewById(R.id.id_ll_three);

            rlOne = view.findViewById(R.id.id_rl_one);
            rlTwo = view.findViewById(R.id.id_rl_two);
            rlThree = view.findViewById(R.id.id_rl_three);
            // The third tile stays hidden unless the list has an entry at index 2. Entries beyond
            // index 2 get no tile at all.
            rlThree.setVisibility(View.GONE); //默认隐藏第三个
            VdsAgent.onSetViewVisibility(rlThree, View.GONE);
            // Only the first tile is highlighted at first. The other two keep their layout
            // background until a click or a selectedPrice match repaints all three.
            layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));

            // Each tile click sets selectedIndex, updates the pay text with that package's price
            // and moves the highlight. priceData is read when the click happens.
            layoutOne.setOnClickListener(new View.OnClickListener() {
                //单击事件
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectedIndex = 0;
                    String s = "确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币";
                    idToBuy.setText(s);
                    layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                }
            });

            layoutTwo.setOnClickListener(new View.OnClickListener() {
                //单击事件
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectedIndex = 1;
                    String s = "确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币";
                    idToBuy.setText(s);
                    layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                }
            });

            layoutThree.setOnClickListener(new View.OnClickListener() {
                //单击事件
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectedIndex = 2;
                    String s = "确认支付" + priceData.getList().get(selectedIndex).getPrice() + "学币";
                    idToBuy.setText(s);
                    layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                }
            });

            // The loop fills at most three tiles, one per index 0, 1 and 2.
            for (int i = 0; i < priceData.getList().size(); i++) {
                if (i == 0) {
                    String descr = "";
                    if (priceData.getList().get(i) != null) {
                        //isActivity是否推荐
                        //为1时显示推荐标签
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idRecommendOne.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(idRecommendOne, View.VISIBLE);
                        } else {
                            idRecommendOne.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(idRecommendOne, View.GONE);
                        }
                    }
                    //与暂存的价格一致时选中该项
                    if (selectedPrice != null && !selectedPrice.isEmpty() && selectedPrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 0;
                        layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                        layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    }
                    //有expirationDate时按月数折算
                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int expirationDate = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        descr = expirationDate == 12 ? "1年" : (expirationDate + "个月");
                        double price = Double.parseDouble(priceData.getList().get(i).getPrice()) / expirationDate;
                        dayPriceText = DateUtil.format(price);
                    } else {
                        //没有expirationDate时直接取title和dayPrice
                        descr = priceData.getList().get(0).getTitle();
                        double price = Double.parseDouble(priceData.getList().get(i).getDayPrice());
                        dayPriceText = DateUtil.format(price);
                    }

                    idTitleOne.setText(descr);
                    idPriceOne.setText(priceData.getList().get(i).getPrice());
                    idMothMoneyOne.setText("每月" + dayPriceText + "元");
                } else if (i == 1) {
                    String descr = "";

                    if (priceData.getList().get(i) != null) {
                        //isActivity是否推荐
                        //为1时显示推荐标签
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idRecommendTwo.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(idRecommendTwo, View.VISIBLE);
                        } else {
                            idRecommendTwo.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(idRecommendTwo, View.GONE);
                        }
                    }

                    if (selectedPrice != null && !selectedPrice.isEmpty() && selectedPrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 1;
                        layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                        layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                    }

                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int expirationDate = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        descr = expirationDate == 12 ? "1年" : (expirationDate + "个月");
                        double price = Double.parseDouble(priceData.getList().get(i).getPrice()) / expirationDate;
                        dayPriceText = DateUtil.format(price);
                    } else {
                        //没有expirationDate时直接取title和dayPrice
                        descr = priceData.getList().get(i).getTitle();
                        double price = Double.parseDouble(priceData.getList().get(i).getDayPrice());
                        dayPriceText = DateUtil.format(price);
                    }

                    idTitleTwo.setText(descr);
                    idPriceTwo.setText(priceData.getList().get(i).getPrice());
                    idMothMoneyTwo.setText("每月" + dayPriceText + "元");
                } else if (i == 2) {
                    String descr = "";
                    if (priceData.getList().get(i) != null) {
                        //isActivity是否推荐
                        //为1时显示推荐标签
                        if (!TextUtils.isEmpty(priceData.getList().get(i).getIsActivity()) && priceData.getList().get(i).getIsActivity().equals("1")) {
                            idRecommendThree.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(idRecommendThree, View.VISIBLE);
                        } else {
                            idRecommendThree.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(idRecommendThree, View.GONE);
                        }
                    }

                    if (selectedPrice != null && !selectedPrice.isEmpty() && selectedPrice.equals(priceData.getList().get(i).getPrice())) {
                        selectedIndex = 2;
                        layoutOne.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        layoutTwo.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre_write));
                        layoutThree.setBackground(getResources().getDrawable(R.drawable.shape_activity_vip_centre));
                    }

                    if (priceData.getList().get(i).getExpirationDate() != null) {
                        int expirationDate = Integer.parseInt(priceData.getList().get(i).getExpirationDate());
                        descr = expirationDate == 12 ? "1年" : (expirationDate + "个月");
                        double price = Double.parseDouble(priceData.getList().get(i).getPrice()) / expirationDate;
                        dayPriceText = DateUtil.format(price);
                    } else {
                        //没有expirationDate时直接取title和dayPrice
                        descr = priceData.getList().get(i).getTitle();
                        double price = Double.parseDouble(priceData.getList().get(i).getDayPrice());
                        dayPriceText = DateUtil.format(price);
                    }

                    // The third tile becomes visible only here, that is, only when index 2 exists.
                    rlThree.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(rlThree, View.VISIBLE);
                    idTitleThree.setText(descr);
                    idPriceThree.setText(priceData.getList().get(i).getPrice());
                    idMothMoneyThree.setText("每月" + dayPriceText + "元");
                }
            }
        }
        TextView idContent = view.findViewById(R.id.id_content);

        //【03】确认支付
        view.findViewById(R.id.id_to_buy).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                //保存到当前 memberid
                buyMember(priceData.getList().get(selectedIndex).getMemberSystemid());
            }
        });

        //【04】设置dialog属性(怎么弹出，点哪里关闭)
        dialog.setContentView(view);
        // 设置点击空白处是否关闭弹窗
        dialog.setCanceledOnTouchOutside(true);
        //【05】显示dialog
        dialog.show();
        VdsAgent.showDialog(dialog);
        //【06】设置窗口位置和大小
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置位置
            window.setGravity(Gravity.BOTTOM);
            //设置屏幕最大高度
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Caps the dialog at 70% of the screen height, for example 1400 px on
                            // a 2000 px screen. Shorter content keeps its measured height.
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            // On the first pre-draw the content has been measured, so its height
                            // can be compared with the screen. The listener removes itself so this
                            // runs once.
                            int height = view.getMeasuredHeight();
                            view.getMeasuredWidth();
                            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics dm = new DisplayMetrics();
                            windowManager.getDefaultDisplay().getMetrics(dm);
                            double mHeight = dm.heightPixels * 0.7;//70%
                            if (height < mHeight) {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
                            } else {
                                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) mHeight);
                            }
                            // Returning true lets this frame draw with the new window size.
                            return true;
                        }
                    });
            // The window background is set to a fixed grey behind the dialog content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
            // This WRAP_CONTENT layout is set right after show. The pre-draw listener then
            // replaces it with the measured or capped height on the first draw.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 显示付款确认对话框
     *
     * @param orderguid  订单的唯一标识
     * @param orderId    订单编号
     * @param orderPrice 订单金额
     */
    private void showConfirmDialog(final String orderguid,
                                   final String orderId, final double orderPrice) {
        // The price text is built once and reused below both in the sentence and as the span
        // target.
        String priceStr = DateUtil.format(orderPrice) + "学币";
        String payTotalStr = "您将花费" + priceStr + "，确认购买？";
        final View layout = View.inflate(context, R.layout.dialog_balance_fill, null);
        final AttentionDialog dialog = new AttentionDialog(context, 0, 0, layout,
                R.style.MyDialogStyle);
        layout.findViewById(R.id.id_commit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The confirmation dialog is dismissed before checkOrder runs, so the
                        // loading indicator and any later dialog are not stacked on it.
                        dialog.dismiss();
                        checkOrder(orderguid, orderId, orderPrice);
                    }
                });
        layout.findViewById(R.id.id_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Cancelling only closes the dialog. The order created by request 22 is
                        // left as it is.
                        dialog.dismiss();
                    }
                });
        try {
            // priceStr is found inside payTotalStr, which was built from it, so start is never
            // negative. Only the price and its unit are coloured red.
            int start = payTotalStr.indexOf(priceStr);
            SpannableString spannableString = new SpannableString(payTotalStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gff5252));
            spannableString.setSpan(colorSpan, start, start + priceStr.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ((TextView) layout.findViewById(R.id.safepay_payment)).setText(spannableString);
        } catch (Exception e) {
            // If colouring fails the error is printed and the dialog is still shown.
            e.printStackTrace();
        }
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * 完成支付
     */
    private void showPayOverDialog() {
        // A fresh view is inflated on every call, while the dialog itself is created only on the
        // first call.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vip_centre_pay_over, null);
        if (payOverDialog == null) {
            payOverDialog = new AttentionDialog(context, 0, 0, view, R.style.MyDialogStyle);
        }

        view.findViewById(R.id.id_close).setOnClickListener(v -> closePayOver(v));

        payOverDialog.show();
        VdsAgent.showDialog(payOverDialog);
    }

    //关闭支付完成弹窗
    private void closePayOver(View v) {
        // The lambda click is passed to VdsAgent before the dialog is dismissed.
        VdsAgent.lambdaOnClick(v);
        // The null check allows this to be called before the dialog has ever been created.
        if (payOverDialog != null) {
            payOverDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the banner timer before teardown so its pool thread posts no more scrolls to this
        // activity's RecyclerView.
        if (bannerExecutor != null) {
            bannerExecutor.shutdownNow();
        }
        super.onDestroy();
    }

}
