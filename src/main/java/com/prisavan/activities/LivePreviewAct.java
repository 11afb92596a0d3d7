/*
 * Lists a course's live-preview sessions and refreshes each row's countdown state once a second.
 * onCreate resolves the course id, builds the list, and then initialize sends a request whose
 * reply reaches handleJson. handleJson flattens the nested groups into Preview rows, sorts them
 * and asks refreshHandler to redraw. Tapping a row or its preview-material button calls
 * requestVideoCode, which loads channel parameters into shared activity fields. It then either
 * starts playback through LivePlayHelper or, through handler message 5, opens the material PDF.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Preview;
import com.prisavan.offline.activity.PDFLookActivity;
import com.prisavan.view.CircleNetworkImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.LivePlayHelper;
import app.util.VolleyHttpUtil;

/**
 * 直播预习的界面
 */
public class LivePreviewAct extends BaseActivity {

    private ListView listView;// 直播预习列表
    /**
     * Backing list shared with the adapter, which wraps this same instance, so handleJson can
     * addAll here and a notifyDataSetChanged is enough to show the rows.
     */
    private List<Preview> previews = new ArrayList<Preview>();
    private PreviewAdapter adapter;
    /**
     * Resolved in onCreate; the course's id is the default and a non-empty "courseid" intent extra
     * replaces it.
     */
    private String courseId;
    /**
     * Sent unchanged as the "type" request parameter by initialize.
     */
    private String type = "2";

    /**
     * The order matters: the course id must be settled before initialize builds its parameters,
     * and initViews must create the adapter before any reply can trigger refreshPreviews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // courseId starts null, so this branch always runs on a fresh activity; with no current
        // course the alert's callback finishes the activity.
        if (TextUtils.isEmpty(courseId)) {
            if (App.getAppInstance().currentCourse != null) {
                courseId = App.getAppInstance().currentCourse.getId();
            } else {
                showAlert(getString(R.string.unknown_error), (i, view) -> finish());
            }
        }

        setContentView(R.layout.act_live_preview);

        Intent intent = getIntent();
        String extraCourseId = intent.getStringExtra("courseid");
        // An empty or absent extra keeps the id taken from the current course.
        if (!TextUtils.isEmpty(extraCourseId)) {
            courseId = extraCourseId;
        }
        termId = intent.getStringExtra("termId");

        initViews();
        initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending message-2 and message-5 work and every queued refreshTask run, so
        // nothing touches the views after destruction.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Builds the list request from the logged-in account and the resolved course id; the reply
     * comes back through handleJson under request id 786.
     */
    private void initialize() {
        // Returns without requesting when no current course is set, even if the intent supplied a
        // course id.
        if (App.getAppInstance().currentCourse == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("courseid", courseId);
        params.put("type", type);

        request(App.apiBaseUrl + "/live/getlivelistBycourseid",
                "【班级】根据课程ID读取直播列表或直播预习列表", params,
                786);

    }

    /**
     * Turns the reply for request 786 into Preview rows: each group in "list" carries teacher data
     * and a "second" array, and each entry of that array becomes one row.
     */
    @Override
    protected void handleJson(JSONObject jobj, int msgId) {
        super.handleJson(jobj, msgId);
        switch (msgId) {
            case 786:
                /*
                 * 获取信息
                 */
                List<Preview> list = new ArrayList<Preview>();
                // Course-wide teacher data used as the fallback for groups without their own; both
                // stay null when the reply has no "teacher" object.
                String teachericonAll = null;
                String teachertruenameAll = null;
                JSONObject teacherObj = jobj.optJSONObject("teacher");
                if (null != teacherObj) {
                    teachericonAll = teacherObj.optString("icon");
                    teachertruenameAll = teacherObj.optString("truename");
                }
                // A missing or empty "list" leaves list empty, so the empty view set in initViews
                // stays shown.
                JSONArray firstArray = jobj.optJSONArray("list");
                if (firstArray != null && firstArray.length() != 0) {
                    for (int i = 0; i < firstArray.length(); i++) {
                        JSONObject firstObj = firstArray.optJSONObject(i);
                        String ificon = firstObj.optString("teachericon");
                        String teacherName = firstObj.optString("teacher");
                        JSONArray secondArray = firstObj.optJSONArray("second");
                        // Groups without sessions are skipped, so their teacher data is dropped
                        // too.
                        if (secondArray == null || secondArray.length() == 0) {
                            continue;
                        }
                        for (int j = 0; j < secondArray.length(); j++) {
                            JSONObject secondObj = secondArray.optJSONObject(j);
                            Preview preview = new Preview();
                            // The group's own icon and name are used only as a pair: if either is
                            // empty (optString yields "" for a missing key), both come from the
                            // course-wide teacher.
                            if (TextUtils.isEmpty(ificon) || TextUtils.isEmpty(teacherName)) {
                                preview.setIcon(teachericonAll);
                                preview.setTruename(teachertruenameAll);
                            } else {
                                preview.setIcon(ificon);
                                preview.setTruename(teacherName);
                            }
                            preview.setTitle(secondObj.optString("title"));
                            preview.setChannelnumber(secondObj.optString("channelnumber"));
                            preview.setChatroomid(secondObj.optString("chatroomid"));
                            preview.setChatroomtitle(secondObj.optString("chatroomtitle"));
                            preview.setDate(secondObj.optString("date"));
                            preview.setStarttime(secondObj.optString("starttime"));
                            preview.setEndtime(secondObj.optString("endtime"));
                            preview.setState(secondObj.optString("state"));
                            list.add(preview);
                        }
                    }
                }
                // Sorts by Preview's own ordering, and only the new batch is sorted before it is
                // appended.
                Collections.sort(list);
                previews.addAll(list);
                // Redraws through the handler's message 2, which also starts the once-a-second
                // refresh when rows exist.
                refreshHandler.sendEmptyMessage(2);
                break;
        }
    }

    /**
     * Routes UI work: message 2 redraws the list after loading, and message 5 opens the preview
     * material after requestVideoCode has filled materialUrl.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    refreshPreviews();
                    break;
                case 5:
                    showMaterial();
                    break;
            }
        }
    };

    private void initViews() {
        findViewById(R.id.title_bar_back_img).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        listView = (ListView) findViewById(R.id.live_preview_listview);
        // The adapter holds the previews list itself, so later changes to that list show up after
        // notifyDataSetChanged.
        adapter = new PreviewAdapter(context, previews);
        listView.setAdapter(adapter);
        // Shows the no-data layout whenever the adapter is empty.
        listView.setEmptyView(findViewById(R.id.relayout_live));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Tapping the row body asks for playback (index 1); the row's material button uses
                // index 0 instead.
                Preview preview = (Preview) parent.getItemAtPosition(position);
                channelNumber = preview.getChannelnumber();
                chatRoomId = preview.getChatroomid();
                requestVideoCode(1, preview);
            }
        });
    }

    /**
     * Loads the channel's live parameters into the activity fields and then acts on index: 0 opens
     * the preview material and 1 starts the player. A nonzero errcode leaves the fields empty and
     * does nothing else, and a network failure only shows a toast.
     */
    public void requestVideoCode(final int index, final Preview preview) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("channelnumber", preview.getChannelnumber());

        // The loading indicator is dismissed first thing in both the success and error callbacks.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/live/getvideocodebychannelnumber_v2", "【班级】读取直播节点相关参数_v2",
                params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();

                        try {
                            JSONObject jobj = new JSONObject(response);
                            errCode = jobj.optInt("errcode");

                            // Cleared before each parse so that values from a previously tapped
                            // channel never reach showMaterial or the player when this reply lacks
                            // them or fails.
                            state = "";
                            videoCode = "";
                            title = "";
                            liveStartTime = "";
                            liveEndTime = "";
                            date = "";
                            courseware = "";
                            extraInfo = "";
                            materialUrl = "";// 直播预习资料链接

                            if (errCode == 0) {
                                state = jobj.optString("state");
                                liveSource = jobj.optInt("livesource");
                                videoCode = jobj
                                        .optString("videocode");
                                title = jobj.optString("title");
                                liveStartTime = jobj.optString("starttime");
                                liveEndTime = jobj.optString("endtime");
                                date = jobj.optString(" date");
                                courseware = jobj.optString("kejian");
                                materialUrl = jobj.optString("xin_yuxiziliao");// 直播预习资料链接
                                String kejiancover = jobj.optString("kejiancover");
                                String cover = jobj.optString("cover");
                                // The courseware cover wins; the plain cover is used only when it
                                // is empty.
                                coverUrl = kejiancover;
                                if (TextUtils.isEmpty(coverUrl)) {
                                    coverUrl = cover;
                                }
                                // Index 0 goes through refreshHandler so that showMaterial runs as
                                // a separate step once materialUrl is set.
                                switch (index) {
                                    case 0: // 弹出PDF
                                        refreshHandler.sendEmptyMessage(5);
                                        break;
                                    case 1: // 弹出播放器
                                        // The raw reply string is passed on, so the helper reads
                                        // the playback parameters itself rather than the fields
                                        // set here.
                                        LivePlayHelper helper = new LivePlayHelper(
                                                (BaseActivity) context, preview.getChannelnumber(), true);
                                        helper.startLive(response);
                                        break;
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();

                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * State shared between the tap handlers, requestVideoCode and showMaterial; each tap
     * overwrites channelNumber and chatRoomId, and each successful reply overwrites the rest.
     */
    private String termId = "";
    private String channelNumber;// 频道code
    private String chatRoomId;

    private String state;// 直播状态

    private int errCode;// 0:成功
    private int liveSource;// 直播源
    private String videoCode;// 流code

    private String title;// 直播标题
    private String liveStartTime;// 直播开始时间
    private String liveEndTime;// 直播结束时间
    private String date;// 直播日期
    private String courseware;// 课件URL
    private String extraInfo;
    private String materialUrl;// 直播预习资料链接
    private String coverUrl;// 直播封面链接

    /**
     * Called only through message 5 after a successful reply with index 0; an empty link gives a
     * toast instead of opening the PDF viewer.
     */
    private void showMaterial() {
        if (TextUtils.isEmpty(materialUrl)) {
            showToast("当前视频暂无直播预习资料");
        } else {
            // The live title of the last reply becomes the document name.
            startActivity(new Intent(this, PDFLookActivity.class)
                    .putExtra("pdfUrl", materialUrl)
                    .putExtra("pdfName", title));
        }
    }

    /**
     * Runs after each load; the ticking refreshTask is scheduled only when at least one row
     * exists.
     */
    public void refreshPreviews() {
        adapter.notifyDataSetChanged();
        if (previews.size() > 0) {
            refreshHandler.postDelayed(refreshTask, 1000);
        }
    }

    // 循环时间
    Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            // 刷新adapter中一部分item的显示，获取列表中第一行和最后一行索引
            int start = listView.getFirstVisiblePosition();
            // Visible positions are adapter positions, while getChildAt counts from the first
            // visible child, hence the i - start offset below.
            int end = listView.getLastVisiblePosition();
            if (end >= 0) { // 此处end有可能是-1
                for (int i = start; i <= end; i++) {
                    // With start 4, position 6 maps to child 2.
                    View view = listView.getChildAt(i - start);
                    if (view != null) {
                        PreviewAdapter.ViewHolder
                                viewHolder = (PreviewAdapter.ViewHolder) view.getTag();
                        adapter.bindStateViews(i, viewHolder);
                    }
                }
            }
            // Reschedules itself every second. The loop only stops when onDestroy clears all
            // callbacks on refreshHandler.
            refreshHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Binds Preview rows to a holder-based row layout, keeping the countdown views separate so
     * refreshTask can rebind them without redrawing the whole row.
     */
    public class PreviewAdapter extends ArrayAdapter<Preview> {

        public PreviewAdapter(Context context, List<Preview> objects) {
            // The resource id 0 does not matter for rows because getView is overridden and
            // inflates its own layout.
            super(context, 0, objects);
        }

        /**
         * Sets the state label and countdown from the model's timer hint: "1" shows live, "0"
         * shows replay, any other value counts down, and null hides both views.
         */
        public void bindStateViews(final int position, ViewHolder holder) {
            Preview model = getItem(position);

            String timerHintDatelately = model.getTimerHintDateLately();

            if (timerHintDatelately != null) {
                if (timerHintDatelately.equals("1")) {// 直播
                    holder.stateText.setText("直播中");
                    holder.stateText.setTextColor(getResources().getColor(
                            R.color.gffaf02));
                    holder.timerText.setVisibility(View.GONE);
                } else if (timerHintDatelately.equals("0")) {// 回放
                    holder.stateText.setText("回放中");
                    holder.stateText.setTextColor(getResources().getColor(
                            R.color.g999999));
                    holder.timerText.setVisibility(View.GONE);
                } else {// 正在倒计时
                    // If the start date cannot be parsed, startTime stays 0, so rest is negative
                    // and the row falls into the "starting soon" case.
                    long startTime = 0;
                    try {
                        startTime = model.getStartDate().getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    long rest = startTime - System.currentTimeMillis();
                    // 86,400,000 ms is one day. A start 3 hours away gives rest 10,800,000, which
                    // is below that, so the row reads "starting soon" with an orange timer. Row 0
                    // always reads "starting soon", but a start 2 days away keeps its timer grey.
                    if (rest < 1000 * 60 * 60 * 24 || position == 0) {
                        holder.stateText.setText("即将开始");
                        holder.stateText.setTextColor(getResources().getColor(
                                R.color.gffaf02));
                        if (rest < 1000 * 60 * 60 * 24) {
                            holder.timerText.setTextColor(getResources().getColor(
                                    R.color.gffaf02));
                        } else {
                            holder.timerText.setTextColor(getResources().getColor(
                                    R.color.gb3b3b3));
                        }
                    } else {
                        holder.stateText.setText("未开始");
                        holder.stateText.setTextColor(getResources().getColor(
                                R.color.g999999));
                        holder.timerText.setTextColor(getResources().getColor(
                                R.color.gb3b3b3));
                    }
                    holder.timerText.setVisibility(View.VISIBLE);
                    // The countdown text itself is the hint string, prefixed with the countdown
                    // label.
                    holder.timerText.setText("倒计时 " + timerHintDatelately);
                }
            } else {
                holder.stateText.setVisibility(View.GONE);
                holder.timerText.setVisibility(View.GONE);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag, so the lookups run only once per
            // inflated view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_livepreviewact_listview, null);
                holder.teacherIcon = (CircleNetworkImage) convertView
                        .findViewById(R.id.item_live_teacher_icon);
                holder.dateText = (TextView) convertView
                        .findViewById(R.id.date_text);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.time_text);
                holder.teacherName = (TextView) convertView
                        .findViewById(R.id.techer_name);
                holder.titleText = (TextView) convertView.findViewById(R.id.title);
                holder.stateText = (TextView) convertView
                        .findViewById(R.id.state_text);
                holder.timerText = (TextView) convertView.findViewById(R.id.live_timer);
                holder.previewButton = (TextView) convertView
                        .findViewById(R.id.view_the_preview_material);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The first row gets 18 extra on top and the last row 18 at the bottom; a single row
            // takes the first branch, giving 18 top and 9 bottom.
            if (position == 0) {
                convertView.setPadding(26, 18, 26, 9);
            } else if (position == previews.size() - 1) {
                convertView.setPadding(26, 9, 26, 18);
            } else {
                convertView.setPadding(26, 9, 26, 9);
            }

            // The state views are bound through the same method refreshTask calls, so a full
            // redraw and the once-a-second tick produce the same output.
            bindStateViews(position, holder);

            final Preview model = getItem(position);

            /*
             * 计算直播日期
             */
            Date dateData = null;
            // A date that fails to parse leaves dateData null, and the date label is then shown
            // empty.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                dateData = dateFormat.parse(model.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Without a parsed date the calendar keeps the current time; its values are computed
            // but not displayed.
            Calendar ca = Calendar.getInstance();
            if (dateData != null) {
                ca.setTime(dateData);
            }

            // Calendar months start at 0, hence the +1: day 7 in month index 0 gives the text
            // "01月07日".
            int date = ca.get(Calendar.DAY_OF_MONTH);
            int month = ca.get(Calendar.MONTH) + 1;

            String dateStr = String.valueOf(date);
            String monthStr = String.valueOf(month);

            if (date < 10) {
                dateStr = "0" + date;
            }
            if (month < 10) {
                monthStr = "0" + month;
            }

            holder.dateText.setText(dateData != null ? monthStr + "月" + dateStr + "日" : "");
            holder.timeText.setText(model.getStarttime() + "-"
                    + model.getEndtime());
            holder.teacherIcon.setImageUrl(model.getIcon(), App.imageLoader);
            holder.titleText.setText(model.getTitle());
            holder.teacherName.setText(model.getTruename());
            // The listener is set again on every bind so that a recycled row's button always uses
            // the model at its current position.
            holder.previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    channelNumber = model.getChannelnumber();
                    chatRoomId = model.getChatroomid();
                    requestVideoCode(0, model);
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views and is stored as the row's tag, which refreshTask reads
         * back to rebind a visible row.
         */
        class ViewHolder {
            CircleNetworkImage teacherIcon;
            TextView dateText;
            TextView timeText;
            TextView teacherName;
            TextView titleText;
            TextView stateText;
            TextView timerText;
            TextView previewButton;
        }
    }
}
