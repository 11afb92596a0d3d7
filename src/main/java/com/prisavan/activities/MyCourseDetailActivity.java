/*
 * Shows the parts of one purchased course and sends a tap on each part to the matching screen. The
 * MyCourse arrives as the "course" Serializable extra in onCreate, and initialize() needs it
 * before it sets the title. Each onResume refetches the part list. handleResponse refills
 * courseDetails from the JSON and posts message 1, and onHandlerMessage then hands the list to the
 * adapter or shows the empty-tips layout. A tap goes through onEnroll, which picks a target by the
 * part's type, title and remaining time, and offers a renewal dialog once time has run out.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.bean.MyCourse;
import com.prisavan.bean.MyCourseDetail;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.CourseDetailAdapter;
import util.DateUtil;
import app.util.HomeEntryLauncher;
import ui.AttentionDialog;

public class MyCourseDetailActivity extends BaseActivity {

    private TextView titleView;

    private RelativeLayout tipsLayout;
    private RecyclerView recyclerView;
    private CourseDetailAdapter adapter;
    private MyCourse course;
    /**
     * Shared by handleResponse, which refills it, and onEnroll, which indexes it by adapter
     * position, so positions line up only while the adapter shows this same list.
     */
    private List<MyCourseDetail> courseDetails = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_my_course_detail_layout);
        course = (MyCourse) getIntent().getSerializableExtra("course");
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCourseDetail();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    private void initialize() {
        tipsLayout = findViewById(R.id.tips_ll);
        titleView = findViewById(R.id.title_tv);

        titleView.setText(course.getCourseName());
        recyclerView = findViewById(R.id.my_course_detail_rv);
        adapter = new CourseDetailAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CourseDetailAdapter.ActionListener() {
            // onEnroll wraps the course in a one-item CourseListBean list, because the submit and
            // launcher calls below take a list.
            @Override
            public void onEnroll(int pos) {
                MyCourseDetail detail = courseDetails.get(pos);
                HomeSelectCourse.CourseListBean courseListBean = new HomeSelectCourse.CourseListBean();
                List list = new ArrayList();
                courseListBean.setId(course.getCourseId());
                courseListBean.setTitle(course.getCourseName());
                list.add(courseListBean);
                // Time left from now until the part's end time. A value above zero counts as still
                // valid; zero or below counts as expired, which is the case that opens the renewal
                // dialog.
                long endTime = DateUtil.getTimeDifference(DateUtil.getNowDate(), detail.getEndTime());
                // Video products go straight to the player whatever their expiry, carrying
                // memberSystemId as the product id, the course id and the module.
                if (detail.getType().equals("videogoods")) {
                    Intent intent = new Intent(MyCourseDetailActivity.this, PlayIntensiveLectureVideoActivityNew.class);
                    intent.putExtra("videoProductID", detail.getMemberSystemId());
                    intent.putExtra("courseId", course.getCourseId());
                    intent.putExtra("module", detail.getModule());
                    startActivity(intent);
                } else if (detail.getTitle().contains("章节课") && endTime > 0) {
                    // Unexpired "章节课" parts submit with mode 4 and a key joined as
                    // "categoryId,examTitle,module", for example category "12", exam "A" and
                    // module "3" give "12,A,3". isShowUnit must be a numeric string for parseInt.
                    SelectSubjectActivity.submitCourses(context, list, course.getCategoryId() + "," + course.getExamTitle() + "," + detail.getModule(), 4, Integer.parseInt(course.getIsShowUnit()));
                } else {
                    // Every other part lands here, including an expired "章节课" part. It first
                    // submits the course with only its category id, mode 2 and 0, then branches on
                    // expiry and title.
                    SelectSubjectActivity.submitCourses(context, list, course.getCategoryId(), 2, 0);
                    if (!(endTime > 0)) {
                        // 课程已过期，弹出续费提示框
                        final View dialogView = View.inflate(context, R.layout.act_mycourse_dialog, null);
                        final AttentionDialog dialog = new AttentionDialog(context, 0, 0, dialogView, R.style.MyDialogStyle);
                        dialog.show();
                        // Reports the shown dialog to the GrowingIO agent after show().
                        VdsAgent.showDialog(dialog);
                        dialog.findViewById(R.id.cancel_tv).setOnClickListener(new MyCourseDetailClickListener(dialog));
                        // The renew listener receives the tapped part, the one-item list, the bean
                        // and the dialog, so the renewal path can build its request and close the
                        // dialog.
                        dialog.findViewById(R.id.renew_tv).setOnClickListener(new MyCourseDetailEnrollClickListener(MyCourseDetailActivity.this, detail, list, courseListBean, dialog));
                    } else if (detail.getTitle().contains("热门试卷")) {
                        // Unexpired "热门试卷" parts open the hot paper screen with only the course
                        // id.
                        context.startActivity(new Intent(context, HotPaperActivity.class).putExtra("courseId", course.getCourseId()));
                    } else {
                        // module must parse as an int; together with the title it selects the
                        // entry the launcher opens.
                        HomeEntryLauncher launcher = new HomeEntryLauncher(Integer.parseInt(detail.getModule()), detail.getTitle(), (BaseActivity) context);
                        launcher.setCourseId(course.getCourseId());
                        // Uses the same composite key as the mode-4 chapter submit, so the
                        // launcher receives the course in the same form.
                        launcher.setCourseList(list, course.getCategoryId() + "," + course.getExamTitle() + "," + detail.getModule(), Integer.parseInt(course.getIsShowUnit()));
                        launcher.launch();
                    }
                }
            }
        });
    }

    static final void onCancelClick(AttentionDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Renewal for an expired part. "章节课" parts only resubmit the course with mode 1. Other parts
     * open SelectServicesActivity with a fromid: 1 by default, which "考前押题" keeps; 3 for the three
     * high-frequency titles, with highBuy added only for "高频题库"; 2 plus upcoursetag 1 for the
     * rest. For example, a part titled "高频考点精讲" gets fromid 3 and no highBuy.
     */
    final void onRenewClick(MyCourseDetail detail, List list, HomeSelectCourse.CourseListBean courseListBean, AttentionDialog dialog, View view) {
        int from = 1;
        Intent intent = new Intent();

        if (detail.getTitle().contains("章节课")) {
            SelectSubjectActivity.submitCourses(context, list, course.getCategoryId(), 1, Integer.parseInt(course.getIsShowUnit()));
        } else {
            if (!detail.getTitle().contains("考前押题")) {
                if (detail.getTitle().contains("高频题库") || detail.getTitle().contains("高频考点") || detail.getTitle().contains("高频易错")) {
                    from = 3;
                    if (detail.getTitle().contains("高频题库")) {
                        intent.putExtra("highBuy", true);
                    }
                } else if (detail.getTitle().contains("章节课")) {
                    SelectSubjectActivity.submitCourses(context, list, course.getCategoryId(), 1, Integer.parseInt(course.getIsShowUnit()));
                    from = 0;
                } else {
                    from = 2;
                    intent.putExtra("upcoursetag", 1);
                }
            }
            intent.putExtra("module", detail.getModule());
            intent.putExtra("nodeid", detail.getMemberSystemId());
            intent.putExtra("fromid", from);
            intent.putExtra("courseId", courseListBean.getId());
            intent.setClass(context, SelectServicesActivity.class);
            context.startActivity(intent);
            // On this path the dialog closes only after the next screen has been started.
            dialog.dismiss();
        }
    }

    /**
     * Called from onResume, so each return to the screen refetches, with the network flag set to
     * true.
     */
    public void loadCourseDetail() {
        requestCourseDetail(true);
    }

    /**
     * 获取我的课程详情
     */
    public void requestCourseDetail(boolean netWork) {
        // Sends the stored account's session id and uid, the channel code as market, and the
        // course id. 65552 is the type tag that handleResponse checks for.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("market", App.channelCode);
        params.put("courseId", course.getCourseId());
        request(App.apiBaseUrl + "/myStudyCenter/findMyCourseDetail", "【我的课程】我的课程详情", params, 65552, netWork, true);
    }

    @Override
    protected void handleResponse(String response, int type, Object headers) throws Exception {
        if (type == 65552) {
            // Cleared before parsing, so both a non-zero errcode and an empty courseList end as an
            // empty list, which onHandlerMessage shows as the tips layout.
            courseDetails.clear();
            JSONObject object = new JSONObject(response);
            int errcode = object.optInt("errcode");
            if (errcode == 0) {
                JSONArray coursesArray = object.optJSONArray("courseList");
                if (coursesArray != null && coursesArray.length() > 0) {
                    int size = coursesArray.length();
                    for (int i = 0; i < size; i++) {
                        Gson gson = new Gson();
                        // Each array element is turned back into text and mapped to MyCourseDetail
                        // through Gson.
                        MyCourseDetail detail = gson.fromJson(coursesArray.get(i).toString(), MyCourseDetail.class);
                        courseDetails.add(detail);
                    }
                } else {
                    courseDetails.clear();
                }
            }
            // View work is handed to onHandlerMessage through the handler. The message is sent for
            // error responses too, so the empty state still appears.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        if (msg.what == 1) {
            // A non-empty list shows the RecyclerView and hides the tips; each visibility change
            // is also reported to the GrowingIO agent.
            if (courseDetails.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                adapter.setCourses(courseDetails);
                tipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
            }
        }
    }

}
