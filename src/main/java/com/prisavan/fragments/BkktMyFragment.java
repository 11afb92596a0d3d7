/*
 * Builds the account page: initViews binds every menu entry, fills the header for guest, signed-in
 * or signed-out users, and fades the title bar in as the page scrolls. Because onResume calls
 * initViews again, the header is rebuilt each time the page comes back. Once the activity exists,
 * three requests go out through requestApi: agreements, orders and unread notices. processJson
 * stores each count in a field and posts a handler message, and onMessageReceived turns that
 * message into a badge and updates the bottom-tab dot. Screens opened for a result reload their
 * own count when they close.
 */
package com.prisavan.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.prisavan.App;
import com.prisavan.activities.CollectedLessonsActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.InvoiceApplyActivity;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ModifyMyDataActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.activities.MyOrderActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.MyWalletActivity;
import com.prisavan.activities.NoticeActivity;
import com.prisavan.activities.PromotionCenterActivity;
import com.prisavan.activities.SetMoreActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.offline.activity.MyCacheActivity;
import app.util.LogUtil2;
import com.prisavan.utils.PrefsStore;
import app.util.FeatureFlags;
import app.util.WXFunctionUtil;
import util.LoginHelper;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.MyScrollView;
import com.cqwgquestionbank_firetfw.R;
import com.growingio.android.sdk.collection.GrowingIO;

import java.util.HashMap;

import android.support.v4.content.res.ResourcesCompat;

import org.json.JSONObject;

/**
 * 「我的」页面
 */
public class BkktMyFragment extends BaseFragmentNew implements View.OnClickListener {
    private RelativeLayout infoLayout, loginOrRegisterLayout, setUpLayout, collectionCourseLayout;
    private RelativeLayout serviceCenterLayout, vipCourseLayout, headmasterLayout;
    private RelativeLayout headPortraitLayout, moreLayout, agreementLayout, noticesLayout;
    private TextView nicknameView, usernameView, signNumberView, learningReportView;
    private TextView myCourseView, mistitledCollectionView, myCacheView, orderNotBuyNumView;
    private TextView noticeNumberView, titleView;
    private ImageView sexImage;
    private Intent intent;
    private PrefsStore preferences;
    private CircleNetworkImage headPortraitImage;
    /**
     * Sent unchanged as the "state" parameter of every agreement request.
     */
    private String state = "2";
    private LinearLayout walletLayout, orderLayout, couponLayout, extensionLayout;
    private FrameLayout extensionFrame;
    /**
     * Filled by processJson and read by onMessageReceived and refreshMineBadge. They start at 0,
     * so every badge stays hidden until its response arrives.
     */
    private int signTotal, orderTotal, unreadNoticeCount;
    /**
     * An empty string means no category has been resolved yet; loadUnreadNotices then falls back
     * to the saved preference and writes the result back here.
     */
    private String categoryId = "";
    /**
     * Set in onCreateView; refreshMineBadge and the simplified my-course entry depend on it.
     */
    private MainActivity mainActivity;
    /**
     * Kept so onResume can run initViews again on the same inflated tree instead of inflating a
     * new one.
     */
    View view;
    /** 是否为精简布局（按包名切换时为 true） */
    private boolean simplified = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the XML root are not applied against the
        // container.
        view = inflater.inflate(R.layout.bkkt_my_fragment_layout, null, false);
        initViews(view);
        // 获取 categoryId
        mainActivity = (MainActivity) getActivity();
        // The id comes from the app's currentCategory first. If that is null it comes from the
        // static MainActivity.selectedCourse, but only when the host activity is present. If
        // neither is set, categoryId stays empty.
        if (App.getAppInstance().currentCategory != null) {
            categoryId = String.valueOf(App.getAppInstance().currentCategory.getCategoryId());
        } else if (mainActivity != null && MainActivity.selectedCourse != null) {
            categoryId = String.valueOf(MainActivity.selectedCourse.getCategoryId());
        }
        // Must be created before onActivityCreated runs the loaders, because loadUnreadNotices
        // reads from it.
        preferences = new PrefsStore(context, null, 0);
        // Only a non-empty id is written, so an id saved on an earlier run survives a run that
        // could not resolve one.
        if (!TextUtils.isEmpty(categoryId)) {
            PrefsStore.PrefsEditor editor = preferences.edit();
            editor.putString("categoryId", categoryId);
            editor.apply();
        }
        // Reads App's currentCourse directly, so it expects a current course to be set whenever
        // the modal-banner flag is on.
        if (App.showModalBanner) {
            MainActivity.loadAdvertisements("modalBanner", categoryId, App.getAppInstance().currentCourse.getId(), "1", "10", context, pageName);
        }
        // The open event is tracked only when FeatureFlags reports analytics as enabled.
        if (FeatureFlags.isEnabled()) {
            GrowingIO.getInstance().track("MyCenter_Open");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The three loads run once per activity creation. After that, each count is refreshed only
        // from onActivityResult when its screen returns.
        loadAgreement();
        loadOrderList();
        loadUnreadNotices();
    }

    /**
     * Posts uid, sessionid and masterId under action id 1537. processJson reads "unRead" from the
     * reply, and sendErrorMessage handles its failures.
     */
    public void loadUnreadNotices() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        if (TextUtils.isEmpty(categoryId)) {
            // The fallback is the "categoryId" preference saved by onCreateView, or "10" if
            // nothing was ever saved. Assigning it to the field means later uses of categoryId,
            // such as the extras for my-course and more, see the same value.
            categoryId = preferences.getString("categoryId", "10");
        }
        map.put("masterId", categoryId);
        requestApi(App.apiBaseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", map,
                1537);
    }

    /** 我的订单列表 */
    private void loadOrderList() {
        // Uses action id 1. processJson reads "total" from the reply into orderTotal, and failures
        // go to the base class because sendErrorMessage has no case for id 1.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channelCode);
        map.put("categoryid", "1210");
        map.put("state", "0");
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", map,
                1);
    }

    /** 获取我的协议列表 */
    private void loadAgreement() {
        // Uses action id 65539. The account is read through getActivity() here rather than through
        // context.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(getActivity()).getSessionid());
        map.put("uid", App.getAccount(getActivity()).getUid());
        map.put("pageCurrent", String.valueOf(1));
        // Like onCreateView, this prefers currentCategory and falls back to the fragment's categoryId.
        map.put("categoryId", App.getAppInstance().currentCategory != null
                ? App.getAppInstance().currentCategory.getCategoryId() + "" : categoryId);
        map.put("state", state);
        map.put("market", App.channelCode);
        requestApi(App.apiBaseUrl + "/setting/myAgreement",
                "【我的协议】获取我的协议列表", map, 65539, false, false);
    }

    private void initViews(View view) {
        moreLayout = (RelativeLayout) view.findViewById(R.id.id_more_rl);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        MyScrollView scrollView = (MyScrollView) view.findViewById(R.id.id_scroll_one);
        // The title color is split into its red, green and blue channels, and the alpha is
        // dropped. For example, 0xFF336699 gives n = {0x33, 0x66, 0x99}. The title then starts
        // fully transparent and updateTitleAlpha rebuilds the color with a scroll-based alpha.
        int the = getResources().getColor(R.color.theme_bar_other_title_text);
        int[] n = {(the & 0xFF0000) >> 16, (the & 0xFF00) >> 8, the & 0xFF};
        titleView.setTextColor(Color.argb(0, n[0], n[1], n[2]));
        // Each call to initViews replaces this listener, so only one scroll handler is active at a
        // time.
        scrollView.setScrollViewListener((v, x, y, oldx, oldy) -> updateTitleAlpha(n, the, v, x, y, oldx, oldy));
        setUpLayout = (RelativeLayout) view.findViewById(R.id.set_up_rl);
        setUpLayout.setOnClickListener(this);
        // 收藏课程
        collectionCourseLayout = (RelativeLayout) view.findViewById(R.id.collection_course_rl);
        collectionCourseLayout.setOnClickListener(this);
        // When the constant matches one of these cases, the about-me block is hidden.
        switch ("1210") {
            case "1218":
            case "1230":
                view.findViewById(R.id.about_my_ll).setVisibility(View.GONE);
                break;
        }
        extensionFrame = (FrameLayout) view.findViewById(R.id.extension_fl);
        // The promotion entry is hidden for channels WXFunctionUtil reports as restricted.
        if (WXFunctionUtil.isHidden(0)) {
            extensionFrame.setVisibility(View.GONE);
        }
        serviceCenterLayout = view.findViewById(R.id.service_center_rl);
        serviceCenterLayout.setOnClickListener(this);
        // 初始化id
        infoLayout = (RelativeLayout) view.findViewById(R.id.info_rl);
        loginOrRegisterLayout = (RelativeLayout) view.findViewById(R.id.login_or_regist_rl);
        sexImage = (ImageView) view.findViewById(R.id.sex_iv);
        nicknameView = (TextView) view.findViewById(R.id.nickname_tv);
        usernameView = (TextView) view.findViewById(R.id.username_tv);
        signNumberView = (TextView) view.findViewById(R.id.not_signe_number);
        headPortraitImage = (CircleNetworkImage) view.findViewById(R.id.head_portrait_cnwi);
        // 头像
        headPortraitLayout = (RelativeLayout) view.findViewById(R.id.head_portrait_rl);
        headPortraitLayout.setOnClickListener(this);
        // VIP课程
        vipCourseLayout = (RelativeLayout) view.findViewById(R.id.VIPCourse);
        if ("1414".equals("1210")) vipCourseLayout.setVisibility(View.GONE);
        vipCourseLayout.setOnClickListener(this);
        // 游客：昵称显示"游客"、使用默认头像
        if (App.isHomeVisible) {
            nicknameView.setText("游客");
            headPortraitImage.setDefaultImageResId(R.mipmap.default_icon);
            TextView userVip = (TextView) view.findViewById(R.id.id_user_vip);
            userVip.setVisibility(View.GONE);
        } else {
            // A non-null sessionid is what counts as signed in. A sex of "1" shows the man icon,
            // and any other value, null included, shows the woman icon.
            if (App.getAccount(context).getSessionid() != null) {
                if ("1".equals(App.getAccount(context).getSex())) {
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context,
                            R.mipmap.man));
                } else {
                    sexImage.setImageDrawable(ContextCompat.getDrawable(context,
                            R.mipmap.woman));
                }
                usernameView.setText(App.getAccount(context).getUsername());
                nicknameView.setText(App.getAccount(context).getNickname());
                // 个人信息是否显示Vip
                TextView userVip = (TextView) view.findViewById(R.id.id_user_vip);
                // The tag opens the same profile screen as the avatar, because onClick groups both
                // ids together.
                userVip.setOnClickListener(this);
                // A level of "1", "2" or "3" picks one of three member labels, and any other
                // non-empty value shows the plain-user label. A null or empty level hides the tag.
                if (App.getAccount(context) != null && App.getAccount(context).getLevel() != null && !App.getAccount(context).getLevel().isEmpty()) {
                    userVip.setVisibility(View.VISIBLE);
                    String string = App.getAccount(context).getLevel();
                    if ("1".equals(string)) {
                        userVip.setText("白金会员");
                    } else if ("2".equals(string)) {
                        userVip.setText("高级会员");
                    } else if ("3".equals(string)) {
                        userVip.setText("黑卡会员");
                    } else {
                        userVip.setText("普通用户");
                    }
                } else {
                    userVip.setVisibility(View.GONE);
                }
                // Signed in: the profile block is shown and the sign-in prompt is hidden. The else
                // branch does the reverse.
                infoLayout.setVisibility(View.VISIBLE);
                loginOrRegisterLayout.setVisibility(View.GONE);
                // 获取头像，设置
                headPortraitImage.setImageUrl(App.getAccount(context).getIcon(),
                        App.imageLoader);
            } else {// 没有登录
                infoLayout.setVisibility(View.GONE);
                loginOrRegisterLayout.setVisibility(View.VISIBLE);
            }
        }
        // 班主任
        headmasterLayout = (RelativeLayout) view.findViewById(R.id.headmaster_tv);
        // 点击事件
        headmasterLayout.setOnClickListener(this);
        // 我的课程
        myCourseView = (TextView) view.findViewById(R.id.my_course_tv);
        // 点击事件
        myCourseView.setOnClickListener(this);
        // 我的缓存
        myCacheView = (TextView) view.findViewById(R.id.my_cache_tv);
        // 点击事件
        myCacheView.setOnClickListener(this);
        // 学习报告
        learningReportView = (TextView) view.findViewById(R.id.learing_report_tv);
        // When the constant matches these cases, the my-course entry is hidden.
        switch ("1210") {
            case "1218":
            case "1230":
                myCourseView.setVisibility(View.GONE);
                break;
        }
        // 点击事件
        learningReportView.setOnClickListener(this);
        // 错题集合
        mistitledCollectionView = (TextView) view.findViewById(R.id.mistitled_collection_tv);
        // 点击事件
        mistitledCollectionView.setOnClickListener(this);
        // 我的钱包
        walletLayout = (LinearLayout) view.findViewById(R.id.wallet_ll);
        // 点击事件
        walletLayout.setOnClickListener(this);
        // 我的通知
        noticesLayout = (RelativeLayout) view.findViewById(R.id.my_notices_iv);
        // 点击事件
        noticesLayout.setOnClickListener(this);
        // 订单列表
        orderLayout = (LinearLayout) view.findViewById(R.id.order_ll);
        // 点击事件
        orderLayout.setOnClickListener(this);
        // 我的协议
        agreementLayout = view.findViewById(R.id.my_agreement_rl);
        // 点击事件
        agreementLayout.setOnClickListener(this);
        //  未完成订单数量
        orderNotBuyNumView = (TextView) view.findViewById(R.id.order_notbuy_num);
        //  未读通知数量
        noticeNumberView = (TextView) view.findViewById(R.id.not_notice_number);
        // 我的优惠券
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_ll);
        // 我的推广
        extensionLayout = (LinearLayout) view.findViewById(R.id.extension_ll);
        // 点击事件
        extensionLayout.setOnClickListener(this);
        // 优惠券
        couponLayout.setOnClickListener(this);
        // 我的vip
        view.findViewById(R.id.my_vip).setOnClickListener(this);
        // 申请发票
        view.findViewById(R.id.id_apply_invoice).setOnClickListener(this);
        // 按包名切换布局
        if ("com.cqwgquestionbank_firetfw".equals("com.bkclassroom")) {
            collectionCourseLayout.setVisibility(View.GONE);
            serviceCenterLayout.setVisibility(View.GONE);
            noticesLayout.setVisibility(View.GONE);
            view.findViewById(R.id.serivce_center_ll).setVisibility(View.GONE);
            view.findViewById(R.id.my_vip).setVisibility(View.GONE);
            TextView teacher = (TextView) view.findViewById(R.id.id_teacher);
            teacher.setText("我的VIP课");
            Drawable mipmap = context.getResources().getDrawable(R.mipmap.icon_my_vip);
            teacher.setCompoundDrawablesWithIntrinsicBounds(mipmap, null, null, null);
            myCourseView.setText("开始学习");
            simplified = true;

            myCacheView.setText("缓存视频");
            learningReportView.setText("刷题报告");
            TextView choose_vip = (TextView) view.findViewById(R.id.id_choose_vip);
            choose_vip.setText("购买课程");
            Drawable drawableLeft = context.getResources().getDrawable(R.mipmap.my_set_buy);
            choose_vip.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);

            moreLayout.setVisibility(View.VISIBLE);
            moreLayout.setOnClickListener(this);
            RelativeLayout agreementCopyRl = (RelativeLayout) view.findViewById(R.id.my_agreement_rl_copy);
            agreementCopyRl.setVisibility(View.VISIBLE);
            agreementCopyRl.setOnClickListener(this);
            // 申请发票
            RelativeLayout myHeadTripRl = (RelativeLayout) view.findViewById(R.id.id_apply_invoice_copy);
            myHeadTripRl.setVisibility(View.VISIBLE);
            myHeadTripRl.setOnClickListener(this);
        } else {
            headmasterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the scroll offset y to title opacity. At 0 the title is clear, and full color is
     * reached at 160 or more. Between those, alpha is 2y capped at 255: y = 50 gives 100, and y =
     * 140 gives 280, capped to 255. A negative y matches no branch and leaves the title unchanged.
     */
    private void updateTitleAlpha(int[] n, int the, MyScrollView v, int x, int y, int oldx, int oldy) {
        // The title is made visible on the first scroll event if the layout started it as GONE.
        if (titleView.getVisibility() == View.GONE) titleView.setVisibility(View.VISIBLE);
        if (y == 0) {
            // mutate() gives this view its own drawable state, so changing alpha here does not
            // alter other views that share the same background resource.
            titleView.getBackground().mutate().setAlpha(0);
            titleView.setTextColor(Color.argb(0, n[0], n[1], n[2]));
        } else if (y >= 0 && y < 160) {
            Drawable drawable = titleView.getBackground().mutate();
            int alpha = y * 2;
            drawable.setAlpha(alpha >= 255 ? 255 : alpha);
            titleView.setTextColor(Color.argb(alpha >= 255 ? 255 : alpha, n[0], n[1], n[2]));
        } else if (y >= 160) {
            titleView.getBackground().mutate().setAlpha(255);
            // The full color here is the original theme color, including its own alpha, not the
            // three channels stored in n.
            titleView.setTextColor(the);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the header and listeners from the current account state each time the page
        // resumes. It also resets the title text to transparent until the next scroll event.
        initViews(view);
    }

    @Override
    public void onClick(View v) {
        // Nearly every entry follows the same gate: guests go to the sign-in screen, offline mode
        // shows a toast, and otherwise the screen opens. The cache, service center and more
        // entries skip the offline check, so they work offline.
        switch (v.getId()) {
            case R.id.set_up_rl:// 设置
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), SetUpActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_notices_iv://公告通知
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), NoticeActivity.class);
                        // Request code 1281 matches the onActivityResult case that reloads the
                        // unread-notice count.
                        startActivityForResult(intent, 1281);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.head_portrait_rl:// 头像，个人信息
            case R.id.id_user_vip:
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        // 修改资料
                        intent = new Intent(getActivity(), ModifyMyDataActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.headmaster_tv:// 班主任 / 我的VIP课
                // In simplified mode this row opens the VIP-course screen behind the usual guest
                // check. Otherwise it opens the headmaster screen with no guest check, passing
                // MainActivity.defaultCourse's id as "coursid".
                if (simplified) {
                    if (!App.isHomeVisible) {
                        if (App.isUpgrading) {
                            showMessageDialog("离线模式暂不支持");
                        } else {
                            intent = new Intent(getActivity(), MyVIPCourseActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        LoginHelper.toLogin(context);
                    }
                } else {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), HeadmasterActivity.class);
                        intent.putExtra("coursid", MainActivity.defaultCourse.getId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.order_ll://订单
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), MyOrderActivity.class);
                        // Request code 3 makes onActivityResult reload the order count when this
                        // screen closes.
                        startActivityForResult(intent, 3);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.wallet_ll://我的钱包
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), MyWalletActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_course_tv://我的课程
                // In simplified mode this switches the host activity to fragment index 5 with no
                // guest or offline check. Otherwise it opens the course list with categoryId
                // passed as "examId".
                if (simplified) {
                    mainActivity.switchFragment(5);
                } else {
                    if (!App.isHomeVisible) {
                        if (App.isUpgrading) {
                            showMessageDialog("离线模式暂不支持");
                        } else {
                            intent = new Intent(getActivity(), MyCourseActivityNew.class);
                            intent.putExtra("examId", categoryId);
                            startActivity(intent);
                        }
                    } else {
                        LoginHelper.toLogin(context);
                    }
                }
                break;
            case R.id.collection_course_rl://收藏课程
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), CollectedLessonsActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_cache_tv://我的缓存
                // Cache checks only for guests, so cached content stays reachable in offline mode.
                if (!App.isHomeVisible) {
                    intent = new Intent(getActivity(), MyCacheActivity.class);
                    startActivity(intent);
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.learing_report_tv:// 学习报告
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), LearningReportActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.mistitled_collection_tv://错题合集
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.service_center_rl:// 服务中心
                // The service-center dialog opens for guests and in offline mode alike.
                showServicePhoneDialog();
                break;
            case R.id.id_more_rl:// 更多
                // "More" has no guest or offline check, and it passes the resolved categoryId
                // along.
                intent = new Intent(getActivity(), SetMoreActivity.class);
                intent.putExtra("categoryId", categoryId);
                startActivity(intent);
                break;
            case R.id.VIPCourse: // vip课程
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), VIPCoursesActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.extension_ll://我的推广
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), PromotionCenterActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.coupon_ll://我的优惠券
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), MyCouponActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_agreement_rl:
            case R.id.my_agreement_rl_copy://我的协议
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), MyAgreementActivity.class);
                        // Request code 2 makes onActivityResult reload the agreement count when
                        // this screen closes.
                        startActivityForResult(intent, 2);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.id_apply_invoice:
            case R.id.id_apply_invoice_copy:
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), InvoiceApplyActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            case R.id.my_vip:
                if (!App.isHomeVisible) {
                    if (App.isUpgrading) {
                        showMessageDialog("离线模式暂不支持");
                    } else {
                        intent = new Intent(getActivity(), MyVIPCourseActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginHelper.toLogin(context);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each reload runs whatever the resultCode, so a cancelled screen still refreshes its
        // count.
        switch (requestCode) {
            case 1281://通知
                loadUnreadNotices();
                break;
            case 3://订单
                loadOrderList();
                break;
            case 2://我的协议
                loadAgreement();
                break;
            default:
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int actionId, int errcode, String errmsg) {
        switch (actionId) {
            // A failed agreement request is only logged; the badge keeps its last count.
            case 65539:// 我的协议列表
                LogUtil2.e(pageName, "----ACTIONID_MYSIGNE ----errcode: "
                        + errcode + " errmsg:" + errmsg);
                break;
            case 1537://未读的通知数量
                // For the unread-count request, only errcode 40002 shows a toast and a log line.
                // Any other error code is dropped without a message.
                if (errcode == 40002) {
                    showToast(R.string.unknown_error);
                    LogUtil2.e(pageName, "----ACTIONID_NOTREDNOTICESNUM ----errcode: "
                            + errcode + " errmsg:" + errmsg);
                }
                break;
            default:
                // Every other action id, including the order list's id 1, goes to the base class's
                // handling.
                super.sendErrorMessage(actionId, errcode, errmsg);
        }
    }

    @Override
    protected void processJson(JSONObject response, int actionId)
            throws Exception {
        // The base class sees every response first. getInt throws if "total" or "unRead" is
        // missing, and that exception leaves this method because it declares throws Exception.
        super.processJson(response, actionId);
        switch (actionId) {
            case 1://订单
                orderTotal = response.getInt("total");
                // Handler message ids differ from action ids. Orders (action 1) post 769,
                // agreements (action 65539) post 1, and notices (action 1537) post 1281.
                // onMessageReceived switches on these message ids.
                handler.sendEmptyMessage(769);
                break;
            case 65539:// 我的协议列表
                JSONObject val = response.getJSONObject("val");
                // optInt yields 0 if "total" is absent. A missing "val" object still throws from
                // getJSONObject.
                signTotal = val.optInt("total");
                handler.sendEmptyMessage(1);
                break;
            case 1537://未读的通知数量
                unreadNoticeCount = response.getInt("unRead");
                handler.sendEmptyMessage(1281);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // 更新底部红点
        refreshMineBadge();
        switch (msg.what) {
            case 1:

                // The agreement total is shown on the sign badge.
                setBadgeCount(signNumberView, signTotal);
                break;
            case 1281:
                setBadgeCount(noticeNumberView, unreadNoticeCount);
                break;
            case 769:
                setBadgeCount(orderNotBuyNumView, orderTotal);
                break;
            default:
                break;
        }
    }

    /** 设置角标数字，>0 显示，否则隐藏 */
    public void setBadgeCount(TextView badge, int count) {
        // getResources() throws when the fragment is not attached, so a detached fragment hides
        // the badge instead. For example, 150 shows "99+" on the wide background, 7 shows "7" on
        // the main background, and 0 or a negative count hides it.
        if (count > 0 && isAdded()) {
            badge.setVisibility(View.VISIBLE);
            if (count > 99) {
                badge.setBackground(
                        ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background, null));
                badge.setText("99+");
            } else {
                badge.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.notice_red_background_main, null));
                badge.setText(String.valueOf(count));
            }
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /** 刷新底部「我的」红点 */
    public void refreshMineBadge() {
        // The dot shows when the three counts add up to more than zero. For example, 0 agreements,
        // 2 unread notices and 0 orders make it visible. It needs both the host activity and
        // MainActivity's static tabAdapter to be present.
        if (mainActivity != null && MainActivity.tabAdapter != null) {
            MainActivity.tabAdapter.setSixDotVisible(
                    signTotal + unreadNoticeCount + orderTotal > 0);
        }
    }

    /** 服务中心电话对话框 */
    private void showServicePhoneDialog() {
        // The dialog can be closed by touching outside it, by the back button, or by either button
        // in its layout.
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.com_dial_phone_popw_layout, null);
        Window window = dialog.getWindow();
        // Bottom gravity, a transparent decor and zero padding let the inflated layout draw its
        // own panel at the bottom of the screen.
        window.setGravity(Gravity.BOTTOM);
        // The platform only accepts window feature requests before content is added, so this has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        lp = window.getAttributes();
        // The window is sized to the full display size, so the transparent area around the panel
        // also receives touches.
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        window.setAttributes(lp);
        // The dial button opens the dialer and then closes the dialog.
        contentView.findViewById(R.id.dial_phone_tv).setOnClickListener(v -> {
            dialPhone("4000000000");
            dialog.dismiss();
        });
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(contentView);
        dialog.show();
    }

    /** 拨打电话 */
    public void dialPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
