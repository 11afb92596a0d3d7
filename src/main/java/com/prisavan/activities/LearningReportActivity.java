/*
 * Shows a learning report as a list of the courses chosen for the current exam. onCreate sends the
 * report request at once. A successful reply's interestExam object is mapped to InterestExam,
 * stored, and handed to showReport, which binds the list and opens DetailsOfTheReportActivity for
 * the tapped course. The request carries the category id and course ids from the app's home course
 * selection.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.InterestExam;
import com.google.gson.Gson;

import app.adapter.LearningReportAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CourseEntryManager;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;

/**
 * 学习报告
 */
public class LearningReportActivity extends BaseActivity {

	private ListView listView;
	private InterestExam interestExam;//本考试下所有的选择的科目及考试资料
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_report_activity_layout);
		requestReportList();
	}
	/**
	 * 展示学习报告
	 */
	private void showReport(final InterestExam report){
		// The list is looked up and rebound on each successful response, and the no_data view
		// shows while the adapter is empty.
		listView = (ListView)findViewById(R.id.learning_report_lv);
		listView.setEmptyView(findViewById(R.id.no_data));
		LearningReportAdapter adapter = new LearningReportAdapter(context,report);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if ("com.bkclassroom".equals("com.cqwgquestionbank_firetfw")){
					Map<String, String> map = new HashMap<>();
					map.put("courseid", report.getCourseList().get(position).getId());
					map.put("coursetitle", report.getCourseList().get(position).getTitle());
					CourseEntryManager courseEntryManager = new CourseEntryManager(context, "1",
							report.getCourseList().get(position).getId(),
							report.getCourseList().get(position).getTitle(),
							DetailsOfTheReportActivity.class);
					courseEntryManager.setExtraStrings(map);
					courseEntryManager.checkUserPower();
				}else {
					// Passes the tapped course's id and title as the courseid and coursetitle
					// extras, using the click position directly as the course-list index.
					Intent intent=new Intent(LearningReportActivity.this,DetailsOfTheReportActivity.class);
					intent.putExtra("courseid", report.getCourseList().get(position).getId());
					intent.putExtra("coursetitle", report.getCourseList().get(position).getTitle());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * 获取学习报告列表
	 */
	private void requestReportList() {
		Map<String, String> params = new HashMap<>();
		params.put("sessionid", App.getAccount(this.context).getSessionid());
		params.put("uid", App.getAccount(this.context).getUid());
		// categoryId is turned into a string by concatenation, while courseIds is sent as the
		// selection holds it.
		params.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
		params.put("courseIds", App.getAppInstance().homeCourseSelection.getCourseIds());
		// Both the success listener and the error listener dismiss this loading indicator.
		showLoading(false);
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/myStudyCenter/findLearningReportList",
				"【学习报告】获取本考试下所有选择的科目", params,
				new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						dismissLoading();
						try {
							JSONObject jo = new JSONObject(response);
							// A non-zero errcode is ignored with no message, and a JSON failure is
							// only logged, so the list stays unbound in both cases.
							int code = jo.optInt("errcode");
							if (code == 0) {
								// Only the "interestExam" object is mapped; if it is absent,
								// getJSONObject throws and the report is not shown.
								JSONObject jsonObject = jo.getJSONObject("interestExam");
								interestExam = new Gson().fromJson(jsonObject.toString(), InterestExam.class);
								showReport(interestExam);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures show the network_error string resource.
						dismissLoading();
						showToastFromResource(R.string.network_error);
					}
				});
	}
	/**
	 * 状态栏
	 */
	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
		// When the dark status-bar theme cannot be applied, a fixed color value is set on the
		// status bar instead.
		if (!LoginChecker.setStatusBarDarkTheme(this,true)){
			LoginChecker.setStatusBarColor(this,1426063360);
		}
	}
}
