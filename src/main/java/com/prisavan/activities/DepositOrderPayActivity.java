/*
 * Shows the payment screen for a deposit-style order: it fetches the order detail from the server,
 * then adds one of two layouts to the container, either the deposit page with a ten-minute
 * countdown or the remaining-balance page. The chosen layout is built in switchPayLayout and
 * filled in bindOrderDetail; payStatus ties the two together and also controls whether the
 * countdown text is drawn. Either page's pay button opens SafePaymentActivity for a result, and
 * one result code is passed back to this screen's caller.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.DepositOrderDetail;
import app.util.VolleyHttpUtil;
import app.util.LogUtil2;
import app.util.LoginChecker;
import com.prisavan.view.RoundAnyImageView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositOrderPayActivity extends BaseActivity {

    /**
     * Order key read from the launching intent; it is sent to the detail request and to the
     * payment screen.
     */
    private String orderGuid;
    private String commodityId;
    private DepositOrderDetail orderDetail;

    /**
     * Stays 0 until a successful response sets it to 3 (deposit) or 4 (remaining balance);
     * switchPayLayout, bindOrderDetail and updateCountdownText all branch on it.
     */
    private int payStatus;
    private final int initialStatus = 0;
    private LinearLayout container;
    private DepositHolder depositHolder;
    private RetainageHolder retainageHolder;
    /**
     * 600000 ms is 10 minutes; the handler lowers it by 10 on each tick.
     */
    private Integer countdownMillis = 600000;
    /**
     * Defaults to true when the launching intent has no "isShowGif" extra.
     */
    private boolean showGif;

    //倒计时，每10毫秒刷新一次
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The next tick is queued before any work, so the 10 ms chain keeps running until
                // removeMessages below or onDestroy stops it.
                sendEmptyMessageDelayed(0, 10);
                updateCountdownText();
                countdownMillis = countdownMillis - 10;

                // At 0 the tick still draws 00:00:00, then the value drops to -10 and the already
                // queued tick is removed, so the chain ends.
                if(countdownMillis < 0) {
                    removeMessages(0);
                }
            }
        }
    };

    @Override
    public void setupStatusBar() {
        LoginChecker.setStatusBarColor(this, getResources().getColor(R.color.white));
        LoginChecker.setStatusBarDarkTheme(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        orderGuid = getIntent().getStringExtra("orderGuid");
        commodityId = getIntent().getStringExtra("commodityId");
        showGif = getIntent().getBooleanExtra("isShowGif",true);
        initViews();
        // Called after initViews because the response handler adds its layout to container.
        loadOrderDetail();
    }

    private void goBack(View view) {
        finish();
    }

    private void initViews() {
        this.findViewById(R.id.back_btn).setOnClickListener(v -> goBack(v));
        container = this.findViewById(R.id.view_box);
    }

    public void loadOrderDetail() {
        Map<String, String> map = new HashMap<>();
        // Reads the current account's session and uid, so an account must be available from App.
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderguid", orderGuid);
        map.put("market", App.channelCode);
        map.put("from", "androidapp");
        VolleyHttpUtil.request(this, this.getClass().getSimpleName(), App.apiBaseUrl + "/order/getOrderDetail", "【我的订单】订单详情", map,
                this::onOrderDetailResponse,
                this::onOrderDetailError);
    }

    private void onOrderDetailResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // optInt returns 0 when errcode is absent, so a response without it is handled as a
            // success.
            int errcode = jsonObj.optInt("errcode");
            if (errcode == 0) {
                orderDetail = new Gson().fromJson(response, DepositOrderDetail.class);

                //判断返回的支付状态
                if("0".equals(orderDetail.getZyState())){
                    payStatus = 3;
                }else if("1".equals(orderDetail.getZyState())){
                    payStatus = 4;
                }
                // Must run before bindOrderDetail, because the holder that binding writes to is
                // created here.
                switchPayLayout(payStatus);
                bindOrderDetail(orderDetail);
            } else {
                LogUtil2.error("VolleyHttpUtil", jsonObj.optString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onOrderDetailError(VolleyError error) {
        // A network failure only shows the shared error message; no retry is made.
        showNetworkError(context);
    }

    public void switchPayLayout(int status) {
        payStatus = status;
        switch (status) {
            case 3:
                addDepositView();
                break;
            case 4:
                addRetainageView();
                break;
        }
    }

    public void bindOrderDetail(DepositOrderDetail orderDetail) {
        switch (payStatus) {
            case 3:
                depositHolder.bindDetail(orderDetail);
                break;
            case 4:
                retainageHolder.bindDetail(orderDetail);
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    private void updateCountdownText() {
        // Example: 125430 ms gives 2 minutes, 5 seconds and 430 ms, drawn as "02", "05" and "43".
        Integer minutes = countdownMillis / 1000 / 60;
        Integer seconds = (countdownMillis / 1000) % 60;
        Integer millisecond = countdownMillis % 1000;

        // Only the deposit layout's holder has the countdown views, so in status 4 the ticks run
        // but nothing is drawn.
        if (payStatus == 3) {
            depositHolder.minuteText.setText(String.format("%02d", minutes));
            depositHolder.secondsText.setText(String.format("%02d", seconds));
            // Dividing by 10 turns 0–999 ms into a two-digit 0–99 value.
            depositHolder.millisecondText.setText(String.format("%02d", millisecond / 10));
        }
    }

    private void addDepositView() {
        // Inflated without a parent, so layout params are set explicitly before adding it to
        // container.
        View view = LinearLayout.inflate(this, R.layout.order_pay_deposit, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        depositHolder = new DepositHolder(view);
        container.addView(view);
        // Starts the countdown chain once this layout is in place.
        countdownHandler.sendEmptyMessage(0);
    }


    private void addRetainageView() {
        View view = LinearLayout.inflate(this, R.layout.order_pay_retainage, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        retainageHolder = new RetainageHolder(view);
        container.addView(view);
        // Starts the same tick chain; updateCountdownText draws nothing while payStatus is 4.
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * Holds the views of the deposit layout: countdown digits, title and prices, plus the GIF
     * banner and the pay button.
     */
    class DepositHolder {
        TextView minuteText;
        TextView secondsText;
        TextView millisecondText;
        TextView titleText;
        TextView purposeText;
        TextView surePriceText;
        TextView payButton;
        TextView priceText;

        public DepositHolder(View view) {
            minuteText = view.findViewById(R.id.minute);
            secondsText = view.findViewById(R.id.seconds);
            millisecondText = view.findViewById(R.id.millisecond);
            titleText = view.findViewById(R.id.commodity_title);
            purposeText = view.findViewById(R.id.purpose);
            surePriceText = view.findViewById(R.id.sure_price);
            payButton = view.findViewById(R.id.pay_btn);
            payButton.setOnClickListener(v -> onPayClicked(v));
            priceText = view.findViewById(R.id.price);

            RelativeLayout layout_vip_video = (RelativeLayout)view. findViewById(R.id.layout_play);
            ImageView iv_play_gif = (ImageView) view.findViewById(R.id.iv_play_gif);
            ImageView iv_play_close = (ImageView) view.findViewById(R.id.iv_play_close);
            // The banner's visibility follows the isShowGif extra from the launching intent.
            if (showGif==false){
                layout_vip_video.setVisibility(View.GONE);
            }else {
                layout_vip_video.setVisibility(View.VISIBLE);
            }

            //显示GIF
            ImageLoader.withContext(context).load(R.drawable.play_gif).into(iv_play_gif);


            iv_play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing only hides the banner; the activity stays open.
                    layout_vip_video.setVisibility(View.GONE);
                }
            });

            iv_play_gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the GIF returns RESULT_OK to the caller and closes this screen
                    // without paying.
                    setResult(RESULT_OK);
                    DepositOrderPayActivity.this.finish();
                }
            });
        }

        private void onPayClicked(View v) {
            //跳转 支付界面
            Intent intent = new Intent(DepositOrderPayActivity.this,SafePaymentActivity.class);
            intent.putExtra("orderguid", orderGuid);
            // The same extras are sent from both layouts, including isDingjin set to true.
            intent.putExtra("needSuccesssReturn",true);
            intent.putExtra("isDingjin",true);
            intent.putExtra("isShowGif",showGif);
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent,0);
        }

        public void bindDetail(DepositOrderDetail orderDetail) {
            // surePriceText is set again below from getZyDingjin, so the deposit amount is what
            // stays shown.
            surePriceText.setText("￥"+orderDetail.getAmountdue()+"");
            // The title comes from the first course only, and only when the list is non-empty.
            if (orderDetail.getCourselist()!=null && orderDetail.getCourselist().size()>0){
                titleText.setText(orderDetail.getCourselist().get(0).getCommodity_title());
            }


            priceText.setText("￥"+orderDetail.getZyDingjin());
            surePriceText.setText("￥"+orderDetail.getZyDingjin());

        }
    }


    /**
     * Holds the views of the remaining-balance layout: cover, title, deposit, remaining amount,
     * total and pay button.
     */
    class RetainageHolder {
        RoundAnyImageView coverImage;
        TextView titleText;
        TextView depositText;
        TextView retainageText;
        TextView surePriceText;
        TextView payButton;

        public RetainageHolder(View view) {
            coverImage = view.findViewById(R.id.img);
            titleText = view.findViewById(R.id.commodity_title);
            depositText = view.findViewById(R.id.deposit);
            retainageText = view.findViewById(R.id.retainage);
            surePriceText = view.findViewById(R.id.sure_price);
            payButton = view.findViewById(R.id.pay_btn);
            // bindDetail later replaces this listener; both handlers start the same payment screen
            // with the same extras.
            payButton.setOnClickListener(v -> launchSafePayment(v));

            RelativeLayout layout_vip_video = (RelativeLayout)view. findViewById(R.id.layout_play);
            ImageView iv_play_gif = (ImageView) view.findViewById(R.id.iv_play_gif);
            ImageView iv_play_close = (ImageView) view.findViewById(R.id.iv_play_close);
            if (showGif==false){
                layout_vip_video.setVisibility(View.GONE);
            }else {
                layout_vip_video.setVisibility(View.VISIBLE);
            }

            //显示GIF
            ImageLoader.withContext(context).load(R.drawable.play_gif).into(iv_play_gif);


            iv_play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_vip_video.setVisibility(View.GONE);
                }
            });

            iv_play_gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    DepositOrderPayActivity.this.finish();
                }
            });
        }

        private void launchSafePayment(View v) {
            //跳转 支付界面
            Intent intent = new Intent(DepositOrderPayActivity.this,SafePaymentActivity.class);
            intent.putExtra("orderguid", orderGuid);
            intent.putExtra("needSuccesssReturn",true);
            intent.putExtra("isDingjin",true);
            intent.putExtra("isShowGif",showGif);
            startActivityForResult(intent,0);
        }

        public void bindDetail(DepositOrderDetail orderDetail) {
            // Loaded through the activity, with the cover address taken from the order detail.
            ImageLoader.withActivity(DepositOrderPayActivity.this).load(orderDetail.getCover()).into(coverImage);
            // Both the remaining-amount row and the total show getZyRest.
            retainageText.setText("￥"+orderDetail.getZyRest()+"");
            if (orderDetail.getCourselist()!=null && orderDetail.getCourselist().size()>0){
                titleText.setText(orderDetail.getCourselist().get(0).getCommodity_title());
            }
            depositText.setText("￥"+orderDetail.getZyDingjin()+"");
            surePriceText.setText("￥"+orderDetail.getZyRest()+"");
            // Replaces the listener set in the constructor.
            payButton.setOnClickListener(v -> onPayClicked(v));
        }

        private void onPayClicked(View v) {

            //跳转 支付界面
            Intent intent = new Intent(DepositOrderPayActivity.this,SafePaymentActivity.class);
            intent.putExtra("orderguid", orderGuid);
            intent.putExtra("needSuccesssReturn",true);
            intent.putExtra("isDingjin",true);
            intent.putExtra("isShowGif",showGif);
            startActivityForResult(intent,0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 40055 on request 0 is forwarded to this screen's caller, which then
        // closes; any other result, including a cancel, keeps this screen open.
        if(resultCode == 40055 ){
        if(requestCode == 0){
            setResult(resultCode);
            finish();
        }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks so the countdown stops posting after the activity is destroyed.
        countdownHandler.removeMessages(0);
    }
}
