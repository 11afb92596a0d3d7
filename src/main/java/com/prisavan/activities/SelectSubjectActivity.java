/*
 * Lets the user pick courses for an exam, then saves the choice and opens the next screen.
 * onCreate starts a course request whose result comes back on the handler as message 1824.
 * onHandlerMessage stores that result in the static homeSelectCourse and builds the list with
 * initList, where taps add or remove entries in selectedCourses. The confirm button removes
 * duplicates from that list, writes it to shared preferences and passes it to submitCourses.
 * submitCourses either navigates at once or first posts the selection to the server. The static
 * homeSelectCourse links the instance flow with the public static helpers, which take their own
 * context and handler.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.BuyedCategory;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.MyScrollView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.CourseSelectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.DensityUtil2;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

/**
 * 选科
 */
public class SelectSubjectActivity extends BaseActivity implements View.OnClickListener {
    private MyRecycleView courseListView;
    private CourseSelectAdapter adapter;
    private TextView okButton;
    private TextView titleView;
    private MyScrollView scrollView;
    /**
     * Courses the user has ticked. Taps in initList fill it, it may start as a copy of the cached
     * selection, and onClick reads it.
     */
    public List<HomeSelectCourse.CourseListBean> selectedCourses = new ArrayList<>();
    /**
     * Cached course list from the app instance. It is copied into selectedCourses only when the
     * cached exam matches examId.
     */
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
    /**
     * Static so that the static submitCourses can read and replace it. onHandlerMessage sets it,
     * and in mode 4 submitCourses sets it itself.
     */
    private static HomeSelectCourse homeSelectCourse;//当前考试及其课程
    /**
     * Chooses the destination in submitCourses: modes 0, 1, 4 and 10 are handled, and other values
     * navigate nowhere.
     */
    private int classMode; //来源 (isClass)
    private String examId;//考试id
    /**
     * Picks the MainActivity tab extra in modes 0, 1 and 4. It is read from the "isShowUnit" extra
     * and defaults to 0.
     */
    private int showUnit;//isShowUnit

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_select_corse_layout);
        Intent intent = getIntent();
        if (!"1210".contains(",")) {
            examId = "1210";
        } else {
            examId = intent.getStringExtra("examinid");
        }
        classMode = intent.getIntExtra("isClass", 0);
        showUnit = intent.getIntExtra("isShowUnit", 0);
        //网络请求
        fetchCourses(context, handler, examId);
        // A cached list replaces the empty default only when it is non-null, so courseList is
        // never null when initList copies it.
        if (App.getAppInstance().homeCourseSelection != null && App.getAppInstance().homeCourseSelection.getCourseList() != null) {
            courseList = App.getAppInstance().homeCourseSelection.getCourseList();//本地课程
        }
        App.isAutoUpdate = true;
    }

    /**
     * 初始化数据
     */
    private void initList(List<HomeSelectCourse.CourseListBean> courses) {
        //考试id不为空，APP缓存不为空，考试id与缓存的考试一致时沿用本地课程
        if (!TextUtils.isEmpty(examId) && App.getAppInstance().homeCourseSelection != null && examId.equals(String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()))) {
            // A copy, so toggling items in the adapter does not change the app-level cached
            // course list.
            selectedCourses = new ArrayList<>(courseList);
        }
        // Views are looked up here rather than in onCreate, so they are bound only after a
        // successful course response.
        okButton = (TextView) findViewById(R.id.select_ok_tv);
        titleView = (TextView) findViewById(R.id.tetle_tv);
        scrollView = (MyScrollView) findViewById(R.id.myscroll_sv);
        // The adapter gets the same selectedCourses list that the tap handler below edits.
        adapter = new CourseSelectAdapter(courses, selectedCourses);
        courseListView = (MyRecycleView) findViewById(R.id.subjectlist_rv);
        okButton.setOnClickListener(this);
        LinearLayoutManager layout = new LinearLayoutManager(this);
        courseListView.setLayoutManager(layout);
        adapter.setListener(new CourseSelectAdapter.OnCourseClickListener() {
            @Override
            public void onItemClick(View view) {
                /**点击处理**/
                if (view.isSelected()) {
                    view.setSelected(false);
                    // getChildLayoutPosition maps the tapped row view back to its index in
                    // courses.
                    int position = courseListView.getChildLayoutPosition(view);
                    String id = courses.get(position).getId();
                    // On deselect, entries are matched by id rather than by reference, so a cached
                    // copy of the same course is removed too.
                    for (int i = 0; i < selectedCourses.size(); i++) {
                        if (id.equals(selectedCourses.get(i).getId())) {
                            selectedCourses.remove(i);
                        }
                    }
                } else {
                    view.setSelected(true);
                    int position = courseListView.getChildLayoutPosition(view);
                    // On select, the course at the tapped row is appended. onClick later removes
                    // any duplicates by equals before saving.
                    selectedCourses.add(courses.get(position));
                }
            }

            @Override
            public void onItemLongClick(View view) {

            }
        });
        courseListView.setAdapter(adapter);
        scrollView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int l) {
                // Converts the scroll offset to dp and back, so the check against 300 is in pixels
                // after dp rounding. For example, l = 450 shows the title and l = 200 hides it.
                int value = DensityUtil2.pxToDp(SelectSubjectActivity.this, l);
                if (DensityUtil2.dpToPx(SelectSubjectActivity.this, value) > 300) {
                    titleView.setVisibility(View.VISIBLE);
                    // Each visibility change is also reported to the GrowingIO SDK through
                    // VdsAgent.
                    VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(titleView, View.GONE);
                }
            }
        });

    }

    @Override
    protected void onHandlerMessage(Message message) {
        switch (message.what) {
            //课程选项卡
            case 1824:
                // Message 1824 is the one fetchCourses posts on success.
                HomeSelectCourse o = (HomeSelectCourse) message.obj;
                if (o != null && o.getCourseList() != null && o.getCourseList().size() > 0) {
                    // Stored in the static field so that onClick and submitCourses use this exam's
                    // title and category id.
                    homeSelectCourse = o;
                    initList(o.getCourseList());
                } else {
                    // A null or empty course list shows an error whose confirm closes the screen,
                    // so initList never runs without data.
                    showAlert(getString(R.string.unknown_error), (v1, v2) -> finish());
                }
                break;
            default:
                super.onHandlerMessage(message);
        }
    }

    /**
     * 请求考试下课程列表
     */
    public static void fetchCourses(Context context, Handler handler, String examId) {
        // Any context and handler can be passed in; only the handler's receiver decides what is
        // done with the result.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("examId", examId);
        params.put("uid", App.getAccount(context).getUid());
        params.put("type", "1");
        params.put("market", App.channelCode);
        VolleyHttpUtil.sendGatewayRequest(
                context,
                context.getClass().getSimpleName(),
                App.apiBaseUrl + "/exam/findCourceByExamId",
                "【首页】第二步_输出考试下课程列表",
                params,
                body -> {
                    try {
                        JSONObject rObject = new JSONObject(body);
                        // A non-zero errcode is only logged. No message is sent, so the list stays
                        // unbuilt.
                        if (rObject.optInt("errcode") == 0) {
                            //成功
                            HomeSelectCourse homeSelectCourse = new Gson().fromJson(rObject.toString(), HomeSelectCourse.class);
                            // The category id is set from the requested examId, and initList
                            // compares it with the cached selection.
                            homeSelectCourse.setCategoryId(Integer.valueOf(examId));
                            handler.obtainMessage(1824, homeSelectCourse).sendToTarget();
                        } else {
                            LogUtil2.logError("VolleyHttpUtil", rObject.optString("errmsg"));
                        }
                    } catch (JSONException e) {
                        // Parse failures are printed and also leave the screen without a list.
                        e.printStackTrace();
                    }

                },
                error -> showNetworkError(context));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.select_ok_tv) {
            App.isAutoUpdate = true;
            // An empty selection shows a toast and stops; nothing is saved or sent.
            if (selectedCourses.size() <= 0) {
                showToast("至少选择一项");
            } else {
                if (selectedCourses.size() > 1) {
                    // The inner loop runs from the end down to i + 1, so removing at i1 does not
                    // shift positions still to be checked. For example, [A, B, A] removes index 2
                    // and leaves [A, B].
                    for (int i = 0; i < selectedCourses.size(); i++) {
                        for (int i1 = selectedCourses.size() - 1; i1 > i; i1--) {
                            if (selectedCourses.get(i).equals(selectedCourses.get(i1))) {
                                selectedCourses.remove(i1);
                            }
                        }
                    }
                }
                if (homeSelectCourse != null) {
                    // The saved exam keeps only the chosen courses. It is serialized with Gson
                    // under "App_category" in the default preferences.
                    homeSelectCourse.setCourseList(selectedCourses);
                    //记录该考试选中的课程-----------------
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                    sp.edit().putString("App_category", new Gson().toJson(homeSelectCourse)).apply();
                    BuyedCategory.ListBean listBean = new BuyedCategory.ListBean();
                    listBean.setCategoryId(homeSelectCourse.getCategoryId() + "");
                    listBean.setTitle(homeSelectCourse.getExamTitle());
                    // A per-user preferences file named by uid stores the exam id and title under
                    // "default_exam".
                    context.getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE).edit().putString("default_exam", new Gson().toJson(listBean)).apply();
                }
                if (selectedCourses.size() > 0) {
                    // The first selected course becomes the default in both MainActivity and the
                    // app instance, and is saved per user under "default_course".
                    MainActivity.defaultCourse = App.getAppInstance().currentCourse = selectedCourses.get(0);
                    //记录该用户选中的默认科目-----------------
                    context.getSharedPreferences("user_" + App.getAccount(context).getUid(), Context.MODE_PRIVATE).edit().putString("default_course", new Gson().toJson(selectedCourses.get(0))).apply();
                }
                // examId is passed as categoryParam, so in mode 4 it must hold the comma form that
                // submitCourses splits.
                submitCourses(context, selectedCourses, examId, classMode, showUnit);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 保存用户选择的课程并跳转
     *
     * @param context         上下文
     * @param selectedCourses
     * @param categoryParam   考试id（classMode 为 4 时为逗号分隔的考试id、标题等）
     */
    public static void submitCourses(Context context, List<HomeSelectCourse.CourseListBean> selectedCourses, String categoryParam, int classMode, int showUnit) {
        // Joins the ids with commas and no trailing comma: ids 3 and 7 give "3,7", and a single id
        // gives "3".
        StringBuilder courseIds = new StringBuilder();

        for (int i = 0; i < selectedCourses.size(); i++) {
            courseIds.append(selectedCourses.get(i).getId());
            if (i != selectedCourses.size() - 1) {
                courseIds.append(",");
            }
        }

        String categoryId = categoryParam;

        // Mode 4 expects "id,title,count". For example, "12,Math,5" sets the title to Math,
        // App.loadCount to 5 and the category id to 12, and replaces the static homeSelectCourse
        // with a new one holding the selection.
        if (classMode == 4) {
            homeSelectCourse = new HomeSelectCourse();
            homeSelectCourse.setCourseList(selectedCourses);
            homeSelectCourse.setIsShowUnit(showUnit);
            homeSelectCourse.setExamTitle(categoryParam.split(",")[1]);
            App.loadCount = Integer.parseInt(categoryParam.split(",")[2]);
            categoryParam = categoryParam.split(",")[0];
            homeSelectCourse.setCategoryId(Integer.parseInt(categoryParam));
            categoryId = categoryParam;
        }


        // With no usable category (null, empty or "0"), the server call is skipped and navigation
        // happens at once, to the same destinations as the success branch below.
        if (categoryId == null || categoryId.isEmpty() || categoryId.equals("0")) {
            //未传categoryId 时直接跳转
            if (classMode == 1 || classMode == 4) {
                // In modes 1 and 4, showUnit 1 opens MainActivity with showtag 2 and showUnit 0
                // with showtag 1; any other value starts nothing.
                if (showUnit == 1) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("showtag", 2);
                    intent.putExtra("homeSelectCourse", homeSelectCourse);
                    context.startActivity(intent);
                } else if (showUnit == 0) {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putExtra("showtag", 1);
                    intent.putExtra("homeSelectCourse", homeSelectCourse);
                    context.startActivity(intent);
                }
            } else if (classMode == 0) {
                // In mode 0, showUnit -2 sets App.selectedCategoryId and opens showtag 5 instead
                // of 1.
                if (showUnit == -2) {
                    App.selectedCategoryId = 9528;
                }
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("tag", 1);
                if (showUnit == -2) {
                    intent.putExtra("showtag", 5);
                } else {
                    intent.putExtra("showtag", 1);
                }
                intent.putExtra("homeSelectCourse", homeSelectCourse);
                context.startActivity(intent);
            } else if (classMode == 10) {
                Intent intent = new Intent(context, ChapterLessonActivity.class);
                intent.putExtra("homeSelectCourse", homeSelectCourse);

                context.startActivity(intent);
                // Mode 10 also hands the selection to the app instance and to MainActivity after
                // starting the chapter screen.
                App.getAppInstance().homeCourseSelection = MainActivity.selectedCourse = homeSelectCourse;
            }
            return;
        }
        // The server receives the session, the user, the category and the comma-joined course ids.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("categoryId", categoryId);
        params.put("courseIdList", courseIds.toString());
        // categoryId may be reassigned above, so the lambda needs an effectively final copy.
        String finalCategoryId = categoryId;
        VolleyHttpUtil.sendGatewayRequest(
                context,
                context.getClass().getSimpleName(),
                App.apiBaseUrl + "/exam/addUserInterestCourse",
                "【首页】第三步_上传用户感兴趣考试课程",
                params,
                body -> {
                    try {
                        JSONObject rObject = new JSONObject(body);
                        // Navigation happens only when errcode is 0. Other codes and parse errors
                        // leave the user on the current screen with no message.
                        if (rObject.optInt("errcode") == 0) {
                            if (classMode == 1 || classMode == 4) {
                                if (showUnit == 1) {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("tag", 1);
                                    intent.putExtra("showtag", 2);
                                    intent.putExtra("homeSelectCourse", homeSelectCourse);
                                    // Unlike the direct path, this path also passes categoryId to
                                    // MainActivity in modes 1 and 4.
                                    intent.putExtra("categoryId", finalCategoryId);
                                    context.startActivity(intent);
                                } else if (showUnit == 0) {
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("tag", 1);
                                    intent.putExtra("showtag", 1);
                                    intent.putExtra("homeSelectCourse", homeSelectCourse);
                                    intent.putExtra("categoryId", finalCategoryId);
                                    context.startActivity(intent);
                                }
                            } else if (classMode == 0) {
                                if (showUnit == -2) {
                                    App.selectedCategoryId = 9528;
                                }
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("tag", 1);
                                if (showUnit == -2) {
                                    intent.putExtra("showtag", 5);
                                } else {
                                    intent.putExtra("showtag", 1);
                                }
                                intent.putExtra("homeSelectCourse", homeSelectCourse);
                                context.startActivity(intent);
                            } else if (classMode == 10) {
                                Intent intent = new Intent(context, ChapterLessonActivity.class);
                                // Here only the exam id is passed, not the whole homeSelectCourse
                                // object as in the direct path.
                                intent.putExtra("examId", homeSelectCourse.getCategoryId());
                                context.startActivity(intent);
                                App.getAppInstance().homeCourseSelection = MainActivity.selectedCourse = homeSelectCourse;
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> showNetworkError(context));
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

}
