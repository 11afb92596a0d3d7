/*
 * Builds the personal page: it shows an account header, requests an order count, an unread-notice
 * count and study statistics, and opens other screens when its rows are tapped. Each request
 * carries a numeric tag; processJson stores the parsed values in fields under that tag and posts a
 * handler message, and onMessageReceived then writes them into badge and statistics views and
 * refreshes the main tab dot from the summed counts. The header is redrawn from the stored account
 * on every resume. The notice and order counts are reloaded when their screens return. categoryId
 * is resolved once, when the view is created, and is shared by the notice request and the course
 * screen.
 */
package com.prisavan.fragments.module2;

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

import java.util.HashMap;

import org.json.JSONObject;

import util.LoginHelper;
import app.util.LogUtil2;
import util.DateUtil;
import app.util.WXFunctionUtil;

/**
 * 基础视图我的
 */
public class MTowMineFragment extends BaseFragmentNew implements View.OnClickListener {
    private LinearLayout extensionLayout;
    private LinearLayout couponLayout;
    /**
     * Badge and statistics text views, written only from onMessageReceived and showBadge.
     */
    private TextView notSignedNum, orderUnpaidNum, unreadNoticeNum, questionNum, accuracyRate, dateCount;
    private LinearLayout orderLayout;
    private LinearLayout walletLayout;
    private RelativeLayout setUpLayout, headPortraitLayout, topTitleLayout;
    private RelativeLayout myCourseLayout, myNoticesLayout, mistitledCollectionLayout;
    private RelativeLayout infoLayout;
    private ImageView sexImage;
    private CircleNetworkImage avatarImage;
    private TextView nicknameText, usernameText;
    /**
     * Reused by every navigation branch in onClick; it holds only the most recently launched
     * intent.
     */
    private Intent launchIntent;
    /**
     * Kept as a field so onResume can run bindViews again on the same view tree.
     */
    View rootView;
    //数量总计
    private int unsignedTotal, orderTotal, unreadCount;
    /**
     * Null until a tag 4898 response is parsed; only that path assigns them.
     */
    private String totalQuestions, accuracy, dayCount;
    private MainActivity mainActivity;
    /**
     * Stays "" when neither the app-wide course selection nor the activity's selected course is
     * set.
     */
    private String categoryId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mtow_mine_fragment_layout, null, false);
        bindViews(rootView);
        mainActivity = (MainActivity) getActivity();
        // The app-wide selection takes priority, and the activity's selectedCourse is only a
        // fallback. The cast above gives null when the fragment has no activity, so that case is
        // guarded.
        if (App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        } else if (mainActivity != null && mainActivity.selectedCourse != null) {
            categoryId = String.valueOf(mainActivity.selectedCourse.getCategoryId());
        }
        // 存储categoryId
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Saved under the key "categoryId" even when it is "". apply() writes asynchronously and
        // does not block view creation.
        editor.putString("categoryId", categoryId);
        editor.apply();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three requests are independent. Each result updates only its own fields and views,
        // so the order in which they complete does not matter to this class.
        loadStudyModule();
        loadOrderList();
        loadUnreadNoticeCount();
    }

    /**
     * 获取通知未读数量
     */
    public void loadUnreadNoticeCount() {
        // Public, and also called from onActivityResult after NoticeActivity returns, so the badge
        // refreshes once notices have been read.
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("masterId", categoryId);
        // Tag 1537 is matched in processJson, which stores unRead, and in sendErrorMessage.
        requestApi(App.apiBaseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", param, 1537);
    }

    private void loadOrderList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelCode);
        // Uses the fixed value "1210" rather than categoryId, with state "0".
        param.put("categoryid", "1210");
        param.put("state", "0");
        // Tag 1 leads processJson to store the response's total and post message 769.
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", param, 1);
    }

    /**
     * 获得学习模块信息
     */
    private void loadStudyModule() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("categoryId", "1210");
        param.put("market", App.channelCode);
        param.put("temptateld", "3");
        // Tag 4898 is reused as the message code, and the three stat strings are filled from the
        // response.
        requestApi(App.apiBaseUrl + "/index/getStudyModule", "【首页】获取学习模块", param, 4898);
    }

    /**
     * 绑定控件
     */
    private void bindViews(View rootView) {
        // Runs from onCreateView and again from every onResume. Besides looking up views and
        // attaching listeners, it redraws the header from the current account each time.
        setUpLayout = (RelativeLayout) rootView.findViewById(R.id.set_up_rl);
        setUpLayout.setOnClickListener(this);
        TextView idTopTitle = (TextView) rootView.findViewById(R.id.id_tv_top_title);
        // 按应用类型显示欢迎标题
        if (MainActivity.isPartnerPackage()) {
            idTopTitle.setText("欢迎来到提分王");
        } else if (MainActivity.isCloudPackage()) {
            idTopTitle.setText("欢迎来到云题库");
        } else if (MainActivity.isSpecialPackage()) {
            idTopTitle.setText("欢迎来到帮考题库");
        } else if (MainActivity.isClassroomApp()) {
            idTopTitle.setText("欢迎来到帮考课堂");
        } else if (MainActivity.isDisabled()) {
            idTopTitle.setText("欢迎来到优题库");
        }
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.info_rl);
        topTitleLayout = (RelativeLayout) rootView.findViewById(R.id.id_rl_top_title);
        topTitleLayout.setOnClickListener(this);
        sexImage = (ImageView) rootView.findViewById(R.id.sex_iv);
        nicknameText = (TextView) rootView.findViewById(R.id.nickname_tv);
        usernameText = (TextView) rootView.findViewById(R.id.username_tv);
        notSignedNum = (TextView) rootView.findViewById(R.id.not_signe_number);
        avatarImage = (CircleNetworkImage) rootView.findViewById(R.id.head_portrait_cnwi);
        headPortraitLayout = (RelativeLayout) rootView.findViewById(R.id.head_portrait_rl);
        questionNum = (TextView) rootView.findViewById(R.id.question_num);
        accuracyRate = (TextView) rootView.findViewById(R.id.accuracyrate_tv);
        dateCount = (TextView) rootView.findViewById(R.id.datecount_tv);

        headPortraitLayout.setOnClickListener(this);
        // When App.isHomeVisible is true, only the sex icon, the default avatar and the title row
        // are set. infoLayout and the name fields are left as they were.
        if (App.isHomeVisible) { // 未登录
            sexImage.setVisibility(View.GONE);
            avatarImage.setDefaultImageResId(R.mipmap.default_icon);
            topTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // A non-null sessionid is the test for this branch. A null one only hides the sex icon
            // and info row.
            if (App.getAccount(context).getSessionid() != null) { // 已登录
                // Only "1" selects the man icon; any other value, including null, shows the woman
                // icon.
                if ("1".equals(App.getAccount(context).getSex())) {
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.man));
                } else {
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.woman));
                }
                usernameText.setText(App.getAccount(context).getUsername());
                // 如果为空
                if (TextUtils.isEmpty(App.getAccount(context).getNickname())) {
                    // The account's empty nickname is overwritten with the username. On later
                    // passes, username and nickname are therefore equal and take the needsMask
                    // branch below.
                    App.getAccount(context).setNickname(App.getAccount(context).getUsername());
                    //处理用户名
                    nicknameText.setText(DateUtil.formatName(App.getAccount(context).getNickname(), 3));
                } else {
                    // 判断用户是否设置过昵称
                    if (App.getAccount(context).getUsername().equals(App.getAccount(context).getNickname())) { // 用户没有设置过昵称
                        // A nickname equal to the username is passed through
                        // DateUtil.formatName(..., 3) only when needsMask returns true. A nickname
                        // that differs from the username is always shown unchanged.
                        if (DateUtil.needsMask(App.getAccount(context).getNickname())) {
                            // 处理用户名
                            nicknameText.setText(DateUtil.formatName(App.getAccount(context).getNickname(), 3));
                        } else {
                            nicknameText.setText(App.getAccount(context).getNickname());
                        }
                    } else {
                        nicknameText.setText(App.getAccount(context).getNickname());
                    }
                }
                sexImage.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                topTitleLayout.setVisibility(View.GONE);
                // The avatar loads from the account's icon URL through the shared App.imageLoader.
                avatarImage.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
            } else {
                sexImage.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
            }
        }
        mistitledCollectionLayout = (RelativeLayout) rootView.findViewById(R.id.mistitled_collection_tv);
        mistitledCollectionLayout.setOnClickListener(this);
        walletLayout = (LinearLayout) rootView.findViewById(R.id.wallet_ll);
        walletLayout.setOnClickListener(this);
        myNoticesLayout = (RelativeLayout) rootView.findViewById(R.id.my_notices_iv);
        myNoticesLayout.setOnClickListener(this);
        myCourseLayout = (RelativeLayout) rootView.findViewById(R.id.my_course_tv);
        myCourseLayout.setOnClickListener(this);
        rootView.findViewById(R.id.learing_report_tv).setOnClickListener(this);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_ll);
        orderLayout.setOnClickListener(this);
        orderUnpaidNum = (TextView) rootView.findViewById(R.id.order_notbuy_num);
        unreadNoticeNum = (TextView) rootView.findViewById(R.id.not_notice_number);
        couponLayout = (LinearLayout) rootView.findViewById(R.id.coupon_ll);
        View view = rootView.findViewById(R.id.extension_fl);
        // When isFunctionOpen(0) returns true, the extension_fl container is hidden. The click
        // listener on extension_ll is still attached.
        if (WXFunctionUtil.isFunctionOpen(0)) {
            view.setVisibility(View.GONE);
        }
        extensionLayout = (LinearLayout) rootView.findViewById(R.id.extension_ll);
        extensionLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding re-reads the account, so edits made in ModifyMyDataActivity or a fresh login
        // show up on return. The counts are not requested again here.
        bindViews(rootView);
    }

    @Override
    public void onClick(View v) {
        // Most branches send the user to login instead of the target screen while
        // App.isHomeVisible is true. The login-title and notice branches never check it.
        switch (v.getId()) {
            case R.id.set_up_rl: // 点击跳转到设置
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.id_rl_top_title: // 立即登录
                LoginHelper.startLogin(context);
                break;
            case R.id.head_portrait_rl: // 点击跳转到账户名设置
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), ModifyMyDataActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.wallet_ll: // 点击跳转到我的钱包
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.my_notices_iv: // 点击跳转到我的通知消息
                launchIntent = new Intent(getActivity(), NoticeActivity.class);
                // Request code 1281 is matched in onActivityResult to reload the unread count.
                startActivityForResult(launchIntent, 1281);
                break;
            case R.id.my_course_tv: // 点击跳转到我的课程
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), MyCourseActivityNew.class);
                    // examId carries categoryId and may be "" if no course was resolved in
                    // onCreateView.
                    launchIntent.putExtra("examId", categoryId);
                    startActivity(launchIntent);
                }
                break;
            case R.id.mistitled_collection_tv: // 点击跳转到错题或收藏
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.order_ll: // 点击跳转到订单
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), MyOrderActivity.class);
                    // Request code 3 is matched in onActivityResult to reload the order count.
                    startActivityForResult(launchIntent, 3);
                }
                break;
            case R.id.coupon_ll: //优惠券
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.extension_ll: //推广中心
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), PromotionCenterActivity.class);
                    startActivity(launchIntent);
                }
                break;
            case R.id.learing_report_tv: // 点击跳转到学情报告
                if (App.isHomeVisible) {
                    LoginHelper.startLogin(context);
                } else {
                    launchIntent = new Intent(getActivity(), LearningReportActivity.class);
                    startActivity(launchIntent);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored, so the reload happens whenever these screens return,
        // even if they were cancelled.
        switch (requestCode) {
            case 1281: // 当阅读一条通知后进行刷新
                loadUnreadNoticeCount();
                break;
            case 3: // 订单列表后需要刷新状态
                loadOrderList();
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int what, int errcode, String errmsg) {
        switch (what) {
            case 1537:
                // For tag 1537, only errcode 40002 shows a toast and logs. Any other error code
                // for this tag is dropped here and never reaches the base handler.
                if (errcode == 40002) {
                    showToast(R.string.unknown_error);
                    LogUtil2.e(pageName, "----ACTIONID_NOTREDNOTICESNUM ----errcode: " + errcode + " errmsg:" + errmsg);
                }
                break;
            default:
                // Errors for every other tag go to the base implementation.
                super.sendErrorMessage(what, errcode, errmsg);
                break;
        }
    }

    @Override
    protected void processJson(final JSONObject jsonObject, int what) throws Exception {
        // The base implementation runs first; each case below then reads its own keys from the
        // same object.
        super.processJson(jsonObject, what);
        switch (what) {
            case 65539: // 获取签到信息
                // Reads total from the nested val object with optInt, which yields 0 when the key
                // is missing. It then posts message 1 for the signing badge.
                JSONObject valsign = jsonObject.getJSONObject("val");
                unsignedTotal = valsign.optInt("total");
                handler.sendEmptyMessage(1);
                break;
            case 1:  // 我的订单列表
                // getInt throws JSONException when total is missing or not numeric. The exception
                // leaves this method, so orderTotal keeps its previous value and no message is
                // posted.
                orderTotal = jsonObject.getInt("total");
                handler.sendEmptyMessage(769);
                break;
            case 1537: // 获取未读消息数量
                // Same rule: a missing unRead aborts before message 1281 is posted.
                unreadCount = jsonObject.getInt("unRead");
                handler.sendEmptyMessage(1281);
                break;
            case 4898:
                // getString keeps the values as sent; empty strings are replaced with zeros when
                // displayed.
                totalQuestions = jsonObject.getString("total");
                accuracy = jsonObject.getString("accuracy");
                dayCount = jsonObject.getString("count");
                handler.sendEmptyMessage(4898);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // Runs before the switch for every message, so the tab dot always reflects whichever
        // counts have been stored so far.
        updateMainBadge();
        switch (msg.what) {
            case 1: // 签到数量
                showBadge(notSignedNum, unsignedTotal);
                break;
            case 769: // 待付款订单
                showBadge(orderUnpaidNum, orderTotal);
                break;
            case 1281: // 阅读中心未读数量
                showBadge(unreadNoticeNum, unreadCount);
                break;
            case 4898: // 获取学习模块
                questionNum.setText(totalQuestions);
                // For example, accuracy "85" gives "85%". An empty accuracy first gives "%", and
                // the check below replaces it with "0%".
                accuracyRate.setText(accuracy + "%");
                dateCount.setText(dayCount);
                // Each empty string falls back to a zero, so a blank response never leaves a view
                // empty.
                if ("".equals(totalQuestions)) {
                    questionNum.setText("0");
                }
                if ("".equals(accuracy)) {
                    accuracyRate.setText("0%");
                }
                if ("".equals(dayCount)) {
                    dateCount.setText("0");
                }
                break;
        }
    }

    /**
     * 显示数量
     */
    public void showBadge(TextView textView, int count) {
        // The isAdded check keeps getResources from being called while the fragment is detached,
        // which would throw. Any count of 0 or below, or a detached fragment, hides the badge.
        if (count > 0 && isAdded()) {
            textView.setVisibility(View.VISIBLE);
            // For example, 150 shows "99+" on notice_red_background, while 7 shows "7" on
            // notice_red_background_main.
            if (count > 99) {
                // 超过99显示99+
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background, null));
                textView.setText("99+");
            } else {
                // 显示实际数量
                textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background_main, null));
                textView.setText(String.valueOf(count));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新主页红点
     */
    public void updateMainBadge() {
        // Both the activity and its tabAdapter may be null, and then nothing happens. For example,
        // 0 unsigned + 2 unread + 0 orders = 2 > 0, so the dot shows; all three at 0 hide it.
        if (mainActivity != null && mainActivity.tabAdapter != null) {
            mainActivity.tabAdapter.setSixDotVisible(unsignedTotal + unreadCount + orderTotal > 0);
        }
    }
}
