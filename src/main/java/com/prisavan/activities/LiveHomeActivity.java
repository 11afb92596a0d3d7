/*
 * Shows the live lessons of a course: it reads ids and a state from the launching Intent, requests
 * the live list from the server, and from the reply fills a list, a cover image, a teacher panel
 * and either an on-air banner or a countdown to the next lesson. The reply reaches handleJson,
 * which stores the cover URL and the parsed items in vipList and posts messages 100 and 4872.
 * onHandlerMessage then draws the cover and hands the items to the adapter, and refreshLiveStatus
 * picks the first live or pending item as currentVip, which the live button plays. The countdown
 * keeps four fields that startCountdown sets, tickCountdown lowers once a second through
 * countdownTask, and updateCountdown draws. Two tabs switch between the list (or an empty notice)
 * and the teacher panel.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;
import com.prisavan.view.CircleNetworkImage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.LiveListAdapter2;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LoginChecker;
import util.DateUtil;
import app.util.DensityUtil2;
import app.util.LivePlayHelper;
import app.util.NetworkUtil;

/**
 * Handles clicks on the consult view and the live cover button itself; list row clicks go through
 * LessonItemClickListener instead.
 */
public class LiveHomeActivity extends BaseActivity implements View.OnClickListener {

    //直播列表展示和无直播时展示的父布局LinearLayout
    private LinearLayout lessonLayout, noLessonLayout;
    //直播封面布局
    private View liveContainer;
    private ScrollView teacherScrollView;
    private TabLayout tabLayout;
    //非直播显示的倒计时布局和显示填充信息
    private LinearLayout countdownLayout, onLivingLayout;
    private TextView dayText, hourText, minuteText, secondText;
    //是否显示直播中
    private boolean hasLiveNow = false;
    //直播列表分页参数
    private int pageSize = 10, pageIndex = 1, pageCount = 0;
    //直播列表的适配器
    private LiveListAdapter2 lessonAdapter;
    //类别id、课程id、直播id、封面地址、直播状态
    private String categoryId, courseId, liveId, coverUrl, liveState;
    //直播封面
    private NetworkImageView coverImage;
    //直播列表
    private ListView lessonListView;
    //直播列表数据
    private List<LiveList.Vip_list> vipList = new ArrayList<LiveList.Vip_list>();
    //当前直播点击的直播对应数据
    private LiveList.Vip_list currentVip = null;
    // 是否传入了termid
    private boolean hasTermId = false;
    /**
     * Its click plays currentVip, so it depends on refreshLiveStatus having chosen an item from a
     * loaded list.
     */
    private Button liveImageButton;
    //无数据时的提示文字
    private TextView tipsText;
    // 老师名字
    private String teacherName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_home);
        // readIntent must run before initialize, which builds the request from the ids it stores,
        // and initViews must run before any reply arrives, because the reply handlers draw into
        // these views.
        readIntent(getIntent());
        initViews();
        initialize();
    }

    /**
     * 初始化界面控件
     */
    public void initViews() {
        //答疑咨询
        findViewById(R.id.act_live_consult).setOnClickListener(this);
        //无直播控件
        countdownLayout = findViewById(R.id.live_countdown_layout);
        dayText = findViewById(R.id.tvlive_cutdowntimeday);
        hourText = findViewById(R.id.tvlive_cutdowntimehour);
        minuteText = findViewById(R.id.tvlive_cutdowntimeminute);
        secondText = findViewById(R.id.tvlive_cutdowntimesecond);
        onLivingLayout = findViewById(R.id.live_onliving_layout);
//      显示直播
        coverImage = findViewById(R.id.live_image);
        liveContainer = findViewById(R.id.live_relativelayout);
        liveImageButton = findViewById(R.id.live_imageview);
        liveImageButton.setOnClickListener(this);
        // 直播列表布局
        lessonLayout = findViewById(R.id.act_live_home_live_lesson_display_fromfindfragment);
        // 无直播布局
        noLessonLayout = findViewById(R.id.act_live_home_none_fromfindfragment);
        // 老师布局
        teacherScrollView = findViewById(R.id.act_live_home_teacher_display);
        tabLayout = findViewById(R.id.act_live_home_tablayout);
        tipsText = findViewById(R.id.tips_text);
        // Tab 0 is the lesson list and any other tab is the teacher panel; the empty-state notice
        // is shared by both, so its wording is reset on every switch.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    // vipList is only filled by handleJson, so before the first reply, or after an
                    // empty one, tab 0 shows the empty notice.
                    if (vipList.size() > 0) {
                        showTabContent(LIVE_LIST);
                    } else {
                        showTabContent(NO_DATA);
                    }
                    //设置直播为空时的TextView的内容
                    tipsText.setText("暂无直播课程");
                } else {
                    showTabContent(SHOW_TEACHER);
                    //设置老师布局为空的时TextView的内容
                    tipsText.setText("暂无老师简介");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //得到TabLayout中放置选项卡的LinearLayout
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        //设置线性控件中子控件的分割线显示方式
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //给分隔线设置图片
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.tablayout_divider_vertical));
        //设置分隔线的内边距
        linearLayout.setDividerPadding(DensityUtil2.dpToPx(LiveHomeActivity.this, 10));
        countdownLayout = findViewById(R.id.live_countdown_layout);
        dayText = findViewById(R.id.tvlive_cutdowntimeday);
        hourText = findViewById(R.id.tvlive_cutdowntimehour);
        minuteText = findViewById(R.id.tvlive_cutdowntimeminute);
        secondText = findViewById(R.id.tvlive_cutdowntimesecond);
        onLivingLayout = findViewById(R.id.live_onliving_layout);
        liveImageButton = findViewById(R.id.live_imageview);
//      直播列表数据
        vipList = new ArrayList<LiveList.Vip_list>();
        // The adapter starts empty; the reply's items reach it through setItems in
        // onHandlerMessage, and refreshLiveStatus and the row click listener read them back
        // through getVipItem.
        lessonAdapter = new LiveListAdapter2(context);
        lessonListView = (ListView) findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment);
        lessonListView.setAdapter(lessonAdapter);
        lessonListView.setOnItemClickListener(new LessonItemClickListener());

    }

    // 老师简介和直播列表切换
    private void showTabContent(int type) {
        // Each type shows exactly one of the three content areas and hides the others, and every
        // visibility change is paired with a VdsAgent report, so a new branch should keep those
        // pairs. SHOW_TEACHER falls back to the empty notice while teacherName is null or empty,
        // which holds until showTeacher first runs with a name.
        switch (type) {
            case NO_DATA:
                // 无直播课程
                lessonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.GONE);
                noLessonLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noLessonLayout, View.VISIBLE);
                teacherScrollView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(teacherScrollView, View.GONE);
                break;
            case LIVE_LIST:
                // 有直播列表
                lessonLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.VISIBLE);
                noLessonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noLessonLayout, View.GONE);
                teacherScrollView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(teacherScrollView, View.GONE);
                break;
            case SHOW_TEACHER:
                // 显示老师信息
                lessonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(lessonLayout, View.GONE);
                if (teacherName == null || "".equals(teacherName)) {
                    noLessonLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noLessonLayout, View.VISIBLE);
                    teacherScrollView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(teacherScrollView, View.GONE);
                } else {
                    teacherScrollView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(teacherScrollView, View.VISIBLE);
                    noLessonLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(noLessonLayout, View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * The tab types showTabContent switches on.
     */
    private static final int LIVE_LIST = 101;
    private static final int NO_DATA = 100;
    private static final int SHOW_TEACHER = 102;

    /**
     * Stores name even when it is null, which makes the teacher tab show the empty notice. A null
     * icon, name or description leaves that view as it was, so values from an earlier item can
     * remain. The description gets a line break after each Chinese full stop, e.g. "A。B。" becomes
     * "A。\nB。\n".
     */
    private void showTeacher(String iconUrl, String name, String desc) {
        teacherName = name;
        if (iconUrl != null) {
            CircleNetworkImage networkImage = (CircleNetworkImage) findViewById(R.id.act_live_home_teacher_icon);
            networkImage.setImageUrl(iconUrl, App.imageLoader);
        }
        if (name != null) {
            TextView nameView = (TextView) findViewById(R.id.act_live_home_teacher_name);
            nameView.setText(name);
        }
        if (desc != null) {
            TextView descView = (TextView) findViewById(R.id.act_live_home_teacher_introduce);
            descView.setText(desc.replaceAll("。", "。\n"));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        //点击事件
        switch (v.getId()) {
            case R.id.act_live_consult:
//              点击咨询，进入udesk客服
                if (NetworkUtil.isNetworkAvailable(context)) {
                    // The Udesk chat uses the account uid both as sdk_token and as the id passed
                    // to entryChat, with the nickname and the username sent as nick_name and
                    // cellphone.
                    String uid = App.getAccount(context).getUid();
                    Map<String, String> userInfo = new HashMap<>();
                    userInfo.put("sdk_token", uid);
                    userInfo.put("nick_name", App.getAccount(context).getNickname());
                    userInfo.put("cellphone", App.getAccount(context).getUsername());
                    userInfo.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(userInfo);
                    UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                } else {
                    // Offline: any loading indicator is dismissed and a network error toast is
                    // shown instead of opening the chat.
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                }
                break;
//            直播按钮点击事件
            case R.id.live_imageview:
                // Plays the lesson refreshLiveStatus chose, passing its channel number, type,
                // course id and course name to the helper.
                new LivePlayHelper((BaseActivity) context,
                        currentVip.getChannelNumber(),
                        currentVip.getType(),
                        currentVip.getCourseId(),
                        currentVip.getCourseName()).load();
                break;

            default:
                break;
        }
    }

    // 读取intent传入的参数
    private void readIntent(Intent intent) {
        // 直播id
        liveId = intent.getStringExtra("liveid");
        // 选择的分类id
        categoryId = intent.getStringExtra("categoryId");
        // 选择的课程id
        courseId = intent.getStringExtra("courseid");
        //选择的直播状态
        liveState = intent.getStringExtra("liveState");
        //选择的封面
        coverUrl = intent.getStringExtra("cover");
//      是否存在termid
        String termid = intent.getStringExtra("termid");
        // A null or empty termid counts as absent; hasTermId then decides in initialize whether
        // the intent's liveState is sent as State.
        if (termid == null || termid.isEmpty()) {
            hasTermId = false;
        } else {
            hasTermId = true;
        }
    }

    // 刷新直播状态
    private void refreshLiveStatus() throws ParseException {
        // 如果有直播直接取直播，无直播找待开始的，找到后赋值并退出循环
        int index = -1;
        // Walks the adapter in order and stops at the first item whose state is "直播中", "待开始" or
        // "即将开始", so a pending item listed before a live one wins. For states ["已结束", "待开始",
        // "直播中"] the loop stops with index 1.
        for (int i = 0; i < lessonAdapter.getCount(); i++) {
            LiveList.Vip_list item = lessonAdapter.getVipItem(i);
            if ("直播中".equals(item.getState())) {
                index = i;
                hasLiveNow = true;
                break;
            } else if ("待开始".equals(item.getState())
                    || "即将开始".equals(item.getState())) {
                index = i;
                break;
            }
        }
        // An index of -1 means no live or pending item was found; the else branch then hides the
        // cover, the countdown and the on-air banner.
        if (index != -1) {
            // A live item shows the on-air banner and hides the countdown; liveContainer keeps
            // whatever visibility it already had.
            if (hasLiveNow) {
                currentVip = lessonAdapter.getVipItem(index);
                onLivingLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(onLivingLayout, View.VISIBLE);
                countdownLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
                showTeacher(currentVip.getTeachericon(),
                        currentVip.getTeacher(),
                        currentVip.getTeacherdetail());
            } else {
                // The nearest pending item drives the countdown from its start time, and
                // startCountdown reads the DateUtil difference as milliseconds.
                LiveList.Vip_list nearstItem = lessonAdapter.getVipItem(index);
                String liveDate = nearstItem.getStartTime();
                // A ParseException from these DateUtil calls propagates to onHandlerMessage, which
                // prints it; currentVip, the layouts and the teacher panel below are then left
                // unchanged.
                startCountdown(DateUtil.getTimeDifference(DateUtil.getCurrentTime(), liveDate));
                currentVip = lessonAdapter.getVipItem(index);
                countdownLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(countdownLayout, View.VISIBLE);
                liveContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(liveContainer, View.VISIBLE);
                onLivingLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(onLivingLayout, View.GONE);
                showTeacher(nearstItem.getTeachericon(),
                        nearstItem.getTeacher(),
                        nearstItem.getTeacherdetail());
            }
        } else {
            //设置直播列布局为隐藏状态
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            onLivingLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(onLivingLayout, View.GONE);
            liveContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveContainer, View.GONE);

        }
    }

    /**
     * Each row click first shows that row's teacher, then starts playback of that row's lesson;
     * currentVip is not changed, so the cover button keeps playing the item refreshLiveStatus
     * chose.
     */
    private class LessonItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // 点击的老师内容添加
            showTeacher(lessonAdapter.getVipItem(position).getTeachericon(),
                    lessonAdapter.getVipItem(position).getTeacher(),
                    lessonAdapter.getVipItem(position).getTeacherdetail());
            //跳转到直播播放页面
            new LivePlayHelper((BaseActivity) context,
                    lessonAdapter.getVipItem(position).getChannelNumber(),
                    lessonAdapter.getVipItem(position).getType(),
                    lessonAdapter.getVipItem(position).getCourseId(),
                    lessonAdapter.getVipItem(position).getCourseName()
            ).load();
        }
    }

    //直播倒计时数据
    private long countdownDays, countdownHours, countdownMinutes, countdownSeconds;

    /**
     * Splits a millisecond span into whole days, hours, minutes and seconds, e.g. 90061000 ms
     * gives 1 day, 1 h, 1 min, 1 s. Integer division truncates toward zero, so all four parts
     * share the sign of time, and any span under 1000 ms gives all zeros.
     */
    private void startCountdown(long time) {
        // 设置倒计时
        countdownDays = time / (24 * 60 * 60 * 1000);
        long temp = time / 1000;
        countdownHours = (temp - countdownDays * 60 * 60 * 24) / 3600;
        countdownMinutes = (temp - countdownDays * 60 * 60 * 24 - countdownHours * 3600) / 60;
        countdownSeconds = temp - countdownDays * 60 * 60 * 24 - countdownHours * 60 * 60 - countdownMinutes * 60;
        // For a start time already passed, updateCountdown sees a total of zero or less and hides
        // the countdown. The task is still posted after that; its one run ticks the fields down to
        // all zeros, shows the banner again and does not repost.
        updateCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
        // 启动定时任务
        handler.postDelayed(countdownTask, 1000L);
    }

    /**
     * A total of zero or less means the lesson has started: the timer is cancelled, the countdown
     * and cover are hidden, the on-air banner is shown and the adapter redraws its rows. Otherwise
     * days are shown unpadded and the other three fields as two digits.
     */
    private void updateCountdown(long countdownDays, long countdownHours, long countdownMinutes, long countdownSeconds) {
        if (countdownDays + countdownHours + countdownMinutes + countdownSeconds <= 0) {
            // 已经开始了
            handler.removeCallbacks(countdownTask);
            countdownLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(countdownLayout, View.GONE);
            liveContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(liveContainer, View.GONE);
            onLivingLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(onLivingLayout, View.VISIBLE);
            lessonAdapter.notifyDataSetChanged();
        } else {
            // 更新时间
            dayText.setText(String.valueOf(countdownDays));
            hourText.setText(padTwoDigits(countdownHours));
            minuteText.setText(padTwoDigits(countdownMinutes));
            secondText.setText(padTwoDigits(countdownSeconds));
        }
    }

    private String padTwoDigits(long num) {
        // Pads single digits with a leading zero: 7 gives "07", 42 gives "42".
        return num >= 10 ? "" + num : "0" + num;
    }

    /**
     * Removes one second with borrowing, e.g. 1d 00:00:00 becomes 0d 23:59:59. Below zero all four
     * fields are set to zero, so the total the task checks lands on exactly 0.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds < 0) {
            countdownMinutes--;
            countdownSeconds = 59;
            if (countdownMinutes < 0) {
                countdownMinutes = 59;
                countdownHours--;
                if (countdownHours < 0) {
                    countdownHours = 23;
                    countdownDays--;
                    if (countdownDays < 0) {
                        countdownDays = 0;
                        countdownHours = 0;
                        countdownMinutes = 0;
                        countdownSeconds = 0;
                    }
                }
            }
        }
    }

    /**
     * Each run ticks, redraws and reposts itself one second later. It stops when the countdown
     * reaches zero, or when handleJson removes it before a reload, so that two timers never run
     * at once.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // 每隔1s更新一次
            tickCountdown();
            updateCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
            // Reposts only while time remains; at zero updateCountdown has already removed the
            // callbacks, and since this run queues no other, the chain ends.
            if (countdownDays + countdownHours + countdownMinutes + countdownSeconds > 0) {
                handler.postDelayed(this, 1000L);
            }
        }
    };


    /**
     * Builds the live-list request from the intent values, using app-wide selections where those
     * are empty, and sends it with id 4872, the id that handleJson and onHandlerMessage check for.
     */
    public void initialize() {
        // 请求直播列表
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // Only an empty string falls back to the home course selection; TextUtils.equals is false
        // for null, so a null categoryId is put unchanged.
        params.put("categoryid", TextUtils.equals(categoryId, "") ? String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()) : categoryId);
        // A missing or empty courseid falls back to the current course, and any other value is
        // sent as given.
        params.put("courseid", TextUtils.isEmpty(courseId) ? App.getAppInstance().currentCourse.getId() : courseId);
        //是否有termid
        if (hasTermId) {
            //      选择的直播状态
            params.put("State", liveState == null || "".equals(liveState) ? String.valueOf(1) : liveState);
        } else {
            // Without a termid the intent's liveState is ignored and State is always "1"; with
            // one, a null or empty liveState also becomes "1".
            params.put("State", "1");
        }
        if (!TextUtils.isEmpty(liveId)) {
            //传入了直播id时带上
            params.put("liveid", liveId);
        }
        // pageIndex 0 is treated as page 1; handleJson also reads pageIndex to choose between
        // replacing and appending the list.
        if (pageIndex == 0) {
            pageIndex = 1;
        }
        params.put("pageindex", String.valueOf(pageIndex));
        // pagesize is sent as the literal 1000; the pageSize field is not read here.
        params.put("pagesize", String.valueOf(1000));
        request(App.apiBaseUrl + "/live/getlivelist", "【直播】获取直播正式课列表", params, 4872, true, true);
    }

    @Override
    protected void onRequestDone(int id) {

    }

    @Override
    protected void handleJson(org.json.JSONObject json, int id) {
        super.handleJson(json, id);
        // Acts only on id 4872 with errcode 0; any other reply leaves the list and views as they
        // were after the base class handling.
        if (id == 4872) {
            if (json.optInt("errcode") == 0) {
                //回调删除倒计时
                handler.removeCallbacks(countdownTask);
                //图片
                if (!"".equals(json.optString("cover"))) {
                    // An empty or missing cover keeps the URL from the intent, since optString
                    // returns an empty string for a missing key.
                    coverUrl = json.optString("cover");
                }
                // Message 100 redraws the cover; view work is left to onHandlerMessage rather than
                // done here.
                handler.obtainMessage(100).sendToTarget();
                //设置总页数
                pageCount = json.optInt("pageCount");
                //取出json数组
                JSONArray jsonArray = json.optJSONArray("vip_list");
                // A missing or empty vip_list clears the list whatever the page, so
                // onHandlerMessage then shows the empty notice.
                if (jsonArray == null || jsonArray.length() <= 0) {
                    vipList.clear();
                } else {
                    int count = jsonArray.length();
                    // Page 1 replaces the list and later pages append to it; Gson parses the array
                    // text into Vip_list objects.
                    if (1 == pageIndex) {
                        vipList.clear();
                    }
                    List<LiveList.Vip_list> list = new Gson().fromJson(json.optString("vip_list"),
                            new TypeToken<List<LiveList.Vip_list>>() {}.getType());
                    vipList.addAll(list);
                }
                // Posted only after vipList is complete, so onHandlerMessage draws the whole list
                // before picking the current lesson.
                handler.obtainMessage(4872).sendToTarget();
            }
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 100:
                // TextUtils.isEmpty covers both null and empty, so a cover is set only for a
                // non-empty URL, and the adapter gets that same URL for its rows.
                if (!"".equals(coverUrl) && !TextUtils.isEmpty(coverUrl)) {
                    coverImage.setImageUrl(coverUrl, App.imageLoader);
                    lessonAdapter.setImageUrl(coverUrl);
                }
                break;
            case 4872:
                if (vipList.size() > 0) {
                    // setItems has to come before refreshLiveStatus, which reads items from the
                    // adapter rather than from vipList.
                    lessonAdapter.setItems(vipList);
                    showTabContent(LIVE_LIST);
                    try {
                        refreshLiveStatus();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    showTabContent(NO_DATA);
                }
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

}
