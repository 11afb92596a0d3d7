/*
 * Collects feedback text and a phone number, checks both and posts them with the user's session to
 * the settings feedback endpoint. onClick validates the input and calls submitFeedback. The
 * response either closes the screen with a success toast or shows the server's error message.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.VolleyHttpUtil;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private EditText opinionEditText;
	private EditText telEditText;
	private TextView submitView;

	/** 意见 */
	private String opinion;

	/** 电话 */
	private String telNum;

	/* (non-Javadoc)
	 * @see com.prisavan.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity_layout);
		initViews();
	}

	private void initViews() {
		opinionEditText = (EditText) findViewById(R.id.opinion_et);
		telEditText = (EditText) findViewById(R.id.enter_telnum_et);
		submitView = (TextView) findViewById(R.id.submission_tv);
		submitView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.submission_tv) {
			opinion = opinionEditText.getText().toString().trim();
			telNum = telEditText.getText().toString();

			// The feedback is trimmed, so text made only of whitespace counts as empty. The phone
			// number is not trimmed and only needs at least 11 characters, so 10 digits are
			// rejected and 11 are accepted.
			if (opinion.isEmpty()) {
				CustomToast ct = CustomToast.create(context, "意见不能为空", Toast.LENGTH_LONG);
				ct.show();
			} else if (!"".equals(telNum)) {
				if (telNum.length() >= 11) {
					submitFeedback(telNum, opinion);
				} else {
					CustomToast ct = CustomToast.create(context,
							"手机格式有误，请重新输入~", Toast.LENGTH_LONG);
					ct.show();
				}
			} else {
				CustomToast ct = CustomToast.create(context, "请输入您的手机号~",
						Toast.LENGTH_LONG);
				ct.show();
			}
		}
	}
	
	/* (非 Javadoc)
	 * @see com.prisavan.activities.BaseActivity#setupStatusBar()
	 */
	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}

	/*
	 * desc: 提交意见反馈
	 * param: mobile 手机号
	 * 		 content 反馈内容
	 * */
	private void submitFeedback(String mobile, String content) {

		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("uid", App.getAccount(context).getUid());
		map.put("mobile", mobile);
		map.put("content", content);
		// The loading dialog is closed in both the response callback and the error callback.
		showLoading(false);
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl
				+ "/setting/addAdvise", "【设置】意见反馈", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}

			/**
			 * 处理响应参数
			 */
			private void handleResponse(String response) {

				dismissLoading();
				try {
					JSONObject json = new JSONObject(response);
					// optInt yields 0 when errcode is missing, so a response without it counts as
					// success. A body that is not JSON is only logged, and the dialog has already
					// been closed by then.
					int errCode = json.optInt("errcode");
					String errMsg = json.optString("errmsg");
					if (errCode == 0) {
						CustomToast ct = CustomToast.create(context,
								"提交意见成功", Toast.LENGTH_LONG);
						ct.show();
						finish();
					} else {
						CustomToast ct = CustomToast.create(context,
								errMsg, Toast.LENGTH_LONG);
						// On a non-zero errcode the form stays open with the server's message, so
						// the user can edit and resend.
						ct.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoading();
				// Network failures show a fixed resource message instead of any text from the
				// server.
				showToastFromResource(R.string.network_error);
			}
		});

	}

}
