/*
 * Runs a live-course timetable screen made of a calendar, a list of one day's courses and an
 * expandable month list grouped by key. Calendar page turns, day taps, a confirmed date dialog and
 * the first load of today all go through requestLiveList, which sends account, category and date
 * with data type 0. handleJson takes that reply, adds calendar indicator dates for months not yet
 * recorded, and refills dayList in place. The indicator update is posted to calendarHandler with a
 * short delay. Meanwhile refreshTask repeats every second and re-binds the status hint on the
 * visible day rows.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Syllabus;
import com.prisavan.calendar.CalendarDate;
import com.prisavan.calendar.CalendarView;
import com.prisavan.fragments.TitleHomeFragment;
import com.prisavan.view.SharePopup;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import listener.CalendarItemClickListener;
import listener.CalendarPagerChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LivePlayHelper;
import app.util.WXFunctionUtil;

/**
 * 直播课程表
 */
public class SyllabusActivity extends BaseActivity {
    /**
     * Title bar fragment. Its title view shows the displayed year and month, and tapping it opens
     * the date dialog.
     */
    private TitleHomeFragment titleFragment;
    private CalendarView calendarView;
    /**
     * Built on the first title tap and then reused, so picker values left by one showing are still
     * there at the next.
     */
    private Dialog timeDialog;
    /**
     * 图标日期提示
     */
    private ArrayList<Calendar> indicatorDates = new ArrayList<>();
    /*请求日期的月份*/
    private ArrayList<String> requestedMonths = new ArrayList<>();
    private String currentMonth;


    private ListView dayListView;

    private ExpandableListView monthListView;

    /**
     * Backing list of dayAdapter. ArrayAdapter keeps the list it is given, so handleJson must
     * clear and refill this object rather than assign a new list.
     */
    private ArrayList<Syllabus> dayList = new ArrayList<>();
    private DayAdapter dayAdapter;

    private MonthAdapter monthAdapter;
    /**
     * Last course tapped in either the day list or the month list. It is passed to LivePlayHelper.
     */
    private Syllabus selectedSyllabus;


    private SharePopup shareHelper;

    /***
     * 按天显示
     */
    private int viewMode = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id in it.
        setContentView(R.layout.activity_syllabus);

        initViews();
    }

    /**
     * ymd is year, month 1–12, day. Calendar months count from 0, so month 3 is set as index 2 and
     * formats back as "03". Calendar is lenient by default, so day 31 of a 30-day month rolls into
     * the next month. The time of day from getInstance is dropped by the pattern.
     */
    private String formatDate(int[] ymd) {
        Calendar cal = Calendar.getInstance();
        cal.set(ymd[0], ymd[1] - 1, ymd[2]);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops refreshTask, which re-posts itself every second, so the countdown loop does
        // not outlive the activity. Messages on calendarHandler are not removed here.
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressLint("HandlerLeak")
    private Handler calendarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (calendarView != null) {
                        calendarView.setShowIndicator(indicatorDates);
                    }
                    break;
                case 2:
                    if (dayAdapter != null) {
                        dayAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    private void requestLiveList(String date) {
        // Shows the loading state. The reply comes back through handleJson with the same data type
        // 0 passed to request below.
        super.showLoading(false);
        HashMap<String, String> map = new HashMap<>(16);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // The category id comes from the course selection held on the app instance and is turned
        // into a string by concatenation.
        map.put("categoryid", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
        map.put("livedate", date);
        map.put("market", App.channelCode);
        map.put("from", "androidapp");
        // The first 7 characters, "yyyy-MM", mark the month whose dates this request will add as
        // indicators. handleJson takes each indicator's month from the reply's own dates.
        currentMonth = date.substring(0, 7);
        request(App.apiBaseUrl + "/live/getlivelist", "【直播】获取直播正式课列表"
                , map, 0);

    }


    /**
     * 初始化界面
     */
    private void initViews() {
        // Created before the share click listener below, which uses it.
        shareHelper = new SharePopup(this);
        titleFragment = (TitleHomeFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_title);
        titleFragment.setLeftVisibility(View.GONE);
        TextView timeTv = titleFragment.getTitleView();
        timeTv.setVisibility(View.VISIBLE);
        // Each visibility change in this class is followed by a matching VdsAgent call with the
        // same view and value.
        VdsAgent.onSetViewVisibility(timeTv, View.VISIBLE);
        titleFragment.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog is built lazily because it reads the calendar's initial date, which
                // exists only after calendarView.init below.
                if (timeDialog == null) {
                    timeDialog = createTimeDialog();
                }
                timeDialog.show();
                VdsAgent.showDialog(timeDialog);
            }
        });

        if (WXFunctionUtil.isFunctionOpen(0)) {
            //true ===> 关
            titleFragment.getRightImage().setVisibility(View.GONE);
        } else {
            //false ==== > 开
            titleFragment.getRightImage().setVisibility(View.VISIBLE);
        }

        titleFragment.getRightImage().setImageResource(R.drawable.bkkt_syllabus_share_selector);
        titleFragment.getRightImage().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 分享
                shareHelper.showAtAnchor(R.id.syllabus_root_layout);
                // Shares a fixed page link with a fixed title and summary, not the date currently
                // shown.
                shareHelper.shareDefault(
                        "http://www.live-course.example/live/getAllLivelistview",
                        "学途直播课程表\n学途网直播课程一览表，让精彩不错过",
                        "学途网直播课程一览表，让精彩不错过");
            }
        });

        View extraView = titleFragment.getExtraView();
        extraView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(extraView, View.GONE);
        //初始化当前页面的日历信息，并展示在日历适配器中
        calendarView = (CalendarView) findViewById(R.id.act_syllabus_calendarview);
        // init must run before setShowIndicator and getDateInit. getDateInit().getDate() gives
        // year, month and day, and the title uses the first two as "Y年M月".
        calendarView.init();
        calendarView.setShowIndicator(indicatorDates);
        titleFragment.getTitleView().setText(calendarView.getDateInit().getDate()[0] + "年" + calendarView.getDateInit().getDate()[1] + "月");
        //日历翻页监听
        calendarView.setOnPagerChangeListener(new CalendarPagerChangeListener() {
            @Override
            public void onPagerChanged(int ymd[]) {
                //请求该月份是否有直播，并更新界面
                String date = formatDate(ymd);
                // A page turn sends a yyyy-MM-dd date built from ymd. The month part of that date
                // is what requestLiveList records.
                requestLiveList(date);
                titleFragment.getTitleView().setText(ymd[0] + "年" + ymd[1] + "月");
            }
        });
        //日历项点击监听
        calendarView.setOnItemClickListener(new CalendarItemClickListener() {
            @Override
            public void onItemClick(View view, CalendarDate date) {
                //请求该天是否有直播，并更新界面
                String dateText = formatDate(date.getDate());
                // A day tap requests that day's courses. The title is not changed because the day
                // stays in the displayed month.
                requestLiveList(dateText);
            }
        });

        //按天显示直播课程列表
        dayListView = (ListView) findViewById(R.id.act_syllabus_listview);
        // The empty view shows whenever dayList is empty, which includes after a reply with no
        // courses.
        dayListView.setEmptyView(findViewById(R.id.act_syllabus_listview_empty));
        // Resource id 0 is never inflated, because getView is overridden and inflates its own row
        // layout.
        dayAdapter = new DayAdapter(context, 0, dayList);
        dayListView.setAdapter(dayAdapter);
        dayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedSyllabus = (Syllabus) parent.getItemAtPosition(position);


                // Hands channel number, type, course id and name to LivePlayHelper and starts it
                // with load(). context must be a BaseActivity for the cast.
                new LivePlayHelper((BaseActivity) context, selectedSyllabus.getChannelNumber(),selectedSyllabus.getType(),selectedSyllabus.getCourseId(),selectedSyllabus.getCourseName()).load();
            }
        });

        // Same yyyy-MM-dd form as formatDate, which requestLiveList needs for its month substring.
        String curDate = DateUtil.formatNow("yyyy-MM-dd");
        //请求当天直播数据
        requestLiveList(curDate);
        //切换按钮的点击监听
        findViewById(R.id.tvbt_liveday).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //按天显示
                switchMode(v);
            }
        });
        findViewById(R.id.tvbt_livemonth).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //按月显示
                switchMode(v);
                calendarView.getCurrentDate();
            }
        });
        //按月显示直播课程列表
        monthListView = (ExpandableListView) findViewById(R.id.expandablelistview_month);
        // The month adapter reads groupedSyllabi and groupKeys. The group indicator is removed so
        // only the custom group row is drawn.
        monthAdapter = new SyllabusActivity.MonthAdapter();
        monthListView.setAdapter(monthAdapter);
        monthListView.setGroupIndicator(null);
        monthListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            @Instrumented
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VdsAgent.onChildClick(this, parent, v, groupPosition, childPosition, id);
                // A group position is turned into a key through groupKeys and then looked up in
                // the map, so both collections must agree in size and content.
                selectedSyllabus = groupedSyllabi.get(groupKeys.get(groupPosition)).get(childPosition);
                new LivePlayHelper((BaseActivity) context, selectedSyllabus.getChannelNumber(),selectedSyllabus.getType(),selectedSyllabus.getCourseId(),selectedSyllabus.getCourseName()).load();
                // Returning true marks the child click as handled.
                VdsAgent.handleClickResult(new Boolean(true));
                return true;
            }
        });

        // viewMode starts at 1, so this colors the day button as the active one.
        initialize();

        //发送1秒1次的消息，去动态生成倒计时
        handler.postDelayed(refreshTask, 1000);

        // Initial visibility matches viewMode 1: the day layout is shown and the month layout is
        // hidden.
        View monthV = findViewById(R.id.linearly_month);
        monthV.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(monthV, View.GONE);
        View dayV = findViewById(R.id.linearly_day);
        dayV.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(dayV, View.VISIBLE);

        calendarView.getCurrentDate();


    }

    /**
     * 切换看日模式还是看月模式
     *
     * @param v
     */
    private void switchMode(View v) {
        // An id other than the two mode buttons changes nothing but still recolors through
        // initialize.
        switch (v.getId()) {
            case R.id.tvbt_liveday: {
                //按天显示
                viewMode = 1;
                View dayV = findViewById(R.id.linearly_day);
                dayV.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dayV, View.VISIBLE);
                View monthV = findViewById(R.id.linearly_month);
                monthV.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(monthV, View.GONE);
                break;
            }
            case R.id.tvbt_livemonth: {
                //按月显示
                viewMode = 2;
                View monthV = findViewById(R.id.linearly_month);
                monthV.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(monthV, View.VISIBLE);
                View dayV = findViewById(R.id.linearly_day);
                dayV.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dayV, View.GONE);
                break;
            }
        }
        initialize();
    }

    /**
     * 高亮当前模式的切换按钮
     */
    private void initialize() {
        // The active button gets downLoadTextNomal and the other gets textColorforItemTitle.
        if (viewMode == 1) {
            ((TextView) findViewById(R.id.tvbt_liveday)).setTextColor(getResources().getColor(R.color.downLoadTextNomal));
            ((TextView) findViewById(R.id.tvbt_livemonth)).setTextColor(getResources().getColor(R.color.textColorforItemTitle));
        } else {
            ((TextView) findViewById(R.id.tvbt_livemonth)).setTextColor(getResources().getColor(R.color.downLoadTextNomal));
            ((TextView) findViewById(R.id.tvbt_liveday)).setTextColor(getResources().getColor(R.color.textColorforItemTitle));
        }
    }

    /**
     * Re-binds the hint text on each visible day row once a second, so a changed value from
     * getTimerHintDate shows within a second. Rows are updated in place without notifying the
     * adapter.
     */
    Runnable refreshTask = new Runnable() {


        @Override
        public void run() {
            if (viewMode == 1) {
                int firstCanSee = dayListView.getFirstVisiblePosition();
                int lastCanSee = dayListView.getLastVisiblePosition();
                // With no rows laid out the last visible position is below zero, so nothing is
                // bound.
                if (lastCanSee >= 0) {
                    for (int i = firstCanSee; i <= lastCanSee; i++) {
                        // getChildAt counts from the first visible row. If positions 4 to 6 are
                        // visible, they map to children 0, 1 and 2.
                        int index = i - firstCanSee;
                        View view = dayListView.getChildAt(index);
                        if (view != null) {
                            // The tag is the ItemHolder that DayAdapter.getView stored on each
                            // row.
                            SyllabusActivity.DayAdapter.ItemHolder itemHolder = (SyllabusActivity.DayAdapter.ItemHolder) view.getTag();
                            dayAdapter.bindTimerHint(i, itemHolder);
                        }
                    }
                }
            }

            // The task is re-posted in every mode, so the loop is still running after a switch
            // back to day mode.
            handler.postDelayed(this, 1000);

        }
    };


    /**
     * Rows for the chosen day, backed by dayList and bound through ItemHolder.
     */
    private class DayAdapter extends ArrayAdapter<Syllabus> {


        public DayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Syllabus> objects) {
            super(context, resource, objects);
        }


        /**
         * The hint "1" shows as live and "0" shows as ended. Any other text is shown after the
         * countdown label. A null hint leaves the view's current text and color unchanged.
         */
        public void bindTimerHint(int position, ItemHolder holder) {

            //直播的话显示正在直播中
            String temp = getItem(position).getTimerHintDate();
            if (temp != null) {
                if (temp.equals("1")) {//1代表直播中
                    holder.timerHintView.setText("正在直播中");
                    holder.timerHintView.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                } else if (temp.equals("0")) {
                    holder.timerHintView.setText("已结束");
                    holder.timerHintView.setTextColor(getResources().getColor(R.color.gb3b3b3));
                } else {
                    holder.timerHintView.setText("倒计时" + temp);
                    holder.timerHintView.setTextColor(getResources().getColor(R.color.theme_home_button_end));
                }
            }
        }


        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ItemHolder itemHolder;
            // A new row is inflated only when no recycled view is given. Its holder is stored as
            // the tag for later binds and for refreshTask.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.act_syllabus_listview_item, null);
                itemHolder = new ItemHolder();
                itemHolder.categoryNameView = (TextView) convertView.findViewById(R.id.listview_item_categoryname);
                itemHolder.titleView = (TextView) convertView.findViewById(R.id.listview_item_title);
                itemHolder.startTimeView = (TextView) convertView.findViewById(R.id.listview_item_starttime);
                itemHolder.timerHintView = (TextView) convertView.findViewById(R.id.timer_hint_date);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // The first row gets extra top padding and the last row extra bottom padding, in raw
            // pixels. A single row matches position 0 first, so it gets top 30 and bottom 15.
            if (position == 0) {
                convertView.setPadding(30, 30, 30, 15);
            } else if (position == getCount() - 1) {
                convertView.setPadding(30, 15, 30, 30);
            } else {
                convertView.setPadding(30, 15, 30, 15);
            }

            // The hint is bound here as well, so a new row shows it at once instead of waiting for
            // the next refreshTask pass.
            bindTimerHint(position, itemHolder);
            Syllabus syllabus = getItem(position);
            itemHolder.titleView.setText(syllabus.getCourseName() + " — " + syllabus.getLivemodule_title());
            itemHolder.categoryNameView.setText(syllabus.getTitle());
            itemHolder.startTimeView.setText(syllabus.getStarttime() + "-" + syllabus.getEndtime());



            return convertView;
        }


        /**
         * Caches the row's views so that neither binding nor refreshTask has to search by id
         * again.
         */
        class ItemHolder {
            TextView categoryNameView;
            TextView startTimeView;
            TextView titleView;
            TextView timerHintView;
        }
    }

    /**
     * Groups follow the order of groupKeys, and each key's list in groupedSyllabi gives that
     * group's children.
     */
    private class MonthAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The count comes from the map, while positions are resolved through groupKeys, so the
            // two must have the same size.
            return groupedSyllabi.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every key in groupKeys needs a list in groupedSyllabi, because the result of get is
            // used without a null check.
            return groupedSyllabi.get(groupKeys.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupedSyllabi.get(groupKeys.get(groupPosition));
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupedSyllabi.get(groupKeys.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds returns false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // There is no holder here, so the title view is found by id on every bind.
                convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.month_expand_parent_item, null);
            }
            ((TextView) convertView.findViewById(R.id.parent_title)).setText(groupKeys.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Reuses the day row layout but fills it differently and leaves the hint view
                // untouched.
                convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.act_syllabus_listview_item, null);
            }
            Syllabus syllabus = groupedSyllabi.get(groupKeys.get(groupPosition)).get(childPosition);
            ((TextView) convertView.findViewById(R.id.listview_item_categoryname)).setText(syllabus.getCourseName() + " — " + syllabus.getTitle());
            ((TextView) convertView.findViewById(R.id.listview_item_title)).setText(syllabus.getTitle());
            ((TextView) convertView.findViewById(R.id.listview_item_starttime)).setText("S:" + syllabus.getStarttime());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener in initViews to fire.
            return true;
        }
    }

    /**
     * Read by MonthAdapter and by the month child click listener.
     */
    private Map<String, List<Syllabus>> groupedSyllabi = new HashMap<>();
    /**
     * Display order of the month groups, with each entry being a key into groupedSyllabi.
     */
    private List<String> groupKeys = new ArrayList<>();

    /**
     * 选择日期弹窗
     *
     * @return
     */
    private Dialog createTimeDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_style);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_syllabus_choose_time, null);
        Window window = dialog.getWindow();
        // 设置弹窗的位置
        window.setGravity(Gravity.CENTER);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Zero decor padding and wrap-content sizes make the dialog fit its own layout.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);


        final TextView timeText = (TextView) view.findViewById(R.id.dialog_time);
        final NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.picker_year);
        // Years run from 1990 to 2030 and start at the calendar's initial year.
        yearPicker.setMaxValue(2030);
        yearPicker.setMinValue(1990);
        yearPicker.setValue(calendarView.getDateInit().getDate()[0]);


        final NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.picker_month);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setValue(calendarView.getDateInit().getDate()[1]);


        final NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.picker_day);
        // The day range is 1–31 whatever month is picked. Whether a date is accepted is decided by
        // calendarView.selectDate on confirm.
        dayPicker.setMaxValue(31);
        dayPicker.setMinValue(1);
        dayPicker.setValue(calendarView.getDateInit().getDate()[2]);
        // The label reads "Y年M月D日". Each listener below rebuilds it from the new value of its own
        // picker and the current values of the other two.
        timeText.setText(yearPicker.getValue() + "年" + monthPicker.getValue() + "月" + dayPicker.getValue() + "日");
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeText.setText(newVal + "年" + monthPicker.getValue() + "月" + dayPicker.getValue() + "日");
            }
        });

        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeText.setText(yearPicker.getValue() + "年" + newVal + "月" + dayPicker.getValue() + "日");
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeText.setText(yearPicker.getValue() + "年" + monthPicker.getValue() + "月" + newVal + "日");
            }
        });


        TextView cancelTv = (TextView) view
                .findViewById(R.id.btn_cancel);
        TextView sureTv = (TextView) view
                .findViewById(R.id.btn_confirm);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancel only dismisses. The pickers keep their values for the next showing, since
                // the dialog is reused.
                dialog.dismiss();
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The list is requested only when selectDate returns true, and it uses the
                // calendar's resulting current date. The dialog closes either way.
                if (calendarView.selectDate(yearPicker.getValue(),
                        monthPicker.getValue(), dayPicker.getValue())) {
                    requestLiveList(formatDate(calendarView.getCurrentDate()));
                }

                dialog.dismiss();
            }
        });

        return dialog;
    }


    @Override
    protected void handleJson(JSONObject json, int dataType) {
        // dataType 0 is the only request type that requestLiveList sends.
        if(dataType == 0) {
            // optJSONArray gives null when the key is missing, which skips indicator handling
            // entirely.
            JSONArray dates = json.optJSONArray("dateList");
            //标记日期展示
            if (dates != null && dates.length() > 0) {
                //记录该月数据已请求
                ArrayList<String> replyMonths = new ArrayList<>();
                for (int i = 0; i < dates.length(); i++) {
                    String date = dates.optJSONObject(i).optString("date");
                    // Each date must be at least seven characters, yyyy-MM-dd, because the month
                    // key is its first seven.
                    String month = date.substring(0, 7);
                    // Months already recorded are skipped, so returning to a month adds no
                    // duplicate indicators.
                    if (requestedMonths.contains(month)) {
                        continue;
                    }
                    if (!replyMonths.contains(month)) {
                        // New months go to replyMonths and are recorded only after the loop. If
                        // the month were recorded at once, a second date in the same month within
                        // one reply would be skipped.
                        replyMonths.add(month);
                    }
                    String[] season = date.split("-");
                    Calendar calendar = Calendar.getInstance();
                    // Year, month and day come from splitting on '-'. The month is reduced by one
                    // for Calendar, and the time of day stays as the current time.
                    calendar.set(Integer.parseInt(season[0]), Integer.parseInt(season[1]) - 1, Integer.parseInt(season[2]));
                    indicatorDates.add(calendar);
                }
                requestedMonths.addAll(replyMonths);
                // Dropping any pending message 1 before posting makes replies close together
                // produce one calendar update, 200 ms after the last reply.
                calendarHandler.removeMessages(1);
                calendarHandler.sendEmptyMessageDelayed(1, 200);
            }

            //判断是否有当天直播课程，并更新界面
            JSONArray classes = json.optJSONArray("vip_list");
            // The list is cleared even when vip_list is missing or empty, so the day view then
            // shows its empty view.
            dayList.clear();
            if (classes != null && classes.length() > 0) {
                for (int i = 0; i < classes.length(); i++) {
                    JSONObject js = classes.optJSONObject(i);
                    // Each course object is mapped onto Syllabus by Gson from its JSON text.
                    Syllabus syllabus = new Gson().fromJson(js.toString(), Syllabus.class);
                    dayList.add(syllabus);
                }
            }
            // The adapter is notified right after dayList has been changed.
            dayAdapter.notifyDataSetChanged();
        }
    }


}
