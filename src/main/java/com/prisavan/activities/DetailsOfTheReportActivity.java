/*
 * Fetches one course's learning report and shows it as a pie chart of three percentages, the
 * number of knowledge points in each group (unmastered, weak, mastered), a predicted score and a
 * fragment listing the selected group. onCreate reads the courseid and coursetitle extras, then
 * initialize sends the gateway request. A response with errcode 0 is parsed with Gson into a
 * DetailsReport and passed to showReport. showReport binds every view, computes the three counts
 * and attaches all click listeners, so onClick only runs once report, the counts, fragmentManager
 * and the underline views are set. The share icon saves a bundled image to the cache and shares it
 * to the WeChat timeline.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.DetailsReport;
import com.prisavan.fragments.DetailsOfTheReportFragment;
import com.prisavan.view.CustomToast;
import com.prisavan.view.PieChart;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.ImageSaver;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * 学习详细的报告Activity
 *
 */
public class DetailsOfTheReportActivity extends BaseActivity implements OnClickListener {
    private TextView titleTv;
    /**
     * courseId is sent with the report request and handed to every DetailsOfTheReportFragment;
     * courseTitle only fills the title.
     */
    private String courseId, courseTitle;

    private PieChart pieChart;

    private DetailsOfTheReportFragment reportFragment;

    private TextView unMasteredPercentTv, weakPercentTv, masteredPercentTv;//百分比
    private TextView examinationPointsTv;//考试要点总数
    private LinearLayout notMasteredLl, weakLl, masteredLl;

    /**
     * Assigned in showReport and reused by onClick to begin each tab's transaction.
     */
    private FragmentManager fragmentManager = null;

    //分享图标
    private ImageView shareIv;

    /**
     * Knowledge-point totals per group, starting at zero and filled by showReport. onClick reads
     * them to choose between the list and the empty-state text.
     */
    private int unMasteredCount, weakCount, masteredCount;//各自个数
    private int totalKnowPointCount;//总的要点数目

    private TextView notMasteredTv, weakTv, masteredTv;
    private DetailsReport report;
    // 估分分数
    private TextView estimatedScoreTv;
    private TextView estimatedDefaultScoreTv;

    private View line1, line2, line3;

    /**
     * Whole-number percentages in the order unmastered, weak, mastered, as handed to the pie
     * chart.
     */
    private int[] percents = {0, 0, 0};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_of_the_report_activity_layout);

        Intent intent = getIntent();
        courseId = intent.getStringExtra("courseid");
        courseTitle = intent.getStringExtra("coursetitle");


        titleTv = findViewById(R.id.title_tv);
        if ("1414".equals("1210")) {
            View viewById = findViewById(R.id.layout_left);
            viewById.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(viewById, View.GONE);
        }


        titleTv.setText(courseTitle);
        loadReport();
    }

    private void loadReport() {

        initialize();
    }

    /**
     * Looks up its views here rather than in onCreate, so none of the view fields below are set
     * until the first successful response.
     */
    private void showReport(final DetailsReport report) {
        LogUtil2.log(pageName, "initView: DetailsReport=======" + report.toString());

        pieChart = findViewById(R.id.details_pc);

        //这里需要百分比的整数
        percents[0] = Integer.valueOf(report.getUnMasteredPercent().replace("%", ""));
        // Each percentage string must be a whole number once the % sign is removed, e.g. "35%"
        // becomes 35. Anything else, such as "12.5%", makes Integer.valueOf throw
        // NumberFormatException.
        percents[1] = Integer.valueOf(report.getWeakPecent().replace("%", ""));
        percents[2] = Integer.valueOf(report.getMasteredPecent().replace("%", ""));
        pieChart.setData(percents);

        shareIv = findViewById(R.id.share_iv);
        // When isFunctionOpen(0) returns true the icon is hidden; the click listener is attached
        // in both cases.
        if (WXFunctionUtil.isFunctionOpen(0)){
            shareIv.setVisibility(View.GONE);
        }else {
            shareIv.setVisibility(View.VISIBLE);
        }
        shareIv.setOnClickListener(this);

        unMasteredPercentTv = findViewById(R.id.unmaster_tv);
        unMasteredPercentTv.setText(report.getUnMasteredPercent());

        weakPercentTv = findViewById(R.id.weak_1_tv);
        weakPercentTv.setText(report.getWeakPecent());

        masteredPercentTv = findViewById(R.id.master_tv);
        masteredPercentTv.setText(report.getMasteredPecent());

        notMasteredLl = findViewById(R.id.not_mastered_ll);

        //估分分数 显示的位置
        estimatedScoreTv = findViewById(R.id.estimated_score_tv);
        //估分分数 默认显示的位置
        estimatedDefaultScoreTv = findViewById(R.id.estimated_defaulscore_tv);

        // 有预测的分数

        if (report.getPreScore() > 0) {
            // Only a positive predicted score is shown. A score of 0 or below takes the else
            // branch, which shows the default score view instead.
            estimatedScoreTv.setText(report.getPreScore() + "");
            estimatedScoreTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(estimatedScoreTv, View.VISIBLE);
            estimatedDefaultScoreTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(estimatedDefaultScoreTv, View.GONE);
        } else {
            estimatedScoreTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(estimatedScoreTv, View.GONE);
            //没有预测的分数
            estimatedDefaultScoreTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(estimatedDefaultScoreTv, View.VISIBLE);
        }


        examinationPointsTv = findViewById(R.id.examination_points_tv);
        examinationPointsTv.setText(report.getTotalKnowPointCount() + "");
        totalKnowPointCount = report.getTotalKnowPointCount();
        weakLl = findViewById(R.id.weak_ll);

        masteredLl = findViewById(R.id.mastered_ll);
        notMasteredTv = findViewById(R.id.not_mastered_tv);
        weakTv = findViewById(R.id.weak_tv);
        masteredTv = findViewById(R.id.mastered_tv);
        //底下的线
        line1 = findViewById(R.id.report_line1);
        line2 = findViewById(R.id.report_line2);
        line3 = findViewById(R.id.report_line3);

        notMasteredLl.setOnClickListener(this);
        weakLl.setOnClickListener(this);
        masteredLl.setOnClickListener(this);

        //未掌握
        for (DetailsReport.UnMasterListBean bean : report.getUnMasterList()) {
            // Counts a group by adding the sizes of its beans' knowledge-point lists, e.g. lists
            // of 3 and 2 give 5. The first bean with a null list replaces any partial sum with the
            // number of beans and stops, e.g. 4 beans give 4. An empty group leaves the count at
            // 0.
            if (bean.getKnowPointList() == null) {
                // 没有知识点列表时按条目数计数
                unMasteredCount = report.getUnMasterList().size();
                break;
            } else {
                unMasteredCount = unMasteredCount + bean.getKnowPointList().size();
            }
        }
        // The weak group is counted by the same rule as the unmastered group.
        for (DetailsReport.UnMasterListBean bean : report.getWeakList()) {
            if (bean.getKnowPointList() == null) {
                // 没有知识点列表时按条目数计数
                weakCount = report.getWeakList().size();
                break;
            } else {
                weakCount = weakCount + bean.getKnowPointList().size();
            }

        }

        //已掌握
        for (DetailsReport.UnMasterListBean bean : report.getMasterList()) {
            // The mastered group uses the same rule. Because every count is built from list sizes,
            // no count is ever negative.
            if (bean.getKnowPointList() == null) {
                // 没有知识点列表时按条目数计数
                masteredCount = report.getMasterList().size();
                break;
            } else {
                masteredCount = masteredCount + bean.getKnowPointList().size();
            }

        }
        LogUtil2.log(pageName, "initView: =====未掌握=====" + unMasteredCount + "====薄弱====" + weakCount + "====已掌握=====" + masteredCount);

        // The tab labels carry the counts, e.g. 未掌握(5).
        notMasteredTv.setText("未掌握(" + unMasteredCount + ")");
        weakTv.setText("薄弱(" + weakCount + ")");
        masteredTv.setText("已掌握(" + masteredCount + ")");


        //Fragment的代码
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment built here lists the unmastered group.
        reportFragment = new DetailsOfTheReportFragment(report.getUnMasterList(), courseId);


        // Counts are whole numbers and never negative, so this test means the count is zero. In
        // that case the empty-state text replaces the fragment container and the transaction is
        // left uncommitted.
        if (unMasteredCount >= 0 && unMasteredCount < 1) {
            View noContentView = findViewById(R.id.no_content_tv);
            noContentView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(noContentView, View.VISIBLE);
            View reportView = findViewById(R.id.report_fl);
            reportView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(reportView, View.GONE);
        } else {
            View noContentView = findViewById(R.id.no_content_tv);
            noContentView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noContentView, View.GONE);
            View reportView = findViewById(R.id.report_fl);
            reportView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(reportView, View.VISIBLE);
            // transaction.replace runs first as an argument, and VdsAgent is then told about that
            // same replacement.
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.report_fl, reportFragment,
                    transaction.replace(R.id.report_fl, reportFragment));
            // commitAllowingStateLoss lets the commit go through even if the activity state was
            // already saved when the response arrived. In that case the fragment change may not be
            // restored later.
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Sends the session id, user id and course id to the report endpoint and shows the loading
     * indicator. The response listener dismisses the indicator.
     */
    private void initialize() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("courseId", courseId);
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/myStudyCenter/findLearningReport", "【学习报告】获取报告详情信息",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject result = new JSONObject(response);
                            // optInt gives 0 when errcode is missing, so a body without it is also
                            // parsed as a report. Any other code leaves the screen without report
                            // data.
                            int errCode = result.optInt("errcode");
                            if (errCode == 0) {
                                // The whole response object, not a sub-field, is mapped onto
                                // DetailsReport.
                                report = new Gson().fromJson(result.toString(), DetailsReport.class);
                                showReport(report);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the loading indicator has already
                            // been dismissed above.
                            e.printStackTrace();
                        }
                    }
                }, error -> {
                    // Network or HTTP failures go to showNetworkError instead of parseResponse.
                    showNetworkError();
                });

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A fresh transaction is begun on each click and committed after the switch, even for the
        // share icon, where nothing is added to it.
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (v.getId()) {
            case R.id.not_mastered_ll:

                // Each tab builds a new fragment for its own list. With a zero count nothing
                // replaces the container, which is only hidden, so the previous fragment stays
                // inside it.
                reportFragment = new DetailsOfTheReportFragment(report.getUnMasterList(), courseId);

                if (unMasteredCount >= 0 && unMasteredCount < 1) {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noContentView, View.VISIBLE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reportView, View.GONE);
                } else {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noContentView, View.GONE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(reportView, View.VISIBLE);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.report_fl, reportFragment,
                            transaction.replace(R.id.report_fl, reportFragment));
                }

                // The underline and the highlight colour move to the tapped tab whether or not its
                // group is empty.
                line1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line1, View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line2, View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line3, View.INVISIBLE);

                notMasteredTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                weakTv.setTextColor(getResources().getColor(R.color.g333333));
                masteredTv.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case R.id.weak_ll:

                reportFragment = new DetailsOfTheReportFragment(report.getWeakList(), courseId);

                if (weakCount >= 0 && weakCount < 1) {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noContentView, View.VISIBLE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reportView, View.GONE);
                } else {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noContentView, View.GONE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(reportView, View.VISIBLE);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.report_fl, reportFragment,
                            transaction.replace(R.id.report_fl, reportFragment));
                }

                line1.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line1, View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line2, View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line3, View.INVISIBLE);

                weakTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                notMasteredTv.setTextColor(getResources().getColor(R.color.g333333));
                masteredTv.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case R.id.mastered_ll:


                reportFragment = new DetailsOfTheReportFragment(report.getMasterList(), courseId);


                if (masteredCount >= 0 && masteredCount < 1) {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noContentView, View.VISIBLE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(reportView, View.GONE);
                } else {
                    View noContentView = findViewById(R.id.no_content_tv);
                    noContentView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noContentView, View.GONE);
                    View reportView = findViewById(R.id.report_fl);
                    reportView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(reportView, View.VISIBLE);
                    VdsAgent.onFragmentTransactionReplace(transaction, R.id.report_fl, reportFragment,
                            transaction.replace(R.id.report_fl, reportFragment));
                }


                line1.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line1, View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(line2, View.INVISIBLE);
                line3.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(line3, View.VISIBLE);

                masteredTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                notMasteredTv.setTextColor(getResources().getColor(R.color.g333333));
                weakTv.setTextColor(getResources().getColor(R.color.g333333));
                break;
            case R.id.share_iv:
                //分享图标点击的事件
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
                        // The bundled image is written to the cache as SignShare.png and its path
                        // is returned. With shareFlag 1 and an empty title and description, that
                        // file is sent as an image to the timeline scene.
                        String path = ImageSaver.saveBitmapToCache(bitmap, "/SignShare.png");
                        shareToWeChat(1, path, "", "", 0);
                    }
                }, 100);

                break;


        }

        transaction.commitAllowingStateLoss();

    }



    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    //分享到微信或朋友圈
    public void shareToWeChat(int shareFlag, String webpageUrl, String title, String description, int imgResId) {

        // Shows a toast and returns when WeChat is not installed, so nothing below runs.
        if (!isWeChatInstalled()) {
            CustomToast toast = CustomToast.create(context, "安装微信可分享", Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        WXMediaMessage msg;
        // 有标题、描述，用webpage
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
            // A title or a description selects a link share, where webpageUrl is the link. With
            // both empty, the else branch treats webpageUrl as an image file path.
            WXWebpageObject wxWebpageObject = new WXWebpageObject();
            wxWebpageObject.webpageUrl = webpageUrl;
            msg = new WXMediaMessage(wxWebpageObject);
            //添加缩略图
            Bitmap bmp;

            // An imgResId of 0 picks the app logo as the thumbnail; any other value is decoded as
            // a drawable resource id.
            if (imgResId == 0)
                bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
            else
                bmp = BitmapFactory.decodeResource(context.getResources(), imgResId);

            msg.setThumbImage(bmp);
            bmp.recycle();

        } else {
            msg = new WXMediaMessage();
            // When the file cannot be read or decoded, attachImage leaves the message without
            // media, and it is still sent.
            attachImage(msg, webpageUrl);
        }
        msg.title = title;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // 0 sends to a chat session; every other flag, such as the 1 used by the share icon, sends
        // to the timeline.
        req.scene = shareFlag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);

    }

    /**
     * Loads filePath as the message image and a 150x150 thumbnail. If the file is missing or
     * cannot be decoded, no image is attached.
     */
    private void attachImage(WXMediaMessage msg, String filePath) {
        Bitmap bitmap;
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        if (bitmap == null) {
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        msg.mediaObject = imageObject;
        // The 150x150 thumbnail is scaled with filtering to fixed sides, so the source aspect
        // ratio is not kept.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
        bitmap.recycle();
    }

    /**
     * Creates a new API instance, registers it with wxAppId on every call, and asks it whether the
     * WeChat app is installed.
     */
    private boolean isWeChatInstalled() {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxAppId);
        return api.isWXAppInstalled();
    }
}
