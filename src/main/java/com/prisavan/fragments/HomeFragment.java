/*
 * Builds the default home page. On creation it picks the course and sends three requests through
 * requestApi: middle-banner ads, free videos and the first three hot papers. processJson routes
 * each response by the request code sent with it, filling the banner, the horizontal free-video
 * list or the hot-paper list, and hiding a section whose data is empty. It also shows a one-time
 * new-user coupon dialog. The static methods build follow-account dialogs that send a WeChat
 * subscribe-message request, launch WeChat or report "no more prompts". Clicks go through separate
 * listener classes built with the dialog or fragment; the static on...Click methods take those
 * same values plus the clicked view.
 */
package com.prisavan.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.PlayFreeVideoActivityNew;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.FreeVideoList;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.HotPaper;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.FreeVideoAdapter;
import app.adapter.HotPaperAdapter;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;
import ui.AttentionDialog;
import util.LoginHelper;

/**
 * 默认模板首页：广告、免费试听、热门试卷，以及公众号引流弹窗
 */
public class HomeFragment extends BaseFragmentNew {

    /** 微信订阅消息的场景值 */
    public static int lastShownIndex;

    /**
     * These views come from fragment_home, and the data fields below are filled as responses
     * arrive.
     */
    private View admContainer, freeAuditionLayout, hotPaperLayout;
    private ViewPager admViewPager;
    private ViewPagerIndicatorADM admIndicator;
    private RecyclerView freeAuditionRecycler;
    private ListView hotPaperListView;
    /**
     * Replaced by each free-video response; clicks read termid and grad from it by position.
     */
    private FreeVideoList freeVideoList;
    /**
     * Cleared and refilled on each hot-paper response and handed to the adapter.
     * onHotPaperItemClick indexes it by the clicked position, so it must stay the list the adapter
     * shows.
     */
    private List<HotPaper> hotPapers = new ArrayList<>();
    private HotPaperAdapter hotPaperAdapter;
    /**
     * Taken first from the courseListBean argument, then from App's current course. It may stay
     * null, in which case only the ad list is requested.
     */
    private HomeSelectCourse.CourseListBean course;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        admContainer = rootView.findViewById(R.id.homepage_fl_adm);
        admViewPager = rootView.findViewById(R.id.homepage_vp_adm);
        admIndicator = rootView.findViewById(R.id.viewPagerIndicator_adm);
        freeAuditionLayout = rootView.findViewById(R.id.free_audition_container);
        freeAuditionRecycler = rootView.findViewById(R.id.free_audition_rv);
        freeAuditionRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hotPaperLayout = rootView.findViewById(R.id.hot_paper_ll);
        hotPaperListView = rootView.findViewById(R.id.hot_paper_lv);
        hotPaperAdapter = new HotPaperAdapter();
        hotPaperListView.setAdapter(hotPaperAdapter);
        // The item listener is built with this fragment so it can reach the fragment's hot-paper
        // data.
        hotPaperListView.setOnItemClickListener(new HomeItemClickListener(this));

        if (getArguments() != null) {
            course = (HomeSelectCourse.CourseListBean) getArguments().getSerializable("courseListBean");
        }
        if (course == null) {
            course = App.getAppInstance().currentCourse;
        }
        // Ads are requested even without a course, sending an empty courseid.
        loadAdList();
        if (course != null) {
            loadFreeVideos(course.getId());
            loadHotPapers(course.getId());
        }
        // Runs on every view creation, but shows the dialog at most once because it resets the
        // preference flag.
        showNewUserDialog();
        return rootView;
    }

    // 首页中部广告
    private void loadAdList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "middleBanner");
        params.put("market", App.channelCode);
        // homeCourseSelection is dereferenced here, so it must be set before the page is built.
        params.put("categoryid", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("courseid", course == null ? "" : course.getId());
        params.put("uid", App.getAccount(context).getUid());
        params.put("version", "1");
        // Request code 124 selects the banner branch in processJson; the codes here and there must
        // stay matched.
        requestApi(App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, 124, true, false);
    }

    private void loadFreeVideos(String courseid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("courseid", courseid);
        // Request code 819 selects the free-video branch in processJson.
        requestApi(App.apiBaseUrl + "/video/getFreeTermList", "【免费试听】获取新版试听模块列表", params, 819, true, false);
    }

    // 热门试卷前三条
    private void loadHotPapers(String courseid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseid);
        params.put("type", "7");
        params.put("isPageing", "1");
        params.put("pageindex", "1");
        // Page 1 with page size 3 limits the list to at most three papers.
        params.put("pagesize", "3");
        params.put("version", "1");
        // Request code 21 selects the hot-paper branch in processJson.
        requestApi(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 21, true, false);
    }

    /**
     * 上报通知权限状态：1 已开启，0 未开启
     */
    public void addUserAuthority(String state) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("state", state);
        // The state is saved locally before the request is sent, so the preference changes whether
        // or not the request succeeds.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("isOpenNoticeAuthority", state).apply();
        // Code 337011 has no branch in processJson, so its response goes to super.processJson.
        requestApi(App.apiBaseUrl + "/userInfo/addUserAuthority", "【首页】上报通知权限", params, 337011, true, false);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int requestCode) throws Exception {
        switch (requestCode) {
            case 124:
                // The whole response is parsed as ADMData and stored on the App instance. A new
                // ArrayList copy of its list is passed on, and a missing list passes null, which
                // hides the banner.
                ADMData admData = new Gson().fromJson(jsonObject.toString(), ADMData.class);
                App.getAppInstance().admData = admData;
                showAdmBanners(admData == null || admData.getList() == null ? null : new ArrayList<>(admData.getList()));
                break;
            case 819:
                freeVideoList = new Gson().fromJson(jsonObject.toString(), FreeVideoList.class);
                // The section is shown only when there is at least one video. A new adapter is
                // created for each response and given its click listener after it is attached.
                if (freeVideoList != null && freeVideoList.getList() != null && freeVideoList.getList().size() > 0) {
                    freeAuditionLayout.setVisibility(View.VISIBLE);
                    FreeVideoAdapter freeVideoAdapter = new FreeVideoAdapter(freeVideoList);
                    freeAuditionRecycler.setAdapter(freeVideoAdapter);
                    freeVideoAdapter.setListener(new HomeAdapterListener(this));
                } else {
                    freeAuditionLayout.setVisibility(View.GONE);
                }
                break;
            case 21:
                hotPapers.clear();
                JSONArray unitList = jsonObject.optJSONArray("unitlist");
                // The loop condition also covers a missing unitlist, which leaves the list empty
                // and hides the section.
                for (int i = 0; unitList != null && i < unitList.length(); i++) {
                    hotPapers.add(new Gson().fromJson(unitList.optJSONObject(i).toString(), HotPaper.class));
                }
                hotPaperLayout.setVisibility(hotPapers.isEmpty() ? View.GONE : View.VISIBLE);
                // The same list instance is handed to the adapter on every response.
                hotPaperAdapter.setPapers(hotPapers);
                break;
            default:
                super.processJson(jsonObject, requestCode);
                break;
        }
    }

    /**
     * 显示中部广告，广告被关闭后以剩余的列表再次调用
     */
    public void showAdmBanners(ArrayList<ADMData.ListBean> list) {
        // The check also stops an ad response from touching getChildFragmentManager after the
        // fragment has been detached.
        if (list == null || list.isEmpty() || !isAdded()) {
            admContainer.setVisibility(View.GONE);
            admIndicator.setVisible(false);
            return;
        }
        admContainer.setVisibility(View.VISIBLE);
        admIndicator.bind(getChildFragmentManager(), admViewPager);
        admIndicator.setDataForHome(list, R.layout.fragment_am, this);
        admIndicator.notifyDataChanged();
        // Indicator dots appear only for two or more ads; a single ad shows without them.
        admIndicator.setVisible(list.size() > 1);
    }

    /**
     * 免费试听：游客先登录
     */
    final void onFreeVideoClick(View view, int position) {
        // While App.isHomeVisible is true, the click starts login and plays nothing.
        if (App.isHomeVisible) {
            LoginHelper.login(context);
            return;
        }
        Intent intent = PlayFreeVideoActivityNew.newIntent(context);
        // position indexes freeVideoList.getList(), the list given to the current adapter.
        intent.putExtra("termid", freeVideoList.getList().get(position).getTermid());
        intent.putExtra("grad", freeVideoList.getList().get(position).getGrad());
        startActivity(intent);
    }

    final void onHotPaperItemClick(AdapterView<?> parent, View view, int position, long id) {
        // course is dereferenced here. Hot papers are only requested when course is non-null, so
        // it is set whenever this list has items.
        new PaperLoader((BaseActivity) getActivity(), 294, "热门试卷", course.getId())
                .loadLastPaper(hotPapers.get(position).getUnitid());
    }

    // 新用户首次进入首页弹出优惠券提示
    private void showNewUserDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the exact string "1" shows the dialog; a missing key reads as "" and returns.
        if (!"1".equals(prefs.getString("isNewRegister", ""))) {
            return;
        }
        // The flag is set to "0" before the dialog shows, so it appears once per time the flag is
        // set to "1".
        prefs.edit().putString("isNewRegister", "0").apply();
        AttentionDialog dialog = new AttentionDialog(context, 0, 0, View.inflate(context, R.layout.dialog_new_user, null), R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Only the check_ll listener receives the fragment; the other two buttons only get the
        // dialog.
        dialog.findViewById(R.id.check_ll).setOnClickListener(new HomeDelegateClickListener(this, dialog));
        dialog.findViewById(R.id.ikonw_ll).setOnClickListener(new HomeActionClickListener(dialog));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeConfirmClickListener(dialog));
    }

    /**
     * Dismisses first, then opens the coupon list from this fragment.
     */
    final void onAttentionDialogClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
        startActivity(new Intent(context, MyCouponActivity.class));
    }

    static void onAttentionActionClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    static void onAttentionConfirmClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 拉起微信订阅消息授权，结果由 WXEntryActivity 处理
     */
    public static void openWeChat(Context context) {
        // The scene comes from the static lastShownIndex, so it must be set before this runs. The
        // template id and API object are BaseActivity statics that must already be initialized.
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = lastShownIndex;
        req.templateID = BaseActivity.wxTemplateId;
        BaseActivity.wxApi.sendReq(req);
    }

    /**
     * Despite the shared name, this overload only shows the follow-account dialog; the listener
     * runs when its go button is pressed.
     */
    public static void openWeChat(Context context, ConfirmDialog.DialogButtonListener listener) {
        showWxPublicDialog(context, listener);
    }

    public static void openDefaultActivity(Context context) {
        openWeChat(context);
    }

    /**
     * zfActivityId is passed straight to HeadmasterActivity.copyWechatAndOpen.
     */
    public static void openZfActivity(Context context, String zfActivityId) {
        copyOfficialAccountAndOpenWeChat(context, zfActivityId);
    }

    /**
     * 复制公众号活动口令并打开微信
     */
    public static void copyOfficialAccountAndOpenWeChat(Context context, String zfActivityId) {
        HeadmasterActivity.copyWechatAndOpen(context, zfActivityId);
    }

    /**
     * Starts the given package's launcher activity by explicit component. FLAG_ACTIVITY_NEW_TASK
     * lets this work from a non-activity context.
     */
    private static void launchWeChat(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        context.startActivity(intent);
    }

    /**
     * 关注公众号提示，点击前往后回调 listener
     */
    public static void showWxPublicDialog(Context context, ConfirmDialog.DialogButtonListener listener) {
        // Reuses the authorization layout and overwrites its title, message and button texts with
        // follow-account wording.
        AttentionDialog dialog = new AttentionDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_wx_authorized_info_new, null), R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        ((TextView) dialog.findViewById(R.id.id_title)).setText("关注公众号");
        ((TextView) dialog.findViewById(R.id.id_message)).setText("打开微信关注公众号，\n及时获取课程与考试消息");
        ((TextView) dialog.findViewById(R.id.btn_tv)).setText("去微信关注");
        dialog.findViewById(R.id.btn_go).setOnClickListener(new HomeHolderClickListener(dialog, listener));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeCancelClickListener(dialog));
    }

    static void onAttentionButtonClick(AttentionDialog dialog, ConfirmDialog.DialogButtonListener listener, View v) {
        dialog.dismiss();
        // The dialog is dismissed before the listener runs, and the listener receives 0 as the
        // button id.
        listener.onButtonClick(0, v);
    }

    static void onAttentionCancelClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    public static void setWeChatAttention(Context context, String gzhName, boolean checkMessage) {
        showWxAuthorizeDialog(context, gzhName, checkMessage);
    }

    /**
     * checkMessage 为 true 提示查收微信服务消息，false 提示去微信确认授权
     */
    public static void showWxAuthorizeDialog(Context context, String gzhName, boolean checkMessage) {
        AttentionDialog dialog = new AttentionDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_wx_authorized_info_new, null), R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // An empty gzhName keeps the layout's default account title.
        if (!"".equals(gzhName)) {
            ((TextView) dialog.findViewById(R.id.gzh_title)).setText(gzhName);
        }
        TextView title = dialog.findViewById(R.id.id_title);
        TextView message = dialog.findViewById(R.id.id_message);
        TextView btnText = dialog.findViewById(R.id.btn_tv);
        if (checkMessage) {
            title.setText("查收消息");
            message.setText("你将收到一条微信服务消息\n请注意查收");
            btnText.setText("去微信查收");
        } else {
            title.setText("确认授权");
            message.setText("在微信消息授权，\n点击【确认授权】后才能收到消息");
            btnText.setText("去微信授权");
        }
        // checkMessage is captured by the go listener, so the button follows the same branch as
        // the texts above.
        dialog.findViewById(R.id.btn_go).setOnClickListener(new HomeFlagClickListener(dialog, checkMessage, context));
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeSingleClickListener(dialog));
    }

    static void onAttentionFlagClick(AttentionDialog dialog, boolean checkMessage, Context context, View v) {
        dialog.dismiss();
        // Checking messages only opens WeChat; confirming authorization sends the
        // subscribe-message request instead.
        if (checkMessage) {
            launchWeChat(context);
        } else {
            openWeChat(context);
        }
    }

    static void onAttentionCloseClick(AttentionDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 公众号引流弹窗；value 为 true 时（自动弹出）可勾选不再提示
     */
    public static void showWxAttentionDialog(AppGZHInfo gzhInfo, Context context, ImageView wxIv, boolean value) {
        AttentionDialog dialog = new AttentionDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_wx_attention_new, null), R.style.MyDialogStyle);
        dialog.show();
        VdsAgent.showDialog(dialog);
        ImageView noDisplayImg = dialog.findViewById(R.id.no_display_img);
        LinearLayout noDisplay = dialog.findViewById(R.id.no_display);
        if (gzhInfo != null) {
            // The QR code and name are applied only when non-empty; otherwise the layout's
            // defaults remain.
            if (gzhInfo.getQrCode() != null && !gzhInfo.getQrCode().isEmpty()) {
                ((NetworkImageView) dialog.findViewById(R.id.qr_code_niv)).setImageUrl(gzhInfo.getQrCode(), App.imageLoader);
            }
            if (gzhInfo.getGzhName() != null && !gzhInfo.getGzhName().isEmpty()) {
                ((TextView) dialog.findViewById(R.id.id_title)).setText(gzhInfo.getGzhName());
            }
        }
        dialog.findViewById(R.id.wx_breakPackage).setVisibility(View.VISIBLE);
        // Only auto-shown dialogs offer "don't show again". Tapping it toggles noDisplayImg's
        // selected state (see onImageClick), and the close handler reads that state.
        if (value) {
            noDisplay.setVisibility(View.VISIBLE);
            noDisplay.setOnClickListener(new HomeImageClickListener(noDisplayImg));
        }
        dialog.findViewById(R.id.btn_go).setOnClickListener(new HomeContextClickListener(dialog, context));
        // The close listener gets the checkbox image and the caller's WeChat icon, so closing can
        // both report the choice and animate the icon.
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new HomeDualImageClickListener(dialog, noDisplayImg, wxIv));
    }

    static void onImageClick(ImageView noDisplayImg, View v) {
        noDisplayImg.setSelected(!noDisplayImg.isSelected());
    }

    static void onAttentionContextClick(AttentionDialog dialog, Context context, View v) {
        dialog.dismiss();
        // The go button chains into a second dialog, whose go button then sends the
        // subscribe-message request through openWeChat.
        showWxPublicDialog(context, (which, view) -> openWeChat(context));
    }

    /**
     * 关闭引流弹窗：勾选了不再提示则告知服务端，并晃动微信图标提示入口
     */
    static void onAttentionImagesClick(AttentionDialog dialog, ImageView noDisplayImg, ImageView wxIv, View v) {
        dialog.dismiss();
        Context context = v.getContext();
        // The request is sent only when the box is ticked, and both response and error are
        // ignored. App's currentCourse and homeCourseSelection must be set.
        if (noDisplayImg.isSelected()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", App.getAccount(context).getUid());
            params.put("sessionid", App.getAccount(context).getSessionid());
            params.put("market", App.channelCode);
            params.put("courseId", App.getAppInstance().currentCourse.getId());
            params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            VolleyHttpUtil.sendGatewayRequest(context, "HomeFragment", App.apiBaseUrl + "/index/gzhModalNoPrompt",
                    "【首页】公众号弹窗不在提示", params, response -> { }, error -> { });
        }
        // The scale grows from 1.0 to 1.1 over 1000 ms, pivoting at the top-left. The rotation
        // swings from -15 to 15 degrees about the center, 166 ms per leg, reversing for 6 repeats,
        // so 7 legs take about 1.16 s. AnimationSet(false) lets each animation keep its own
        // interpolator.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        Animation rotateAnimation = new RotateAnimation(-15f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        rotateAnimation.setDuration(166);
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(6);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(rotateAnimation);
        wxIv.startAnimation(animationSet);
    }

    /**
     * 按条目数设置列表高度，itemHeightDp 为每条的高度
     */
    public static void setListViewHeight(ListView listView, Context context, int itemHeightDp) {
        // Without an adapter the height is left unchanged.
        if (listView.getAdapter() == null) {
            return;
        }
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemHeightDp, context.getResources().getDisplayMetrics());
        int count = listView.getAdapter().getCount();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 56 dp at density 2 gives 112 px. Three items with a 2 px divider give 336 + 2 *
        // 2 = 340 px, and an empty adapter gives height 0.
        params.height = itemHeight * count + listView.getDividerHeight() * Math.max(count - 1, 0);
        listView.setLayoutParams(params);
    }
}
