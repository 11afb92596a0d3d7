/*
 * Shows the user's generated-paper test records for one course in a paged, pull-to-refresh list
 * and lets each record be redone or have its report opened. Course id, type title and mode come
 * from the launching intent. onResume, onRefresh and onLoadMore set pageIndex and call
 * loadPaperList, whose reply is parsed in handleJson under key 86803 and handed to the adapter in
 * onHandlerMessage. Redoing a record either asks the server to build a new paper and opens
 * QuestionAct, or reloads the stored paper through PaperLoader, depending on the record's state.
 * The chosen record's settings are kept in activity fields so the network callback can pass them
 * on, and error codes from that request lead to an upgrade dialog, an agreement dialog, a login
 * dialog or a toast.
 */
package com.prisavan.activities.module2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.TestBean;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.TestHistoryAdapter;
import util.DateUtil;
import app.util.PaperLoader;
import app.util.VolleyHttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能组卷记录列表
 */
public class CombinationTestHistory extends com.prisavan.activities.BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {
	/**
	 * Read once from the intent and sent with both the list request and the paper-creation
	 * request; when it is null or blank, loadPaperList sends nothing.
	 */
	private String courseId;
	private String typeTitle;
	private String unitId;
	private String title;
	/**
	 * The fields from times to paperId hold the record picked in onRedo, so createTestPaper and
	 * its callback can send them and copy them into the QuestionAct intent; paperId is later
	 * replaced by the id in the server reply.
	 */
	private String times;
	private String questionNum;
	private String type;
	private String level;
	private String paperId;

	private TextView backView;
	/**
	 * 测验记录列表
	 */
	private XListView listView;
	private TestHistoryAdapter adapter;
	/**模式*/
	private int modelType;
	/**测验记录*/
	private List<TestBean> testList;
	/**
	 * One-based page number sent to the server; onLoadMore increments it, while onRefresh and
	 * onResume reset it to 1, which also makes handleJson clear testList before appending.
	 */
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.addActivity(this);
		setContentView(R.layout.act_combinationtesthistory);
		// The extras must be set here because onResume runs after onCreate and is the first place
		// loadPaperList uses courseId.
		readIntentExtras();
		initViews();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Only the back view is registered with this listener, so no other id reaches this switch.
		switch (v.getId()) {
			case R.id.test_history_tv:
				finish();
				break;
		}
	}

	private void initViews() {
		backView = findViewById(R.id.test_history_tv);
		listView = findViewById(R.id.test_history);
		// 设置空列表时的视图
		listView.setEmptyView(findViewById(R.id.no_data));
		// The adapter starts empty; rows arrive only after the first list reply.
		adapter = new TestHistoryAdapter(this);
		listView.setAdapter(adapter);
		// 设置可下拉刷新及加载更多
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter.setListener(new TestHistoryAdapter.OnItemActionListener() {

			@Override
			public void onRedo(int position) {
				// A record with state "1" is rebuilt on the server through createTestPaper using
				// its paperid, and any other state reopens the stored paper through PaperLoader.
				// Both branches first copy the same record fields, and position indexes testList,
				// the list last given to the adapter.
				if (testList.get(position).getState().equals("1")) {
					times = testList.get(position).getTimes();
					title = testList.get(position).getTitle();
					questionNum = testList.get(position).getQuestionNum();
					type = testList.get(position).getType();
					level = testList.get(position).getLevel();
					paperId = testList.get(position).getId();
					unitId = testList.get(position).getUnitid();
					createTestPaper(testList.get(position).getPaperid());// 生成test

				} else {
					PaperLoader paperLoader = new PaperLoader(CombinationTestHistory.this, modelType, typeTitle, courseId, "",
							testList.get(position).getUnitid());
					times = testList.get(position).getTimes();
					title = testList.get(position).getTitle();
					questionNum = testList.get(position).getQuestionNum();
					type = testList.get(position).getType();
					level = testList.get(position).getLevel();
					paperId = testList.get(position).getId();
					unitId = testList.get(position).getUnitid();
					paperLoader.setZqParams(times, title, questionNum, type, level, paperId);
					paperLoader.loadRecordPaper(testList.get(position).getPaperid());
				}

			}

			@Override
			public void onReport(int position) {
				// Opens the record's report in test mode ("0"), passing the record's fields under
				// the same zq keys the redo path gives QuestionAct, though here zqId is the
				// record's own id.
				Intent act = new Intent(CombinationTestHistory.this, ReportActNew.class);
				act.putExtra("reportPaperId", testList.get(position).getPaperid());// 报告id
				act.putExtra("learnType", String.valueOf(modelType));
				act.putExtra("unitid", testList.get(position).getUnitid());
				act.putExtra("typetitle", typeTitle);
				act.putExtra("courseid", courseId);
				act.putExtra("kpId","");
				act.putExtra("isAnalysisMode", "0");// 0 测验
				act.putExtra("zqId", testList.get(position).getId());
				act.putExtra("zqtimer",testList.get(position).getTimes());
				act.putExtra("zqlevel", testList.get(position).getLevel());
				act.putExtra("zqquestionNum",testList.get(position).getQuestionNum());
				act.putExtra("zqtitle", testList.get(position).getTitle());
				act.putExtra("zqtype", testList.get(position).getType());
				startActivity(act);
			}
		});
		backView.setOnClickListener(this);
	}

	private void readIntentExtras() {
		courseId = getIntent().getStringExtra("courseId");
		typeTitle = getIntent().getStringExtra("typeTitle");
		modelType = getIntent().getIntExtra("modelType", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so records finished in other screens show up. pageIndex is
		// reset here, so the list is rebuilt from the first page.
		pageIndex = 1;
		loadPaperList();
	}

	// 加载智能组卷列表
	private void loadPaperList() {
		// categoryId is read from the home course selection, so the request is skipped when that
		// selection or the course is missing.
		if (courseId == null || "".equals(courseId.trim()) || App.getAppInstance().homeCourseSelection == null) {
			return;
		}
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("sessionid", App.getAccount(context).getSessionid());
		hashMap.put("uid", App.getAccount(context).getUid());
		hashMap.put("market", App.channelCode);
		hashMap.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
		hashMap.put("courseId", courseId);
		// The page size of 10 must match the length check in handleJson that decides whether
		// load-more stays enabled.
		hashMap.put("pageIndex", pageIndex + "");
		hashMap.put("pageSize", "10");
		hashMap.put("isPage", "1");
		// 86803 is the key that handleJson and onHandlerMessage switch on for this reply.
		request(App.apiBaseUrl + "/study/getPaperList", "【考点练习】获取智能组卷列表", hashMap, 86803);
	}

	@Override
	protected void handleJson(JSONObject json, int msgKey) {
		switch (msgKey) {
			case 86803:// 智能组卷列表
				JSONArray jsonArray = json.optJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					// The list is created lazily, so it stays null until the first non-empty page
					// arrives.
					if (testList == null) {
						testList = new ArrayList<>();
					}
					// Only the first page clears the list, so a refresh replaces the rows while
					// later pages append; for example, page 2 with 4 rows after a full first page
					// gives 14 rows and turns load-more off.
					if (pageIndex == 1) {
						testList.clear();
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						testList.add(new Gson().fromJson(jsonArray.optString(i), TestBean.class));
					}
				}
				if (testList != null && testList.size() > 0) {
					// The adapter update and the stopping of the refresh indicators both happen in
					// onHandlerMessage.
					handler.obtainMessage(86803).sendToTarget();
					// Load-more stays enabled only while the page just received holds exactly 10
					// rows, the page size.
					listView.setPullLoadEnable(jsonArray != null && jsonArray.length() == 10);
				} else {
					// With no rows at all no message is sent, so the indicators are stopped here.
					listView.setPullLoadEnable(false);
					refreshListView();
				}
				break;
			default:
				// Keys other than 86803 are left to the base activity.
				super.handleJson(json, msgKey);
				break;
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		switch (msg.what) {
			case 86803:// 获取智能组卷列表
				// The whole accumulated list is handed to the adapter, so appended pages show up
				// without a separate merge.
				adapter.setTests(testList);
				refreshListView();
				break;
			default:
				super.onHandlerMessage(msg);
				break;
		}
	}

	/**
	 * 请求服务器，生成测试试卷
	 */
	private void createTestPaper(String paperid) {
		// Sends the chosen record's settings together with its paperid; the reply is handled in
		// the listener below rather than in handleJson.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", App.getAccount(context).getUid());// 用户id
		hashMap.put("sessionid", App.getAccount(context).getSessionid());
		hashMap.put("courseId", courseId);
		hashMap.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
		hashMap.put("market", App.channelCode);
		hashMap.put("title", title);
		hashMap.put("questionNum", questionNum);
		hashMap.put("unitid", unitId);
		hashMap.put("type", type);
		hashMap.put("level", level);
		hashMap.put("time", times);
		hashMap.put("id", paperId);
		hashMap.put("paperid", paperid);
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/study/loadIntelnewpaper", "【考点练习】创建智能组卷",
				hashMap, new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						// This call parses the server reply with the method below; it does not
						// send a new request.
						parseResponse((String) o);
					}

					public void parseResponse(String result) {
						JSONObject response;
						try {
							// optInt returns 0 when errcode is absent, so a reply without it takes
							// the success path.
							response = new JSONObject(result.toString());
							int errCode = response.optInt("errcode");
							String errMsg = response.optString("errmsg");
							TestPaperNew test = null;
							if (errCode == 0) {
								try {
									test = TestPaperNew.parse(response);
									// paperId is overwritten with the id from the reply, or
									// emptied when there is none, so the zqId passed below is the
									// server's new id and not the record's.
									if (response.has("id")) {
										paperId = response.optString("id");
									} else {
										paperId = "";
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

								Intent intent = new Intent(CombinationTestHistory.this, QuestionAct.class);
								// The parsed paper is both stored on the App instance and put into
								// the intent; if parsing threw, test is still null here.
								App.getAppInstance().testPaper = test;
								intent.putExtra("isAnalysisMode", "0");// 0 测验
								intent.putExtra("testpaper", test);
								intent.putExtra("learnType", String.valueOf(modelType));
								intent.putExtra("typetitle", typeTitle);
								intent.putExtra("unitid", unitId);
								intent.putExtra("courseid", courseId);
								intent.putExtra("kpId", "");
								intent.putExtra("zqtimer", times + "");
								intent.putExtra("zqtitle", title);
								intent.putExtra("zqquestionNum", questionNum + "");
								intent.putExtra("zqtype", type + "");
								intent.putExtra("zqlevel", level + "");
								intent.putExtra("zqId", paperId);//id和paperid不一样
								startActivity(intent);
							} else if (errCode == 10004) {// 升级题库
								showDialogWithCancelable("升级题库", errMsg, "升级题库", new ConfirmDialog.DialogButtonListener() {

									@Override
									public void onButtonClick(int tag, View v) {
										startActivity(new Intent(context, SelectServicesActivity.class)
												.putExtra("upcoursetag", 1)
												.putExtra("fromid", 2).putExtra("courseId", courseId));

									}
								}, "放弃", new ConfirmDialog.DialogButtonListener() {

									@Override
									public void onButtonClick(int tag, View v) {
										dismissLoading();
									}
								}, true);
							} else if (errCode == 10003) { // 没有签署协议

								getResources();
								// On 10003, the sign button opens the agreement screen for this
								// course, and the back button only dismisses the loading
								// indicator.
								showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。",
										"立即签署", new ConfirmDialog.DialogButtonListener() {
											@Override
											public void onButtonClick(int tag, View v) {
												context.startActivity(new Intent(context, SignAnAgreementActivity.class)
														.putExtra("courseid", courseId).putExtra("from", false));
											}
										}, "返 回", new ConfirmDialog.DialogButtonListener() {

											@Override
											public void onButtonClick(int tag, View v) {
												dismissLoading();
											}

										}, true);

							} else if (errCode == 20004) {
								//未登录
								initialize();
							} else {
								// Any other nonzero code shows the server's errmsg as a toast;
								// code 20004 opens the login dialog instead.
								showToast(errMsg);

							}
						} catch (JSONException e1) {
							// A reply that is not valid JSON is only printed, so the screen stays
							// as it was.
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures dismiss the loading indicator and show a generic
						// network error toast.
						dismissLoading();
						showToastFromResource(R.string.network_error);
					}
				});
	}

	/**
	 * 刷新列表
	 */
	private void refreshListView() {
		// Both indicators are stopped because the reply may answer either a pull refresh or a
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Builds a full-screen login prompt: its button opens the login-mode screen and dismisses the
	 * dialog, and its close icon finishes this activity as well.
	 */
	public void initialize() {
		final Dialog dialog = new Dialog(context);
		// The dialog cannot be dismissed by the back key or an outside tap, so one of its two
		// buttons must be used.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The no-title feature is requested before setContentView below, because Android only
		// accepts window features before content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams attributes = window.getAttributes();
		WindowManager m = getWindowManager();
		android.view.Display d = m.getDefaultDisplay();
		attributes = window.getAttributes();
		// Width and height are taken from the default display so the transparent dialog covers the
		// whole screen.
		attributes.height = d.getHeight();
		attributes.width = d.getWidth();
		window.setAttributes(attributes);
		view.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				Intent intent = new Intent(context, ChooseLoginModeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				finish();
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		// Reports the shown dialog to the VdsAgent tracking library, as the click handlers do for
		// clicks.
		VdsAgent.showDialog(dialog);
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 so handleJson replaces the rows instead of appending them.
		pageIndex = 1;
		loadPaperList();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request. Load-more is only enabled while the last page was full,
		// so after two full pages of 10 rows this asks for page 3.
		pageIndex++;
		loadPaperList();
	}
}
