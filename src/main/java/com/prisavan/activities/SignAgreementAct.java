/*
 * Collects the personal details a user needs to sign a course agreement, then hands them to the
 * agreement details screen. onCreate reads the course id and requests the user's stored info and
 * exam periods. handleJson parses that reply into userInfo and two parallel lists of exam ids and
 * start times, then posts message 4097 so onHandlerMessage builds the form. Two option pickers set
 * idType and examDay, and submitForm validates the inputs in a fixed order before openDetails
 * passes them on as Intent extras. initViews reads userInfo, so it must run only after the reply
 * has been parsed.
 */
package com.prisavan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.UserInfo;
import com.prisavan.view.OptionPickerDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import app.util.LoginChecker;
import util.DateUtil;

/**
 * 签协议个人信息填写页面
 */
public class SignAgreementAct extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Start times shown in the exam-time picker; index i here matches index i in examIds, since
	 * both are filled together from the same reply list.
	 */
	private ArrayList<String> examTimes;
	private ArrayList<String> examIds;
	// 确定提交上传
	private Button nextButton;

	private String courseId;
	// 协议信息
	private TextView noticeView;
	// 姓名、手机号、邮箱、邮编、地址、身份证
	private EditText nameInput, mobileInput, emailInput, zipInput, addressInput,
			idcardInput;
	// 选择证件类型,选择考取时间
	private TextView idcardLabel, examTimeView;

	/**
	 * Set from the 65542 reply; initViews reads its fields, so the form must not be built before
	 * that reply is parsed.
	 */
	private UserInfo userInfo;

	private String linkman = "";
	private String idcard = "";
	private String mobile = "";
	private String address = "";
	private String zip = "";
	private String email = "";
	/**
	 * Holds the id of the chosen exam period taken from examIds, not the displayed time; it stays
	 * null until a picker choice is made, which submitForm checks.
	 */
	private String examDay;
	/**
	 * Equals entry 3 of the id-type picker list, so the picker opens on that entry and the id-card
	 * format check applies until another type is chosen.
	 */
	private String idType = "身份证";
	private int idTypeIndex = -1;//证件类型

	// 地址输入区域
	private View addressLayout;

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		switch (msg.what) {
			// Posted by handleJson after the exam info reply is parsed, so the views are filled
			// only once userInfo exists.
			case 4097:
				initViews();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_agreement);
		courseId = getIntent().getStringExtra("courseID");
		App.addActivity(SignAgreementAct.this);
		requestExamInfo();
	}

	//服务器请求个人信息和考试时间
	private void requestExamInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", App.getAccount(this).getSessionid());
		params.put("uid", App.getAccount(this).getUid());
		params.put("courseId", courseId);
		// 65542 is the code that handleJson matches to parse this reply.
		request(App.apiBaseUrl+"/setting/getExamDay", "【我的协议】获取签协议个人信息", params,
				65542);
	}

	//初始化界面并填入个人信息
	private void initViews() {
		// 确认按钮
		nextButton = findViewById(R.id.btn_sign_agreement_next);
		// 协议提示信息
		noticeView = findViewById(R.id.text_sign_agreement);
		// 姓名、手机号、邮箱、邮编、地址、身份证
		nameInput = findViewById(R.id.txt_name);
		mobileInput = findViewById(R.id.txt_mobile);
		emailInput = findViewById(R.id.txt_emails);
		zipInput = findViewById(R.id.txt_zip);
		addressInput = findViewById(R.id.lbl_address);
		// Each stored field falls back to an empty string, so a null value from the reply never
		// reaches setText.
		addressInput
				.setText(userInfo.getAddress() != null ? userInfo.getAddress()
						: "");
		addressLayout = findViewById(R.id.lyt_address);
		idcardInput = findViewById(R.id.txt_idcard);
		// 选择证件类型,选择考取时间
		idcardLabel = findViewById(R.id.lbl_idcard);
		examTimeView = findViewById(R.id.txt_exam_time);
		// 填入已有的个人信息
		nameInput.setText(userInfo.getLinkman() != null ? userInfo.getLinkman()
				: "");
		mobileInput.setText(userInfo.getMobile() != null ? userInfo.getMobile()
				: "");
		zipInput.setText(userInfo.getZip() != null ? userInfo.getZip() : "");
		emailInput.setText(userInfo.getEmail() != null ? userInfo.getEmail()
				: "");
		addressLayout.setOnClickListener(this);
		// 身份证号
		idcardInput.setText(userInfo.getIdcard() != null ? userInfo.getIdcard()
				: "");
		nextButton.setOnClickListener(this);
		// 选择证件类型,选择考取时间
		findViewById(R.id.lbl_idcard).setOnClickListener(this);
		findViewById(R.id.txt_exam_time).setOnClickListener(this);
		noticeView.setText("注：为了保障您的学习权益，请详细阅读电子协议并在线签署后开始学习");
	}

	// 按键控制
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.btn_sign_agreement_next:
				// 下一步
				submitForm();
				break;
			case R.id.lbl_idcard:
				// 证件类型
				showIdTypePicker();
				break;
			case R.id.txt_exam_time:
				// 考期时间
				initialize();
				break;
		}

	}

	//选择证件类型
	public void showIdTypePicker() {
		List<String> list = new ArrayList<String>();
		list.add("台湾身份证");
		list.add("澳门身份证");
		list.add("香港身份证");
		list.add("身份证");
		list.add("护照");
		list.add("台胞证");
		list.add("港澳通行证");
		final List<String> options = list;
		OptionPickerDialog<String> pickerDialog = new OptionPickerDialog<String>(SignAgreementAct.this, options);
		pickerDialog.setCycleEnabled(false);
		// Index 3 is the "身份证" entry; the loop below moves the start to whichever entry equals the
		// current idType, e.g. "护照" gives 4.
		int defaultStart = 3;
		if(!TextUtils.isEmpty(idType)){
			for(int i = 0; i<options.size(); i++){
				if(idType.equals(options.get(i))){
					defaultStart = i;
					break;
				}
			}
		}
		pickerDialog.setSelectedIndex(defaultStart);
		pickerDialog.setLabelVisible(false);
		pickerDialog.setOnOptionSelectedListener(new OptionPickerDialog.OnOptionSelectedListener<String>() {

			@Override
			public void onOptionSelected(int position) {
				idcardLabel.setText(options.get(position).toString());
				idType = options.get(position).toString();
			}
		});
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Window window = pickerDialog.getDialogWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		// The dialog is sized to the full display width: the width from getSize is written both to
		// the window attributes and to the picker.
		wm.getDefaultDisplay().getSize(point);
		params.width = point.x;
		pickerDialog.setWidth(params.width);
		window.setAttributes(params);
		pickerDialog.showPicker();
	}

	public void initialize() {
		// Without a loaded list of exam periods the picker is not shown, so taps before the reply
		// arrives, or with an empty list, do nothing.
		if (examTimes == null || examTimes.size() < 1) {
			return;
		}

		final List<String> options = new ArrayList<String>(examTimes);
		OptionPickerDialog<String> pickerDialog = new OptionPickerDialog<String>(SignAgreementAct.this, options);
		int defaultStart = 0;
		pickerDialog.setCycleEnabled(false);
		// Reopening the picker preselects the time already shown; if none is shown or it matches
		// nothing, the first entry is selected.
		if(!TextUtils.isEmpty(examTimeView.getText())){
			for(int i = 0; i<options.size(); i++){
				if(examTimeView.getText().equals(options.get(i))){
					defaultStart = i;
					break;
				}
			}
		}
		pickerDialog.setSelectedIndex(defaultStart);
		pickerDialog.setLabelVisible(true);
		pickerDialog.setOnOptionSelectedListener(new OptionPickerDialog.OnOptionSelectedListener<String>() {

			@Override
			public void onOptionSelected(int position) {
				examTimeView.setText(options.get(position).toString());
				// The position indexes examIds because both lists were built in the same order;
				// e.g. choosing the third time sets examDay to the third id.
				examDay = examIds.get(position);
			}
		});
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Window window = pickerDialog.getDialogWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		wm.getDefaultDisplay().getSize(point);
		params.width = point.x;
		pickerDialog.setWidth(params.width);
		window.setAttributes(params);
		pickerDialog.showPicker();
	}

	private void submitForm() {
		// Inputs are copied into the member strings first so openDetails sends exactly what was
		// checked. Checks run in the order name, mobile, zip, address, email, id number, exam
		// period, and the first failure shows its toast and stops.
		linkman = nameInput.getText().toString();
		idcard = idcardInput.getText().toString();
		mobile = mobileInput.getText().toString();
		address = addressInput.getText().toString();
		zip = zipInput.getText().toString();
		email = emailInput.getText().toString();
		if (TextUtils.isEmpty(linkman)) {
			showToast("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
			return;
		}
		if (!DateUtil.isMobile(mobile)) {
			showToast("手机号不符合规则");
			return;
		}
		if (TextUtils.isEmpty(zip)) {
			showToast("请输入邮编");
			return;
		}
		if (TextUtils.isEmpty(address)) {
			showToast("请输入地址");
			return;
		}
		if (TextUtils.isEmpty(email)) {
			showToast("请输入邮箱");
			return;
		}
		if (!DateUtil.isEmail(email)) {
			showToast("邮箱格式不正确");
			return;
		}
		// The id number is validated only while its input is enabled. The ID card format is
		// checked only when the id type is "身份证".
		if (idcardInput.isEnabled()) {
			if (TextUtils.isEmpty(idcard) || ("身份证".equals(idType) && !DateUtil.isIdCard(idcard))) {
				showToast("请输入正确的身份证号");
				return;
			}
		}
		if (TextUtils.isEmpty(examDay)) {
			showToast("请选择您参加考试的时间");
			return;
		}
		openDetails();
	}
	//跳转协议详情
	private void openDetails() {
		// The extras carry the validated values; examDay is sent under the key "kaoqi", and "from"
		// is an empty string.
		Intent intent = new Intent(context, AgreementDetailsActivity.class);
		intent.putExtra("courseid", courseId);
		intent.putExtra("linkman", linkman);
		intent.putExtra("address", address);
		intent.putExtra("idcard", idcard);
		intent.putExtra("zip", zip);
		intent.putExtra("email", email);
		intent.putExtra("kaoqi", examDay);
		intent.putExtra("mobile", mobile);
		intent.putExtra("from", "");
		startActivity(intent);
		App.finishSameActivities(SignAgreementAct.this);
	}

	@Override
	protected void handleJson(JSONObject json, int what) {
		super.handleJson(json, what);
		switch (what){
			// For reply code 65540, the exam info is requested again.
			case 65540:
				requestExamInfo();
				break;
			case 65542:
				try {
					Gson gson = new Gson();
					// userInfo and the list come from the same reply; any parse error is logged
					// and 4097 is not posted, so the form is not built.
					userInfo = gson.fromJson(json.getJSONObject("userInfo")
							.toString(), UserInfo.class);
					JSONArray jo = json.getJSONArray("list");
					examTimes = new ArrayList<String>();
					examIds = new ArrayList<String>();
					for (int i = 0; i < jo.length(); i++) {
						JSONObject j = jo.optJSONObject(i);
						// optString yields an empty string for a missing key, so each entry adds
						// exactly one id and one time and the two lists stay the same length.
						examIds.add(j.optString("id"));
						examTimes.add(j.optString("startTime"));
					}
					handler.sendEmptyMessage(4097);
				} catch (Exception e) {
					LogUtil2.error("JsonException", e.toString());
				}
				break;
		}
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
		// If the dark status bar theme cannot be applied, a translucent black color is set
		// instead.
		if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
			LoginChecker.setStatusBarColor(this, 0x55000000);
		}
	}
}
