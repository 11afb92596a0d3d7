/*
 * Builds the personal-center screen: a user header, a row of entry points to other activities, and
 * two count badges, one for orders and one for unread notices. onCreateView inflates the layout
 * and calls initViews, which wires the click listeners and fills the header. It also picks the
 * category id and saves it to the default SharedPreferences. onActivityCreated sends two API calls
 * with action codes 1 and 1537; processJson stores each count and posts a handler message with the
 * same code, and onMessageReceived then redraws that badge and the main tab dot. While
 * App.isHomeVisible is true (guest mode), every tap opens the login flow instead.
 */
package com.prisavan.fragments.bktk_module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import java.util.Map;

import org.json.JSONObject;

import util.LoginHelper;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import util.DateUtil;
import app.util.WXFunctionUtil;

public class MyBKTKFragment extends BaseFragmentNew {
    private ImageView setupImageView;
    private TextView myCourseView;
    private TextView studyReportView;
    private TextView wrongQuestionView;
    private TextView collectExercisesView;
    private TextView recommendView;
    private RelativeLayout orderManagementLayout;
    private RelativeLayout notificationLayout;
    private RelativeLayout myPurseLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout infoLayout;
    /**
     * One Intent field reused by every click listener; each tap overwrites it before starting the
     * activity, so it never carries state from one tap to the next.
     */
    private Intent intent;
    private TextView nicknameView;
    private CircleNetworkImage headPortraitView;
    private RelativeLayout loginOrRegisterLayout;
    private TextView orderBadgeView, noticeBadgeView;
    /**
     * Both counts start at 0 and are filled only by processJson; updateMainBadge adds them
     * together, so a count not yet loaded counts as zero.
     */
    private int unreadNoticeCount, orderTotal;
    private MainActivity mainActivity;
    private View rootView;
    /**
     * Stays empty unless onCreateView finds a selection; it is sent as the "examId" extra and as
     * the "masterId" request parameter.
     */
    private String categoryId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_center_bktk, null, false);
        initViews(rootView);
        mainActivity = (MainActivity)getActivity();
        // The app-wide home selection takes priority over the hosting activity's selected course;
        // if neither is set, categoryId stays "".
        if(App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        } else if(mainActivity != null && mainActivity.selectedCourse != null) {
            categoryId = String.valueOf(mainActivity.selectedCourse.getCategoryId());
        }

        // Saves whatever categoryId was chosen, including "", under the key "categoryId"; apply()
        // writes asynchronously, so the value is not on disk yet when this method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("categoryId", categoryId);
        editor.apply();
        return rootView;
    }

    /**
     * 更新用户信息
     * */
    private void updateUserInfo() {
        // In guest mode only the name and default icon are set, and the visibility of the info and
        // login layouts is left as it was; otherwise a non-null session id counts as logged in.
        if(!App.isHomeVisible) {
            if (App.getAccount(context).getSessionid() != null) {
                // Each branch below sets the text again, so the name finally shown comes from the
                // nickname rules that follow.
                nicknameView.setText(App.getAccount(context).getUsername());
                // An empty nickname is filled with the username on the account object, then shown
                // through DateUtil.mask(..., 4).
                if(TextUtils.isEmpty(App.getAccount(context).getNickname())){
                    App.getAccount(context).setNickname(App.getAccount(context).getUsername());
                    nicknameView.setText(DateUtil.mask(App.getAccount(context).getNickname(), 4));
                }else{
                    // When the nickname equals the username, it is masked only if
                    // DateUtil.isMaskable accepts it; a nickname the user changed is always shown
                    // as is.
                    if(App.getAccount(context).getUsername().equals(App.getAccount(context).getNickname())){
                        boolean b = DateUtil.isMaskable(App.getAccount(context).getNickname());
                        if(b){
                            nicknameView.setText(DateUtil.mask(App.getAccount(context).getNickname(), 4));
                        }else{
                            nicknameView.setText(App.getAccount(context).getNickname());
                        }
                    }else{
                        nicknameView.setText(App.getAccount(context).getNickname());
                    }
                }
                infoLayout.setVisibility(View.VISIBLE);
                loginOrRegisterLayout.setVisibility(View.GONE);
                // The avatar is loaded from the account's icon URL through the shared
                // App.imageLoader.
                headPortraitView.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
            } else {
                infoLayout.setVisibility(View.GONE);
                loginOrRegisterLayout.setVisibility(View.VISIBLE);
            }
        }else{
            nicknameView.setText("游客");
            headPortraitView.setDefaultImageResId(R.mipmap.default_icon);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both requests go out as soon as the activity exists, before any click; their results
        // come back through processJson under actions 1 and 1537.
        requestMyOrderList();
        requestUnreadNotices();
    }

    /**
     * 初始化布局
     * */
    private void initViews(View rootView) {
        setupImageView = (ImageView) rootView.findViewById(R.id.setup_iv);
        myCourseView = (TextView) rootView.findViewById(R.id.my_course_tv_bktk);
        studyReportView = (TextView) rootView.findViewById(R.id.study_report);
        wrongQuestionView = (TextView) rootView.findViewById(R.id.wrong_question_steady);
        collectExercisesView = (TextView) rootView.findViewById(R.id.collect_exercises);
        recommendView = (TextView) rootView.findViewById(R.id.recommend_now);
        orderManagementLayout = (RelativeLayout) rootView.findViewById(R.id.order_management_rl);
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_rl);
        myPurseLayout = (RelativeLayout) rootView.findViewById(R.id.my_purse_rl);
        couponLayout = (RelativeLayout) rootView.findViewById(R.id.coupon_rl);
        infoLayout = (RelativeLayout) rootView.findViewById(R.id.info_rl_bktk);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname_tv_bktk);
        headPortraitView = (CircleNetworkImage) rootView.findViewById(R.id.head_portrait_cnwi);
        loginOrRegisterLayout = (RelativeLayout) rootView.findViewById(R.id.login_or_regist_rl);
        orderBadgeView = (TextView) rootView.findViewById(R.id.order_notbuy_num);
        noticeBadgeView = (TextView) rootView.findViewById(R.id.notice_notbuy_num);
        // This view is only hidden here, never shown again in code, so once
        // WXFunctionUtil.isFunctionOpen(0) returns true it stays hidden for the life of this view.
        View center = rootView.findViewById(R.id.extension_center);
        if (WXFunctionUtil.isFunctionOpen(0)) {
            center.setVisibility(View.GONE);
        }
        // initViews runs again from onResume, so the views are looked up again, the listeners
        // replaced, and the header rebuilt from the current account.
        setClickListeners();
        updateUserInfo();
    }

    /**
     * 设置点击监听
     * */
    private void setClickListeners() {
        // Each listener below follows the same gate: in guest mode it starts login; otherwise,
        // while App.isUpgrading is true and there is no network, it shows the offline dialog and
        // opens nothing.
        setupImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), SetUpActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        myCourseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), MyCourseActivityNew.class);
                    // Passes the categoryId chosen in onCreateView, which may be "" when no course
                    // was selected.
                    intent.putExtra("examId", categoryId);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        studyReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), LearningReportActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        wrongQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    // Opens the screen with no "isWrong" extra; the collection entry below passes
                    // false for that key.
                    intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        // This entry has no offline check, so outside guest mode it opens even while upgrading
        // without a network.
        collectExercisesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    intent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
                    intent.putExtra("isWrong", false);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        recommendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), PromotionCenterActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        orderManagementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), MyOrderActivity.class);
                    // Request code 3 is matched in onActivityResult, which reloads the order count
                    // when this screen returns.
                    startActivityForResult(intent, 3);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), NoticeActivity.class);
                    // Request code 1281 is matched in onActivityResult, which reloads the
                    // unread-notice count when this screen returns.
                    startActivityForResult(intent, 1281);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        myPurseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), MyWalletActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), ModifyMyDataActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        // The nickname and the avatar below open the same profile screen as the info row, behind
        // the same guest and offline checks.
        nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), ModifyMyDataActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });

        headPortraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!App.isHomeVisible) {
                    if (App.isUpgrading && !NetworkUtil.isNetworkAvailable(context)) {
                        showMessageDialog("离线模式暂不支持");
                        return;
                    }

                    intent = new Intent(getActivity(), ModifyMyDataActivity.class);
                    startActivity(intent);
                }else{
                    LoginHelper.startLogin(context);
                }
            }
        });
    }

    /**
     * 获取未读通知数量
     * */
    public void requestUnreadNotices() {
        // Sends the uid and session id of the current account together with categoryId as
        // "masterId"; action 1537 routes the reply to processJson and any error to
        // sendErrorMessage.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", App.getAccount(context).getUid());
        data.put("sessionid", App.getAccount(context).getSessionid());
        data.put("masterId", categoryId);
        requestApi(App.apiBaseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", data,
                1537);
    }

    /**
     * 获取我的订单列表
     * */
    private void requestMyOrderList() {
        // The category and state values are fixed strings here, not categoryId; action 1 routes
        // the reply to the order-count branch of processJson.
        HashMap<String,String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("categoryid", "1210");
        params.put("state", "0");
        requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", params,
                1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running initViews on every resume refreshes the header, for example after the profile
        // screen returns.
        initViews(rootView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the count is fetched again even when the screen was
        // cancelled.
        switch (requestCode) {
            case 3:
                // 从我的订单返回时，刷新订单数量
                requestMyOrderList();
                break;
            case 1281:
                requestUnreadNotices();
                break;
        }
    }

    @Override
    protected void sendErrorMessage(int action, int errcode, String errmsg) {
        switch (action) {
            case 1537:
                // For the notice call, only errcode 40002 shows a toast and logs; any other error
                // for 1537 is dropped without reaching super.
                if(errcode == 40002) {
                    showToast(R.string.unknown_error);
                    LogUtil2.e(pageName, "----ACTIONID_NOTREDNOTICESNUM ----errcode: " +
                            errcode + " errmsg:" + errmsg);
                }
                break;
            default:
                // Errors from every other action, including the order list (1), go to the base
                // class handler.
                super.sendErrorMessage(action, errcode, errmsg);
        }
    }

    @Override
    protected void processJson(JSONObject json, int action) throws Exception {
        // The base class runs first for every action before the counts are read below.
        super.processJson(json, action);
        switch (action) {
            case 1:// 我的订单列表
                // JSONObject.getInt throws if "total" is missing or not numeric; the exception
                // leaves processJson, the message is not posted and the badge keeps its old value.
                orderTotal = json.getInt("total");
                // The message code matches the action code, so onMessageReceived knows which badge
                // to redraw.
                handler.sendEmptyMessage(1);
                break;
            case 1537:
                {
                    // Same pattern as the order branch: a missing or non-numeric "unRead" throws
                    // before the handler message is posted.
                    unreadNoticeCount = json.getInt("unRead");

                    //刷新数据
                    handler.sendEmptyMessage(1537);
                }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        // Runs before the switch for every message, so the tab dot always uses both of the latest
        // counts, even for message codes the switch ignores.
        updateMainBadge();

        switch (msg.what) {
            case 1:
                setBadgeCount(orderBadgeView, orderTotal);
                break;
            case 1537:
                setBadgeCount(noticeBadgeView, unreadNoticeCount);
                break;
            default:
                break;
        }
    }

    public void setBadgeCount(TextView view, int count) {
        // A badge shows only for a positive count while the fragment is attached; getResources()
        // below needs an attached fragment. A count of 0, a negative count, or a detached fragment
        // hides it.
        if ((count > 0) && isAdded()) {
            view.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows "99+" on notice_red_background,
            // and 5 shows "5" on notice_red_background_main.
            if(count > 99) {
                view.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.notice_red_background, null));

                view.setText("99+");
            } else {
                view.setBackground(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.notice_red_background_main, null));
                view.setText(String.valueOf(count));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void updateMainBadge() {
        // Does nothing when there is no hosting MainActivity or its tabAdapter is not set yet.
        if((mainActivity != null) && (mainActivity.tabAdapter != null)) {
            // The dot shows when the sum is positive: orderTotal 0 and unreadNoticeCount 3 give 3,
            // so it is shown, and two zeros hide it.
            mainActivity.tabAdapter.setSixDotVisible((unreadNoticeCount + orderTotal) > 0);
        }
    }
}
