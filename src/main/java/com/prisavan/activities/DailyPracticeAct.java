/*
 * Shows a daily-practice calendar for one course and the practice paper for the chosen day. A
 * date-list request fills practiceList and studyStatusMap, which mark days on the week calendar
 * and, once the popup has been built, the month calendar. On first load, and on any day tapped,
 * the day's paper id is looked up and a detail request fills the count and courseware fields that
 * updateTodayView draws. Both network responses reach the views through calendarHandler: message 1
 * after the date list and message 2 after the detail. Tapping the practice button fetches the
 * paper; on success QuestionAct opens for result, and its return reloads both requests.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.DailyPracticeList;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.luorenjie.calendarview.calendar.MonthCalendar;
import com.luorenjie.calendarview.calendar.WeekCalendar;

import listener.ExpandableGroupAdapter;
import listener.MonthCalendarClickListener;
import listener.MonthCalendarPageListener;
import listener.OnWeekCalendarPageChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.VolleyHttpUtil;

/**
 * The activity is the click listener for the month-popup trigger, the courseware text and the
 * practice button, so onClick switches on the view id.
 */
public class DailyPracticeAct extends BaseActivity implements View.OnClickListener {
    /**
     * 当前显示的月份
     */
    public String currentDate;
    /**
     * Shown only when the last detail response carried a non-empty courseware URL.
     */
    private View pdfViewLayout;
    private TextView todayPdfText;
    private ImageView todayTopicImage;
    private TextView todayTopicText;
    private TextView todayTopicButton;
    /**
     * Read from the launching intent and sent with the date-list and paper requests.
     */
    private String courseId;
    /**
     * 每日一练日历列表
     */
    public List<DailyPracticeList> practiceList = new ArrayList<DailyPracticeList>();

    /**
     * 学习状态和日期Map
     */
    public List<String> dateList = new ArrayList<String>();
    /**
     * Maps each returned date string to its isStudy value; both calendars receive this same map
     * through setMapPointList.
     */
    private Map<String, Object> studyStatusMap = new HashMap<String, Object>();

    /**
     * Replaced by a new instance on each practice-button tap.
     */
    private DayExamResponseListener dayExamListener;

    //是否首次加载
    private boolean firstLoad = true;

    /**
     * Its clicks reach onClick, which opens the month popup.
     */
    private LinearLayout monthlyPopupLayout;
    /**
     * Built on the first popup open and reused after that.
     */
    private CalendarPopup calendarPopup;

    private View titleBar;
    /**
     * Stays null until the popup is first built, because CalendarPopup.bindViews assigns it; every
     * use outside the popup checks for null.
     */
    private MonthCalendar monthCalendar;
    private WeekCalendar weekCalendar;

    /**
     * The practice layout is made visible and the no-practice layout hidden on every detail
     * update.
     */
    private View practiceLayout;
    private View noPracticeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_daily_practic);
        //根据日期过去一个月
        currentDate = formatDateMinusOneMonth(new Date(System.currentTimeMillis()));
        initialize();
        // Read before requestDateList below, because that request sends courseId as a parameter.
        courseId = getIntent().getStringExtra("courseid");
        // The response comes back to handleJson with action id 1032.
        requestDateList(currentDate);
    }

    /**
     * Binds the views and attaches the listeners; it must run before any request, since the
     * response paths write into these views.
     */
    private void initialize() {
        titleBar = findViewById(R.id.title_bar);
        monthlyPopupLayout = (LinearLayout) findViewById(R.id.linear_monthly_popup);
        monthlyPopupLayout.setOnClickListener(DailyPracticeAct.this);

        weekCalendar = (WeekCalendar) findViewById(R.id.weekCalendar);
        pdfViewLayout = findViewById(R.id.pdfView_layout);


        //每日有练习布局
        noPracticeLayout = findViewById(R.id.no_shuatilayout);
        practiceLayout = findViewById(R.id.shuati_layout);

        // Called after weekCalendar is found, because the listeners are attached to it.
        initCalendarListeners();

        todayPdfText = (TextView) findViewById(R.id.textview_today_pdf);
        todayTopicImage = (ImageView) findViewById(R.id.imageview_today_topic);
        todayTopicText = (TextView) findViewById(R.id.textview_today_topic);
        todayTopicButton = (TextView) findViewById(R.id.button_today_topic);

        todayPdfText.setOnClickListener(DailyPracticeAct.this);
        todayTopicButton.setOnClickListener(DailyPracticeAct.this);

    }

    /**
     * WeekCalendar
     */
    private void initCalendarListeners() {
        //监听周日历点击，获取试卷id
        weekCalendar.setOnClickWeekCalendarListener(new ExpandableGroupAdapter() {
            @SuppressLint("WrongConstant")
            @Override
            public void onWeekDateClick(DateTime currentDate) {
                // Looked up only in the dates already loaded; a null or empty result means the day
                // has no paper.
                paperId = getPaperIdForDate(currentDate);
                // A day with a paper loads its detail, relabels the courseware text and moves the
                // month calendar to the same day if it exists.
                if (!TextUtils.isEmpty(paperId)) {
                    requestDayExamDetail(paperId);
                    todayPdfText.setText(currentDate.getMonthOfYear() + "月" + currentDate.getDayOfMonth() + "日每日一练资料");
                    if (monthCalendar != null) {
                        monthCalendar.a(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth());
                    }
                } else {
                    // With no paper for the tapped day, a toast is shown and both calendars plus
                    // the label fall back to today.
                    CustomToast toast = CustomToast.makeText(context, "练习正在配置中", 1000);
                    toast.show();
                    VdsAgent.showToast(toast);
                    DateTime currentNow = new DateTime();
                    if (monthCalendar != null) {
                        monthCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth(), true);
                    }
                    todayPdfText.setText(currentNow.getMonthOfYear() + "月" + currentNow.getDayOfMonth() + "日每日一练资料");
                    weekCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth());
                    paperId = getPaperIdForDate(currentNow);
                    // If today has no paper either, requestDayExamDetail returns without sending
                    // anything.
                    requestDayExamDetail(paperId);
                }
            }
        });

        //监听周翻页，更新考试列表
        weekCalendar.setOnWeekCalendarPageChangeListener(new OnWeekCalendarPageChangeListener() {
            @Override
            public void onWeekPageChange(DateTime currentDate) {
                // Joda DateTime is converted through its epoch milliseconds so it can go through
                // the shared formatter.
                Date date = new Date(currentDate.getMillis());
                // Stored in the activity field, which is shadowed by the parameter here, so
                // onActivityResult reloads from the newest page.
                DailyPracticeAct.this.currentDate = formatDateMinusOneMonth(date);
                requestDateList(DailyPracticeAct.this.currentDate);
            }
        });

    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    protected void handleJson(JSONObject object, int actionId) {
        super.handleJson(object, actionId);
        switch (actionId) {
            case 1032://日期列表
                if (object.has("list")) {
                    JSONArray practiceDateArray = object.optJSONArray("list");
                    if (practiceDateArray != null && practiceDateArray.length() > 0) {
                        // Entries are appended to those of earlier responses. In studyStatusMap a
                        // repeated date keeps its last isStudy value, while getPaperIdForDate
                        // returns the first matching list entry.
                        for (int i = 0; i < practiceDateArray.length(); i++) {
                            JSONObject jsonObject = practiceDateArray.optJSONObject(i);
                            DailyPracticeList dailyPracticeList = new DailyPracticeList();
                            dailyPracticeList.setDate(jsonObject.optString("date"));
                            dailyPracticeList.setIsStudy(jsonObject.optInt("isStudy"));
                            dailyPracticeList.setPaperid(jsonObject.optString("paperid"));
                            practiceList.add(dailyPracticeList);
                            dateList.add(jsonObject.optString("date"));
                            studyStatusMap.put(jsonObject.optString("date"), jsonObject.optInt("isStudy"));
                        }
                    }
                }
                // Sent even when the list is missing or empty, so the calendars still refresh and
                // the first-load lookup of today still runs.
                calendarHandler.sendEmptyMessage(1);
                break;
            case 1033://详情
                try {
                    // If dayexam is absent or not a JSON object, the constructor throws, the
                    // fields keep their earlier values, and message 2 still redraws from them.
                    JSONObject jsonObject = new JSONObject(object.optString("dayexam").toString());
                    totalNumber = jsonObject.optInt("totalnumber");
                    studyNumber = jsonObject.optInt("studynumber");
                    practiceDate = jsonObject.optString("date");
                    coursewareUrl = jsonObject.optString("kejianurl");
                    // Overwrites the looked-up id with the server's; the courseware link and the
                    // paper request both read this field.
                    paperId = jsonObject.optString("paperid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                calendarHandler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Written only by the 1033 branch of handleJson and read by updateTodayView, onClick and
     * DayExamResponseListener.
     */
    private String coursewareUrl;
    private String paperId;
    private int studyNumber;
    private int totalNumber;
    private String practiceDate;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the activity, so
     * view updates from both responses run there.
     */
    private Handler calendarHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://加载日期
                    weekCalendar.setMapPointList(studyStatusMap);
                    if (monthCalendar != null) {
                        monthCalendar.setMapPointList(studyStatusMap);
                    }
                    // Only the first date list selects a day; later page changes only refresh the
                    // calendar points.
                    if (firstLoad) {
                        firstLoad = false;

                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        String dateStr = simpleDateFormat.format(calendar.getTime());
                        // Formatting and then parsing today as yyyy-MM-dd gives a DateTime whose
                        // toLocalDate string matches the date strings stored from the server.
                        DateTime parse = DateTime.parse(dateStr);
                        paperId = getPaperIdForDate(parse);
                        requestDayExamDetail(paperId);
                        // Calendar.MONTH is zero-based, so one is added for the label.
                        todayPdfText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日每日一练资料");
                    }
                    break;
                case 2://更新今日练习
                    updateTodayView();
                    break;
            }
        }
    };


    @Instrumented
    @Override
    public void onClick(View v) {

        // Each click is first passed to VdsAgent, then dispatched by view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.linear_monthly_popup:
                showCalendarPopup();
                break;
            case R.id.button_today_topic:
                requestDayExamPaper();
                break;
            case R.id.textview_today_pdf:
                // The URL comes only from a detail response, so before one arrives, or for a day
                // without courseware, a toast is shown instead.
                if (TextUtils.isEmpty(coursewareUrl)) {
                    CustomToast toast = CustomToast.makeText(context, "暂无资料", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                Intent intent = new Intent(this, DailyPracticePDFActivity.class);
                intent.putExtra("title", "每日一练PDF资料");
                intent.putExtra("paperid", paperId);
                intent.putExtra("kejianurl", coursewareUrl);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * 显示月历弹窗
     */
    private void showCalendarPopup() {
        // On the first open the constructor binds the views and already hands the map to the month
        // calendar; on later opens only the points are refreshed.
        if (calendarPopup == null) {
            calendarPopup = new CalendarPopup(getApplicationContext());
        } else {
            monthCalendar.setMapPointList(studyStatusMap);
        }

        calendarPopup.showAsDropDown(titleBar);
        calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * 月历弹窗
     */
    public class CalendarPopup extends PopupWindow {
        /**
         * Holds the application context passed in and is used for the toasts shown inside the
         * popup.
         */
        private Context context;
        /**
         * Index of the month page, refreshed from monthCalendar before each step.
         */
        private int pageOffset = 0; //calendar current item

        public CalendarPopup(Context context) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.pop_a_calendar_pop_up, null, false);
            // The content view is set first, because bindViews below looks up the child views
            // inside it.
            setContentView(contentView);

            this.context = context;
            // Both sizes start as MATCH_PARENT; showAsDropDown replaces the height on API 24 and
            // above.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            setBackgroundDrawable(context.getResources().getDrawable(R.color.pop_drop_bg));
            setAnimationStyle(R.style.AnimTop);
            setFocusable(true);
            bindViews(contentView);
        }

        private void bindViews(View contentView) {
            ImageView back = (ImageView) contentView.findViewById(R.id.imageclose);
            ImageView left = (ImageView) contentView.findViewById(R.id.imageleft);
            ImageView right = (ImageView) contentView.findViewById(R.id.imageright);

            TextView today = (TextView) contentView.findViewById(R.id.textview_today);
            TextView currentMonth = (TextView) contentView.findViewById(R.id.textview_month);

            // Assigns the activity's field, which makes the month calendar reachable from the
            // week-calendar listener and the handler.
            monthCalendar = (MonthCalendar) contentView.findViewById(R.id.monthCalendar);
            monthCalendar.setMapPointList(studyStatusMap);

            back.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dismiss();
                }
            });

            // Selects today on both calendars, loads today's paper if it has one, and closes the
            // popup.
            today.setOnClickListener(new View.OnClickListener() {
                @Instrumented
                @Override
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DateTime currentNow = new DateTime();

                    monthCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth(), true);

                    todayPdfText.setText(currentNow.getMonthOfYear() + "月" + currentNow.getDayOfMonth() + "日每日一练资料");

                    weekCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth());

                    paperId = getPaperIdForDate(currentNow);
                    requestDayExamDetail(paperId);
                    dismiss();
                }
            });

            monthCalendar.setOnClickMonthCalendarListener(new MonthCalendarClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onMonthDateClick(DateTime currentDate) {
                    // Mirrors the week-calendar click: a day with a paper is selected on both
                    // calendars, otherwise a toast is shown and both fall back to today.
                    paperId = getPaperIdForDate(currentDate);
                    if (!TextUtils.isEmpty(paperId)) {
                        weekCalendar.a(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth());
                        todayPdfText.setText(currentDate.getMonthOfYear() + "月" + currentDate.getDayOfMonth() + "日每日一练资料");
                        requestDayExamDetail(paperId);
                    } else {
                        CustomToast toast = CustomToast.makeText(context, "练习正在配置中", 1000);
                        toast.show();
                        VdsAgent.showToast(toast);
                        DateTime currentNow = new DateTime();
                        monthCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth(), true);
                        todayPdfText.setText(currentNow.getMonthOfYear() + "月" + currentNow.getDayOfMonth() + "日每日一练资料");
                        weekCalendar.a(currentNow.getYear(), currentNow.getMonthOfYear(), currentNow.getDayOfMonth());
                        paperId = getPaperIdForDate(currentNow);
                        requestDayExamDetail(paperId);
                    }
                    // The popup closes in both branches.
                    dismiss();
                }
            });

            monthCalendar.setOnMonthCalendarPageChangeListener(new MonthCalendarPageListener() {
                @Override
                public void onMonthPageChange(DateTime currentDate) {
                    currentMonth.setText(currentDate.getYear() + "年" + currentDate.getMonthOfYear() + "月");
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    // Pages for a later year, or a later month of the current year, send no
                    // request; only the current month and earlier months reload the date list.
                    if (currentDate.getYear() > year) {

                    } else if (currentDate.getYear() == year && currentDate.getMonthOfYear() > month) {

                    } else {
                        Date date = new Date(currentDate.getMillis());
                        // Stored in the activity field so later reloads use the page last shown.
                        DailyPracticeAct.this.currentDate = formatDateMinusOneMonth(date);
                        requestDateList(DailyPracticeAct.this.currentDate);
                    }

                }
            });

            left.setOnClickListener(new DailyPracticeFirstClickListener(this));
            right.setOnClickListener(new DailyPracticeSecondClickListener(this));
        }



        //以下两个方法提供给OnClickListener使用
        final void goPrevMonth(View v) {
            // Reading the current item first makes the step start from wherever the pager is,
            // including after a swipe, rather than from a count of clicks.
            pageOffset = monthCalendar.getCurrentItem();
            --pageOffset;
            monthCalendar.setCurrentItem(pageOffset);
        }

        final void goNextMonth(View v) {
            // Same as goPrevMonth, one page forward.
            pageOffset = monthCalendar.getCurrentItem();
            ++pageOffset;
            monthCalendar.setCurrentItem(pageOffset);
        }

        /**
         * On API 24 and above the popup height is recomputed before showing: the space left under
         * the anchor equals the decor view's visible frame height minus the anchor's bottom.
         * For example, a 1920 px visible frame with the anchor ending at 1800 px gives a 120 px
         * popup. The MATCH_PARENT height set in the constructor is used on older
         * versions.
         */
        @Override
        public void showAsDropDown(View anchor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                // The cast holds for the anchor passed here, because titleBar belongs to this
                // activity's layout.
                Activity activity = (Activity) anchor.getContext();
                Rect visibleFrame = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                int height = visibleFrame.height() - rect.bottom;
                this.setHeight(height);
            }
            super.showAsDropDown(anchor);
            // The show is also reported to VdsAgent once the popup is up.
            VdsAgent.showAsDropDown(this, anchor);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 is the one used when QuestionAct is opened, so returning from the
        // questions reloads the calendar marks and the current day's counts.
        if (requestCode == 3) {
            requestDateList(currentDate);
            requestDayExamDetail(paperId);
        }

    }

    /**
     * Sends paperId, which holds whatever the last lookup or detail response set; the response is
     * handled by DayExamResponseListener.
     */
    private void requestDayExamPaper() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(this.context).getUid());
        params.put("sessionid", App.getAccount(this.context).getSessionid());
        params.put("courseid", courseId);
        params.put("paperid", paperId);
        // The same type value is passed to QuestionAct as learnType.
        params.put("type", "133");
        dayExamListener = new DayExamResponseListener();
        VolleyHttpUtil.postRequest(this.context, DailyPracticeAct.this.pageName, App.apiBaseUrl + "/dayExam/getDayExamPaper", "【每日一练】获取每日一练试卷", params, this.dayExamListener, null);
    }

    /**
     * 提示登录
     */
    public void showLoginDialog() {
        Dialog dialog = new Dialog(context);
        // The dialog can be left only through its two buttons: outside touches and the back key do
        // not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.com_brush_login_popw, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//设置对话框位置
        // The feature request comes before setContentView below, which Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//除去title
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        lp = window.getAttributes(); // 获取对话框当前的参数值
        // Width and height are set to the full display size, so the transparent window covers the
        // screen.
        lp.height = d.getHeight(); // 高度设置为屏幕高度
        lp.width = d.getWidth(); // 宽度设置为屏幕宽度
        window.setAttributes(lp);
        v.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The login button opens the login-mode screen and closes the dialog; the close
                // button instead finishes this activity.
                startActivity(new Intent(context, ChooseLoginModeActivity.class));
                dialog.dismiss();
            }
        });
        v.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * Check if a date has a paper
     */
    private String getPaperIdForDate(DateTime demoDay1Date) {
        // Compares each stored date string with the ISO yyyy-MM-dd form of the given day; entries
        // without a date are skipped.
        for (int i = 0; i < practiceList.size(); i++) {
            if (!TextUtils.isEmpty(practiceList.get(i).getDate())) {
                if (TextUtils.equals(practiceList.get(i).getDate(), demoDay1Date.toLocalDate().toString())) {
                    // Returns the first match, so an earlier entry for the same date wins over
                    // later ones.
                    return practiceList.get(i).getPaperid();
                }
            }

        }
        // Null means the day is not in the loaded list, which every caller treats as no paper.
        return null;
    }


    /**
     * 获取每日一练日期列表
     */
    public void requestDateList(String currentDate) {
        // The initial capacity of 16 is only a sizing hint for the map.
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("uid", App.getAccount(this).getUid());
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("courseid", courseId);
        params.put("startdate", currentDate);

        // The action id 1032 routes the response to the date-list branch of handleJson.
        request(App.apiBaseUrl + "/userInfo/getDayExamDateList", "【班级】每日一练日期列表", params, 1032);
    }

    /**
     * 每日一练获取详情
     */
    public void requestDayExamDetail(String mPaperid) {
        // Days without a paper end here, so the panel keeps showing the previous detail.
        if (mPaperid == null || TextUtils.isEmpty(mPaperid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(this).getUid());
        params.put("sessionid", App.getAccount(this).getSessionid());
        params.put("paperid", mPaperid);
        // The action id 1033 routes the response to the detail branch of handleJson.
        request(App.apiBaseUrl + "/userInfo/getDayExamDetail", "【班级】每日一练详情", params, 1033);
    }

    /**
     * This method return the input date minus one month
     */
    public static String formatDateMinusOneMonth(Date date) {

        // A new formatter is built on each call, since SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add keeps the day of month where it exists and clamps it otherwise, so the 31st
        // becomes the 30th when the previous month has 30 days.
        c.add(Calendar.MONTH, -1);
        return outFormat.format(c.getTime());
    }


    /**
     * Handles the paper response: errcode 0 opens the questions, three codes open dialogs, and any
     * other code shows errmsg as a toast.
     */
    class DayExamResponseListener implements Response.Listener {
        @Override
        public void onResponse(Object data) {
            try {
                JSONObject response = new JSONObject(data.toString());
                int code = response.optInt("errcode");
                String errMsg = response.optString("errmsg");
                if (code == 0) {
                    // The parsed paper is stored on the App instance rather than put in the
                    // intent.
                    App.getAppInstance().testPaper = TestPaperNew.parse(response);
                    // QuestionAct opens only when the paper parsed and has at least one question.
                    if (App.getAppInstance().testPaper != null && App.getAppInstance().testPaper.getQuestionList().size() > 0) {
                        Intent intent = new Intent();
                        // With 5 of 5 done the mode is "1"; with 2 of 5, or 0 of 0, it is "3".
                        if (totalNumber == studyNumber && totalNumber >= 1) {
                            intent.putExtra("isAnalysisMode", "1");//解析模式
                        } else {
                            intent.putExtra("isAnalysisMode", "3");//celi模式
                        }
                        intent.putExtra("learnType", "133");
                        intent.putExtra("typetitle", "每日一练");
                        intent.putExtra("unitid", paperId);
                        intent.putExtra("courseid", courseId);
                        intent.setClass(context, QuestionAct.class);
                        startActivityForResult(intent, 3);
                    }
                } else if (code == 10004) {//需要升级题库
                    context.getResources();
                    // Confirming opens SelectServicesActivity for this course; giving up only
                    // dismisses the loading indicator.
                    showDialogWithCancelable("升级题库", errMsg, "升级题库", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
                        }
                    }, "放弃", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            dismissLoading();
                        }
                    }, true);
                } else if (code == 10003) {//未签署协议
                    getResources();
                    showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
                        }
                    }, "返 回", new ConfirmDialog.DialogButtonListener() {
                        @Override
                        public void onButtonClick(int whichButton, View view) {
                            dismissLoading();

                        }
                    }, true);
                } else if (code == 20004) {
                    showLoginDialog();
                } else {
                    showToast(errMsg);
                }
            } catch (Exception e) {
                // Any parse or runtime error is only printed, so the tap has no visible result.
                e.printStackTrace();
            }

        }
    }

    /**
     * Draws the practice panel from the counts of the last detail response, then shows or hides
     * the courseware row.
     */
    private void updateTodayView() {
        // A total of zero hides both the topic image and the count text; the button still reads as
        // start-practice.
        if (totalNumber == 0) {
            practiceLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(practiceLayout, View.VISIBLE);
            noPracticeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noPracticeLayout, View.GONE);
            todayTopicImage.setBackgroundResource(R.mipmap.one_practice_a_day_topic_pre);
            todayTopicText.setTextColor(getResources().getColor(R.color.g999999));
            todayTopicImage.setVisibility(View.INVISIBLE);
            todayTopicText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(todayTopicText, View.INVISIBLE);
            todayTopicButton.setText("立即练习");
        } else {
            practiceLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(practiceLayout, View.VISIBLE);
            noPracticeLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(noPracticeLayout, View.GONE);
            todayTopicImage.setVisibility(View.VISIBLE);
            todayTopicText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(todayTopicText, View.VISIBLE);
            // Three states follow: nothing done, all done, and partly done.
            if (studyNumber == 0) {
                todayTopicImage.setBackgroundResource(R.mipmap.one_practice_a_day_topic_pre);
                todayTopicText.setTextColor(getResources().getColor(R.color.g999999));
                String content = "今日习题：共" + totalNumber + "道/已完成" + studyNumber + "道";
                SpannableString spannableString = new SpannableString(content);
                // The span starts after the total part: with 5 total and 0 done, the prefix is 9
                // characters long and the colour covers the last 5, the done count and its unit.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_bar_title)), ("今日习题：共" + totalNumber + "道/").length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                todayTopicText.setText(spannableString);
                todayTopicButton.setText("立即练习");
            } else if (studyNumber == totalNumber) {
                todayTopicImage.setBackgroundResource(R.mipmap.one_practice_a_day_topic_finish);
                todayTopicText.setTextColor(getResources().getColor(R.color.theme_bar_title));
                todayTopicText.setText("今日习题已完成");
                todayTopicButton.setText("查看习题");
            } else {
                todayTopicImage.setBackgroundResource(R.mipmap.one_practice_a_day_topic_pre);
                todayTopicText.setTextColor(getResources().getColor(R.color.g999999));
                String content = "今日习题：共" + totalNumber + "道/已完成" + studyNumber + "道";
                SpannableString spannableString = new SpannableString(content);
                // Same span rule as above: with 5 total and 2 done, the 14-character string is
                // coloured from index 9 to its end.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_bar_title)), ("今日习题：共" + totalNumber + "道/").length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                todayTopicText.setText(spannableString);
                todayTopicButton.setText("继续练习");
            }
        }
        // An empty URL hides the courseware row, matching the toast shown when it is tapped.
        if (TextUtils.isEmpty(coursewareUrl)) {
            pdfViewLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(pdfViewLayout, View.GONE);
        } else {
            pdfViewLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(pdfViewLayout, View.VISIBLE);
        }

    }
}
