/*
 * Shows a full-screen drop-down of the courses in the app-wide course selection, highlighting the
 * row whose title matches the given title. A tap on a course is accepted only when network access
 * is available, and taps are debounced to one per second across all instances. An accepted tap
 * makes that course the current and default course, saves it as JSON in per-account preferences,
 * and reloads either the chapter screen or MainActivity's static class fragment. Two header
 * buttons open the subject picker or the exam picker and pass classFlag as isClass. Every
 * constructor goes through setup(), which also stores the passed course selection in
 * MainActivity.selectedCourse.
 */
package com.prisavan.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ChapterLessonActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.activities.SelectExaminTwoActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil2;
import app.util.NetworkUtil;

/**
 * 切换课程的弹出页面
 */
public class CourseSelectPopup extends PopupWindow {
    private BaseActivity activity;
    private TextView courseTextView;
    private TextView switchTextView;
    private CourseAdapter adapter;
    /**
     * 记录上一次点击时间
     */
    private static long lastClickTime;
    private String selectedTitle;
    private SharedPreferences preferences;
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();
    /**
     * Stays 0 when the popup is built through the MainActivity constructor; both header buttons
     * send it as the isClass extra.
     */
    private int classFlag = 0;

    /**
     * Non-null only when the popup is built from the chapter list screen; selectCourse checks it
     * before the class fragment.
     */
    private ChapterLessonActivity chapterActivity;

    public CourseSelectPopup(MainActivity context, HomeSelectCourse list, String title) {
        setup(context, list, title);
    }

    /**
     * @param from 来源页面标记，跳转时随 isClass 传递
     */
    public CourseSelectPopup(BaseActivity context, HomeSelectCourse list, String title, int from) {
        setup(context, list, title);
        // Assigning the flag after setup still works, because the click listeners read the field
        // at click time, not when they are created.
        this.classFlag = from;
    }

    /**
     * @param context 章节列表页面
     */
    public CourseSelectPopup(ChapterLessonActivity context, HomeSelectCourse list, String title, int classFlag) {
        this.chapterActivity = context;
        setup(context, list, title);
        this.classFlag = classFlag;
    }

    private void setup(BaseActivity activity, final HomeSelectCourse homeselectCourse, String title) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_drop_more, null, false);
        setContentView(view);
        this.activity = activity;
        selectedTitle = title;
        courseTextView = view.findViewById(R.id.course_tv);
        switchTextView = view.findViewById(R.id.swicth_tv);
        // The literal holds no comma, so this branch runs on every setup and hides the switch row.
        if (!"1210".contains(",")) {
            View switchLayout = view.findViewById(R.id.ll_switch);
            switchLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(switchLayout, View.GONE);
        }
        courseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // When offline, the tap shows the network error and leaves the popup open.
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, SelectSubjectActivity.class);//跳转科目选择界面
                    // The course list travels as a Serializable extra, and the category id as a
                    // String.
                    intent.putExtra("courseid", (Serializable) homeselectCourse.getCourseList());
                    intent.putExtra("examinid", String.valueOf(homeselectCourse.getCategoryId()));
                    intent.putExtra("isClass", classFlag);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    BaseActivity.showNetworkError(activity);
                }
            }
        });

        switchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Intent intent = new Intent(activity, SelectExaminActivity.class);
                    String package_name = "com.bkquestionbank";
                    if ("com.cqwgquestionbank_firetfw".equals(package_name)) {
                        intent = new Intent(activity, SelectExaminTwoActivity.class);
                    }
                    intent.putExtra("isClass", classFlag);
                    activity.startActivity(intent);
                    dismiss();
                } else {
                    // When offline, this button reports the error by toast and leaves the popup
                    // open.
                    activity.showToastFromResource(R.string.network_error);
                }
            }
        });

        // Per-account preferences file named from the user's uid; selectCourse writes the default
        // course into it.
        final String accountKey = "user_" + App.getAccount(activity).getUid();

        preferences = this.activity.getSharedPreferences(accountKey,
                Context.MODE_PRIVATE);

        ViewGroup.LayoutParams wrapContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(wrapContent.width);
        setHeight(wrapContent.height);

        final ListView listView = view.findViewById(R.id.home_list_drop_more);
        // Both this size check and the adapter read the app-wide course selection, not the
        // homeselectCourse argument. With more than 8 courses, the list gets a fixed height of
        // 1400dp; with fewer, the layout's own height stays.
        if (App.getAppInstance().homeCourseSelection.getCourseList().size() > 8) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
            layoutParams.height = DensityUtil2.dpToPx(this.activity, 1400);
            listView.setLayoutParams(layoutParams);
        }
        adapter = new CourseAdapter(this.activity, 0, App.getAppInstance().homeCourseSelection.getCourseList());

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.pop_drop_bg));
        setFocusable(true);
        // Touches that reach the root view, outside the list and the buttons, close the popup on
        // finger-up; returning true consumes the whole gesture.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });

        listView.setOnItemClickListener(new CourseItemClickListener(this));
        // Overwritten on every setup with the selection that this popup was built from.
        MainActivity.selectedCourse = homeselectCourse;
    }

    final void onCourseItemClick(AdapterView parent, View view, int position, long id) {
        // lastClickTime is static, so the window is shared by every instance, and its starting
        // value of 0 lets the first tap through. For example, a tap at 10,000 ms is accepted and
        // recorded, one at 10,600 ms is dropped (600 < 1000), and one at 11,000 ms is accepted.
        // The time is recorded before the network check, so an offline tap also starts a new
        // window.
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= 1000L) {
            lastClickTime = curClickTime;

            if (NetworkUtil.isNetworkAvailable(parent.getContext())) {
                HomeSelectCourse.CourseListBean bean = (HomeSelectCourse.CourseListBean) parent.getItemAtPosition(position);
                // The selection is applied first, then the list is refreshed, then the popup is
                // dismissed.
                selectCourse(bean);
                adapter.notifyDataSetChanged();
                dismiss();
            } else {
                activity.showToastFromResource(R.string.network_error);
            }
        }
    }


    /**
     * Updates only the first matching target, in this order: chapter screen, class fragment. A
     * course with an empty title changes nothing.
     */
    private void selectCourse(HomeSelectCourse.CourseListBean course) {
        if (this.chapterActivity != null) {
            // 章节列表
            if (!TextUtils.isEmpty(course.getTitle())) {
                // In both branches the course becomes the current and default course and is stored
                // as JSON under default_course before the screen reloads.
                App.getAppInstance().currentCourse = course;
                MainActivity.defaultCourse = course;
                preferences.edit().putString("default_course",
                        new Gson().toJson(course)).apply();
                // The chapter list loads by course id first, and the title is set right after.
                chapterActivity.loadChapterList(course.getId());
                chapterActivity.titleTv.setText(course.getTitle());
            }
        } else if (MainActivity.classFragment != null) {
            // 列表
            if (!TextUtils.isEmpty(course.getTitle())) {
                App.getAppInstance().currentCourse = course;
                MainActivity.defaultCourse = course;
                preferences.edit().putString("default_course",
                        new Gson().toJson(course)).apply();
                MainActivity.classFragment.titleTv.setText(course.getTitle());
                // In this branch the title is set before the modules load, the reverse of the
                // chapter branch.
                MainActivity.classFragment.loadChapterModules(course.getId());
            }
        }
    }

    @Override
    public void showAsDropDown(View v) {
        // On API 24 and up, the height becomes the space from the anchor's bottom edge on screen
        // to the bottom of the display, for example 1920 − 300 = 1620 pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            v.getGlobalVisibleRect(visibleFrame);
            setHeight(v.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        }
        super.showAsDropDown(v);
        VdsAgent.showAsDropDown(this, v);
    }


    public class CourseAdapter extends ArrayAdapter<HomeSelectCourse.CourseListBean> {
        public CourseAdapter(Context context, int textViewResourceId, List<HomeSelectCourse.CourseListBean> list) {
            super(context, textViewResourceId, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HomeSelectCourse.CourseListBean info = getItem(position);
            // A new row is inflated for each position and convertView is ignored, so a row never
            // keeps another row's highlight colour.
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.item_main_drop, null);
            RelativeLayout relat = (RelativeLayout) layout.findViewById(R.id.drop_relativielayout);
            TextView textView = (TextView) layout.findViewById(R.id.home_item_text_drop);
            // A null item is shown as an empty row.
            if (info != null) {
                // Highlighting goes by exact title. A null item title is compared as the empty
                // string, and a null selectedTitle highlights nothing.
                if (selectedTitle != null && selectedTitle.equals(
                        info.getTitle() == null ? "" : info.getTitle())) {
                    textView.setTextColor(activity.getResources().getColor(R.color.theme_home_bar_text));
                }
                textView.setText(info.getTitle() != null ? info.getTitle() : "");
            } else {
                textView.setText("");
            }
            return layout;
        }
    }
}
