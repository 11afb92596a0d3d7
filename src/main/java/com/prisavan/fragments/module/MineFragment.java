package com.prisavan.fragments.module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ModifyMyDataActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.activities.MyOrderActivity;
import com.prisavan.activities.MyWalletActivity;
import com.prisavan.activities.NoticeActivity;
import com.prisavan.activities.PromotionCenterActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.view.CircleNetworkImage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import util.LoginHelper;
import app.util.LogUtil2;
import util.DateUtil;
import app.util.WXFunctionUtil;

/**
 * 我的界面
 */
public class MineFragment extends BaseFragmentNew implements View.OnClickListener {

    /**
     * 未读通知
     */
    private TextView notNoticeNumView;
    /**
     * 未签名数量
     */
    private TextView unsignedNumberView;
    /**
     * 未支付订单数量
     */
    private TextView orderNotBuyNumView;
    /**
     * 头像
     */
    private CircleNetworkImage headPortrait;
    /**
     * 昵称
     */
    private TextView nicknameView;
    /**
     * 用户名
     */
    private TextView usernameView;
    /**
     * 性别
     */
    private ImageView sexImage;
    /**
     * 头像布局
     */
    private RelativeLayout headPortraitLayout;
    /**
     * 我的课程
     */
    private RelativeLayout courseLayout;
    /**
     * 我的通知
     */
    private RelativeLayout noticesLayout;
    /**
     * 设置
     */
    private RelativeLayout setUpLayout;
    /**
     * 订单
     */
    private LinearLayout orderLayout;
    /**
     * 优惠券
     */
    private LinearLayout couponLayout;
    /**
     * 钱包
     */
    private LinearLayout walletLayout;
    /**
     * 错题与收藏
     */
    private RelativeLayout mistakesLayout;
    /**
     * 推广
     */
    private LinearLayout extensionLayout;
    /**
     * 已签名布局
     */
    private RelativeLayout infoLayout;
    /**
     * 推广布局
     */
    private FrameLayout extensionFrame;
    /**
     * 标题
     */
    private RelativeLayout topTitleLayout;
    /**
     * One field is shared by all click branches, and each branch replaces its value before use.
     */
    private Intent intent;

    /**
     * 未支付订单数
     */
    private int orderTotal;
    /**
     * 未签名数量
     */
    private int valTotal;
    /**
     * 未读通知数量
     */
    private int numberOfUnreadNotices;
    /**
     * 当前界面
     */
    View rootView;
    /**
     * Null when the host is not a MainActivity; the cast would throw for any other activity type.
     */
    private MainActivity mainActivity;
    // 考试id
    private String examId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the root of the XML are not applied.
        rootView = inflater.inflate(R.layout.mine_fragment_layout, null, false);
        //视图初始化
        bindViews(rootView);
        mainActivity = (MainActivity) getActivity();
        // The current exam wins; the selected course on MainActivity is only the fallback, and
        // examId stays "" when neither is set.
        if (App.getAppInstance().homeCourseSelection != null) {
            examId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        } else if (mainActivity != null && MainActivity.selectedCourse != null) {
            examId = String.valueOf(MainActivity.selectedCourse.getCategoryId());
        }
        // The chosen id is saved as "categoryId", and an empty value is saved as well.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("categoryId", examId);
        editor.apply();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both badge counts load once here; later reloads happen only in onActivityResult.
        loadOrders();
        loadUnreadNotices();
    }

    /**
     * 加载未读通知
     */
    public void loadUnreadNotices() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", App.getAccount(context).getUid());
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("masterId", examId);
        requestApi(App.apiBaseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", paramsMap, 1537);
    }

    /**
     * 获取未支付订单
     */
    private void loadOrders() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", App.getAccount(context).getUid());
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("market", App.channelCode);
        // 考试id
        paramsMap.put("categoryid", "1210");
        paramsMap.put("state", "0");
        // Action id 1 is matched by processJson as the unpaid order count.
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", paramsMap, 1);
    }

    /**
     * 视图初始化
     */
    private void bindViews(View rootView) {
        //设置
        setUpLayout = (RelativeLayout) rootView.findViewById(R.id.set_up_rl);
        setUpLayout.setOnClickListener(this);
        //标题
        TextView title_tv = (TextView) rootView.findViewById(R.id.id_tv_top_title);
        // Only the first matching package check sets the title; when none match, the layout text
        // remains.
        if (MainActivity.isMainBrandPackage()) {
            title_tv.setText("欢迎来到晨光学苑");
        } else if (MainActivity.isCloudPackage()) {
            title_tv.setText("欢迎来到海川练习");
        } else if (MainActivity.isSpecialPackage()) {
            title_tv.setText("欢迎来到青禾练习册");
        } else if (MainActivity.isClassroomApp()) {
            title_tv.setText("欢迎来到青禾讲堂");
        } else if (MainActivity.isDisabled()) {
            title_tv.setText("欢迎来到远山练习");
        }
        //已签名布局
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.info_rl);
        //标题
        topTitleLayout = (RelativeLayout) rootView.findViewById(R.id.id_rl_top_title);
        topTitleLayout.setOnClickListener(this);
        //性别
        sexImage = (ImageView) rootView.findViewById(R.id.sex_iv);
        //昵称
        nicknameView = (TextView) rootView.findViewById(R.id.nickname_tv);
        //用户名
        usernameView = (TextView) rootView.findViewById(R.id.username_tv);
        //未签名数量
        unsignedNumberView = (TextView) rootView.findViewById(R.id.not_signe_number);
        //头像
        headPortrait = (CircleNetworkImage) rootView.findViewById(R.id.head_portrait_cnwi);
        //头像布局
        headPortraitLayout = (RelativeLayout) rootView.findViewById(R.id.head_portrait_rl);
        headPortraitLayout.setOnClickListener(this);
        //推广布局
        extensionFrame = (FrameLayout) rootView.findViewById(R.id.extension_fl);
        // Function switch 0 hides the promotion frame. It is never shown again here once hidden.
        if (WXFunctionUtil.isFunctionOpen(0)) {
            extensionFrame.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(extensionFrame, View.GONE);
        }
        // Three states are handled: login not required and logged in, login not required but no
        // session, and login required.
        if (!App.isHomeVisible) {//无需登录
            if (App.getAccount(context).getSessionid() != null) {//已登录
                if ("1".equals(App.getAccount(context).getSex())) {//男
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.man));
                } else {//女
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.woman));
                }
                //用户名
                usernameView.setText(App.getAccount(context).getUsername());
                if (TextUtils.isEmpty(App.getAccount(context).getNickname())) {//昵称为空，则显示用户名
                    // The user object is changed in place so the username becomes the stored
                    // nickname.
                    App.getAccount(context).setNickname(App.getAccount(context).getUsername());
                    // The masked form is shown, keeping 3 characters visible per DateUtil.mask.
                    nicknameView.setText(DateUtil.mask(App.getAccount(context).getNickname(), 3));
                } else {
                    if (App.getAccount(context).getUsername().equals(App.getAccount(context).getNickname())) {//昵称和用户名相等时
                        // A nickname equal to the username is masked only when it looks like a
                        // mobile number.
                        if (DateUtil.isMobile(App.getAccount(context).getNickname())) {
                            nicknameView.setText(DateUtil.mask(App.getAccount(context).getNickname(), 3));
                        } else {
                            nicknameView.setText(App.getAccount(context).getNickname());
                        }
                    } else {
                        nicknameView.setText(App.getAccount(context).getNickname());
                    }
                }
                sexImage.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(infoLayout, View.VISIBLE);
                topTitleLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(topTitleLayout, View.GONE);
                headPortrait.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
            } else {
                sexImage.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(infoLayout, View.GONE);
            }
        } else {//需要登录
            sexImage.setVisibility(View.GONE);
            headPortrait.setDefaultImageResId(R.mipmap.default_icon);
            topTitleLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(topTitleLayout, View.VISIBLE);
        }
        //错题与收藏
        mistakesLayout = (RelativeLayout) rootView.findViewById(R.id.mistitled_collection_tv);
        mistakesLayout.setOnClickListener(this);
        //钱包
        walletLayout = (LinearLayout) rootView.findViewById(R.id.wallet_ll);
        walletLayout.setOnClickListener(this);
        //我的通知
        noticesLayout = (RelativeLayout) rootView.findViewById(R.id.my_notices_iv);
        noticesLayout.setOnClickListener(this);
        //我的课程
        courseLayout = (RelativeLayout) rootView.findViewById(R.id.my_course_tv);
        courseLayout.setOnClickListener(this);
        //学习报告
        rootView.findViewById(R.id.learing_report_tv).setOnClickListener(this);
        //我的订单
        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll);
        orderLayout.setOnClickListener(this);
        //未支付订单数量
        orderNotBuyNumView = (TextView) rootView.findViewById(R.id.order_notbuy_num);
        //未读通知数量
        notNoticeNumView = (TextView) rootView.findViewById(R.id.not_notice_number);
        //优惠券
        couponLayout = (LinearLayout) rootView.findViewById(R.id.coupon_ll);
        //推广
        extensionLayout = (LinearLayout) rootView.findViewById(R.id.extension_ll);
        extensionLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
    }

    /**
     * 周期回调
     */
    @Override
    public void onResume() {
        super.onResume();
        // All views are looked up again and listeners reattached on every resume, so login changes
        // show on return.
        bindViews(rootView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.set_up_rl://设置
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.head_portrait_rl://修改个人信息
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), ModifyMyDataActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_notices_iv://我的通知
                intent = new Intent(getActivity(), NoticeActivity.class);
                // Request code 1281 makes onActivityResult reload the unread count when the notice
                // screen returns.
                startActivityForResult(intent, 1281);
                break;
            case R.id.learing_report_tv://学习报告
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), LearningReportActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_course_tv://我的课程
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), MyCourseActivityNew.class);
                    intent.putExtra("examId", examId);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.order_ll://我的订单
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    // Request code 3 makes onActivityResult reload unpaid orders when the order
                    // screen returns.
                    startActivityForResult(intent, 3);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.wallet_ll://钱包
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.mistitled_collection_tv://错题与收藏
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.extension_ll://推广中心
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), PromotionCenterActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.id_rl_top_title://登录/注册
                LoginHelper.toLogin(context);
                break;
            case R.id.coupon_ll://我的代金券
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1281:
                // This reloads whatever the result code is, including a cancel.
                loadUnreadNotices();
                break;
            case 3:
                loadOrders();
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int what, int errcode, String errmsg) {
        switch (what) {
            case 1537:
                switch (errcode) {
                    // Only errcode 40002 is reported for the unread count; other codes for 1537
                    // are ignored.
                    case 40002:
                        showToast(R.string.unknown_error);
                        LogUtil2.e(pageName, "----ACTIONID_NOTREDNOTICESNUM ----" + "errcode: " + errcode + " errmsg:" + errmsg);
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.sendErrorMessage(what, errcode, errmsg);
                break;
        }
    }

    @Override
    protected void processJson(JSONObject jsonObject, int actionId) throws Exception {
        super.processJson(jsonObject, actionId);
        switch (actionId) {
            case 1:// 未完成订单数量
                // getInt throws if "total" is missing, so the badge is not updated.
                orderTotal = jsonObject.getInt("total");
                handler.sendEmptyMessage(769);
                break;
            case 1537:
                numberOfUnreadNotices = jsonObject.getInt("unRead");
                handler.sendEmptyMessage(1281);
                break;
            // Updates the signing count, but no request with action id 65539 is made in this
            // class.
            case 65539:
                JSONObject valJsonObject = jsonObject.getJSONObject("val");
                valTotal = valJsonObject.optInt("total");//未签名
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // The main tab dot is refreshed before each single badge, using all three stored totals.
        refreshMainBadge();
        switch (msg.what) {
            case 769://未完成订单
                setBadgeCount(orderNotBuyNumView, orderTotal);
                break;
            case 1281:// 未读通知
                setBadgeCount(notNoticeNumView, numberOfUnreadNotices);
                break;
            case 1://签名
                setBadgeCount(unsignedNumberView, valTotal);
                break;
        }
    }

    /**
     * 红点
     */
    public void setBadgeCount(TextView textView, int number) {
        // The isAdded check avoids getResources on a detached fragment; zero or negative hides the
        // badge.
        if (number > 0 && isAdded()) {
            textView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
            // Values over 99 show "99+" on the wider background, so 100 shows as "99+" and 99
            // shows "99".
            if (number > 99) {
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background, null));
                textView.setText("99+");
            } else {
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background_main, null));
                textView.setText(String.valueOf(number));
            }
        } else {
            textView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(textView, View.GONE);
        }
    }

    /**
     * 刷新红点
     */
    public void refreshMainBadge() {
        if (mainActivity != null && MainActivity.tabAdapter != null) {
            // The dot shows when the sum is positive, e.g. 0 signing + 2 notices + 0 orders gives
            // 2.
            MainActivity.tabAdapter.setSixDotVisible((valTotal + numberOfUnreadNotices + orderTotal) > 0);
        }
    }
}
