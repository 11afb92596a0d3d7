/*
 * Collects a phone number, formats it as it is typed, and runs two chained requests before opening
 * GetSettingCodeActivity. The text watcher regroups the digits as 3-4-4 with spaces and, at 13
 * characters, swaps in the button that starts the exchange. Its click strips the spaces and sends
 * request 5, whose reply supplies an SMS token; handleJson then sends request 8 with that token
 * and, on success, starts the next screen with the number, the returned code, the token and a bind
 * action type. Fields written by one callback are read by the next, so the requests must run in
 * this order.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;

import java.util.HashMap;

import org.json.JSONObject;

import app.util.NetworkUtil;

public class BindTelPhoneNumActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView getCodeButton;
	private EditText phoneEditText;
	private ImageView clearImageView;
	private TextView getShortTokenButton;
	/**
	 * Holds the formatted text after each edit and the digits alone after a click; the reply to
	 * request 5 sends whatever it holds then.
	 */
	private String phoneNumber;
	private String randomCode;
	/**
	 * Set from replies: the token by request 5, then passed to request 8 and the next screen; the
	 * message and code by request 8.
	 */
	private String sendsmsToken;
	private String responseMessage, smsCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_telphone_num_activity_layout);
		initViews();
	}
	private void initViews() {

		phoneEditText = (EditText) this.findViewById(R.id.telphone_num_et);
		clearImageView = (ImageView) this.findViewById(R.id.clear_iv);
		getCodeButton = (TextView) this.findViewById(R.id.getcode_btn);
		getShortTokenButton = (TextView) this
				.findViewById(R.id.getshortokenter_btn);

		// The watcher drives both the formatting and which of the two buttons is shown.
		phoneEditText.addTextChangedListener(phoneTextWatcher);
		clearImageView.setOnClickListener(this);
		getShortTokenButton.setOnClickListener(this);
	}
	@Override
	public void setupStatusBar() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_iv:
			phoneEditText.setText("");
			clearImageView.setVisibility(View.GONE);
			break;
		case R.id.getshortokenter_btn:
			String phoneNumberString = phoneEditText.getText().toString();
			// Input is formatted as "xxx xxxx xxxx" by the watcher; e.g. "138 1234 5678" yields
			// "13812345678".
			phoneNumber = phoneNumberString.replace(" ", "");
			// At least 11 characters are needed once spaces are stripped; shorter input only shows
			// a toast.
			if (phoneNumber.length() >= 11) {
				initialize();
			} else {
				CustomToast.makeText(context, "请输入11位有效手机号",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	private void initialize() {

		// 第一步 获取random
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ip", NetworkUtil.getIpAddress());
		params.put("sessionid", App.getAccount(context).getSessionid());
		params.put("uid", App.getAccount(context).getUid());
		// Code 5; handleJson continues to the SMS step only when its errcode is 0.
		request(App.apiBaseUrl + "/setting/logoffGetRandom",
				"【设置】注销账号_第一步_获取random", params, 5);
	}
	/*
	 * 发送短信验证码
	 */
	private void sendSmsCode(String phoneTel) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", App.getAccount(context).getSessionid());
		params.put("uid", App.getAccount(context).getUid());
		params.put("sendsms_token", sendsmsToken);
		params.put("mobile", phoneTel);
		params.put("market", App.channelCode);
		showLoading(false);
		// Code 8, handled in handleJson.
		request(App.apiBaseUrl + "/setting/logoffSendsms",
				"【设置】注销账号短信验证_第三步_发送短信验证码", params, 8);

	}
	TextWatcher phoneTextWatcher = new TextWatcher() {
		private CharSequence lastChars;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			lastChars = s;
			if (s != null && s.length() != 0) {
				// Rebuilds the text: spaces are dropped except at index 3 and 8, and when the
				// builder reaches 4 or 9 characters without a trailing space one is inserted
				// before the last character. So "1381" becomes "138 1" and "13812345" becomes "138
				// 1234 5".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < s.length(); i++) {
					if (i != 3 && i != 8 && s.charAt(i) == ' ') {
						continue;
					} else {
						sb.append(s.charAt(i));
						if ((sb.length() == 4 || sb.length() == 9)
								&& sb.charAt(sb.length() - 1) != ' ') {
							sb.insert(sb.length() - 1, ' ');
						}
					}
				}
				// Only a changed result is written back; setText re-enters this watcher, and on
				// that pass the text already matches, so the recursion stops.
				if (!sb.toString().equals(s.toString())) {
					// start is where the edit began. If a space now sits there, an insertion
					// (before == 0) moves the cursor past it and a deletion moves it back;
					// otherwise a one-character deletion steps back by one. Typing the fourth
					// digit gives start 3 with a space there, so the cursor goes to 5, after the
					// digit in "138 1".
					int index = start + 1;
					if (start < sb.length() && sb.charAt(start) == ' ') {
						if (before == 0) {
							index++;
						} else {
							index--;
						}
					} else {
						if (before == 1) {
							index--;
						}
					}
					phoneEditText.setText(sb.toString());
					// Clamped so a shorter text never gets a cursor past its end.
					phoneEditText.setSelection(Math.min(index, sb.length()));
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		public void afterTextChanged(Editable s) {
			// lastChars is set by onTextChanged before this runs; 13 characters is a full "xxx
			// xxxx xxxx" number.
			if (lastChars.length() == 13) {
				getCodeButton.setVisibility(View.GONE);
				getShortTokenButton.setVisibility(View.VISIBLE);

			} else {
				getCodeButton.setVisibility(View.VISIBLE);
				getShortTokenButton.setVisibility(View.GONE);

			}
			// The clear icon appears here and is hidden again only by the clear click.
			if (lastChars.length() > 0) {
				clearImageView.setVisibility(View.VISIBLE);
			}

			phoneNumber = phoneEditText.getText().toString();

		}
	};
	@Override
	protected void handleJson(JSONObject json, int requestCode) {
		super.handleJson(json, requestCode);
		switch (requestCode) {
		case 5:
			if (json.optInt("errcode") == 0) {
				randomCode = json.optString("random");
				sendsmsToken = json.optString("sendsms_token");
				// phoneNumber here is the stripped value from the click, unless the text was
				// edited while request 5 was pending.
				sendSmsCode(phoneNumber);
			} else {
				CustomToast.makeText(context, "该账号已经绑定其他账号，请先解绑",
						Toast.LENGTH_LONG).show();
			}
			break;
		case 8:
			if (json.optInt("errcode") == 0) {
				responseMessage = json.optString("message");
				smsCode = json.optString("code");
				// The next screen receives the server-returned code with the token, and actionType
				// marks the flow as phone binding.
				Intent intent = new Intent(BindTelPhoneNumActivity.this,
						GetSettingCodeActivity.class);
				intent.putExtra("telphone", phoneNumber);
				intent.putExtra("code", smsCode);
				intent.putExtra("sendsms_token", sendsmsToken);
				intent.putExtra("actionType", "ACTIONID_BINDPHONE");
				CustomToast.makeText(context, "验证码发送成功", Toast.LENGTH_LONG)
						.show();
				startActivity(intent);

			} else {
				responseMessage = json.optString("message");
				CustomToast.makeText(context,
						responseMessage, Toast.LENGTH_SHORT)
						.show();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestDone(int requestCode) {
		super.onRequestDone(requestCode);
		showToastFromResource(R.string.network_error);
	}

	@Override
	protected void onRetry(int requestCode) {
		super.onRetry(requestCode);
		showToastFromResource(R.string.network_error);
	}

}
