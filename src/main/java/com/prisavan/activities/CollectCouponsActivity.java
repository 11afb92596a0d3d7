/*
 * Shows a promotion page where the user claims either a discount coupon or an exchange voucher,
 * identified by an activity id taken from the launching Intent. onCreate reads the id, initViews
 * finds the views, wires the click handlers and starts requestCouponData. The server reply comes
 * back through handleJson, which parses it with Gson into couponsData and calls bindData; bindData
 * then picks which layout block to show from the end time, type, state and useState fields.
 * Claiming goes through drawCoupon, and its reply shows a success dialog and fetches the page data
 * again, so bindData redraws the page in its claimed state. The couponsData and expanded fields
 * are shared with the click listeners, and the listeners that read them only have rows or
 * registrations once bindData has run.
 */
package com.prisavan.activities;

import adapter.RecommendAdapter;
import adapter.CouponListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import ui.AttentionDialog;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.bean.CollectCouponsData;
import app.util.NetworkUtil;
import com.prisavan.utils.OnSingleClickListener;
import util.DateUtil;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.MyListView;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 领取兑换券或者优惠券界面
 */
public class CollectCouponsActivity extends BaseActivity {

    /**
     * Recommended-course list. Its item clicks index couponsData's recommend list directly by row
     * position, so the adapter's rows must stay in the same order as that list.
     */
    private MyListView recommendListView;
    private RecommendAdapter recommendAdapter;
    private CollectCouponsData couponsData;
    /**
     * Set to true only when more than three recommendations exist and only part of them is shown.
     * clickListener reads true as "the next tap expands" and flips the flag on every tap of
     * openAllText.
     */
    private boolean expanded;
    private CircleNetworkImage bgImage;
    private ScrollView dataScrollView;
    private LinearLayout endLayout;
    private TextView openAllText;
    /**
     * Null until the first bind of a claimed coupon. That null check makes the view lookup and
     * adapter creation happen once, even though bindData runs again after every successful draw.
     */
    private ListView couponListView;
    private CouponListAdapter couponAdapter;
    /**
     * Sent as the "id" parameter of both the page-data request and the draw request.
     */
    private String activityId; // 活动id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_coupons);
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, and the check below handles
            // that case.
            activityId = getIntent().getStringExtra("couponsActivityId");
        }
        // A missing or empty id shows a long toast and closes the page.
        if (activityId == null || activityId.isEmpty()) {
            CustomToast.makeText(CollectCouponsActivity.this, "无效活动id", Toast.LENGTH_LONG).show();
            finish();
        }
        initViews();
    }

    /**
     * The view fields must be assigned before requestCouponData runs, because the reply reaches
     * bindData, which uses bgImage, openAllText, endLayout and dataScrollView without null checks.
     */
    private void initViews() {
        bgImage = findViewById(R.id.id_image_collect_bg);
        dataScrollView = findViewById(R.id.id_scroll_have_data);
        endLayout = findViewById(R.id.id_ll_activity_end);
        openAllText = findViewById(R.id.id_tv_open_all_class);
        recommendListView = findViewById(R.id.id_my_list_view);
        recommendAdapter = new RecommendAdapter(CollectCouponsActivity.this);
        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectCouponsActivity.this, CommodityDetailsActivity.class);
                // The position indexes the recommend list from the latest response. This is the
                // same list handed to setAllData or setPartData, and each row passes its id and
                // courseId to the course detail page.
                intent.putExtra("id", couponsData.getRecommendList().get(position).getId());
                intent.putExtra("courseId", couponsData.getRecommendList().get(position).getCourseId());
                startActivity(intent);
            }
        });
        // At first this button only shows the success dialog. When bindData finds an unclaimed
        // coupon, it replaces the listener with clickListener, whose case for this id calls
        // drawCoupon.
        findViewById(R.id.id_get_coupons).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showGetSuccessDialog();
            }
        });
        findViewById(R.id.id_to_kf).setOnClickListener(clickListener);
        findViewById(R.id.id_to_kf_one).setOnClickListener(clickListener);
        // Started last, so every field that handleJson and bindData touch is already set when the
        // reply arrives.
        requestCouponData();
    }

    /**
     * Works as a decision tree over couponsData. A missing or empty end time skips everything
     * below it. A passed end time shows only the ended panel. Otherwise type "1" selects the
     * coupon blocks and any other non-empty type selects the voucher blocks. Within each, state
     * "1" means valid and other states go to showCouponStateTip, while useState "-1" means not yet
     * claimed. Example: type "1", state "1", useState "-1" shows id_rl_coupon_one and routes the
     * claim button to drawCoupon.
     */
    private void bindData() {
        if (couponsData != null) {
            // 加载背景图
            loadBackground(bgImage, couponsData.getBackgroundUrl());

            // 绑定推荐课程数据
            if (couponsData.getRecommendList() != null && couponsData.getRecommendList().size() > 0) {
                // Example: with 3 items the toggle text is hidden and all 3 are shown. With 5
                // items, setPartData is used, expanded becomes true and the toggle gets
                // clickListener. An empty or null list leaves the adapter untouched.
                if (couponsData.getRecommendList().size() <= 3) {
                    // 不超过3条隐藏展开布局
                    openAllText.setVisibility(View.GONE);
                    recommendAdapter.setAllData(couponsData.getRecommendList());
                } else {
                    // 大于3条展示指定的条目
                    recommendAdapter.setPartData(couponsData.getRecommendList());
                    expanded = true;
                    openAllText.setOnClickListener(clickListener);
                }
            }
            // 绑定主页面数据
            if (couponsData.getNotice() != null && !couponsData.getNotice().isEmpty()) {
                TextView tvNotice = findViewById(R.id.id_tv_notice);
                tvNotice.setText(couponsData.getNotice());
            }
            if (couponsData.getEndTime() != null && !couponsData.getEndTime().isEmpty()) {
                // getTimeDiff is given the current time first and the end time second. A negative
                // result is treated as the end time having passed. Because the whole type/state
                // branch sits inside this check, an absent end time shows neither the ended panel
                // nor any coupon or voucher block.
                long timeDiff = DateUtil.getTimeDiff(
                        DateUtil.getNowTime(),
                        couponsData.getEndTime()
                );
                if (timeDiff < 0L) {
                    // 活动已结束
                    endLayout.setVisibility(View.VISIBLE);
                    // The ended panel and the data scroll view are mutually exclusive. Each branch
                    // sets both visibilities, so a refetch can switch between them.
                    dataScrollView.setVisibility(View.GONE);
                    // 点击查看其他专栏
                    findViewById(R.id.id_tv_look_other).setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            finish();
                        }
                    });
                } else {
                    dataScrollView.setVisibility(View.VISIBLE);
                    endLayout.setVisibility(View.GONE);
                    // 绑定领取或者兑换数据
                    if (couponsData.getType() != null && !couponsData.getType().isEmpty()) {
                        // Only the exact string "1" selects the coupon layout. Any other non-empty
                        // type, such as "2", falls to the voucher branch.
                        if (couponsData.getType().equals("1")) {
                            // 优惠券
                            if (couponsData.getState() != null && !couponsData.getState().isEmpty()) {
                                // State "1" is the only valid state. Any other non-empty value is
                                // passed unchanged to showCouponStateTip, where "2" selects the
                                // expired text.
                                if (couponsData.getState().equals("1")) {
                                    // 优惠券有效
                                    if (couponsData.getUseState() != null && !couponsData.getUseState().isEmpty()) {
                                        // useState "-1" is the unclaimed marker. Every other
                                        // non-empty value is handled as already claimed.
                                        if (couponsData.getUseState().equals("-1")) {
                                            // 优惠券未领取
                                            RelativeLayout one = findViewById(R.id.id_rl_coupon_one);
                                            one.setVisibility(View.VISIBLE);
                                            // This replaces the dialog-only listener from
                                            // initViews, so tapping claim now sends the draw
                                            // request.
                                            findViewById(R.id.id_get_coupons).setOnClickListener(clickListener);
                                        } else {
                                            // 优惠券已领取
                                            RelativeLayout one = findViewById(R.id.id_rl_coupon_one);
                                            // The unclaimed block is hidden explicitly because the
                                            // same activity instance is rebound after a draw, and
                                            // the block may still be visible from the previous
                                            // bind.
                                            one.setVisibility(View.GONE);
                                            RelativeLayout two = findViewById(R.id.id_rl_coupon_two);
                                            two.setVisibility(View.VISIBLE);
                                            if (couponListView == null) {
                                                couponListView = findViewById(R.id.id_three_list);
                                                couponListView.setVisibility(View.VISIBLE);
                                                couponAdapter = new CouponListAdapter(CollectCouponsActivity.this);
                                                couponListView.setAdapter(couponAdapter);
                                            }
                                            // 点击跳转到我的优惠券界面
                                            findViewById(R.id.id_image_coupon_tip)
                                                    .setOnClickListener(new OnSingleClickListener() {
                                                        @Override
                                                        public void onSingleClick(View v) {
                                                            Intent intent = new Intent(
                                                                    CollectCouponsActivity.this,
                                                                    MyCouponActivity.class
                                                            );
                                                            startActivity(intent);
                                                        }
                                                    });
                                            // A null or empty coupon list keeps the adapter's
                                            // previous rows and installs no touch handling.
                                            if (couponsData.getCouponList() != null && couponsData.getCouponList().size() > 0) {
                                                couponAdapter.setData(couponsData.getCouponList());
                                                // 解决滑动冲突
                                                if (couponsData.getCouponList().size() > 1) {
                                                    // With more than one coupon the inner list has to
                                                    // scroll inside the outer ScrollView. On ACTION_DOWN
                                                    // the ScrollView is told not to intercept, and only
                                                    // ACTION_CANCEL lets it intercept again. Returning
                                                    // false leaves the event to the list's own handling.
                                                    couponListView.setOnTouchListener(new View.OnTouchListener() {
                                                        @Override
                                                        public boolean onTouch(View v, MotionEvent event) {
                                                            final int action = event.getAction();
                                                            switch (action) {
                                                                case MotionEvent.ACTION_DOWN:
                                                                    // A pointer has been touched down.
                                                                    // Deal with the starting point
                                                                    dataScrollView.requestDisallowInterceptTouchEvent(true);
                                                                    break;
                                                                case MotionEvent.ACTION_CANCEL:
                                                                    dataScrollView.requestDisallowInterceptTouchEvent(false);
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            return false;
                                                        }
                                                    });
                                                } else {
                                                    // With a single coupon the list has nothing to
                                                    // scroll, so the outer ScrollView is allowed to
                                                    // intercept touches.
                                                    dataScrollView.requestDisallowInterceptTouchEvent(false);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    showCouponStateTip("1", couponsData.getState());
                                }
                            }
                        } else {
                            // 兑换券
                            if (couponsData.getState() != null && !couponsData.getState().isEmpty()) {
                                // This mirrors the coupon branch's state check, but the invalid
                                // case calls showCouponStateTip with type "2" so the voucher
                                // layout shows the tip.
                                if (couponsData
                                        .getState()
                                        .equals("1") // 兑换券有效
                                ) {
                                    if (couponsData.getUseState() != null && !couponsData.getUseState().isEmpty()) {
                                        if (couponsData.getUseState().equals("-1")) {
                                            // 兑换券未领取
                                            LinearLayout one = findViewById(R.id.id_ll_ex_one);
                                            one.setVisibility(View.VISIBLE);
                                            TextView exOneTip = findViewById(R.id.id_tv_ex_tip_one);
                                            exOneTip.setText("恭喜您获得一张兑换券");
                                            exOneTip.setVisibility(View.VISIBLE);
                                            TextView exOneTile = findViewById(R.id.id_ex_title_one);
                                            exOneTile.setText(couponsData.getTitle());
                                            exOneTile.setVisibility(View.VISIBLE);
                                            RelativeLayout exOneContent = findViewById(R.id.id_rl_one);
                                            exOneContent.setVisibility(View.VISIBLE);
                                            // The voucher branches read element 0 of the invite
                                            // list only when it has an entry. Cover, title,
                                            // description, price and sales volume are each set
                                            // only when non-empty, so an empty field keeps the
                                            // layout's default text or image.
                                            if (hasInviteItem()) {
                                            if (couponsData.getInviteList().get(0).getCover() != null
                                                    && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getCover()
                                                    .isEmpty()) {
                                                // 封面图
                                                CircleNetworkImage headImage = findViewById(R.id.head_portrait_cnwi);
                                                headImage.setImageUrl(couponsData.getInviteList().get(0).getCover(), App.imageLoader);
                                            }
                                            if (couponsData.getInviteList().get(0).getTitle() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getTitle()
                                                    .isEmpty()) {
                                                // 标题
                                                TextView title = findViewById(R.id.id_ex_title);
                                                title.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getTitle());
                                            }
                                            if (couponsData.getInviteList().get(0).getDescription() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getDescription()
                                                    .isEmpty()) {
                                                // 内容
                                                TextView content = findViewById(R.id.id_ex_content);
                                                content.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getDescription());
                                            }
                                            if (couponsData.getInviteList().get(0).getCostPrice() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getCostPrice()
                                                    .isEmpty()) {
                                                // 价格
                                                TextView price = findViewById(R.id.id_ex_price);
                                                price.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getCostPrice());
                                            }
                                            if (couponsData.getInviteList().get(0).getSalesVolume() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getSalesVolume()
                                                    .isEmpty()) {
                                                // 听课人数
                                                TextView number = findViewById(R.id.id_ex_number);
                                                number.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getSalesVolume() + "人已听课");
                                            }
                                            }
                                            // The end time string is shown as received, with no
                                            // formatting applied.
                                            if (couponsData.getEndTime() != null && !couponsData
                                                    .getEndTime()
                                                    .isEmpty()) {
                                                // 有效期到
                                                TextView usefulTime = findViewById(R.id.id_tv_ex_time_one);
                                                usefulTime.setVisibility(View.VISIBLE);
                                                usefulTime.setText("有效期至：" + couponsData.getEndTime());
                                            }
                                            // 兑换按钮
                                            ImageView getImage = findViewById(R.id.id_ex_image_btn);
                                            getImage.setImageResource(R.mipmap.collect_other_right_on_get);
                                            getImage.setVisibility(View.VISIBLE);
                                            getImage.setOnClickListener(new OnSingleClickListener() {
                                                @Override
                                                public void onSingleClick(View v) {
                                                    // 领取兑换券
                                                    drawCoupon();
                                                }
                                            });
                                        } else {
                                            // 兑换券已领取
                                            LinearLayout one = findViewById(R.id.id_ll_ex_one);
                                            // The claimed block sets the same invite fields as the
                                            // unclaimed one but leaves id_ex_title_one untouched,
                                            // so that line keeps whatever text and visibility it
                                            // already had.
                                            one.setVisibility(View.VISIBLE);
                                            TextView exOneTip = findViewById(R.id.id_tv_ex_tip_one);
                                            exOneTip.setText("领取成功，快去学习吧～");
                                            exOneTip.setVisibility(View.VISIBLE);
                                            RelativeLayout exOneContent = findViewById(R.id.id_rl_one);
                                            exOneContent.setVisibility(View.VISIBLE);
                                            if (hasInviteItem()) {
                                            if (couponsData.getInviteList().get(0).getCover() != null
                                                    && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getCover()
                                                    .isEmpty()) {
                                                // 封面图
                                                CircleNetworkImage headImage = findViewById(R.id.head_portrait_cnwi);
                                                headImage.setImageUrl(couponsData.getInviteList().get(0).getCover(), App.imageLoader);
                                            }
                                            if (couponsData.getInviteList().get(0).getTitle() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getTitle()
                                                    .isEmpty()) {
                                                // 标题
                                                TextView title = findViewById(R.id.id_ex_title);
                                                title.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getTitle());
                                            }
                                            if (couponsData.getInviteList().get(0).getDescription() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getDescription()
                                                    .isEmpty()) {
                                                // 内容
                                                TextView content = findViewById(R.id.id_ex_content);
                                                content.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getDescription());
                                            }
                                            if (couponsData.getInviteList().get(0).getCostPrice() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getCostPrice()
                                                    .isEmpty()) {
                                                // 价格
                                                TextView price = findViewById(R.id.id_ex_price);
                                                price.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getCostPrice());
                                            }
                                            if (couponsData.getInviteList().get(0).getSalesVolume() != null && !couponsData
                                                    .getInviteList()
                                                    .get(0)
                                                    .getSalesVolume()
                                                    .isEmpty()) {
                                                // 听课人数
                                                TextView number = findViewById(R.id.id_ex_number);
                                                number.setText(couponsData
                                                        .getInviteList()
                                                        .get(0)
                                                        .getSalesVolume() + "人已听课");
                                            }
                                            }
                                            if (couponsData.getEndTime() != null && !couponsData
                                                    .getEndTime()
                                                    .isEmpty()) {
                                                // 有效期到
                                                TextView usefulTime = findViewById(R.id.id_tv_ex_time_one);
                                                usefulTime.setVisibility(View.VISIBLE);
                                                usefulTime.setText("有效期至：" + couponsData.getEndTime());
                                            }
                                            // 去学习按钮
                                            ImageView getImage = findViewById(R.id.id_ex_image_btn);
                                            // After claiming, the button turns into a study button
                                            // that opens the first invite item's course detail.
                                            getImage.setImageResource(R.mipmap.collect_to_study);
                                            getImage.setVisibility(View.VISIBLE);
                                            getImage.setOnClickListener(new OnSingleClickListener() {
                                                @Override
                                                public void onSingleClick(View v) {
                                                    // 去课程详情页
                                                    if (!hasInviteItem()) {
                                                        return;
                                                    }
                                                    Intent intent = new Intent(
                                                            CollectCouponsActivity.this,
                                                            CommodityDetailsActivity.class
                                                    );
                                                    // Invite items pass getMemberSysId as "id", while
                                                    // recommend rows pass getId under the same extra
                                                    // key.
                                                    intent.putExtra("id", couponsData.getInviteList().get(0).getMemberSysId());
                                                    intent.putExtra("courseId", couponsData.getInviteList().get(0).getCourseId());
                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    showCouponStateTip("2", couponsData.getState());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads couponsData without a null check, so it may only be called after a page-data reply has
     * been parsed. Both callers run after bindData has started.
     */
    private boolean hasInviteItem() {
        return couponsData.getInviteList() != null && !couponsData.getInviteList().isEmpty();
    }

    /**
     * The type argument selects the layout: "1" uses the coupon tip area, and anything else uses
     * the voucher area. The state argument selects the text: "2" gives the expired message, and
     * any other invalid state gives the message that everything has been claimed. Example: type
     * "2" with state "3" shows the voucher area with the claimed-out text.
     */
    private void showCouponStateTip(String type, String state) {
        if (type.equals("1")) {
            RelativeLayout two = findViewById(R.id.id_rl_coupon_two);
            two.setVisibility(View.VISIBLE);
            TextView couponTip = findViewById(R.id.id_tv_coupon_tip_one);
            couponTip.setVisibility(View.VISIBLE);
            // 查看其他专栏
            ImageView getOther = findViewById(R.id.id_image_coupon_tip);
            getOther.setVisibility(View.VISIBLE);
            getOther.setImageResource(R.mipmap.collect_look_other);
            // clickListener's case for id_image_coupon_tip calls finish, so here the image acts as
            // a way to leave and look at other content.
            getOther.setOnClickListener(clickListener);
            if (state.equals("2")) {
                couponTip.setText("很遗憾～优惠劵已过有效期");
            } else {
                couponTip.setText("很遗憾～优惠劵已被领完");
            }
        } else {
            // The voucher path only shows the container and sets id_exchange_tip. It does not
            // change the claim button or the content rows.
            LinearLayout noExChance = findViewById(R.id.id_ll_ex_one);
            noExChance.setVisibility(View.VISIBLE);
            TextView tipExchange = findViewById(R.id.id_exchange_tip);
            if (state.equals("2")) {
                tipExchange.setText("已过有效期～");
            } else {
                tipExchange.setText("已被领空了～");
            }
        }
    }
    /**
     * The session id and uid are read from App.getAccount(context) on each call, so a refetch uses
     * the current account. App.channelCode goes in as "market".
     */
    private void requestCouponData() {
        HashMap<String, String> m = new HashMap<>();
        m.put("sessionid", App.getAccount(context).getSessionid());
        m.put("id", activityId);
        m.put("market", App.channelCode);
        m.put("uid", App.getAccount(context).getUid());
        // The last argument is the request code that handleJson switches on to route this reply to
        // bindData.
        request(
                App.apiBaseUrl + "/index/getCouponData",
                "领取兑换券或优惠券页面数据",
                m,
                1578069
        );
    }

    /**
     * Drawing uses the same activity id as the page query. The response is routed back through
     * handleJson.
     */
    private void drawCoupon() {
        // Takes the same four parameters as requestCouponData. Only the endpoint and the request
        // code differ.
        HashMap<String, String> m = new HashMap<>();
        m.put("sessionid", App.getAccount(context).getSessionid());
        m.put("id", activityId);
        m.put("market", App.channelCode);
        m.put("uid", App.getAccount(context).getUid());
        request(
                App.apiBaseUrl + "/coupon/drawCouponByBatchId",
                "领取兑换券或优惠券",
                m,
                1578793
        );
    }

    @Override
    protected void handleJson(JSONObject object, int requestCode) {
        // The base class handles the reply first. Only the two request codes below are acted on
        // here, and any other code is ignored.
        super.handleJson(object, requestCode);
        switch (requestCode) {
            // The request code passed to request in requestCouponData; handleJson uses it
            // to tell the page-data response from the draw response.
            case 1578069:
                // 绑定数据
                couponsData = new Gson().fromJson(object.toString(), CollectCouponsData.class);
                bindData();
                break;
            // The request code passed to request in drawCoupon; it must match that call or the
            // draw result is never handled.
            case 1578793:
                // 领取兑换券或优惠券
                showGetSuccessDialog();
                // Refetching makes bindData run again with the updated useState, so the page
                // switches to its claimed layout without being reopened.
                requestCouponData();
                break;
        }
    }

    private void showGetSuccessDialog() {
        // A fresh dialog view is inflated on every call, so repeated claims never share button
        // state.
        View v = LayoutInflater.from(CollectCouponsActivity.this).inflate(R.layout.dialog_collect_coupons, null);
        // 领取成功按钮
        TextView btn = v.findViewById(R.id.id_get_success);
        final AttentionDialog dialog = new AttentionDialog(context, 0, 0, v, R.style.MyDialogStyle);
        // The button only dismisses the dialog. It does not navigate or start another request.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Tapping outside also dismisses it, as a second way to close.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * One listener is shared by several views and dispatches on the view id. A view reaches a case
     * only if it was registered with this listener: the toggle text, both customer-service
     * entries, the claim button in the unclaimed-coupon state, and the tip image in the
     * invalid-coupon state.
     */
    private OnSingleClickListener clickListener = new OnSingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            switch (v.getId()) {
                case R.id.id_tv_open_all_class:
                    // expanded true means the partial set is on screen. The tap shows the full
                    // list, changes the label, and swaps the arrow to the pull-up icon. The else
                    // branch reverses all three steps.
                    if (expanded) { // 展开
                        expanded = false;
                        // 更新数据
                        recommendAdapter.setAllData(couponsData.getRecommendList());
                        openAllText.setText("收起");
                        openAllText.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                context.getResources().getDrawable(R.mipmap.icon_list_pullup),
                                null
                        );
                    } else { // 收起
                        expanded = true;
                        // 更新数据
                        recommendAdapter.setPartData(couponsData.getRecommendList());
                        openAllText.setText("展开更多课程");
                        openAllText.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                context.getResources().getDrawable(R.mipmap.icon_list_pulldown),
                                null
                        );
                    }
                    break;
                // Both customer-service entries lead to the same chat screen.
                case R.id.id_to_kf:
                case R.id.id_to_kf_one:
                    // 打开客服,在线客服入口
                    openCustomerService();
                    break;
                case R.id.id_get_coupons:
                    // 领取优惠券或者兑换券
                    drawCoupon();
                    break;
                case R.id.id_image_coupon_tip:
                    // 关闭当前页面
                    finish();
                    break;
            }
        }
    };

    /**
     * 打开客服,在线客服入口
     */
    private void openCustomerService() {
        // 打开客服
        if (NetworkUtil.isConnected(CollectCouponsActivity.this)) {
            // The uid is used both as the chat SDK's sdk_token in the user info map and as the
            // last argument to entryChat.
            String uid = App.getAccount(context).getUid();
            // 设置用户信息
            Map<String, String> map = new HashMap<>();
            // 用户唯一标识非常重要，可以用id
            map.put("sdk_token", uid);
            // 昵称
            map.put("nick_name", App.getAccount(context).getNickname());
            // 电话
            map.put("cellphone", App.getAccount(context).getUsername());
            // 用户自定义描述
            map.put("description", "用户");
            // The user info map is attached to the config builder before build() is called, so the
            // chat session opens with the nickname, phone and description.
            UdeskConfig.Builder builder = new UdeskConfig.Builder();
            builder.setdefaultUserInfo(map);
            UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
        } else {
            // When there is no network connection, any loading indicator is hidden and the network
            // error string is shown instead of opening chat.
            dismissLoading();
            showToastById(R.string.network_error);
        }
    }

    /**
     * 加载背景图片
     *
     * @param imageView
     */
    private void loadBackground(CircleNetworkImage imageView, String background) {
        // A null or empty URL falls back to the bundled default background. Any other value is
        // loaded through the app-wide App.imageLoader.
        if (background != null && background.length() > 0) {
            imageView.setImageUrl(background, App.imageLoader);
        } else {
            imageView.setDefaultImageResId(R.mipmap.collect_top_bg); // 设置默认背景图片
        }
    }

    /**
     * Only calls the base implementation, so the status bar setup is the one BaseActivity defines.
     */
    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
