/*
 * Shows the result of a finished test paper: the score or accuracy, an encouragement line, counts
 * of right, wrong, unanswered and unscorable items, and an answer-card grid whose cells open
 * question analysis. The paper either arrives as an intent extra or is fetched by one of three
 * requests chosen by learnType; every path ends in showScore, which then builds the grid. Before
 * QuestionAct is started, the paper to analyse is stored in App.getAppInstance().testPaper, which
 * is how it reaches that screen. The redo button fetches or builds a fresh paper according to
 * typeTitle, and a popup shares an image to WeChat.
 */
package com.prisavan.question;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.StudyTypeUtil;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectServicesActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.QuestionNew;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.TestPaperNew;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.tools.myGridView.MyGridView;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.ConfirmDialog.DialogButtonListener;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.StatusBarHeightView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.adapter.ExamChooseAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.WXFunctionUtil;
import app.util.ImageSaver;
import app.util.LoginChecker;
import app.util.PaperLoader;
import util.ViewClickListener;
import app.util.VolleyHttpUtil;

/**
 * 提交试卷后显示测试结果
 */
public class ReportActNew extends BaseActivity
		implements View.OnClickListener, WrongQuestionDialog.OnDialogItemListener {

	/**
	 * The paper being reported. It stays null until the intent supplies it or a server response is
	 * parsed. showScore, the grid and the question-opening paths all read it.
	 */
	private TestPaperNew testPaper;

	private StatusBarHeightView statusBarView;
	private RelativeLayout rootLayout;
	private TextView titleText;

	private MyGridView gridView;
	private ExamChooseAdapter answerCardAdapter;

	private TextView encouragementText;
	private TextView scoreLabel;
	private TextView correctNumText;

	private TextView doRightText;
	private TextView doWrongText;
	private TextView notDoneText;
	private TextView notSupportText;
	private TextView tipsText;
	private TextView commitButton;

	private ImageView shareImage;
	private ImageView backImage;

	/**
	 * Intent values that are forwarded unchanged into the server requests, the PaperLoader calls
	 * and the QuestionAct intents.
	 */
	private String learnType;
	private String isAnalysisMode;
	private String courseId;
	private String unitId;
	private String kpId;
	private String typeTitle;
	/**
	 * When true, the redo button is hidden in initViews, so onRedoClick cannot be reached.
	 */
	private boolean isMonthMode = false;

	/**
	 * Id of the paper to fetch; it is also sent as "paperid" when a daily or smart paper is
	 * redone.
	 */
	private String reportPaperId;
	/**
	 * Records the last mode passed to applyStatusBarMode, so the scroll listener switches to the
	 * non-dark mode only once after leaving the top.
	 */
	private boolean darkStatusBar = true;

	/**
	 * Forwarded to QuestionAct only when learnType is "13".
	 */
	private String studyType = ""; // 学习类型
	/**
	 * Sent as the "from" parameter of loadrecordpaper, and only when it is non-empty.
	 */
	private String fromClass = "";

	// 智能组卷参数
	private String zqId;
	/**
	 * The smart-paper settings are sent to loadIntelnewpaper and passed again into QuestionAct, so
	 * a later redo of that paper can rebuild it with the same settings.
	 */
	private String zqTimer;
	private String zqTitle;
	private String zqQuestionNum;
	private String zqType;
	private String zqLevel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// loadIntentExtras runs before initViews so that isMonthMode and typeTitle are known when
		// the redo button is configured. The paper itself is shown later, either from a posted
		// runnable or from a network callback.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.com_test_result_layout);
		loadIntentExtras(getIntent());
		initViews();
	}

	/**
	 * 透明状态栏<br>
	 *
	 * @param bIsSetupStatusBar
	 *            true表示透明状态栏,显示为浅色,字体颜色为黑色
	 */
	private void applyStatusBarMode(boolean bIsSetupStatusBar) {
		// When the flag is true, this asks for dark status-bar text. If that call returns false,
		// it falls back to a translucent black bar colour with alpha 0x55.
		super.setupStatusBar();
		if (bIsSetupStatusBar) {
			if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
				LoginChecker.setStatusBarColor(this, 0x55000000);
			}
		}
		darkStatusBar = bIsSetupStatusBar;
	}

	private void loadIntentExtras(Intent mIntent) {
		// Keys are case-sensitive and mixed ("unitid", "courseid", "zqId", "learnType"), so
		// callers must use exactly these spellings.
		this.fromClass = mIntent.getStringExtra("fromClass");
		this.learnType = mIntent.getStringExtra("learnType");
		this.reportPaperId = mIntent.getStringExtra("reportPaperId");
		this.unitId = mIntent.getStringExtra("unitid");
		this.isAnalysisMode = mIntent.getStringExtra("isAnalysisMode");
		this.courseId = mIntent.getStringExtra("courseid");
		this.typeTitle = mIntent.getStringExtra("typetitle");
		this.kpId = mIntent.getStringExtra("kpId");
		this.isMonthMode = mIntent.getBooleanExtra("month", false);
		this.testPaper = (TestPaperNew) mIntent.getSerializableExtra("testPaper");
		this.studyType = mIntent.getStringExtra("studytype");

		this.zqTimer = mIntent.getStringExtra("zqtimer");
		this.zqTitle = mIntent.getStringExtra("zqtitle");
		this.zqQuestionNum = mIntent.getStringExtra("zqquestionNum");
		this.zqType = mIntent.getStringExtra("zqtype");
		this.zqLevel = mIntent.getStringExtra("zqlevel");
		this.zqId = mIntent.getStringExtra("zqId");

		// A missing course id falls back to the app's current course; with neither, the dialog
		// closes the page, since requestPaperAnalysis and loadRecordPaper skip their requests when
		// courseId is null.
		if (courseId == null || TextUtils.isEmpty(courseId)) {
			if (App.getAppInstance().currentCourse != null) {
				courseId = App.getAppInstance().currentCourse.getId();
			} else {
				showAlert("暂时与母星失去联络了，\n请稍候尝试",
						(which, view) -> finish());
			}
		}

		// Without a supplied paper, the request is chosen by learnType: 133 loads the daily paper,
		// "46" loads the monthly exam analysis, and every other value loads the practice record.
		// With a supplied paper, the score is shown after 500 ms.
		if (null == testPaper) {
			// 加载历史测试
			if (Integer.parseInt(this.learnType) == 133) {
				loadDailyPaper(reportPaperId);
			} else if (learnType.equals("46")) {
				requestPaperAnalysis(reportPaperId);
			} else {
				loadRecordPaper(reportPaperId);
			}
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showScore();
				}
			}, 500);
		}
	}

	private void initViews() {
		// The back icon starts dark because the bar begins transparent over a light background;
		// the scroll listener swaps it to the other icon once the bar fills in.
		backImage = (ImageView) findViewById(R.id.gobcak_iv);
		backImage.setOnClickListener(this);
		backImage.setImageResource(R.mipmap.toback_black);
		findViewById(R.id.id_error_correction).setOnClickListener(this);
		findViewById(R.id.id_answer_card).setOnClickListener(this);
		commitButton = (TextView) findViewById(R.id.id_commit_answer);
		// VdsAgent is told about the visibility change in addition to the view itself.
		if (isMonthMode) {
			commitButton.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(commitButton, View.GONE);
		}
		commitButton.setOnClickListener(commitClickListener);
		// For these two practice types the redo button reads "continue practising" instead of the
		// layout default.
		if ("考点练习".equals(typeTitle) || "针对性练习".equals(typeTitle)) {
			commitButton.setText("继续练习");
		}
		encouragementText = (TextView) findViewById(R.id.id_tv_tip);
		scoreLabel = (TextView) findViewById(R.id.id_tip_text);
		correctNumText = (TextView) findViewById(R.id.correct_num_tv);
		shareImage = (ImageView) findViewById(R.id.share_iv);
		// The share icon is hidden when WXFunctionUtil.isHidden(0) is true, but its click listener
		// is still set.
		if (WXFunctionUtil.isHidden(0)) {
			shareImage.setVisibility(View.GONE);
		}
		shareImage.setOnClickListener(this);
		correctNumText.setText("");
		// initialize needs rootLayout and titleText, which it looks up itself, and it must run
		// after backImage is set because the scroll listener changes that icon.
		initialize();
		doRightText = (TextView) findViewById(R.id.do_right_tv);
		doWrongText = (TextView) findViewById(R.id.do_wrong_tv);
		notDoneText = (TextView) findViewById(R.id.not_done_tv);
		notSupportText = (TextView) findViewById(R.id.not_support_tv);
		tipsText = (TextView) findViewById(R.id.tips_text);
	}

	private void initialize() {
		statusBarView = (StatusBarHeightView) findViewById(R.id.main_view_background);
		titleText = (TextView) findViewById(R.id.tetle_tv);
		rootLayout = (RelativeLayout) findViewById(R.id.id_rl);
		MyScrollView sv = (MyScrollView) findViewById(R.id.my_sv);
		applyStatusBarMode(darkStatusBar);
		//滚动条滚动的时候设置透明度
		rootLayout.getBackground().mutate().setAlpha(0);
		statusBarView.getBackground().mutate().setAlpha(0);
		// The theme title colour is split into its RGB channels so that only the alpha can vary
		// during scrolling. Example: 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
		int titlecolor = getResources().getColor(R.color.theme_bar_other_title_text);
		int red1 = (titlecolor & 0xFF0000) >> 16;
		int green1 = (titlecolor & 0x00FF00) >> 8;
		int blue1 = (titlecolor & 0x0000FF);
		titleText.setTextColor(Color.argb(0, red1, green1, blue1));
		// The alpha follows the scroll offset y. At y = 0 everything is transparent and the light
		// status mode returns. Below 160 the alpha is min(2y, 255): for example, y = 50 gives 100
		// and y = 127 gives 254, while y = 128 to 159 already gives 255. From 160 onward the bar
		// is fully opaque and the title uses its original colour.
		sv.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
			// The early return keeps darkStatusBar true at the top, so the check below only fires
			// after the view has left the top.
			if (y == 0) {
				rootLayout.getBackground().mutate().setAlpha(0);
				statusBarView.getBackground().mutate().setAlpha(0);
				titleText.setTextColor(Color.argb(0, red1, green1, blue1));
				applyStatusBarMode(true);
				backImage.setImageResource(R.mipmap.toback_black);
				return;
			} else if (y >= 0 && y < 160) {
				rootLayout.getBackground().mutate().setAlpha((2 * y) >= 255 ? 255 : 2 * y);
				statusBarView.getBackground().mutate().setAlpha((2 * y) >= 255 ? 255 : 2 * y);
				titleText.setTextColor(Color.argb(((2 * y) >= 255 ? 255 : 2 * y), red1, green1, blue1));
				backImage.setImageResource(R.mipmap.toback);
			} else if (y >= 160) {
				rootLayout.getBackground().mutate().setAlpha(255);
				statusBarView.getBackground().mutate().setAlpha(255);
				titleText.setTextColor(titlecolor);
				backImage.setImageResource(R.mipmap.toback);
			}
			// Switching to false here makes the check fail on later scroll events until y returns
			// to 0.
			if (darkStatusBar)
				applyStatusBarMode(false);
		});
	}

	/**
	 * 加载答题矩阵
	 */
	private void setupAnswerGrid() {
		// Builds one grid cell per question with a status code the adapter draws. isright 0 gives
		// "2", or "1" if any sub-question was answered; 1 gives "3"; 2 gives "4"; 3 gives "1". Any
		// other isright value adds no cell and no count.
		List<SelectCourseGridData> resultList = new ArrayList<SelectCourseGridData>();

		// 保存题号、0=未做，1=做对，2=做错，3=无需做案例
		int doRight = 0;
		int doWrong = 0;
		int notDone = 0;
		int notSupport = 0;
		for (int i = 0; i < testPaper.getQuestionList().size(); i++) {
			if (testPaper.getQuestionList().get(i).getIsright() == 0) {
				// Sub-questions are counted one by one, so the totals can exceed the number of
				// questions. Example: three sub-questions with one answered add 1 to notSupport
				// and 2 to notDone, and produce cell "1".
				if (testPaper.getQuestionList().get(i).getSubquestionList() != null && testPaper.getQuestionList().get(i).getSubquestionList().size() != 0) {
					//有小题时，任一小题已作答即按不支持判分计
					boolean isTrue= true;
					for (int n = 0; n < testPaper.getQuestionList().get(i).getSubquestionList().size(); n++) {
						String useranswer = testPaper.getQuestionList().get(i).getSubquestionList().get(n).getUseranswer();
						// Only an answer equal to the empty string counts as unanswered.
						if (!"".equals(useranswer)) {
							isTrue = false;
							notSupport++;
						}else{
							notDone++;
						}
					}
					if(isTrue){
						resultList.add(new SelectCourseGridData(i + 1 + "", "2"));
					}else{
						resultList.add(new SelectCourseGridData(i + 1 + "", "1"));
					}
				} else {
					resultList.add(new SelectCourseGridData(i + 1 + "", "2"));
					notDone++;
				}
			} else if (testPaper.getQuestionList().get(i).getIsright() == 1) {
				doRight++;
				resultList.add(new SelectCourseGridData(i + 1 + "", "3"));
			} else if (testPaper.getQuestionList().get(i).getIsright() == 2) {
				doWrong++;
				resultList.add(new SelectCourseGridData(i + 1 + "", "4"));
			} else if (testPaper.getQuestionList().get(i).getIsright() == 3) {
				notSupport++;
				resultList.add(new SelectCourseGridData(i + 1 + "", "1"));
			}
		}
		// The four labels show the counts gathered above in the form "label(n)".
		String rights = "做对(" + doRight + ")";
		doRightText.setText(rights);
		String wrongs = "做错(" + doWrong + ")";
		doWrongText.setText(wrongs);
		String notDones = "未做(" + notDone + ")";
		notDoneText.setText(notDones);
		String notSupports = "不支持判分(" + notSupport + ")";
		notSupportText.setText(notSupports);
		gridView = (MyGridView) findViewById(R.id.id_grid_choose);
		answerCardAdapter = new ExamChooseAdapter(3, this, resultList);
		gridView.setAdapter(answerCardAdapter);
		// The clicked grid position is used directly as an index into the question list.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				VdsAgent.onItemClick(this, adapterView, view, position, id);
				QuestionNew question = testPaper.getQuestionList().get(position);
				// Struct 2 questions have sub-questions, so the user picks one in a dialog, which
				// calls back onItemSelected.
				if (question.getStruct() == 2) {
					// 开启选择窗口
					WrongQuestionDialog mDialog = new WrongQuestionDialog(ReportActNew.this, question, false, true);
					mDialog.questionIndex = position;
					mDialog.setOnDialogItemListener(ReportActNew.this);
					mDialog.show();
					VdsAgent.showDialog(mDialog);
				} else {
					// 直接进入解析
					App.getAppInstance().testPaper = testPaper;
					Intent intent = new Intent(ReportActNew.this, QuestionAct.class);
					intent.putExtra("isAnalysisMode", "1");
					intent.putExtra("learnType", learnType);
					intent.putExtra("question_index", position);
					intent.putExtra("subquestion_index", 0);
					intent.putExtra("unitid", unitId);
					intent.putExtra("courseid", courseId);
					intent.putExtra("typetitle", "答题解析");

					if ("13".equals(learnType)) {
						intent.putExtra("studytype", studyType);
					}
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 重新测试
	 */
	private void onRedoClick() {
		// The redo action is chosen by typeTitle. The daily and smart papers are fetched here and
		// open QuestionAct themselves. The two practice types go straight to PaperLoader, with
		// only kp practice passing kpId. Every other title first asks for confirmation, because
		// redoing clears the answer record.
		if ("每日一练".equals(typeTitle)) {
			loadDailyPaperRetry(reportPaperId);
		} else if ("考点练习".equals(typeTitle)) {
			//考点练习
			PaperLoader loader = new PaperLoader(ReportActNew.this,
					"".equals(learnType) ? 30 : Integer.parseInt(learnType), typeTitle, courseId, kpId, unitId);
			loader.setAnalysisMode(isAnalysisMode);
			loader.loadNewPaper(true);
			// dismissLoading is called right after loadNewPaper(true) returns, on each PaperLoader
			// path.
			dismissLoading();
		} else if ("针对性练习".equals(typeTitle)) {
			//针对性练习
			PaperLoader loader = new PaperLoader(ReportActNew.this,
					"".equals(learnType) ? 30 : Integer.parseInt(learnType), typeTitle, courseId, "", unitId);
			loader.setAnalysisMode(isAnalysisMode);
			loader.loadNewPaper(true);
			dismissLoading();
		} else if ("智能组卷".equals(typeTitle)) {
			loadIntelligentPaper();
		} else {
			showDialogWithCancelable("确认重新练习？", "重新练习将会清空答题记录,确认重新练习？", "确认", new DialogButtonListener() {
				@Override
				public void onButtonClick(int witch, View view) {

					PaperLoader loader = new PaperLoader(ReportActNew.this,
							"".equals(learnType) ? 30 : Integer.parseInt(learnType), typeTitle, courseId, "", unitId);
					loader.setAnalysisMode(isAnalysisMode);
					loader.loadNewPaper(true);
					dismissLoading();
				}
			}, "取消", new DialogButtonListener() {
				@Override
				public void onButtonClick(int witch, View view) {
					// Cancelling only clears the loading state; the report stays on screen.
					dismissLoading();
				}
			}, true);
		}
	}

	/**
	 * 填充成绩信息
	 */
	private void showScore() {
		// Accuracy-type papers show a percentage; all other types show a score out of 100. Both
		// values are read from currentaccuracy.
		if (StudyTypeUtil.LearnType.isAccuracyType(learnType)) {
			scoreLabel.setText("正确率");
			tipsText.setText("正确率=做对试题量/总试题量");
			// 没有%时补上
			if (!testPaper.getCurrentaccuracy().isEmpty() && !testPaper.getCurrentaccuracy().contains("%")) {
				testPaper.setCurrentaccuracy(testPaper.getCurrentaccuracy() + "%");
			}
			correctNumText.setText("".equals(testPaper.getCurrentaccuracy()) ? "" : testPaper.getCurrentaccuracy().replace(".0", ""));
			// Empty accuracy leaves the encouragement text unset; parsing would throw on an empty
			// string.
			if (!testPaper.getCurrentaccuracy().isEmpty())
				setEncouragement((int) Double.parseDouble(testPaper.getCurrentaccuracy().replace("%", "")));
		} else {
			scoreLabel.setText("得分");
			tipsText.setText("试卷总分：100分");
			// Example: "72.0" or "72.0%" becomes "72", shown as "72分". A remaining fraction such
			// as "72.5" is truncated for the encouragement text.
			String score = testPaper.getCurrentaccuracy().replace("%", "").replace(".0", "");
			// The score branch parses currentaccuracy without checking for an empty string, unlike
			// the accuracy branch.
			testPaper.getStudyedSubjectScore();
			Double.valueOf(score);
			correctNumText.setText(score + "分");
			setEncouragement((int) Double.parseDouble(testPaper.getCurrentaccuracy().replace("%", "")));
		}
		// The grid is built after the score, because it needs testPaper and the count labels found
		// in initViews.
		setupAnswerGrid();
	}

	/**
	 * 设置我们励志的话
	 */
	private void setEncouragement(int score) {
		// Thresholds: below 50, 50 to 79, and 80 or above. The caller truncates the score, so 49.9
		// becomes 49 and gets the lowest message, while 80.0 gets the highest.
		if (score < 50) {
			encouragementText.setText("再接再励，继续努力刷题吧~");
		} else if (score < 80) {
			encouragementText.setText("继续努力，天才出于勤奋哦~");
		} else if (score >= 80) {
			encouragementText.setText("继续努力，越努力越幸运哦~");
		}
	}

	/**
	 * 考试与课程 月度考试，解析答案
	 */
	private void requestPaperAnalysis(String paperId) {
		// Returns without a request when no course id could be found, leaving the screen empty
		// apart from the alert shown in loadIntentExtras.
		if (courseId == null) {
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// This endpoint takes "courseId" in camel case, while the record and daily endpoints use
		// "courseid".
		param.put("uid", App.getAccount(context).getUid());
		param.put("sessionid", App.getAccount(context).getSessionid());
		param.put("courseId", courseId);
		param.put("paperid", paperId);
		param.put("type", learnType);
		param.put("version", "1");

		// Load type 2 routes the response to the monthly branch of handleResponse.
		showLoading(true);
		// 以下为服务器网关调用
		request(App.apiBaseUrl + "/study/GetyuePaperInfo",
				"【考试与课程】获取月度考试详情", param, 2);
	}

	/**
	 * 拉取测试记录的试卷
	 */
	private void loadRecordPaper(String paperId) {
		if (courseId == null) {
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", App.getAccount(context).getUid());
		param.put("sessionid", App.getAccount(context).getSessionid());
		param.put("courseid", courseId);
		param.put("unitid", unitId);
		param.put("market", App.channelCode);
		param.put("paperid", paperId);
		param.put("type", learnType);
		// "from" is added only for a non-empty fromClass, so the server never receives an empty
		// value.
		if (fromClass != null && !fromClass.isEmpty()) param.put("from", fromClass);
        showLoading(true);
        // Load type 1 routes the response to the record branch of handleResponse, and to the
        // failure toast in onRequestDone or onRetry.
        request(App.apiBaseUrl + "/study/loadrecordpaper",
                "【考点练习】获取答题报告或历史试卷", param, 1);


	}

	/**
	 * Calls the gateway directly with its own listener instead of the base request, so
	 * handleResponse is not involved. It shows no loading indicator and passes no error listener.
	 * On errcode 0 the paper is parsed and shown; 10004 offers a course upgrade, 10003 offers to
	 * sign the agreement, 20004 asks the user to log in, and any other code shows errmsg as a
	 * toast.
	 */
	private void loadDailyPaper(String paperId) {
		Map<String, String> param = new HashMap();
		param.put("uid", App.getAccount(context).getUid());
		param.put("sessionid", App.getAccount(context).getSessionid());
		param.put("courseid", courseId);
		param.put("paperid", paperId);
		param.put("type", learnType);
		// courseid is sent without the null check used by the other two loaders.
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/dayExam/getDayExamPaper",
				"【每日一练】获取每日一练试卷", param, new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						parseResponse((String) o);
					}

					public void parseResponse(String response) {
						try {
							JSONObject json = new JSONObject(response.toString());
							int errcode = json.optInt("errcode");
							String errmsg = json.optString("errmsg");
							if (errcode == 0) {
								testPaper = TestPaperNew.parse(json);
								showScore();
							} else if (errcode == 10004) {
								Resources mResources = context.getResources();
								ConfirmDialog.DialogButtonListener confirmClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 升级题库操作
										startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
									}
								};
								ConfirmDialog.DialogButtonListener cancelClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable("升级题库", errmsg, "升级题库", confirmClick, "放弃", cancelClick, true);
							} else if (errcode == 10003) {
								// 弹出签署协议对话框
								Resources mResources = getResources();
								DialogButtonListener confirmClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 跳转签署协议的界面
										context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
									}
								};
								DialogButtonListener cancelClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", confirmClick, "返 回", cancelClick, true);
							} else if (errcode == 20004) {
								//没有登陆，呼出登陆弹框
								showLoginDialog();
							} else {
								showToast(errmsg);
							}
						} catch (JSONException e) {
							// A malformed response is only logged, so the screen stays without a
							// paper.
							e.printStackTrace();
						}
					}
				}, null);
	}

	/**
	 * Builds a fresh smart paper from the zq settings and the category of App's
	 * homeCourseSelection. On success it clears every user answer, stores the paper on App and in
	 * the intent, opens QuestionAct with the same zq extras so the new paper can be redone in
	 * turn, and finishes this report. The error codes are handled the same way as in
	 * loadDailyPaper.
	 */
	private void loadIntelligentPaper() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", App.getAccount(context).getUid());
		param.put("sessionid", App.getAccount(context).getSessionid());
		param.put("courseId", courseId);
		param.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
		param.put("market", App.channelCode);
		param.put("title", zqTitle); // 组卷名称

		param.put("questionNum", zqQuestionNum); // 试题数量

		param.put("paperid", reportPaperId); // 试卷ID
		param.put("unitid", unitId); // 单元ID
		param.put("type", zqType); // 组卷类型

		param.put("level", zqLevel); // 星级
		param.put("time", zqTimer); // 考试时间
		param.put("id", zqId);
		// 以下为服务器网关调用
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/study/loadIntelnewpaper",
				"【考点练习】创建智能组卷", param, new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						parseResponse((String) o);
					}

					public void parseResponse(String response) {
						try {
							JSONObject json = new JSONObject(response.toString());
							int errcode = json.optInt("errcode");
							String errmsg = json.optString("errmsg");
							if (errcode == 0) {
								TestPaperNew zqTestPaper = TestPaperNew.parse(json);
								// Answers are cleared only when the list exists and is non-empty;
								// the paper is still passed on otherwise.
								if (zqTestPaper != null && zqTestPaper.getQuestionList() != null && zqTestPaper.getQuestionList().size() > 0) {
									for (int i = 0; i < zqTestPaper.getQuestionList().size(); i++) {
										zqTestPaper.getQuestionList().get(i).setUseranswer("");// 需要清空答案
									}
								}

								Intent intent = new Intent(context, QuestionAct.class);
								App.getAppInstance().testPaper = zqTestPaper;
								intent.putExtra("testpaper", zqTestPaper);
								intent.putExtra("learnType", learnType);
								intent.putExtra("typetitle", typeTitle);
								intent.putExtra("unitid", unitId);
								intent.putExtra("courseid", courseId);
								intent.putExtra("isAnalysisMode", isAnalysisMode);
								intent.putExtra("zqId", zqId);
								intent.putExtra("zqtimer", zqTimer);
								intent.putExtra("zqlevel", zqLevel);
								intent.putExtra("zqquestionNum", zqQuestionNum);
								intent.putExtra("zqtitle", zqTitle);
								intent.putExtra("zqtype", zqType);
								startActivity(intent);
								// finish removes the report, so back from the new paper does not
								// return here.
								finish();
							} else if (errcode == 10004) {
								Resources mResources = context.getResources();
								ConfirmDialog.DialogButtonListener confirmClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 升级题库操作
										startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
									}
								};
								ConfirmDialog.DialogButtonListener cancelClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable("升级题库", errmsg, "升级题库", confirmClick, "放弃", cancelClick, true);
							} else if (errcode == 10003) {
								// 弹出签署协议对话框
								Resources mResources = getResources();
								DialogButtonListener confirmClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 跳转签署协议的界面
										context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
									}
								};
								DialogButtonListener cancelClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", confirmClick, "返 回", cancelClick, true);
							} else if (errcode == 20004) {
								//没有登陆，呼出登陆弹框
								showLoginDialog();
							} else {
								showToast(errmsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Unlike the daily requests, this one clears the loading state and shows a
					// network-error toast when the request fails.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoading();
						showToastFromResource(R.string.network_error);
					}
				});
	}

	/**
	 * Same endpoint and parameters as loadDailyPaper, but it shows loading and, on success, opens
	 * the paper in QuestionAct with cleared answers and closes this report instead of showing the
	 * score. It passes no zq extras.
	 */
	private void loadDailyPaperRetry(String paperId) {
		Map<String, String> param = new HashMap();
		param.put("uid", App.getAccount(context).getUid());
		param.put("sessionid", App.getAccount(context).getSessionid());
		param.put("courseid", courseId);
		param.put("paperid", paperId);
		param.put("type", learnType);

		showLoading(true);

		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/dayExam/getDayExamPaper",
				"【每日一练】获取每日一练试卷", param, new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						parseResponse((String) o);
					}

					public void parseResponse(String response) {
						try {
							JSONObject json = new JSONObject(response.toString());
							int errcode = json.optInt("errcode");
							String errmsg = json.optString("errmsg");
							if (errcode == 0) {
								TestPaperNew zqTestPaper = TestPaperNew.parse(json);
								if (zqTestPaper != null && zqTestPaper.getQuestionList() != null && zqTestPaper.getQuestionList().size() > 0) {
									for (int i = 0; i < zqTestPaper.getQuestionList().size(); i++) {
										zqTestPaper.getQuestionList().get(i).setUseranswer("");// 需要清空答案
									}
								}

								Intent intent = new Intent(context, QuestionAct.class);
								App.getAppInstance().testPaper = zqTestPaper;
								intent.putExtra("testpaper", zqTestPaper);
								intent.putExtra("learnType", learnType);
								intent.putExtra("typetitle", typeTitle);
								intent.putExtra("unitid", unitId);
								intent.putExtra("courseid", courseId);
								intent.putExtra("isAnalysisMode", isAnalysisMode);
								startActivity(intent);
								finish();
							} else if (errcode == 10004) {
								Resources mResources = context.getResources();
								ConfirmDialog.DialogButtonListener confirmClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 升级题库操作
										startActivity(new Intent(context, SelectServicesActivity.class).putExtra("upcoursetag", 1).putExtra("fromid", 2).putExtra("courseId", courseId));
									}
								};
								ConfirmDialog.DialogButtonListener cancelClick = new ConfirmDialog.DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable("升级题库", errmsg, "升级题库", confirmClick, "放弃", cancelClick, true);
							} else if (errcode == 10003) {
								// 弹出签署协议对话框
								Resources mResources = getResources();
								DialogButtonListener confirmClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										// 跳转签署协议的界面
										context.startActivity(new Intent(context, SignAnAgreementActivity.class).putExtra("courseid", courseId).putExtra("from", false));
									}
								};
								DialogButtonListener cancelClick = new DialogButtonListener() {
									@Override
									public void onButtonClick(int which, View view) {
										dismissLoading();
									}
								};
								showDialogWithCancelable(null, "您还未签署相关协议，\n请签署后再来学习。", "立即签署", confirmClick, "返 回", cancelClick, true);
							} else if (errcode == 20004) {
								//没有登陆，呼出登陆弹框
								showLoginDialog();
							} else {
								showToast(errmsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	@Override
	protected void onRequestDone(int loadType) {
		dismissLoading();
		if (loadType == 1) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast("答题报告获取失败");
				}
			});

		}
	}

	@Override
	protected void onRetry(int loadType) {
		// The same as onRequestDone, but the toast is shown directly without posting.
		dismissLoading();
		if (loadType == 1) {
			showToast("答题报告获取失败");
		}
	}

	@Override
	protected void handleResponse(String response, int loadType) throws Exception {
		// loadType 1 is the practice record from loadRecordPaper, 2 the monthly exam from
		// requestPaperAnalysis.
		if (loadType == 1) {
			// A JSONException is caught here, so super.handleResponse still runs for type 1.
			try {
				testPaper = TestPaperNew.parse(new JSONObject(response));
				showScore();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (2 == loadType) {
			// Any exception from parsing propagates from this method, because it throws Exception,
			// and super.handleResponse is then skipped.
			testPaper = TestPaperNew.parse(new JSONObject(response));
			// Only the monthly exam sets testPaper here; the other paths set it when opening a
			// question.
			App.getAppInstance().testPaper = testPaper;
			showScore();
		}
		super.handleResponse(response, loadType);
	}

	@Override
	protected void onErrorCode(int statusCode, int errorCode) {
		// The base class handles the error code first; the loading indicator is cleared afterward
		// for every code.
		super.onErrorCode(statusCode, errorCode);
		dismissLoading();
	}

	/**
	 * The boolean parameter hides the isAnalysisMode field. When true, only the wrong-question
	 * sub-paper is opened, with a toast and no navigation when it has no questions; when false,
	 * the whole paper is opened. The paper reaches QuestionAct only through App, and the intent
	 * always carries "isAnalysisMode" = "1".
	 */
	private void openQuestionDetail(boolean isAnalysisMode, int question, int subquestion) {
		TestPaperNew testPaperNew = testPaper;
		// 直接进入解析
		if (isAnalysisMode) {
			testPaperNew = null;
			if (testPaper != null) {
				testPaperNew = testPaper.getWrongQuestionPaper();
			}
			if (testPaperNew == null || testPaperNew.getQuestionList().size() <= 0) {
				showToast("该试卷没有错题");
				return;
			}
			App.getAppInstance().testPaper = testPaperNew;
		} else {
			testPaperNew = testPaper;
			App.getAppInstance().testPaper = testPaper;
		}

		Intent intent = new Intent(this, QuestionAct.class);
		// The buttons pass -1 for both indices; QuestionAct receives them unchanged.
		intent.putExtra("isAnalysisMode", "1");
		intent.putExtra("learnType", this.learnType);
		intent.putExtra("question_index", question);
		intent.putExtra("subquestion_index", subquestion);
		intent.putExtra("typetitle", "答题解析");
		intent.putExtra("unitid", unitId);
		intent.putExtra("courseid", courseId);
		startActivity(intent);
	}

	ViewClickListener commitClickListener = new ViewClickListener() {
		@Override
		public void onViewClick(View paramView) {
			// Every non-month redo starts here, because the button is given this listener in
			// initViews.
			onRedoClick();
		}
	};

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// The error-correction button opens the whole paper, while the answer-card button opens
		// only the wrong questions.
		switch (v.getId()) {
			case R.id.gobcak_iv:// 顶部返回按钮
				finish();
				break;
			case R.id.share_iv:// 顶部分享按钮
				//弹出分享
				SharePopup mSharePopup = new SharePopup(context);
                mSharePopup.showAsDropDown(rootLayout);
				VdsAgent.showAsDropDown(mSharePopup, rootLayout);
				break;

			case R.id.id_error_correction:// 错题纠正
				openQuestionDetail(false, -1, -1);
				break;

			case R.id.id_answer_card:// 消灭错题

				openQuestionDetail(true, -1, -1);
				break;

			default:
				break;
		}
	}

	@Override
	public void onItemSelected(int question, int subquestion) {
		openQuestionDetail(false, question, subquestion);
	}

	//分享
	private class SharePopup extends PopupWindow implements View.OnClickListener {
		public SharePopup(Context mContext) {
			super(mContext);
			View rootview = LayoutInflater.from(mContext).inflate(R.layout.pop_layout, null);
			rootview.findViewById(R.id.vitamio_media_controller_share_wx).setOnClickListener(this);
			rootview.findViewById(R.id.vitamio_media_controller_share_wxfriend_circle).setOnClickListener(this);
			rootview.findViewById(R.id.diss_tv).setOnClickListener(this);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			// Outside touches and focus together let the popup close on taps outside it and on
			// back.
			setOutsideTouchable(true);
			setAnimationStyle(R.style.vitamio_share_popupwindow_anim);
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			setBackgroundDrawable(dw);
			rootview.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					SharePopup.this.dismiss();
				}
			});
			setContentView(rootview);
		}

		@Override
		@Instrumented
		public void onClick(View view) {
			VdsAgent.onClick(this, view);
			// Any exception from decoding, saving or sending is caught, and the popup then shows
			// "share failed" instead of dismissing.
			try {
				switch (view.getId()) {
					case R.id.diss_tv://取消
						dismiss();
						break;
					case R.id.vitamio_media_controller_share_wxfriend_circle://分享到微信朋友圈
						Bitmap imgCircl = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
						// Scene 1 goes to the WeChat timeline, and scene 0 in the case below goes
						// to a chat.
						ReportActNew.this.shareWebpage(1, ImageSaver.saveBitmapToCache(imgCircl, "/SignShare.png"), "", "", 0);
						dismiss();
						break;
					case R.id.vitamio_media_controller_share_wx://分享到微信好友
						Bitmap imgS = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx, null);
						ReportActNew.this.shareWebpage(0, ImageSaver.saveBitmapToCache(imgS, "/SignShare.png"), "", "", 0);
						dismiss();
						break;
				}

			} catch (Exception e) {
				showLoadingMessage("分享失败");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns early with a long toast when WeChat is not installed. An empty title and description
	 * together make this an image share that reads the file at url. Otherwise url becomes a
	 * webpage link, with a thumbnail from res, or from the app logo when res is 0. type 0 sends to
	 * a chat and any other value to the timeline.
	 */
	public void shareWebpage(int type, String url, String title, String description, int res) {
		boolean flag = isWeChatInstalled();
		if (!flag) {
			Toast toast = Toast.makeText(context, "安装微信可分享", Toast.LENGTH_LONG);
			toast.show();
			VdsAgent.showToast(toast);
			return;
		}

		WXMediaMessage msg;
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(description)) {
			// 分享图片
			msg = new WXMediaMessage();
			setImageThumb(msg, url);
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg = new WXMediaMessage(webpage);
			if (res == 0) {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
				msg.setThumbImage(thumb);
				// The thumbnail bitmap is recycled once setThumbImage has been called.
				thumb.recycle();
			} else {
				Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), res);
				msg.setThumbImage(thumb);
				thumb.recycle();
			}
		}

		msg.title = title;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds becomes the transaction id, so each request gets a new
		// id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		// The request is sent through the shared wxApi of BaseActivity, not the one created in
		// isWeChatInstalled.
		BaseActivity.wxApi.sendReq(req);
	}

	/**
	 * 设置图片内容及缩略图
	 * @param msg
	 */
	private void setImageThumb(WXMediaMessage msg, String IMAGE_PATH) {
		// Decodes the image at the given path, attaches it as the message media, adds a 150x150
		// scaled thumbnail, and then recycles the full bitmap. A missing file is only logged.
		FileInputStream fis = null;
		Bitmap bmp = null;
		try {
			fis = new FileInputStream(IMAGE_PATH);
			bmp = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		WXImageObject imageObject = new WXImageObject(bmp);
		msg.mediaObject = imageObject;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		bmp.recycle();
	}

	private boolean isWeChatInstalled() {
		// A separate API instance is created and registered with wxAppId only to ask whether
		// WeChat is installed.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp(wxAppId);
		return wxApi.isWXAppInstalled();
	}

	/**
	 * 暂未登录，要去登入吗
	 */
	public void showLoginDialog() {
		// A full-screen modal dialog that cannot be cancelled by touching outside or by back, so
		// the user must log in or close the page.
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		final View rootview = LayoutInflater.from(context).inflate(R.layout.com_brush_login_popw, null);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// The title feature is requested before setContentView, which Android requires for window
		// features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //除去标题栏
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT); //设置window背景
		window.getDecorView().setPadding(0, 0, 0, 0); //设置边距
		WindowManager.LayoutParams wl = window.getAttributes();
		// The dialog window is sized to the full display width and height.
		Display d = getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
		wl.height = d.getHeight();
		wl.width = d.getWidth();
		window.setAttributes(wl);
		//点击事件
		rootview.findViewById(R.id.popw_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Logging in opens the login-mode screen and closes the dialog, leaving this
				// report open behind it.
				Intent intent = new Intent(context, ChooseLoginModeActivity.class);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		rootview.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Closing finishes the report as well as the dialog, because without a login the
				// paper cannot be loaded.
				ReportActNew.this.finish();
				dialog.dismiss();
			}
		});
		dialog.setContentView(rootview);
		dialog.show();
		VdsAgent.showDialog(dialog);
	}
}
