/*
 * Drives a course home screen. onCreateView binds the views, reads the selected category and
 * course from the App singleton, and requests the index data. The success callback fills the
 * statistics labels, collects top banners and middle ads, and posts message 10001 so that
 * onMessageReceived builds the looping top carousel. Middle ads are cached in App admData and
 * rebuilt from the response only while App.isAutoUpdate is set. The daily-practice button requests
 * a paper, and PaperResponseListener opens QuestionAct with request code 3, whose result reloads
 * the index data.
 */
package com.prisavan.fragments.bktk_module;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.FeaturedCourseActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.TeacherInfo;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;

import app.adapter.BannerPagerAdapter;
import ui.AttentionDialog;
import account.AppPrefs;
import app.util.DensityUtil2;
import app.util.ListUtils;
import app.util.NetworkUtil;
import app.util.PageJumper;
import app.util.VolleyHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentTwo extends BaseFragmentNew implements View.OnClickListener {
    /**
     * 刷新控制标志位：true允许刷新，false不允许
     */
    private boolean anotoRefreshFlag = true;

    /**
     * Per-user preferences whose file name includes the account uid; opened in onCreateView after
     * the index request has been sent.
     */
    private SharedPreferences sp;
    /**
     * Static, so every instance shares it; it is reassigned on each onCreateView and read by
     * onResume and showLoginDialog.
     */
    private static MainActivity mainActivity;
    /**
     * Sent with both the index request and the daily-paper request, and passed on to QuestionAct
     * and the agreement screen.
     */
    private String courseId = "";
    private String categoryId = "";
    private PaperResponseListener paperListener;
    /**
     * Set from the index response; while it is null or empty, the daily-practice button shows a
     * toast instead of requesting a paper.
     */
    private String paperId;
    /**
     * "1" means today's practice is done: the button label changes, and PaperResponseListener may
     * open the paper in analysis mode "1".
     */
    private String isStudy;
    private String totalNum;
    private String accuracy;
    private String studyNum;
    private String date;
    private TextView numberTv, accuracyTv, studyNumberTv, dateTv, courseNameTv;
    /**
     * When this list is non-empty, the index parser keeps top banners only if topAdType is "0";
     * when it is empty, every qualifying banner is kept.
     */
    private List<ViewPagerBanner> banners = new ArrayList<>();
    private BannerPagerAdapter bannerAdapter;
    private RelativeLayout networkLayout;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private MyViewPager topViewPager, admViewPager;
    private TextView startProblemTv, startRewritingTv;
    private LinearLayout topIndexContainer;
    private FrameLayout admContainer;
    private ViewPagerIndicatorADM indicatorViewPagerADM;
    private ImageView customerServiceIv;
    private RelativeLayout topBannerLayout;
    private LinearLayout assessmentLayout, registerQuestionsLayout, materialsLayout, vipFeaturedLayout;
    /**
     * Read from the index response; "0" lets ads through the filter whenever banners or middleAds
     * is non-empty.
     */
    private String topAdType, middleAdType;
    /**
     * Raw pager position of the last selected top page. It starts at 0, so 0 % size matches the
     * first dot that addIndicators enables.
     */
    private int currentPosition;
    private TeacherInfo teacherInfo;
    /**
     * Plays the same role for middle ads that banners plays for top banners: when non-empty,
     * middle ads need middleAdType "0".
     */
    private ArrayList<ADMData.ListBean> middleAds = new ArrayList<>();
    /**
     * Rebuilt on every index response and read by both the banner click listener and the carousel
     * setup in onMessageReceived.
     */
    private ArrayList<ViewPagerBanner> topBanners = new ArrayList<>();
    /**
     * Middle ads to display. It is refilled either from the response or from a copy of the
     * App-level cache.
     */
    private ArrayList<ADMData.ListBean> mDataADM = new ArrayList<>();
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the root element are not applied from
        // a container.
        rootView = inflater.inflate(R.layout.home_fragment_two_layout, null, false);
        mainActivity = ((MainActivity) getActivity());
        initViews();
        // The category id is stored as a string by concatenating it with "", because the request
        // map only takes strings.
        categoryId = App.getAppInstance().homeCourseSelection.getCategoryId() + "";
        courseId = App.getAppInstance().currentCourse.getId();
        courseNameTv.setText(App.getAppInstance().homeCourseSelection.getExamTitle());
        // The index data is requested with the loading indicator on, before the preferences below
        // are opened.
        loadIndexData(true);
        sp = mainActivity.getSharedPreferences("user_" + App.getAccount(mainActivity).getUid(), Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sp.edit();
        editor.apply();
        // Runs only while App.isHomeVisible is false and the account has no username. The flag is
        // set first, so "isTryLogin" is stored as true.
        if (!App.isHomeVisible) {
            if (TextUtils.isEmpty(App.getAccount(mainActivity).getUsername())) {
                App.isHomeVisible = true;
                editor.putBoolean("isTryLogin", App.isHomeVisible);
                editor.apply();
            }
        }
        return rootView;
    }

    /**
     * Must run after rootView is inflated and before any of these fields are used, because
     * onCreateView reads courseNameTv right after it.
     */
    private void initViews() {
        assessmentLayout = rootView.findViewById(R.id.assessment_ll);
        registerQuestionsLayout = rootView.findViewById(R.id.register_questions_ll);
        materialsLayout = rootView.findViewById(R.id.materials_ll);
        vipFeaturedLayout = rootView.findViewById(R.id.vip_featured_ll);

        networkLayout = rootView.findViewById(R.id.rl_network);
        numberTv = rootView.findViewById(R.id.tv_number);
        accuracyTv = rootView.findViewById(R.id.tv_accuracy);
        topBannerLayout = rootView.findViewById(R.id.top_bannner_rl);
        topIndexContainer = rootView.findViewById(R.id.top_index_container);
        topViewPager = rootView.findViewById(R.id.vp_banner_top);
        startProblemTv = rootView.findViewById(R.id.start_problem_tv);
        startRewritingTv = rootView.findViewById(R.id.start_rewriting_tv);
        admContainer = rootView.findViewById(R.id.homepage_fl_adm);
        admViewPager = rootView.findViewById(R.id.homepage_vp_adm);
        indicatorViewPagerADM = rootView.findViewById(R.id.viewPagerIndicator_adm);
        customerServiceIv = rootView.findViewById(R.id.home_customer_service);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        studyNumberTv = rootView.findViewById(R.id.study_number_tv);
        dateTv = rootView.findViewById(R.id.date_tv);
        courseNameTv = rootView.findViewById(R.id.course_name_tv);
        // This fragment handles the clicks of seven views plus the no-network retry button;
        // onClick dispatches on the view id.
        customerServiceIv.setOnClickListener(this);
        vipFeaturedLayout.setOnClickListener(this);
        startProblemTv.setOnClickListener(this);
        materialsLayout.setOnClickListener(this);
        startRewritingTv.setOnClickListener(this);
        assessmentLayout.setOnClickListener(this);
        registerQuestionsLayout.setOnClickListener(this);
        rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
        // 手势下拉刷新的监听。
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        bannerAdapter = new BannerPagerAdapter(context);
        // The adapter's position indexes topBanners directly, so the adapter must report positions
        // within the list bounds.
        bannerAdapter.setItemClickListener((position, view) -> {
            ViewPagerBanner bm = topBanners.get(position);
            if (bm != null)
                PageJumper.getInstance().jump(context, new JumpParam(bm));
        });
    }

    /**
     * Request code 3 is the one PaperResponseListener uses to start QuestionAct. The result code
     * is ignored, so any return from the question page reloads the data with a loading indicator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 做题页面返回后重新加载首页数据
        if (requestCode == 3) {
            loadIndexData(true);
        }
    }

    @Override
    public void onResume() {
        // The null check is needed because the static mainActivity is assigned only in
        // onCreateView. The notification prompt runs only when notifications are off and AppPrefs
        // reports index 2 with prompt type 1 allowed.
        if (null != mainActivity && !mainActivity.areNotificationsEnabled2(context)) {
            if (AppPrefs.getInstance().nextIndexNum(context) == 2 && AppPrefs.getInstance().canShowNotification(context, 1)) {
                mainActivity.initialize();
            }
        }
        super.onResume();
    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // Waits 1000 ms, then reloads only if MainActivity.defaultCourse is non-empty and no
        // pull-triggered load is pending. Clearing anotoRefreshFlag blocks further pulls until the
        // success, error or no-network path sets it again. The spinner stops after the delay, not
        // when the request ends.
        swipeRefreshLayout.postDelayed(() -> {
            // 重新开始加载
            if (!ListUtils.isEmpty(MainActivity.defaultCourse)) {
                if (anotoRefreshFlag) {
                    App.isLogEnabled = true;
                    anotoRefreshFlag = false;
                    loadIndexData(false);
                }
            }
            swipeRefreshLayout.setRefreshing(false);
        }, 1000);
    }

    /**
     * Null or empty lists hide the middle-ad container. A non-empty list returns early when the
     * fragment is not added, because getChildFragmentManager needs an attached fragment.
     */
    public void showMiddleAds(ArrayList<ADMData.ListBean> mList) {
        if (mList != null) {
            if (mList.size() > 0) {
                if (!isAdded()) {
                    return;
                }
                admContainer.setVisibility(View.VISIBLE);
                //将view与viewPager绑定
                indicatorViewPagerADM.bind(getChildFragmentManager(), admViewPager);
                //设置此fm和data
                indicatorViewPagerADM.setDataForHomeTwo(mList, R.layout.fragment_am, this);
                indicatorViewPagerADM.notifyDataChanged();
                indicatorViewPagerADM.setVisibility(View.GONE);
                // A single ad shows no page indicator; two or more show it.
                if (mList.size() == 1) {
                    indicatorViewPagerADM.setVisible(false);
                } else {
                    indicatorViewPagerADM.setVisible(true);
                }
            } else {
                admContainer.setVisibility(View.GONE);
                indicatorViewPagerADM.setVisible(false);
            }
        } else {
            admContainer.setVisibility(View.GONE);
            indicatorViewPagerADM.setVisible(false);
        }

    }

    /**
     * The dialog is built before the teacherInfo check; with no teacher info it is never shown, so
     * the click does nothing visible.
     */
    private void showWxAttentionDialog() {
        AttentionDialog wxAttentionDialog = new AttentionDialog(context, 0, 0, View.inflate(context, R.layout.home_two_dialog_wx_attention, null), R.style.MyDialogStyle);
        NetworkImageView wxCode = wxAttentionDialog.findViewById(R.id.wx_code);
        if (teacherInfo == null) {
            return;
        }
        // The QR code image is loaded from the URL in the teacher info through the shared App
        // image loader.
        wxCode.setImageUrl(teacherInfo.getQrcode(), App.imageLoader);
        if (wxAttentionDialog.getWindow() != null)
            wxAttentionDialog.getWindow().setWindowAnimations(R.style.copy_wx_dialog_animation);
        if (!wxAttentionDialog.isShowing()) {
            wxAttentionDialog.show();
        }
        // The go button closes the dialog and hands the WeChat id to
        // HeadmasterActivity.copyWechatAndOpen.
        wxAttentionDialog.findViewById(R.id.btn_go).setOnClickListener(v -> {
            wxAttentionDialog.dismiss();
            HeadmasterActivity.copyWechatAndOpen(context, teacherInfo.getWeixinhao());
        });

        wxAttentionDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> wxAttentionDialog.dismiss());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.assessment_ll: // 学习报告
                context.startActivity(new Intent(context, LearningReportActivity.class));
                break;
            case R.id.home_customer_service: // 客服
                PageJumper.getInstance().openCustomerService(context);
                break;
            case R.id.register_questions_ll: // 提交试题
                PageJumper.getInstance().openCustomerService(context);
                break;
            case R.id.materials_ll: // 领取资料
                showWxAttentionDialog();
                break;
            case R.id.vip_featured_ll: // vip精品
                context.startActivity(new Intent(context, FeaturedCourseActivity.class));
                break;
            case R.id.start_problem_tv: // 每日一练
                // paperId is null until the first index response arrives, and empty when the
                // response has no paperId, so both cases show the "updating" toast.
                if (ListUtils.isEmpty(paperId)) {
                    CustomToast toast = CustomToast.create(context, "题库正在更新中...", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
                requestDayExamPaper();
                break;
            case R.id.start_rewriting_tv:
                // The same value, 19, is stored as the selected category and passed to
                // switchFragment. requireNonNull throws if the fragment has no context.
                App.selectedCategoryId = 19;
                ((MainActivity) Objects.requireNonNull(context)).switchFragment(19);
                break;
            case R.id.no_network_refresh: // 重新刷新
                // The retry reloads only when a current course exists, since courseId came from it
                // in onCreateView.
                if (App.getAppInstance().currentCourse != null) {
                    loadIndexData(true);
                }
                break;
        }
    }

    //请求每日一练试卷
    private void requestDayExamPaper() {
        // uid and sessionid identify the user. The "type" value 133 matches the learnType extra
        // that PaperResponseListener passes to QuestionAct.
        Map<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("courseid", courseId);
        map.put("paperid", paperId);
        map.put("type", "133");
        // A new listener is created for each request; it reads isStudy, paperId and courseId from
        // this fragment when the response arrives.
        paperListener = new PaperResponseListener();
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", map, paperListener, null);
    }

    public void loadIndexData(boolean showLoading) {
        // Without a network the error is shown and anotoRefreshFlag is set again, so the next
        // pull-to-refresh can retry.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BaseActivity.showNetworkError(context);
            anotoRefreshFlag = true;
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        map.put("courseId", courseId);
        map.put("categoryId", categoryId);
        if (showLoading) {
            showLoading(false);
        }
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/index/getBKWIndexData", "【首页】获取星辰学堂首页数据", map, response -> {
            dismissLoading();
            // 首页Banner列表
            topBanners.clear();
            mDataADM.clear();
            // Re-enable pull-to-refresh only once the request has finished (here or in the error
            // callback), so a second pull cannot send a request while one is already running.
            anotoRefreshFlag = true;
            showContentLayout(true);
            dismissLoading();
            JSONObject result = null;
            try {
                result = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // If the body was not valid JSON, the handler has already returned above, so
            // the fields below are only set from a parsed response.
            topAdType = result.optString("topAdType");
            middleAdType = result.optString("middleAdType");
            totalNum = result.optString("totalNum");
            studyNum = result.optString("studyNum");
            accuracy = result.optString("accuracy");
            paperId = result.optString("paperId");
            isStudy = result.optString("isStudy");
            date = result.optString("date");
            // optString returns "" when teacherInfo is missing, and Gson returns null for empty
            // input. In that case teacherInfo becomes null and the materials dialog is not shown.
            teacherInfo = new Gson().fromJson(result.optString("teacherInfo"), TeacherInfo.class);
            JSONArray ads = result.optJSONArray("adList");
            // An entry is kept only if it has a non-empty imgUrl and its position is "topBanner".
            // For example, with banners empty and three such entries, all three are kept; with
            // banners non-empty and topAdType "1", none are kept.
            if (ads != null && ads.length() > 0) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject adJson = ads.optJSONObject(i);
                    ViewPagerBanner bm = new Gson().fromJson(adJson.toString(), ViewPagerBanner.class);
                    if (!TextUtils.isEmpty(adJson.optString("imgUrl"))) {
                        // 轮播图
                        if ("topBanner".equals(bm.getPosition())) {
                            if (banners.size() > 0) {
                                if ("0".equals(topAdType)) {
                                    topBanners.add(bm);
                                }
                            } else {
                                topBanners.add(bm);
                            }
                        }
                    }

                }
            }

            // isAutoUpdate is consumed once. The cached admData is dropped and middleAdList is
            // parsed with the same rules as the top banners, using middleAds and middleAdType.
            if (App.isAutoUpdate) {
                App.isAutoUpdate = false;
                App.getAppInstance().admData = null;
                mDataADM.clear();
                JSONArray adms = result.optJSONArray("middleAdList");
                if (adms != null && adms.length() > 0) {
                    for (int i = 0; i < adms.length(); i++) {
                        JSONObject adJson = adms.optJSONObject(i);
                        ADMData.ListBean bm = new Gson().fromJson(adJson.toString(), ADMData.ListBean.class);
                        if (!TextUtils.isEmpty(adJson.optString("imgUrl"))) {
                            // 中部广告
                            if ("middleBanner".equals(bm.getPosition())) {
                                if (middleAds.size() > 0) {
                                    if ("0".equals(middleAdType)) {
                                        mDataADM.add(bm);
                                    }
                                } else {
                                    mDataADM.add(bm);
                                }
                            }
                        }
                    }
                }
                // A cache object is created only when at least one middle ad passes the filter, so
                // a response with none leaves admData null and the container hidden.
                if (mDataADM.size() > 0) {
                    App.getAppInstance().admData = new ADMData();
                    App.getAppInstance().admData.setList(mDataADM);
                }
            }
            if (App.getAppInstance().admData != null) {
                if (App.getAppInstance().admData.getList().size() > 0) {
                    admContainer.setVisibility(View.VISIBLE);
                    // mDataADM is replaced with a new copy. The clear() at the top of the next
                    // success callback then works on this copy rather than on the list passed to
                    // setList.
                    mDataADM = new ArrayList<>(App.getAppInstance().admData.getList());
                    showMiddleAds(mDataADM);
                } else {
                    admContainer.setVisibility(View.GONE);
                }
            } else {
                admContainer.setVisibility(View.GONE);
            }
            // Only the "1" case changes the label; any other value leaves the button text
            // unchanged.
            if ("1".equals(isStudy)) {
                // 今日已做过
                startProblemTv.setText("查看习题");
            }
            dateTv.setText(this.date);
            // optString never yields null, so a missing studyNum shows as an empty number rather
            // than "null".
            studyNumberTv.setText("今日已有" + studyNum + "人完成");
            numberTv.setText(totalNum);
            // Percent signs are stripped because the layout supplies its own unit; for example,
            // "85%" is shown as "85".
            accuracyTv.setText(accuracy.replaceAll("%", ""));
            // Building the carousel is deferred to the handler as message 10001, which
            // onMessageReceived processes.
            handler.sendEmptyMessage(10001);
        }, error -> {
            // On error the flag is set again so that pull-to-refresh is not blocked, and the
            // shared failure handling runs with code 1.
            anotoRefreshFlag = true;
            onRequestFailed(1);
        });
    }

    public void showLoginDialog() {
        // The dialog cannot be dismissed by back or by an outside touch; only the login button and
        // the close icon dismiss it.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // requestWindowFeature must come before setContentView, which is called at the end of this
        // method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.TRANSPARENT);
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is sized to the full width and height of mainActivity's default display,
        // using the deprecated Display getters.
        @SuppressWarnings("deprecation") Display d = mainActivity.getWindowManager().getDefaultDisplay();
        lp = window.getAttributes();
        lp.height = d.getHeight();
        lp.width = d.getWidth();
        window.setAttributes(lp);

        View mButton = layout.findViewById(R.id.popw_btn);
        // Opens the login-mode chooser and then closes the dialog.
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(context, ChooseLoginModeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        layout.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);
        dialog.show();
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 10000:
                // Message 10000 advances the top pager by one page; onPageSelected then queues the
                // next 10000, which keeps the auto-scroll going.
                topViewPager.setCurrentItem(topViewPager.getCurrentItem() + 1);
                break;
            case 10001:// 显示顶部轮播图
                if (topBanners.size() > 0) {
                    topBannerLayout.setVisibility(View.VISIBLE);
                    bannerAdapter.setBanners(topBanners);
                    topViewPager.setAdapter(bannerAdapter);
                    bannerAdapter.notifyDataSetChanged();
                    int pageMargin = DensityUtil2.dp2px(context, 16);
                    topViewPager.setPageMargin(pageMargin);
                    // Two or more banners get the page listener, indicator dots and auto-scroll; a
                    // single banner gets none of these.
                    if (topBanners.size() >= 2) {
                        topViewPager.addOnPageChangeListener(pageChangeListener);
                        addIndicators(topBanners.size());
                        // 从靠中间的位置开始，便于循环滚动
                        topViewPager.setCurrentItem(topBanners.size() * 1000);
                        handler.sendEmptyMessageDelayed(10000, autoScrollDelay);
                    } else {
                        topViewPager.setCurrentItem(topBanners.size());
                    }
                } else {
                    topBannerLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Replaces any earlier dots with count new image views spaced 3 dp apart. Only the first dot
     * is enabled, which marks the current page.
     */
    private void addIndicators(int count) {
        topIndexContainer.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                params.leftMargin = DensityUtil2.dp2px(context, 3);
            }
            img.setLayoutParams(params);
            img.setBackgroundResource(R.drawable.homefragment_bottom_indicator);
            img.setEnabled(false);
            if (i == 0) {
                img.setEnabled(true);
            }
            topIndexContainer.addView(img);
        }
    }
    /**
     * Milliseconds between automatic advances of the top carousel, used by every 10000 message
     * scheduled below.
     */
    private int autoScrollDelay = 5000;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The raw pager position maps to a dot index by modulo. For example, with 3 banners, a
            // move from 3000 to 3001 turns dot 0 off and dot 1 on.
            topIndexContainer.getChildAt(currentPosition % topBanners.size()).setEnabled(false);
            topIndexContainer.getChildAt(position % topBanners.size()).setEnabled(true);
            currentPosition = position;
            // Any pending advance is removed before a new one is queued, so each manual or
            // automatic page change restarts the full delay.
            if (handler.hasMessages(10000)) {
                handler.removeMessages(10000);
            }
            handler.sendEmptyMessageDelayed(10000, autoScrollDelay);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Pending auto-scrolls are dropped while the finger is down. The idle and settling
            // states both queue a new one, so one drag can leave more than one 10000 message
            // pending.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                if (handler.hasMessages(10000)) {
                    handler.removeMessages(10000);
                }
            } else {
                handler.sendEmptyMessageDelayed(10000, autoScrollDelay);
            }
        }
    };

    /**
     * Shows either the content layout or the no-network layout, never both. The success callback
     * passes true.
     */
    private void showContentLayout(boolean hasData) {
        View contentLayout = rootView.findViewById(R.id.layout);
        if (hasData) {
            contentLayout.setVisibility(View.VISIBLE);
            networkLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the daily-paper response by its errcode. Code 0 parses the paper into App.testPaper
     * and opens QuestionAct, but only if the paper has questions. Codes 10004 and 10003 ask the
     * user to sign an agreement, 20004 shows the login dialog, and any other code shows errmsg.
     * Exceptions, including malformed JSON, are printed and swallowed.
     */
    class PaperResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object responseObj) {
            try {
                JSONObject newresp = new JSONObject(responseObj.toString());
                int errCode = newresp.optInt("errcode");
                String errMsg = newresp.optString("errmsg");
                if (errCode == 0) {
                    App.getAppInstance().testPaper = TestPaperNew.parse(newresp);
                    TestPaperNew paper = App.getAppInstance().testPaper;
                    if (paper != null && paper.getQuestionList().size() > 0) {
                        Intent intent = new Intent();
                        // Analysis mode "1" needs both today's index flag isStudy and the paper's
                        // own state to be "1"; any other combination opens mode "3".
                        if ("1".equals(isStudy) && "1".equals(paper.getState())) {
                            intent.putExtra("isAnalysisMode", "1");
                        } else {
                            intent.putExtra("isAnalysisMode", "3");
                        }
                        intent.putExtra("learnType", "133");
                        intent.putExtra("typetitle", "每日一练");
                        intent.putExtra("unitid", paperId);
                        intent.putExtra("courseid", courseId);
                        intent.setClass(context, QuestionAct.class);
                        // Request code 3 makes onActivityResult reload the index data when the
                        // question page returns.
                        startActivityForResult(intent, 3);
                    }
                } else if (errCode == 10004) {
                    // Sends the current course id to the agreement screen; the back button only
                    // dismisses the loading indicator.
                    showTwoButtonDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            Intent intent = new Intent(context, SignAnAgreementActivity.class);
                            intent.putExtra("courseid", courseId).putExtra("from", false);
                            context.startActivity(intent);
                        }
                    }, "返 回", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            dismissLoading();
                        }
                    });
                } else if (errCode == 10003) {
                    getResources();
                    // This dialog matches the 10004 one except that the agreement screen gets a
                    // fixed course id instead of courseId.
                    showTwoButtonDialog(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            Intent it = new Intent(context, SignAnAgreementActivity.class);
                            it.putExtra("courseid", "1475").putExtra("from", false);
                            context.startActivity(it);
                        }
                    }, "返 回", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int index, View view) {
                            dismissLoading();
                        }
                    });
                } else if (errCode == 20004) {
                    // A 20004 code shows the full-screen login prompt instead of opening a paper.
                    showLoginDialog();
                } else {
                    showMessageDialog(errMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
