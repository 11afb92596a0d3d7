/*
 * Lists high-frequency question sets for one course, with a study-mode spinner and an
 * advertisement banner. The course id comes from the Intent or, failing that, the app's current
 * course. initialize requests the unit list as request type 1, and handleJson parses it with Gson
 * into questionBank. From that, buildTitleList makes up to two rows (key points and common
 * mistakes) and passes the ad list to the banner through handler message 32. The spinner's choice
 * is stored in AppPrefs as mode "2" or "3" and restored on start, and onResume reloads the list
 * once a first response has arrived.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HighFrequencyQuestionBankData;
import com.prisavan.bean.HighQuestion;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.view.ViewPagerIndicator;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;

import app.adapter.HighFrequencyQuestionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import account.AppPrefs;
import app.util.FeatureFlags;
import app.util.ListUtils;

//高频题库
public class HighFrequencyQuestionBankActivity extends BaseActivity {

    private ListView titleListView;

    private HighFrequencyQuestionAdapter titleAdapter;

    /**
     * Empty string when neither the Intent nor the app's current course supplies one.
     */
    public String courseId;

    /**
     * 列表数据
     */
    private List<HighFrequencyQuestionBankData> questionBankItems;

    /**
     *学习模式类型
     */
    public String selectedType="2";

    /**
     * 高频题库接口实体类
     */
    private HighQuestion questionBank;

    /**
     * 广告的viewpager
     */
    private ViewPager bannerPager;

    /**
     * 广告的viewpagerIndicator
     */
    private ViewPagerIndicator bannerIndicator;

    /**
     * 广告的viewpager的容器
     */
    private FrameLayout bannerLayout;
    /**
     * Handler message code that makes onHandlerMessage refresh the banner.
     */
    private final int bannerMsgWhat = 32;
    /**
     * 广告的list数据容器
     */
    private ArrayList<ViewPagerBanner> bannerList = new ArrayList<ViewPagerBanner>();
    /**
     * 广告指示器是否已绑定
     */
    private int bannerShown = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_frequency_question_bank);
        ((TextView) findViewById(R.id.id_title)).setText("高频题库");
        //图片轮播
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        bannerIndicator = (ViewPagerIndicator) findViewById(R.id.vp_banner_indicator);
        bannerLayout = (FrameLayout) findViewById(R.id.banner_fl);
        //读取课程id并初始化学习模式下拉框
        initCourseAndSpinner();
        //加载title数据
        initialize();
        // Runs after initCourseAndSpinner so courseId is already resolved when ads are requested.
        MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), courseId, "1", "7", this, "高频题库");


        if (FeatureFlags.isTrackingEnabled()) {
            //埋点
            GrowingIO.getInstance().track("gptk_open");
        }

    }


    private void setBannerVisible(boolean visible) {
        if (visible) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void initCourseAndSpinner() {

        Intent intent = getIntent();
        // The courseId extra wins; a missing extra leaves courseId null and it falls back to the
        // current course below.
        if (intent != null) {
            courseId = intent.getStringExtra("courseId");
        }
        //如果courseId也没有值则需要根据默认的课程id去获取题库
        if (courseId == null) {
            courseId = (App.getAppInstance().currentCourse != null ? App
                    .getAppInstance().currentCourse.getId() : "");
        }


        Spinner spinnerTitle = (Spinner) findViewById(R.id.id_spinner);
        spinnerTitle.setVisibility(View.VISIBLE);
        // Create an ArrayAdapter using the string array and a default spinner
        // layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spinner_titles, R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.simple_spinner_item_down);
        // Apply the adapter to the spinner
        spinnerTitle.setAdapter(adapter);
        // Position 0 maps to mode "2" and position 1 to "3"; each selection is written straight to
        // AppPrefs.
        spinnerTitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                //学习模式
                if (i == 0) {
                    selectedType = "2";
                } else if (i == 1) {
                    selectedType = "3";
                }
                AppPrefs.getInstance().setStudyModelHigh(HighFrequencyQuestionBankActivity.this, selectedType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the saved mode; any value other than "2" selects position 1.
        selectedType = AppPrefs.getInstance().getStudyModelHigh(this);

        if (selectedType.equals("2")) {
            spinnerTitle.setSelection(0, true);
        } else {
            spinnerTitle.setSelection(1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载title数据
        if (questionBank != null) {
            initialize();
        }

    }


    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void initialize() {

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());// 登录用户ID
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        // Type 5 with isPageing 0 asks for the whole list at once; the reply arrives as request
        // type 1.
        params.put("type", "5");

        params.put("market", App.channelCode);

        //不分页
        params.put("isPageing", "0");

        params.put("version", "1");


        request(App.apiBaseUrl + "/study/getUnitlist", "【考试与课程】获取课程下章考点列表", params, 1);

    }

    @Override
    protected void handleJson(JSONObject response, int requestType) {

        switch (requestType) {
            case 1:
                // 高频题库
                questionBank = new Gson().fromJson(response.toString(), HighQuestion.class);
                bindQuestionBank();
                break;
            default:
                // Any other request type is left to BaseActivity.
                super.handleJson(response, requestType);
                break;
        }


    }

    private void bindQuestionBank() {
        //根据请求成功后响应的结果绑定试题列表
        buildTitleList();
    }

    //组成列表数据
    private void buildTitleList() {
        // A fresh list each time, so a reload replaces rows rather than adding to them; a bank
        // with key points but no error list yields one row of kind 1.
        questionBankItems = new ArrayList<>();
        if (!ListUtils.isEmpty(questionBank.getKnowPointList())) {
            if (questionBank.getKnowPointList().size() > 0)
                //高频考点
                questionBankItems.add(new HighFrequencyQuestionBankData("高频考点",
                        "（有效期：2019.12.12 12：11）",
                        "购买", 1));
        }

        if (!ListUtils.isEmpty(questionBank.getErrList())) {
            if (questionBank.getErrList().size() > 0)

                //高频易错
                questionBankItems.add(new HighFrequencyQuestionBankData("高频易错",
                        "（有效期：2019.12.12 12：11）",
                        "购买", 2));
        }


        // The adapter is recreated on every build and gets the whole questionBank along with the
        // rows.
        titleListView = (ListView) findViewById(R.id.id_list_question_bank_title);
        // 题库列表
        titleAdapter = new HighFrequencyQuestionAdapter(this,
                questionBank, questionBankItems, courseId);
        titleListView.setAdapter(titleAdapter);

        //显示广告轮播图
        if (questionBank != null) {
            // Only a non-empty ad list replaces bannerList and queues message 32; otherwise the
            // banner keeps its last content.
            if (questionBank.getAdList() != null && questionBank.getAdList().size() > 0) {
                bannerList.clear();
                bannerList.addAll(questionBank.getAdList());
                handler.sendEmptyMessage(bannerMsgWhat);
            }
        }


    }


    @Override
    protected void onHandlerMessage(Message msg) {

        switch (msg.what) {
            case bannerMsgWhat:
                //刷新顶部banner条
                setBannerVisible(true);
                // bannerShown counts bindings, so the indicator is bound to the pager only on the
                // first banner message, even though reloads from onResume post it again.
                if (bannerShown == 0) {
                    bannerIndicator.bind(getSupportFragmentManager(),
                            bannerPager);
                    bannerShown++;
                }
                bannerIndicator.setData(bannerList, R.layout.item_fragment_banner,
                        "2");
                bannerIndicator.notifyDataChanged();
                bannerIndicator.setVisibility(View.GONE);

                // A single banner gets setVisible(false); two or more get setVisible(true).
                if (bannerList.size() == 1) {
                    bannerIndicator.setVisible(false);
                } else {
                    bannerIndicator.setVisible(true);
                }
                break;


            default:
                super.onHandlerMessage(msg);
                break;
        }
    }

    @Override
    protected void onRequestDone(int requestType) {
        // Overrides without calling super: each finished request clears loading, calls
        // showNetworkError and hides the banner, which only a later banner message shows again.
        dismissLoading();
        showNetworkError();
        setBannerVisible(false);
    }
}
