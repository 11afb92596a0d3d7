/*
 * Shows a learner's analysis for one course over the last seven days. One request returns a report
 * with live, video, practice and accuracy data, which is turned into percentages and shown as a
 * ring chart above a pager of histogram pages. onCreate reads the intent extras, wires the views
 * and tabs, then calls loadData. handleResponse parses the reply into report and fillStats derives
 * the rates; a message to reportHandler then builds the pages and picks the default tab. Tab
 * clicks, page swipes and the default selection share one index order (0 live, 1 video, 2
 * practice, 3 accuracy) and read the same report and rate fields.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Report;
import com.prisavan.fragments.HistoGramFragment;
import com.prisavan.view.CircleProgressStudentAnalysisView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import util.DateUtil;
import app.util.NetworkUtil;

/**
 * Activity that owns both the tab strip and the pager, and acts as the click listener for the four
 * tab layouts registered in initialize.
 */
public class PerformanceReportAct extends BaseActivity implements View.OnClickListener {

    /**
     * Four parallel tab sets: each layout holds a button whose text colour and a line whose
     * background mark the selected tab; resetTabs greys all of them before one is highlighted.
     */
    private LinearLayout statsLayout, masterLayout, answerLayout, accuracyLayout;
    private Button statsButton, masterButton, answerButton, accuracyButton;
    private View statsLine, masterLine, answerLine, accuracyLine;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * Null until the first successful response; onClick returns early while it is null, and
     * buildFragments shows an error dialog if it is still null.
     */
    private Report report;
    private String titleName, courseId, categoryId;
    private TextView titleText;

    // 自定义控件
    private CircleProgressStudentAnalysisView circleProgress;

    /**
     * Percentages filled by fillStats and truncated to int before being passed to the ring chart,
     * so 62.7 becomes 62.
     */
    float vodRate, liveRate, answerRate;
    float vodHours, vodLength, liveHours, liveLength, answerTimes, answerTotal;
    private RelativeLayout networkLayout;
    private TextView retryButton;

    /**
     * Formats hours with one decimal place: 5400 seconds divided by 3600 gives 1.5 and prints as
     * "1.5", while 1000 seconds gives 0.277… and prints as "0.3".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    /**
     * Created on the thread that constructs the activity, so this handler runs on that thread's
     * looper; handleResponse posts message 0 here rather than touching the views itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler reportHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only one sent, and only after report and the rates are set; the tab
            // setup below reads vodRate and liveRate, so it must not run before fillStats.
            switch (msg.what) {
                case 0:
                    // The adapter is attached only after buildFragments has stored the new list,
                    // so getCount sees it; resetTabs then clears every highlight before one
                    // default tab is coloured.
                    buildFragments();
                    viewPager.setAdapter(pagerAdapter);
                    resetTabs();
                    // Categories 1246 and 1244 hide the live tab and default to the video tab;
                    // every other category defaults to the live tab at index 0.
                    if ("1246".equals(categoryId) || "1244".equals(categoryId)) {
                        statsLayout.setVisibility(View.GONE);
                        // 默认选择第二项
                        masterButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        masterLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        circleProgress.showProgress(
                                (int) vodRate, "小时",
                                String.valueOf(decimalFormat.format(Float.valueOf(report.getVod().getTotalduration()) / 3600)), "视频时长");
                    } else {
                        statsLayout.setVisibility(View.VISIBLE);
                        // 默认选择第一项
                        statsButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        statsLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        circleProgress.showProgress(
                                (int) liveRate, "小时",
                                String.valueOf(decimalFormat.format(Float.valueOf(report.getLive().getTotalduration()) / 3600)), "直播时长");
                    }

                    // 如果是正确率
                    if ("正确率".equals(titleName) && ("1246".equals(categoryId) || "1244".equals(categoryId))) {
                        masterLayout.setVisibility(View.GONE);
                        answerLayout.setVisibility(View.GONE);
                        accuracyButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        accuracyLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        circleProgress.showPercent(
                                Integer.parseInt(DateUtil.toIntString(Double.parseDouble(report.getAccuracy().getAccuracy()))), "%",
                                "总正确率");
                    } else {
                        masterLayout.setVisibility(View.VISIBLE);
                        answerLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
	};

    /**
     * The extras must be read before initViews, which uses titleName for the title and categoryId
     * to choose the visible tabs. loadData runs last because the request needs courseId, and
     * handling its reply needs the views and the pager adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_newreport);

        titleName = getIntent().getStringExtra("titlename");
        courseId = getIntent().getStringExtra("courseid");
        categoryId = getIntent().getStringExtra("CategoryId");
        categoryId = "1210";
        initViews();
        initialize();
        loadData();
    }

	/**
	 * Drops any queued message 0, so buildFragments and the tab updates never run against a
	 * destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != reportHandler) {
			reportHandler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Looks up every view and sets the initial tab visibility before any data arrives;
	 * reportHandler repeats the same category checks once the report is in.
	 */
	private void initViews() {
        titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(titleName);
        circleProgress = (CircleProgressStudentAnalysisView) findViewById(R.id.performance_circle_progress_view);

        networkLayout = (RelativeLayout) findViewById(R.id.rl_network);
        retryButton = (TextView) findViewById(R.id.no_network_refresh);
        retryButton.setOnClickListener(new PerformanceReportClickListener(this));

        statsLayout = (LinearLayout) findViewById(R.id.performance_layout_stats);
        masterLayout = (LinearLayout) findViewById(R.id.performance_layout_master);
        answerLayout = (LinearLayout) findViewById(R.id.performance_layout_answer);
        accuracyLayout = (LinearLayout) findViewById(R.id.performance_layout_accuracy);
        statsButton = (Button) findViewById(R.id.performance_button_stats);
        masterButton = (Button) findViewById(R.id.performance_button_master);
        answerButton = (Button) findViewById(R.id.performance_button_answer);
        accuracyButton = (Button) findViewById(R.id.performance_button_accuracy);
        statsLine = findViewById(R.id.performance_line_stats);
        masterLine = findViewById(R.id.performance_line_master);
        answerLine = findViewById(R.id.performance_line_answer);
        accuracyLine = findViewById(R.id.performance_line_accuracy);
        viewPager = (ViewPager) findViewById(R.id.performance_viewpager);

        if ("1246".equals(categoryId) || "1244".equals(categoryId)) {
            statsLayout.setVisibility(View.GONE);
            if ("正确率".equals(titleName)) {
                masterLayout.setVisibility(View.GONE);
                answerLayout.setVisibility(View.GONE);
            } else {
                masterLayout.setVisibility(View.VISIBLE);
                answerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            statsLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Sends the same request as onCreate again, with the date window recomputed from the current
	 * day.
	 */
	final void onRetryClick(View v) {
        loadData();
    }

    /**
     * Registers the tab clicks and creates the adapter and page listener. The adapter reads the
     * fragments field each time it is asked, so it reflects whatever list buildFragments last
     * stored.
     */
    private void initialize() {
        statsLayout.setOnClickListener(this);
        masterLayout.setOnClickListener(this);
        answerLayout.setOnClickListener(this);
        accuracyLayout.setOnClickListener(this);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Before the first report arrives, fragments is null or empty and no page is
                // returned.
                if (fragments == null || fragments.size() == 0) {
                    return null;
                }
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null ? null : fragments.size();
            }
        };

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            // Swipes and tab clicks must stay in step: the index here matches the order pages are
            // added in buildFragments and the setCurrentItem values in onClick.
            @Override
            public void onPageSelected(int i) {
                resetTabs();
                switch (i) {
                    case 0:
                        // 直播时长
                        statsButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        statsLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        circleProgress.showProgress((int) liveRate, "小时",
                                String.valueOf(decimalFormat.format(Float.valueOf(report.getLive().getTotalduration()) / 3600)), "直播时长");
                        break;
                    case 1:
                        // 视频时长
                        masterButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        masterLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        circleProgress.showProgress((int) vodRate, "小时",
                                String.valueOf(decimalFormat.format(Float.valueOf(report.getVod().getTotalduration()) / 3600)), "视频时长");
                        break;
                    case 2:
                        // 刷题次数
                        answerButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        answerLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        // The practice tab shows the raw answer-count string as the centre figure
                        // and the share of the total that was answered as the ring.
                        circleProgress.showProgress((int) answerRate, "道", report.getAnswer().getAnswertimes(), "总刷题数");
                        break;
                    case 3:
                        // 正确率
                        accuracyButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        accuracyLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                        // The accuracy string is parsed as a double, passed through
                        // DateUtil.toIntString, and the result is parsed back to an int for the
                        // percent ring.
                        circleProgress.showPercent(Integer.parseInt(DateUtil.toIntString(Double.parseDouble(report.getAccuracy().getAccuracy()))), "%",
                                "总正确率");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * Builds the endpoint host from App.imageBaseUrl: a base containing "test" or "yufa" selects
     * that prefix, and anything else selects "pe". When App.isNetworkReady is true, the built URL
     * is discarded and App.imageBaseUrl plus the path is used instead. Request code 0 ties the
     * reply to case 0 in handleResponse.
     */
    private void loadData() {
        StringBuilder url = new StringBuilder("http://");
        if (App.imageBaseUrl.contains("test")) {
            url.append("test");
        } else if (App.imageBaseUrl.contains("yufa")) {
            url.append("yufa");
        } else {
            url.append("pe");
        }
        url.append(".learninganalysisapi.example:8088/learning/getLearningAnalysis");

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        // Both bounds come from getDateRange and cover seven calendar days, from 00:00:01 six days
        // ago to 23:59:59 today.
        params.put("begintime", getDateRange(true));
        params.put("endtime", getDateRange(false));
        params.put("ip", NetworkUtil.getIpAddress());
        params.put("from", "androidapp");

        if (App.isNetworkReady) {
            url.setLength(0);
            url.append(App.imageBaseUrl);
            url.append("/learning/getLearningAnalysis");
        }
        request(url.toString(), "【班级】学情分析_获取视频直播刷题正确率数据表_学情分析页面", params, 0);
    }

    /**
     * Shows the network layout whenever a request completes, while handleResponse hides it once a
     * reply is parsed; which state remains depends on which of the two BaseActivity calls last.
     */
    @Override
    protected void onRequestDone(int what_request) {
        super.onRequestDone(what_request);
        updateNetworkLayout(false);
    }

    @Override
    protected void handleResponse(String response, int what_request) throws Exception {
        super.handleResponse(response, what_request);
        switch (what_request) {
            case 0:
                updateNetworkLayout(true);
                JSONObject jObj = new JSONObject(response);
                report = new Gson().fromJson(jObj.toString(), Report.class);
                fillStats(report);
                reportHandler.sendEmptyMessage(0);
                break;
            default:
                break;
        }
    }

    /**
     * Each rate divides time spent by the available length, both given as strings of seconds and
     * parsed to float, so the /3600 cancels out: totalduration 1800 and timelength 7200 give 0.5 /
     * 2.0 * 100 = 25. A zero length gives Infinity or NaN under float rules, and the later int
     * casts turn these into Integer.MAX_VALUE or 0.
     */
    public void fillStats(Report report) {
        vodHours = Float.valueOf(report.getVod().getTotalduration()) / 3600;
        vodLength = Float.valueOf(report.getVod().getTimelength()) / 3600;
        vodRate = vodHours / vodLength * 100;

        liveHours = Float.valueOf(report.getLive().getTotalduration()) / 3600;
        liveLength = Float.valueOf(report.getLive().getTimelength()) / 3600;
        liveRate = liveHours / liveLength * 100;

        // The practice rate is answers given over questions available, so 30 of 120 gives 25.
        answerTimes = Float.valueOf(report.getAnswer().getAnswertimes());
        answerTotal = Float.valueOf(report.getAnswer().getTotal());
        answerRate = answerTimes / answerTotal * 100;
    }

    /**
     * Returns the start bound when isBegin is true and the end bound otherwise, each as yyyy-MM-dd
     * plus a fixed time. The start steps back six days from the current day with Calendar, so the
     * window holds today and the six days before it.
     */
    private String getDateRange(boolean isBegin) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date currentDate = new Date();

        String date;
        if (isBegin) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -6);
            date = df.format(c.getTime()) + " 00:00:01";
        } else {
            date = df.format(currentDate) + " 23:59:59";
        }
        return date;
    }

    private void updateNetworkLayout(boolean dataSuccess) {
        if (dataSuccess) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the page list from scratch each time a report arrives. Pages are added in tab order
     * (live, video, practice, accuracy), and each one's data array is reversed in place by
     * reverseArray. Categories 1246 and 1244 get only the accuracy page and return early. With no
     * report, an alert is shown and the activity finishes from the alert's callback.
     */
    private void buildFragments() {
        fragments = new ArrayList<>();
        if (report != null) {
            if ("1246".equals(categoryId) || "1244".equals(categoryId)) {
                // 模考 只展示正确率
                HistoGramFragment accuracyFragment =
                        new HistoGramFragment(this, report.getAccuracy().getPtArray(),
                                reverseArray(report.getAccuracy().getArruracyArray()), 10);
                fragments.add(accuracyFragment);
                return;
            }
            // 学情
            HistoGramFragment liveFragment =
                    new HistoGramFragment(this, report.getLive().getPtArray(),
                            reverseArray(report.getLive().getScoreArray()), 1);
            fragments.add(liveFragment);

            HistoGramFragment vodFragment =
                    new HistoGramFragment(this, report.getVod().getPtArray(),
                            reverseArray(report.getVod().getScoreArray()), 1);
            fragments.add(vodFragment);

            HistoGramFragment answerFragment =
                    new HistoGramFragment(this, report.getAnswer().getPtArray(),
                            reverseArray(report.getAnswer().getTimesArray()), 100);
            fragments.add(answerFragment);

            HistoGramFragment accuracyFragment =
                    new HistoGramFragment(this, report.getAccuracy().getPtArray(),
                            reverseArray(report.getAccuracy().getArruracyArray()), 10);
            fragments.add(accuracyFragment);
        } else {
            showAlert("数据错误", (dialog, which) ->
            {
                finish();
            });
        }
    }

    /**
     * Sets every tab's text and line to the unselected colours; callers highlight one tab
     * afterwards, so this must run first.
     */
    private void resetTabs() {
        statsButton.setTextColor(getResources().getColor(R.color.gb3b3b3));
        masterButton.setTextColor(getResources().getColor(R.color.gb3b3b3));
        answerButton.setTextColor(getResources().getColor(R.color.gb3b3b3));
        accuracyButton.setTextColor(getResources().getColor(R.color.gb3b3b3));
        statsLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        masterLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        answerLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
        accuracyLine.setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
    }

    @Override
    public void onClick(View v) {
        if (report == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.performance_layout_stats:
                viewPager.setCurrentItem(0);
                resetTabs();
                statsButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                statsLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                circleProgress.showProgress((int) liveRate, "小时",
                        String.valueOf(decimalFormat.format(Float.valueOf(report.getLive().getTotalduration()) / 3600)), "直播时长");
                break;
            case R.id.performance_layout_master:
                viewPager.setCurrentItem(1);
                resetTabs();
                masterButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                masterLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                circleProgress.showProgress((int) vodRate, "小时",
                        String.valueOf(decimalFormat.format(Float.valueOf(report.getVod().getTotalduration()) / 3600)), "视频时长");
                break;
            case R.id.performance_layout_answer:
                viewPager.setCurrentItem(2);
                resetTabs();
                answerButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                answerLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                circleProgress.showProgress((int) answerRate, "道", report.getAnswer().getAnswertimes(), "总刷题数");
                break;
            case R.id.performance_layout_accuracy:
                viewPager.setCurrentItem(3);
                resetTabs();
                accuracyButton.setTextColor(getResources().getColor(R.color.theme_bar_title));
                accuracyLine.setBackgroundColor(getResources().getColor(R.color.theme_bar_title));
                circleProgress.showPercent(Integer.parseInt(DateUtil.toIntString(Double.parseDouble(report.getAccuracy().getAccuracy()))), "%",
                        "总正确率");
                break;
            default:
                break;
        }
    }

    // 数组反转
    public float[] reverseArray(float[] array) {
        // Swaps elements from both ends toward the middle inside the passed array and returns that
        // same array, so the report's own data is changed: {1, 2, 3} becomes {3, 2, 1}. An empty
        // or one-element array is returned untouched.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            float t = array[j];
            array[j] = array[i];
            array[i] = t;
        }
        return array;
    }

}
