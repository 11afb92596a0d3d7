/*
 * Study-history screen for one course: two tabs over a ViewPager of StudyHistoryFragment pages,
 * plus a summary row of totals. Tab clicks and page changes both recolor the underline views so
 * the selected tab is highlighted. initialize picks the course from the "courseid" extra or the
 * app's current course. loadStudyRecord then requests a 30-day record with tag 6317574. handleJson
 * stores four strings and signals the base handler, and onHandlerMessage writes them into the
 * summary views, showing "0" for empty values.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.fragments.StudyHistoryFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import app.ui.FragmentListAdapter;

/**
 * 学习中心
 */
public class StudyHistoryActivity extends BaseActivity {
	/**
	 * Null when neither the extra nor the app supplies a course, in which case no record is
	 * requested.
	 */
	public HomeSelectCourse.CourseListBean course;
	private ArrayList<TextView> tabLabels;
	private ArrayList<Fragment> fragments;
	private ArrayList<View> tabLines;
	private ViewPager viewPager;

	private TextView questionNumView, shuatiNumView, shuatiTimeView, correctNumView;
	private String shuatiTotal, questionCount, questionTotal, accuracy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_history);
		initViews();
		initialize();
		loadStudyRecord();
	}

	private void initViews() {
		tabLabels = new ArrayList<>();
		tabLines = new ArrayList<>();
		tabLabels.add((TextView) findViewById(R.id.lbl_end));
		tabLabels.add((TextView) findViewById(R.id.lbl_continue));
		tabLines.add(findViewById(R.id.line_lbl_end));
		tabLines.add(findViewById(R.id.line_lbl_continue));

		questionNumView = (TextView) findViewById(R.id.question_num);
		shuatiNumView = (TextView) findViewById(R.id.shuati_num);
		shuatiTimeView = (TextView) findViewById(R.id.shuati_time);
		correctNumView = (TextView) findViewById(R.id.correct_num);

		Intent intent = getIntent();
		String log = intent.getStringExtra("log");
		// Only a "log" extra equal to 刷题学习 hides is_show; any other value, or none, shows it.
		if ("刷题学习".equals(log)) {
			View showView = findViewById(R.id.is_show);
			showView.setVisibility(View.GONE);//刷题统计页隐藏
			VdsAgent.onSetViewVisibility(showView, View.GONE);
		} else {
			View showView = findViewById(R.id.is_show);
			showView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(showView, View.VISIBLE);
		}

		// The click listeners read viewPager at click time, so it may be assigned after they are
		// attached.
		for (int i = 0; i < tabLabels.size(); i++) {
			tabLabels.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					for (int j = 0; j < tabLabels.size(); j++) {
						if (view == tabLabels.get(j)) {
							viewPager.setCurrentItem(j);

							tabLines.get(j).setBackgroundColor(getResources().getColor(R.color.gffaf02));
							tabLines.get(tabLines.size() - j - 1).setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
						}
					}
				}
			});
		}

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		fragments = new ArrayList<Fragment>();
		fragments.add(StudyHistoryFragment.newInstance(1));
		fragments.add(StudyHistoryFragment.newInstance(2));

		FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// The page listener is added after page 0 is set, so onPageSelected does not run for the
		// first page; its initial look comes from the layout.
		viewPager.setCurrentItem(0);
		viewPager.addOnPageChangeListener(new PageChangeListener());
	}


	private void initialize() {
		Intent intent = getIntent();
		if (intent != null) {
			// A non-empty courseid builds a bean holding only that id; otherwise the app's current
			// course is used, which may be null.
			if (intent.getStringExtra("courseid") != null && !intent.getStringExtra("courseid").equals("")) {
				course = new HomeSelectCourse.CourseListBean();
				course.setId(intent.getStringExtra("courseid"));
			} else {
				course = App.getAppInstance().currentCourse;
			}
		}
	}


	//加载学习记录
	private void loadStudyRecord() {
		if (course == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("uid", App.getAccount(context).getUid());
		map.put("courseid", String.valueOf(course.getId()));
		// The category comes from the app's home course selection and is sent as a string.
		map.put("categoryid", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
		map.put("type", "2");
		map.put("day", "30");
		map.put("from", "androidapp");
		request(App.apiBaseUrl + "/study/getStudyRecord", "【新官网学习中心】获取学习记录", map, 6317574);
	}

	@Override
	protected void handleJson(JSONObject json, int tag) {
		super.handleJson(json, tag);
		if (tag == 6317574) {
			try {
				// Fields update only when errcode is 0, but the message below is sent either way;
				// on error the views get whatever the fields held before.
				if (json.optInt("errcode") == 0) {
					shuatiTotal = json.optString("totalShuatiNum");
					// The two keys differ in spelling: "qusetionTotal" feeds the question count
					// and "questionTotal" feeds the time view.
					questionCount = json.optString("qusetionTotal");
					questionTotal = json.optString("questionTotal");
					accuracy = json.optString("totalAccuracy");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(6317574);
		}
	}

	/**
	 * ViewPager切换时标题显示
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int index) {

		}

		@Override
		public void onPageScrolled(int index, float position, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < tabLabels.size(); i++) {
				// The selected tab's label is disabled and the other is enabled.
				tabLabels.get(i).setEnabled(index == i ? false : true);
			}

			if (index == 0) {
				tabLines.get(0).setBackgroundColor(getResources().getColor(R.color.gffaf02));
				tabLines.get(1).setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
			}
			if (index == 1) {
				tabLines.get(1).setBackgroundColor(getResources().getColor(R.color.gffaf02));
				tabLines.get(0).setBackgroundColor(getResources().getColor(R.color.ge6e6e6));
			}
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		if (msg.what == 6317574) {
			questionNumView.setText(questionCount);
			shuatiNumView.setText(shuatiTotal);
			shuatiTimeView.setText(questionTotal);
			correctNumView.setText(accuracy);

			// optString returns "" for absent keys, and such values are shown as "0".
			if ("".equals(questionCount)) {
				questionNumView.setText("0");
			}

			if ("".equals(shuatiTotal)) {
				shuatiNumView.setText("0");
			}
			if ("".equals(questionTotal)) {
				shuatiTimeView.setText("0");
			}
			if ("".equals(accuracy)) {
				correctNumView.setText("0");
			}
		}
	}

	@Override
	public void setupStatusBar() {
		// Only delegates to the base implementation.
		super.setupStatusBar();
	}
}
