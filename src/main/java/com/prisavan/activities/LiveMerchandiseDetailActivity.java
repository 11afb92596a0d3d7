/*
 * Shows the detail page of a commodity tied to a red coupon, then creates an order and hands it to
 * the payment screen. The coupon's commodity type picks the path: type 3 loads a course detail
 * with request code 1, and any other type loads a member commodity with code 2056. handleJson
 * parses each response, stores it, and posts a handler message so that onHandlerMessage does the
 * view work, with message 2 for rendering and 1664 for opening payment. A pay tap posts an order
 * request under code 1664. Every step reads couponDetail from the launching intent, and the price
 * comes from shopBkkt for type 3 or from shopping for other types.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.CommodityDetails;
import com.prisavan.bean.RedCouponDetail;
import com.prisavan.bean.Shopping;
import com.prisavan.utils.ClickUtils;
import util.LoginHelper;
import app.util.HtmlUtil;
import app.util.TimeUtil;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveMerchandiseDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Member commodity detail from the 2056 response. It stays null until that response arrives
     * and is only used when the commodity type is not 3.
     */
    private CommodityDetails commodityDetails;
    /**
     * Course detail from the code 1 response. It is only set and read when the commodity type is
     * 3.
     */
    private CommodityData commodityData;
    private WebView webView;
    private String commodityId;
    /**
     * Order guid from the 1664 response. It is passed to the payment screen as "orderguid".
     */
    private String orderGuid;
    private String orderId;
    /**
     * Coupon passed in by the caller. onCreate, onClick, createOrder, renderDetail and the
     * countdown all call getCouponInfo() on it, so the activity needs this extra to be present.
     */
    private RedCouponDetail couponDetail;

    private TextView paySureTv;
    private TextView afterVolumePriceTv;
    private TextView goodsMoneyTv;
    private TextView discountCouponDetailTv;
    private TextView couponUsefulLifeTv;
    private TextView couponCostTv;
    private View moreDetailLayout;

    /**
     * Price source for types other than 3, read in the second branch of renderDetail.
     */
    private Shopping shopping;
    /**
     * Price source for type 3, read in the first branch of renderDetail.
     */
    private Shopping.ShopBkkt shopBkkt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_merchandise_detail);
        // Extras must be read before bindViews and the type check below, because the check
        // dereferences couponDetail.
        readIntentExtras(getIntent());
        bindViews();
        // The same type 3 test appears again in onClick, createOrder, onHandlerMessage and
        // renderDetail. Changing it here alone would pair one kind of detail request with the
        // other kind of order and rendering.
        if (couponDetail.getCouponInfo().getCommidityType() == 3) {
            loadCourseDetail();
        } else {
            loadMemberCommodityDetail();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void readIntentExtras(Intent intent) {
        couponDetail = (RedCouponDetail) intent.getSerializableExtra("redCouponDetail");
        commodityId = intent.getStringExtra("commodityId");
        shopBkkt = (Shopping.ShopBkkt) intent.getSerializableExtra("bkwmess");
        shopping = (Shopping) intent.getSerializableExtra("ytkmess");
    }

    private void bindViews() {
        findViewById(R.id.image_back).setOnClickListener(this);
        discountCouponDetailTv = (TextView) findViewById(R.id.discount_coupon_detailtv);
        afterVolumePriceTv = (TextView) findViewById(R.id.after_the_volume_pricetv);
        goodsMoneyTv = (TextView) findViewById(R.id.goods_moneytv);
        paySureTv = (TextView) findViewById(R.id.pay_suretv);
        paySureTv.setOnClickListener(this);

        moreDetailLayout = findViewById(R.id.more_detail_layout);
        couponCostTv = (TextView) findViewById(R.id.coupon_cost_tv);
        couponUsefulLifeTv = (TextView) findViewById(R.id.coupon_useful_lifetv);

        webView = (WebView) findViewById(R.id.web);
    }


    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.canClick(2000) rejects are dropped, and this applies to both the
        // back button and the pay button.
        if (!ClickUtils.canClick(2000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.pay_suretv:
                // When payment is restricted, no order is created and the user is sent to
                // the sign-in screen instead.
                if (!App.isHomeVisible) {
                    if (couponDetail.getCouponInfo().getCommidityType() == 3) {
                        // commodityData or commodityDetails is only set once its detail response
                        // arrives. Tapping pay before that does nothing.
                        if (commodityData != null) {
                            createOrder(commodityData.getId());
                        }
                    } else if (commodityDetails != null) {
                        createOrder(commodityDetails.getId());
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * s is the id of the loaded detail object. All three endpoints use request code 1664, so
     * handleJson treats every order response the same way and the payment screen opens for each.
     */
    private void createOrder(String s) {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        if (couponDetail.getCouponInfo().getCommidityType() == 3) {
            params.put("commodityid", s);
            request(App.apiBaseUrl + "/order/buycourse",
                    "【支付】生成课程商品订单", params, 1664);
        } else {
            // An isUnit value of "1" buys the whole unit package. This reads commodityDetails,
            // which onClick has already checked is not null.
            if (TextUtils.equals("1", commodityDetails.getIsUnit())) {
                // The key here is memberSystemId with a capital I, while the buymember branch
                // below sends memberSystemid, so keep each key with its own endpoint.
                params.put("memberSystemId", s);
                request(App.apiBaseUrl + "/order/buyAllUnit",
                        "打包购买章节课", params, 1664);
            } else {
                params.put("memberSystemid", s);
                request(App.apiBaseUrl + "/order/buymember",
                        "【支付】生成会员制课程模块订单", params, 1664);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback and message stops countdownTask and any queued render or payment
        // message from running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadCourseDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", commodityId);
        map.put("uid", App.getAccount(context).getUid());
        request(App.apiBaseUrl + "/commodity/commoditydetail",
                "【选课】获取课程商品详情", map, 1);
    }

    private void loadMemberCommodityDetail() {
        HashMap<String, String> params = new HashMap<>(16);
        params.put("id", commodityId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        request(App.apiBaseUrl + "/fanli/getCommodityDetail",
                "【推荐有礼】获取会员制商品详情", params, 2056);
    }

    @Override
    protected void handleJson(JSONObject response, int requestCode) {
        // The switch stores the parsed result first and then posts to handler, so onHandlerMessage
        // always finds the field already set.
        super.handleJson(response, requestCode);
        switch (requestCode) {
            case 1:
                // For code 1 the whole response body is mapped onto CommodityData.
                commodityData = new Gson().fromJson(response.toString(), CommodityData.class);
                handler.sendEmptyMessage(2);
                break;
            case 1664:
                // optString yields "" rather than throwing when a key is missing.
                orderGuid = response.optString("orderguid");
                orderId = response.optString("orderid");
                handler.sendEmptyMessage(1664);
                break;
            case 2056:
                // For code 2056 only the nested "commodityDetail" value is parsed, not the whole
                // response.
                commodityDetails = new Gson().fromJson(response.optString("commodityDetail"), CommodityDetails.class);
                handler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 2:
                renderDetail();
                break;
            case 1664:
                Intent intent = new Intent(this, SafePaymentActivity.class);
                intent.putExtra("orderguid", orderGuid);
                intent.putExtra("accountRecharge", false);
                intent.putExtra("needSuccesssReturn", true);
                // The id passed as "memberSystemid" comes from whichever detail object the
                // commodity type loaded.
                if (couponDetail.getCouponInfo().getCommidityType() == 3) {
                    intent.putExtra("memberSystemid", commodityData.getId());
                } else {
                    intent.putExtra("memberSystemid", commodityDetails.getId());
                }
                // A coupon is attached only when it has a non-empty id and its state is "0". cType
                // is then "2" for a course (type 3) and "1" otherwise.
                if (!TextUtils.isEmpty(couponDetail.getCouponInfo().getMyCouponId()) && TextUtils.equals("0", couponDetail.getCouponInfo().getMystate())) {
                    intent.putExtra("couponId", couponDetail.getCouponInfo().getMyCouponId());
                    if (couponDetail.getCouponInfo().getCommidityType() == 3) {
                        intent.putExtra("cType", "2");
                    } else {
                        intent.putExtra("cType", "1");
                    }
                }
                intent.putExtra("commidityType", String.valueOf(couponDetail.getCouponInfo().getCommidityType()));
                // Request code 0 is what onActivityResult checks for.
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Both branches do the same work and differ only in where the HTML comes from
     * (wap_coursedetail or courseDetail) and which object supplies the price. An edit to one
     * branch usually belongs in the other as well.
     */
    private void renderDetail() {
        String replaceHtmlWithAndHeight;
        if (couponDetail.getCouponInfo().getCommidityType() == 3) {
            replaceHtmlWithAndHeight =
                    HtmlUtil.replaceHtmlWidthAndHeight(commodityData.getWap_coursedetail());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The WebView is resized to fill its parent, with a top margin equal to the
            // dimen_6_dip resource.
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_6_dip), 0, 0);
            webView.setLayoutParams(params);
            if (!TextUtils.isEmpty(replaceHtmlWithAndHeight)) {
                webView.setVisibility(View.VISIBLE);
                // The fragment is wrapped in a full page whose style forces every image to 100%
                // width and sets the body font size to 40px.
                String htmlData =
                        "<html><head><style>img{width:100% !important;}</style></head>" +
                                "<body style='margin:0;padding:0;font-size:40px'>" + replaceHtmlWithAndHeight + "</body></html>";
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                // With a null base URL, relative links in the fragment have no page to resolve
                // against.
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            // If the coupon is not drawn ("0") or its state is not "0", the page shows the
            // no-coupon text and hides the after-coupon price. Only state "0" fills in the coupon
            // details and starts the countdown.
            if (TextUtils.equals(couponDetail.getCouponInfo().getIsDraw(), "0")) {
                discountCouponDetailTv.setVisibility(View.VISIBLE);
                discountCouponDetailTv.setText("暂无优惠劵");
                afterVolumePriceTv.setVisibility(View.GONE);
            } else if (TextUtils.equals("0", couponDetail.getCouponInfo().getMystate())) {
                moreDetailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", couponDetail.getCouponInfo().getCouponType())) {
                    // Type 1 is shown as a rate: the discount "0.8" becomes 0.8 × 10, which Java
                    // prints as "8.0折". A value that is not numeric throws NumberFormatException
                    // here.
                    couponCostTv.setText(Double.parseDouble(couponDetail.getCouponInfo().getDiscountMoney()) * 10 + "折");
                } else if (TextUtils.equals("2", couponDetail.getCouponInfo().getCouponType())) {
                    // A need amount of zero, in any of its three spellings, shows only the amount,
                    // so "20.00" becomes "¥20". Otherwise need "100.00" and discount "20.00"
                    // become "满100减20".
                    if (TextUtils.equals("0", couponDetail.getCouponInfo().getNeedMoney()) || TextUtils.equals("0.0", couponDetail.getCouponInfo().getNeedMoney()) || TextUtils.equals("0.00", couponDetail.getCouponInfo().getNeedMoney())) {
                        couponCostTv.setText("¥" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                    } else {
                        couponCostTv.setText("满" + couponDetail.getCouponInfo().getNeedMoney().replace(".00", "") + "减" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                    }
                }
                // The first countdown tick comes one second after rendering, and each later tick
                // is scheduled by countdownTask itself.
                handler.postDelayed(countdownTask, 1000);
            } else {
                discountCouponDetailTv.setVisibility(View.VISIBLE);
                discountCouponDetailTv.setText("暂无优惠劵");
                afterVolumePriceTv.setVisibility(View.GONE);
            }
            String moneyString;
            if (TextUtils.equals("0", couponDetail.getCouponInfo().getMystate())) {
                // State "0" shows getPrice, and any other state shows gettPrice. ".00" is removed,
                // so "199.00" becomes "¥199".
                moneyString = "¥" + shopBkkt.getPrice().replace(".00", "");
            } else {
                moneyString = "¥" + shopBkkt.gettPrice().replace(".00", "");
            }
            SpannableString msp = new SpannableString(moneyString);
            // The span starts at index 1, so "¥" keeps its normal size and only the digits are
            // drawn 1.6 times larger.
            msp.setSpan(new RelativeSizeSpan(1.6f), 1, moneyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            goodsMoneyTv.setText(msp);
        } else {
            replaceHtmlWithAndHeight =
                    HtmlUtil.replaceHtmlWidthAndHeight(commodityDetails.getCourseDetail());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_6_dip), 0, 0);
            webView.setLayoutParams(params);
            if (!TextUtils.isEmpty(replaceHtmlWithAndHeight)) {
                webView.setVisibility(View.VISIBLE);
                String htmlData =
                        "<html><head><style>img{width:100% !important;}</style></head>" +
                                "<body style='margin:0;padding:0;font-size:40px'>" + replaceHtmlWithAndHeight + "</body></html>";
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            if (TextUtils.equals(couponDetail.getCouponInfo().getIsDraw(), "0")) {
                discountCouponDetailTv.setVisibility(View.VISIBLE);
                discountCouponDetailTv.setText("暂无优惠劵");
                afterVolumePriceTv.setVisibility(View.GONE);
            } else if (TextUtils.equals("0", couponDetail.getCouponInfo().getMystate())) {
                moreDetailLayout.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", couponDetail.getCouponInfo().getCouponType())) {
                    couponCostTv.setText(Double.parseDouble(couponDetail.getCouponInfo().getDiscountMoney()) * 10 + "折");
                } else if (TextUtils.equals("2", couponDetail.getCouponInfo().getCouponType())) {
                    if (TextUtils.equals("0", couponDetail.getCouponInfo().getNeedMoney()) || TextUtils.equals("0.0", couponDetail.getCouponInfo().getNeedMoney()) || TextUtils.equals("0.00", couponDetail.getCouponInfo().getNeedMoney())) {
                        couponCostTv.setText("¥" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                    } else {
                        couponCostTv.setText("满" + couponDetail.getCouponInfo().getNeedMoney().replace(".00", "") + "减" + couponDetail.getCouponInfo().getDiscountMoney().replace(".00", ""));
                    }
                }
                handler.postDelayed(countdownTask, 1000);
            } else {
                discountCouponDetailTv.setVisibility(View.VISIBLE);
                discountCouponDetailTv.setText("暂无优惠劵");
                afterVolumePriceTv.setVisibility(View.GONE);
            }
            String moneyString;
            // Here the fields differ from the course branch: state "0" shows getGoodsPrice and any
            // other state shows getPrice.
            if (TextUtils.equals("0", couponDetail.getCouponInfo().getMystate())) {
                moneyString = "¥" + shopping.getGoodsPrice().replace(".00", "");
            } else {
                moneyString = "¥" + shopping.getPrice().replace(".00", "");
            }
            SpannableString msp = new SpannableString(moneyString);
            msp.setSpan(new RelativeSizeSpan(1.6f), 1, moneyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            goodsMoneyTv.setText(msp);
        }
    }

    // Updates the coupon's remaining validity every second until it expires
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            String remainingTime = getRemainingTime();
            couponUsefulLifeTv.setText(remainingTime);
            // A result of "0" ends the chain by not reposting. Any other value schedules the next
            // tick one second later.
            if (TextUtils.equals("0", remainingTime)) {
                handler.removeCallbacks(countdownTask);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns "0" once the end time has passed or when parsing fails, because the exception is
     * swallowed. So an unreadable end time stops the countdown on its first tick. Otherwise the
     * milliseconds left are formatted by TimeUtil.formatCountdown.
     */
    public String getRemainingTime() {
        String timeStr = "0";
        long times = System.currentTimeMillis();
        try {
            Date date = getEndTime();
            long endTime = date.getTime();
            if (endTime > times) {
                long EndTime = endTime - times;
                timeStr = TimeUtil.formatCountdown(EndTime);
            } else if (times >= endTime) {
                timeStr = "0";
            }
        } catch (Exception e) {
        }
        return timeStr;
    }

    public Date getEndTime() throws ParseException {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every ".0" is removed from the end time, which drops a trailing fractional second,
        // before it is parsed in the device's default time zone.
        return df.parse(couponDetail.getCouponInfo().getEndtime().replace(".0", ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 40055 from the payment screen opened with request code 0 is passed back
        // unchanged to this activity's caller, and this screen closes.
        if (resultCode == 40055 && requestCode == 0) {
            setResult(resultCode);
            finish();
        }
    }
}
