/*
 * Shows the outcome of a deposit or balance payment, or the detail of a deposit order, from one
 * server lookup. onCreate reads the order id and flags from the Intent, binds the back button,
 * title and container, and then requests the order detail. handleOrderDetail parses the response,
 * reduces the state fields to a closed, refunded or paid code, and picks view type 3 (payment
 * result) or 4 (order detail). switchResultView inflates the matching layout into the container
 * and creates its holder, and bindDetail then fills that holder, so these two calls must run in
 * that order.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import imageloader.ImageLoader;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.DepositOrderDetail;
import app.util.LogUtil2;
import app.util.LoginChecker;
import util.DateUtil;
import app.util.VolleyHttpUtil;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定金支付结果页面
 */
public class DepositOrderPayResultActivity extends BaseActivity {

    /* 页面标题 */
    private TextView title;

    /* 订单id */
    private String orderGuid;

    /* 商品id */
    private String commodityId;

    /* 容器布局 */
    private LinearLayout containerLayout;

    /* 显示结果View Holder */
    private DepositViewHolder depositHolder;
    /**
     * Only one holder is created per response, chosen by payResultType; the other holder stays
     * null.
     */
    private RetainageViewHolder retainageHolder;

    /* 订单详情 */
    private DepositOrderDetail orderDetail;

    /* 显示结果View类型 */
    private int payResultType;

    /* 本次支付是否为定金支付 */
    private boolean isDeposit;

    /* 是否为支付订单 */
    private boolean isPayOrder;

    /* 是不是显示gif动画 */
    private boolean isShowGif;

    /**
     * Hook from BaseActivity that gives this screen a white status bar with the dark-theme flag
     * on.
     */
    @Override
    public void setupStatusBar() {
        // The colour is read from resources so it follows the app's white value.
        LoginChecker.setStatusBarColor(this, getResources().getColor(R.color.white));
        LoginChecker.setStatusBarDarkTheme(this, true);
    }

    /**
     * bindViews runs before requestOrderDetail because the response handler writes into title and
     * containerLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_result);
        orderGuid = getIntent().getStringExtra("orderGuid");
        commodityId = getIntent().getStringExtra("commodityId");
        // Without extras, isPayOrder is false, so the order-detail view (type 4) is shown, and
        // isShowGif is true, so the gif banner is visible.
        isPayOrder = getIntent().getBooleanExtra("isPayOrder", false);
        isShowGif = getIntent().getBooleanExtra("isShowGif", true);
        bindViews();
        requestOrderDetail();
    }

    /**
     * 点击返回事件
     */
    private void onBackClick(View v) {
        // VdsAgent receives the click before the activity closes.
        VdsAgent.lambdaOnClick(v);
        finish();
    }

    /**
     * 绑定页面
     */
    private void bindViews() {
        // The listener is a lambda, so onBackClick does the reporting itself.
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
        // This id comes from cn.udesk.R, so the inflated layout must contain a view with that id.
        title = (TextView) findViewById(cn.udesk.R.id.title);
        // Both result layouts are appended to this container.
        containerLayout = findViewById(R.id.view_box);
    }

    /**
     * 请求订单详情
     */
    public void requestOrderDetail(){
        // The request carries the current account's session and uid, the order guid from the
        // Intent, the channel code and a fixed "androidapp" source.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("orderguid", orderGuid);
        params.put("market", App.channelCode);
        params.put("from", "androidapp");
        // The class simple name is used as the request tag; the raw response string goes to
        // handleOrderDetail and any failure goes to onRequestError.
        VolleyHttpUtil.request(
                this,
                getClass().getSimpleName(),
                App.apiBaseUrl + "/order/getOrderDetail",
                "【我的订单】订单详情",
                params,
                response -> handleOrderDetail(response),
                error -> onRequestError(error)
        );
    }

    /**
     * 处理订单详情
     */
    private void handleOrderDetail(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optInt returns 0 when "errcode" is absent, so a response without that key is treated
            // as a success.
            if (object.optInt("errcode") == 0) {
                // Gson parses the whole response again, this time into the typed detail bean.
                orderDetail = new Gson().fromJson(response, DepositOrderDetail.class);

                // 订单状态
                int orderState;
                // State "0" or delState "1" gives closed (0), and this test runs first, so state
                // "3" with delState "1" still shows as closed. State "3" alone gives refunded (3).
                // Any other value, null included, gives paid (1).
                if ("0".equals(orderDetail.getState())
                        || "1".equals(orderDetail.getDelState())) {
                    // 订单已关闭
                    orderState = 0;
                } else if ("3".equals(orderDetail.getState())) {
                    // 已退款
                    orderState = 3;
                } else {
                    // 已支付
                    orderState = 1;
                }


                // zyState "1" marks a deposit payment and "2" a balance payment, and both use view
                // type 3. For any other zyState the fields keep their earlier values (false and 0
                // on first load), so no case matches and nothing is inflated or bound.
                if (isPayOrder) {
                    if ("1".equals(orderDetail.getZyState())) {
                        // 定金支付成功
                        isDeposit = true;
                        payResultType = 3;
                    } else if ("2".equals(orderDetail.getZyState())) {
                        // 尾款支付成功
                        isDeposit = false;
                        payResultType = 3;
                    }
                } else {
                    // Outside a payment flow the detail view (type 4) is used and isDeposit is
                    // forced false.
                    isDeposit = false;
                    payResultType = 4;
                }

                // switchResultView must run before bindDetail, because bindDetail calls the holder
                // that switchResultView creates.
                switchResultView(payResultType);
                bindDetail(orderDetail, orderState);
            } else {
                // A non-zero errcode only logs errmsg and leaves the page empty.
                LogUtil2.error("VolleyHttpUtil", object.optString("errmsg"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only printed, so the page stays empty.
            e.printStackTrace();
        }
    }

    private void onRequestError(VolleyError error) {
        // Request failures show the shared network-error UI from BaseActivity.
        showNetworkError(context);
    }

    /**
     * 切换展示View
     * @param type 3 支付结果 4 订单详情
     */
    public void switchResultView(int type){
        // The stored type is what bindDetail later switches on; any value other than 3 or 4
        // inflates nothing.
        payResultType = type;
        switch (type){
            case 3:
                inflateDepositView();
                break;
            case 4:
                inflateRetainageView();
                break;
        }
    }

    /**
     * 绑定定金/尾款详情
     * @param orderDetail 订单详情
     * @param orderState 订单状态
     */
    public void bindDetail(DepositOrderDetail orderDetail, int orderState){
        // Relies on payResultType having been set by switchResultView, so the holder it calls is
        // the one that exists.
        switch (payResultType){
            case 3:
                depositHolder.bindDepositDetail(orderDetail, orderState);
                break;
            case 4:
                retainageHolder.bindRetainageDetail(orderDetail, orderState);
                break;
        }
    }

    private void inflateDepositView(){
        // The view is inflated with no parent, so match-parent params are set here before it is
        // appended. Each call adds another view to the container and replaces the holder
        // reference.
        View view = LinearLayout.inflate(this, R.layout.order_pay_deposit_result, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        depositHolder = new DepositViewHolder(view);
        containerLayout.addView(view);
    }

    private void inflateRetainageView(){
        // Same steps as inflateDepositView, using the order-detail layout and its holder.
        View view = LinearLayout.inflate(this, R.layout.order_pay_retainage_result, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        retainageHolder = new RetainageViewHolder(view);
        containerLayout.addView(view);
    }

    /**
     * Holds the views of the payment-result layout. The constructor also wires the gif banner, and
     * bindDepositDetail fills the views according to orderState and isDeposit.
     */
    class DepositViewHolder{

        /* 支付状态图片 */
        ImageView stateIcon;

        /* 支付状态 */
        TextView stateText;

        /* 用户昵称 */
        TextView userName;

        /* 用户手机号 */
        TextView userPhone;

        /* 商品标题 */
        TextView commodityTitle;

        /* 商品总价 */
        TextView priceText;

        /* 商品简介 */
        TextView commodityIntro;

        /* 商品定金 */
        TextView depositText;

        /* 取消交易是展示已支付定金 */
        View payPriceLine;
        /**
         * The payPrice line, box and text are only made visible for closed and refunded orders.
         */
        View payPriceBox;
        TextView payPriceText;

        /* 订单信息盒子 */
        View orderInfoBox;

        /* 备注 */
        TextView noteText;

        /* 订单编号 */
        TextView orderIdText;

        /* 复制 */
        TextView copyButton;

        /* 订单创建时间 */
        TextView orderTimeText;

        /* 支付完成时间/取消时间 */
        TextView cancelTimeText;

        /* 支付完成时间/取消时间标题 */
        TextView timeTitle;

        /* 编辑标题 */
        TextView editTitle;

        /**
         * Opens the course list; for a deposit it is shown only when the first course allows study
         * on deposit.
         */
        TextView toStudyButton;

        /**
         * Button to pay the balance, shown only after a successful deposit.
         */
        TextView nowPayEndMoney;

        TextView actionText;


        public DepositViewHolder(View view){
            stateIcon = view.findViewById(R.id.state_icon);
            stateText = view.findViewById(R.id.state);
            userName = view.findViewById(R.id.user_name);
            userPhone = view.findViewById(R.id.user_phone);
            commodityTitle = view.findViewById(R.id.commodity_title);
            priceText = view.findViewById(R.id.price);
            commodityIntro = view.findViewById(R.id.commodity_introduce);
            depositText = view.findViewById(R.id.deposit);
            noteText = view.findViewById(R.id.note);
            payPriceLine = view.findViewById(R.id.pay_price_line);
            payPriceBox = view.findViewById(R.id.pay_price_box);
            payPriceText = view.findViewById(R.id.pay_price);
            orderInfoBox = view.findViewById(R.id.order_info_box);
            orderIdText = view.findViewById(R.id.order_id);
            copyButton = view.findViewById(R.id.copy_btn);
            orderTimeText = view.findViewById(R.id.order_time);
            cancelTimeText = view.findViewById(R.id.cancel_time);
            timeTitle = view.findViewById(R.id.time_title);
            editTitle = view.findViewById(R.id.edit_title);
            toStudyButton = view.findViewById(R.id.to_study);
            nowPayEndMoney = view.findViewById(R.id.now_pay_end_money);
            actionText = view.findViewById(R.id.tv_action);

            // The banner views are local variables; the listeners below capture them.
            RelativeLayout layPlay = (RelativeLayout) view.findViewById(R.id.layout_play);
            ImageView ivPlayGif = (ImageView)view.findViewById(R.id.iv_play_gif);
            ImageView ivClose = (ImageView)view.findViewById(R.id.iv_play_close);

            // isShowGif comes from the Intent, and each visibility change is also reported to
            // VdsAgent.
            if (isShowGif) {
                layPlay.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(layPlay, View.VISIBLE);
            }else{
                layPlay.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(layPlay, View.GONE);
            }
            // The gif is loaded into the image even when the banner is hidden.
            ImageLoader.with(context)
                    .load(Integer.valueOf(R.drawable.play_gif))
                    .into(ivPlayGif);
            // Closing hides the banner for this view only; nothing is saved.
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    layPlay.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(layPlay, View.GONE);
                }
            });
            // Tapping the gif closes the whole activity.
            ivPlayGif.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }

        /**
         * 绑定定金详情
         */
        @SuppressLint("SetTextI18n")
        public void bindDepositDetail(DepositOrderDetail detail, int orderState){
            // The total price is shown unformatted after the ￥ sign.
            priceText.setText("￥" + detail.getTotalprice());
            // An empty or null course list leaves the commodity title at its layout default.
            if(detail.getCourselist() != null && detail.getCourselist().size() > 0){
                commodityTitle.setText(detail.getCourselist().get(0).getCommodity_title());
            }
            commodityIntro.setText(detail.getSubTitle());
            depositText.setText("￥" + detail.getZyDingjin());
            title.setText("支付结果");
            // Paid orders get the success icon, and the deposit or balance wording is then chosen
            // by isDeposit.
            if (orderState == 1) {
                stateIcon.setBackgroundResource(R.mipmap.yellow_ok_big);
                if(isDeposit){
                    // 定金支付成功
                    stateText.setText("定金支付成功");
                    nowPayEndMoney.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(nowPayEndMoney, View.VISIBLE);

                    if(detail.getCourselist() != null && detail.getCourselist().size() > 0){
                        // The study button appears only when the first course's isDepositStudy is
                        // "1".
                        if("1".equals(detail.getCourselist().get(0).getIsDepositStudy())){
                            toStudyButton.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(toStudyButton, View.VISIBLE);
                        }else {
                            toStudyButton.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(toStudyButton, View.GONE);
                        }
                        // The listener is attached whenever a course exists, even when the button
                        // is hidden.
                        toStudyButton.setOnClickListener(v -> onStudyClick(v));
                    }
                    editTitle.setText("备注");
                    // Opens SafePaymentActivity for the balance with request code 0 and passes the
                    // isShowGif flag on; its result is handled in onActivityResult.
                    nowPayEndMoney.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(DepositOrderPayResultActivity.this, SafePaymentActivity.class);
                            intent.putExtra("orderguid", orderGuid);
                            intent.putExtra("needSuccesssReturn",true);
                            intent.putExtra("isDingjin", true);
                            intent.putExtra("isShowGif", isShowGif);
                            startActivityForResult(intent,0);
                        }
                    });
                }else {
                    // 尾款支付成功
                    stateText.setText("尾款支付成功");
                    nowPayEndMoney.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(nowPayEndMoney, View.GONE);

                    editTitle.setText("已支付尾款");
                    // Double.parseDouble throws NumberFormatException for a null or non-numeric
                    // zyRest, and that exception falls outside the JSONException catch around this
                    // call.
                    noteText.setText("￥" + DateUtil.format(Double.valueOf(Double.parseDouble(detail.getZyRest()))));
                    noteText.setTextColor(getResources().getColor(R.color.gFF415C));
                    toStudyButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(toStudyButton, View.VISIBLE);
                    // After a balance payment the study button is always shown.
                    toStudyButton.setOnClickListener(v -> onCourseClick(v));
                }
                // Both paid branches use completeTime as the payment time.
                timeTitle.setText("付款时间");
                cancelTimeText.setText(detail.getCompleteTime());
            } else if (orderState == 0) {
                // 订单已关闭
                timeTitle.setText("取消时间");
                // Closed orders show the deposit-paid row and the order info box, with the cancel
                // time taken from delDate.
                stateIcon.setBackgroundResource(R.mipmap.pay_canlce);
                stateText.setText("已关闭");
                payPriceLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(payPriceLine, View.VISIBLE);
                payPriceBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(payPriceBox, View.VISIBLE);
                payPriceText.setText("￥" +detail.getZyDingjin());
                orderInfoBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(orderInfoBox, View.VISIBLE);
                orderIdText.setText(detail.getOrderid());
                orderTimeText.setText(detail.getCreatetime());
                cancelTimeText.setText(detail.getDelDate());
            } else if(orderState == 3){
                // 已退款
                timeTitle.setText("退款时间");
                // Refunded orders use the same layout as closed ones, but the time comes from
                // completeTime.
                stateIcon.setBackgroundResource(R.mipmap.pay_canlce);
                stateText.setText("已退款");
                payPriceLine.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(payPriceLine, View.VISIBLE);
                payPriceBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(payPriceBox, View.VISIBLE);
                payPriceText.setText("￥" +detail.getZyDingjin());
                orderInfoBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(orderInfoBox, View.VISIBLE);
                orderIdText.setText(detail.getOrderid());
                orderTimeText.setText(detail.getCreatetime());
                cancelTimeText.setText(detail.getCompleteTime());
            }

            // The nickname and phone come from the logged-in account, not from the order.
            userName.setText(App.getAccount(DepositOrderPayResultActivity.this).getNickname());
            String tel = App.getAccount(DepositOrderPayResultActivity.this).getTel();
            // Keeps the first three characters and everything from index 7 on, so "12345678901"
            // becomes "123****8901". A string shorter than 7 characters makes substring throw.
            String showTel = tel.substring(0,3)+"****"+tel.substring(7);
            userPhone.setText(showTel);
            // The lambda captures detail, so the copy uses the order being shown.
            copyButton.setOnClickListener(v -> onCopyClick(detail,v));
        }

        /**
         * Opens the course list for the selected category's id and then closes this screen;
         * onCourseClick does the same.
         */
        private void onStudyClick(View v){
            VdsAgent.lambdaOnClick(v);
            Intent intent = new Intent(DepositOrderPayResultActivity.this, MyCourseActivityNew.class);
            intent.putExtra("examId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId()));
            startActivity(intent);
            finish();
        }
        private void onCourseClick(View v){
            VdsAgent.lambdaOnClick(v);
            Intent intent = new Intent(DepositOrderPayResultActivity.this, MyCourseActivityNew.class);
            intent.putExtra("examId", String.valueOf(App.getAppInstance().selectedCategory.getCategoryId()));
            startActivity(intent);
            finish();
        }

        /**
         * Copies the order id shown in this holder.
         */
        private void onCopyClick(DepositOrderDetail detail,View v){
            VdsAgent.lambdaOnClick(v);
            copyToClipboard(detail.getOrderid());
        }
    }

    /**
     * Holds the views of the order-detail layout (type 4). When it is reached through
     * handleOrderDetail, isDeposit is always false, so only the balance branch of
     * bindRetainageDetail runs.
     */
    class RetainageViewHolder{
        /* 支付状态图片 */
        ImageView stateIcon;

        /* 支付状态 */
        TextView stateText;

        /* 用户昵称 */
        TextView userName;

        /* 用户手机号 */
        TextView userPhone;

        /* 商品标题 */
        TextView commodityTitle;

        /* 商品总价 */
        TextView priceText;

        /* 商品简介 */
        TextView commodityIntro;

        /* 商品定金 */
        TextView depositText;

        /* 尾款 */
        TextView retainageText;

        /* 已支付 */
        TextView payPriceText;

        /* 订单编号 */
        TextView orderIdText;

        /* 复制 */
        TextView copyButton;

        /* 尾款/定金标题 */
        private final TextView retainageTitle;
        /**
         * Both title views are relabelled in the deposit branch.
         */
        private final TextView depositTitle;

        /** 支付信息区域 **/
        View payTypeBox;
        /* 订单创建时间 */
        TextView orderTimeText;

        /* 支付完成时间/取消时间 */
        TextView payTimeText;

        /* 支付完成时间/取消时间标题 */
        TextView timeTitle;

        /* 支付方式 */
        TextView payTypeText;

        /**
         * All views are looked up once here, and bindRetainageDetail only sets their contents.
         */
        public RetainageViewHolder(View view){
            stateIcon = view.findViewById(R.id.state_icon);
            stateText = view.findViewById(R.id.state);
            userName = view.findViewById(R.id.user_name);
            userPhone = view.findViewById(R.id.user_phone);
            commodityTitle = view.findViewById(R.id.commodity_title);
            priceText = view.findViewById(R.id.price);
            commodityIntro = view.findViewById(R.id.commodity_introduce);
            depositText = view.findViewById(R.id.deposit);
            retainageText = view.findViewById(R.id.retainage);
            payPriceText = view.findViewById(R.id.pay_price);
            orderIdText = view.findViewById(R.id.order_id);
            copyButton = view.findViewById(R.id.copy_btn);
            orderTimeText = view.findViewById(R.id.order_time);
            timeTitle = view.findViewById(R.id.time_title);
            payTimeText = view.findViewById(R.id.pay_time);
            payTypeText = view.findViewById(R.id.pay_type);
            payTypeBox = view.findViewById(R.id.pay_type_box);
            retainageTitle = view.findViewById(R.id.retainage_title);
            depositTitle = view.findViewById(R.id.deposit_title);
        }

        /**
         * 绑定尾款详情
         */
        public void bindRetainageDetail(DepositOrderDetail detail, int orderState){
            // In this view realprice is used as the price, where the deposit view uses totalprice.
            title.setText("订单详情");
            priceText.setText("￥" + detail.getRealprice());
            // Assumes the course list holds at least one entry.
            commodityTitle.setText(detail.getCourselist().get(0).getCommodity_title());
            commodityIntro.setText(detail.getSubTitle());
            depositText.setText("￥" + detail.getZyDingjin());
            // Paid orders show the payment-method box and the payment time from restPayTime.
            if (orderState == 1) {
                payTypeBox.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(payTypeBox, View.VISIBLE);
                stateIcon.setBackgroundResource(R.mipmap.yellow_ok_big);
                timeTitle.setText("付款时间");
                if(isDeposit){
                    // 定金支付成功
                    depositTitle.setText("商品定金");
                    retainageTitle.setText("备注");
                    retainageText.setText("保留名额");
                    stateText.setText("定金支付成功");
                    // Double.valueOf parses the deposit string before it is formatted.
                    payPriceText.setText("￥" + DateUtil.format(Double.valueOf(detail.getZyDingjin())));
                }else {
                    // 尾款支付成功
                    double totalPay = Double.parseDouble(detail.getZyDingjin()) + Double.parseDouble(detail.getZyRest());
                    // The paid total is deposit plus balance, for example "500" + "1500" giving
                    // 2000.0, which is then passed through DateUtil.format.
                    payPriceText.setText("￥" + DateUtil.format(totalPay));
                    // The balance row shows realprice, not zyRest.
                    retainageText.setText("￥" + detail.getRealprice());
                    stateText.setText("尾款支付成功");
                }
                // In the paid case restPayTime is used whether the payment was a deposit or the
                // balance.
                payTimeText.setText(detail.getRestPayTime());
            } else if (orderState == 0) {
                // 订单已关闭
                payTypeBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(payTypeBox, View.GONE);
                // Closed orders hide the payment-method box and use delDate as the cancel time.
                stateIcon.setBackgroundResource(R.mipmap.pay_canlce);
                timeTitle.setText("取消时间");
                stateText.setText("已关闭");
                payTimeText.setText(detail.getDelDate());
            } else if(orderState == 3){
                // 已退款
                payTypeBox.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(payTypeBox, View.GONE);
                // Refunded orders also take their time from delDate, unlike the deposit view,
                // which uses completeTime.
                stateIcon.setBackgroundResource(R.mipmap.pay_canlce);
                timeTitle.setText("退款时间");
                stateText.setText("已退款");
                payTimeText.setText(detail.getDelDate());
            }

            // The account's nickname and masked phone are shown with the same masking rule as the
            // deposit view.
            userName.setText(App.getAccount(DepositOrderPayResultActivity.this).getNickname());
            String tel = App.getAccount(DepositOrderPayResultActivity.this).getTel();
            String showTel = tel.substring(0,3)+"****"+tel.substring(7);
            userPhone.setText(showTel);
            orderIdText.setText(detail.getOrderid());
            orderTimeText.setText(detail.getCreatetime());
            // The payment method is always taken from payWayRest, even when the box is hidden.
            payTypeText.setText(detail.getPayWayRest());
            copyButton.setOnClickListener(v -> onCopyClick(detail,v));
        }

        /**
         * Copies the order id shown in this holder.
         */
        private void onCopyClick(DepositOrderDetail detail,View v){
            VdsAgent.lambdaOnClick(v);
            copyToClipboard(detail.getOrderid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 40055 from the balance payment started with request code 0 is handled
        // here; the code is passed up to this screen's caller and the screen closes.
        if (resultCode == 40055 && requestCode == 0) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Puts the order id on the clipboard as plain text labelled "订单id", then shows a success toast
     * and reports it to VdsAgent.
     */
    private void copyToClipboard(String content){
        ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("订单id", content);
        cmb.setPrimaryClip(clip);
        CustomToast toast = CustomToast.makeText(this, "复制成功", Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
