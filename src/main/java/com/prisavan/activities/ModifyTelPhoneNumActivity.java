/*
 * Starts the change of the phone number bound to an account. The current number is shown grouped
 * 3-4-4, and the new-number field is reformatted the same way as the user types. The submit button
 * appears only at 13 formatted characters, which is 11 digits plus two spaces. Tapping it strips
 * the spaces and chains two requests: getRandom returns a sendsms_token, then sendsms sends that
 * token with the number. On success it opens GetSettingCodeActivity with the number, token,
 * returned code and actionType "checksms". newMobile, sendsmsToken and smsCode are shared between
 * the click handler and the two callbacks.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

/**
 * 修改手机号
 */

public class ModifyTelPhoneNumActivity extends BaseActivity implements View.OnClickListener {
	private EditText telphoneNumEt;// 手机号码输入框
	private TextView getShortTokenEnterBtn, modifyTelphoneNumTv, getCodeBtn;// 获取验证码按钮
	private String oldTelphone, newMobile,errorMsg,sendsmsToken,smsCode,randomCode;// 旧手机号码 #绑定手机号码
	private ImageView clearIv;// 清除按钮

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Registers with App so that App.finishSameActivities can close this screen after the SMS
		// step.
		App.addActivity(this);
		setContentView(R.layout.modify_telphone_num_activity_layout);
		// The substrings below assume at least 11 characters when the extra is non-empty.
		oldTelphone = getIntent().getStringExtra("telphone");
		initViews();
	}

	/**
	 * @控件赋值
	 * 
	 */
	private void initViews() {
		telphoneNumEt = (EditText) findViewById(R.id.telphone_num_et);
		clearIv = (ImageView) findViewById(R.id.clear_iv);
		getCodeBtn = (TextView) findViewById(R.id.getcode_btn);
		getShortTokenEnterBtn = (TextView) findViewById(R.id.getshortokenter_btn);
		modifyTelphoneNumTv = (TextView) findViewById(R.id.modify_telphone_num_tv);
		telphoneNumEt.addTextChangedListener(telphoneWatcher);
		clearIv.setOnClickListener(this);
		getShortTokenEnterBtn.setOnClickListener(this);
		if (!TextUtils.isEmpty(oldTelphone)) {
			// For example, "12345678901" is shown as "123 4567 8901".
			modifyTelphoneNumTv.setText(oldTelphone.substring(0, 3) + " "
					+ oldTelphone.substring(3, 7) + " "
					+ oldTelphone.substring(7, 11));
		}
	}

	/**
	 * @重写监听事件
	 * 
	 */
	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.clear_iv:
			telphoneNumEt.setText("");
			clearIv.setVisibility(View.GONE);
			break;
		case R.id.getshortokenter_btn:
			// Removes the grouping spaces: "123 4567 8901" becomes the 11 digits.
			newMobile = telphoneNumEt.getText().toString().replace(" ", "");
			// Shorter input shows the 11-digit toast and sends nothing.
			if (newMobile.length() >= 11) {
				initialize();// 发送验证码
			} else {
				CustomToast toast = CustomToast.create(context,
						"请输入11位有效手机号", Toast.LENGTH_LONG);
				toast.show();
				VdsAgent.showToast(toast);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @输入框监听
	 * 
	 */
	TextWatcher telphoneWatcher = new TextWatcher() {
		// Holds the latest text so that afterTextChanged can read its length.
		private CharSequence temp;// 改变后的文本
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
			// Empty input only hides the clear icon; no formatting is attempted.
			if (s == null || s.length() == 0) {
				clearIv.setVisibility(View.GONE);
				return;
			}
			// 按 3 4 4 位插入空格
			StringBuilder templates = new StringBuilder();
			// Rebuilds the text by dropping spaces except at indexes 3 and 8, and inserting a
			// space before the last character when the builder reaches 4 or 9. Typing "1234":
			// after "123" the '4' makes length 4, so a space goes in at index 3, giving "123 4".
			for (int i = 0; i < s.length(); i++) {
				if (i != 3 && i != 8 && (s.charAt(i) == ' '))
					continue;
				templates.append(s.charAt(i));
				if ((templates.length() == 4 || templates.length() == 9)
						&& templates.charAt(templates.length() - 1) != ' ') {
					templates.insert(templates.length() - 1, ' ');
				}
			}
			// The text is only rewritten when it differs; setText re-enters this method, but the
			// already formatted text then matches and recursion stops.
			if (!templates.toString().equals(s.toString())) {
				// 重置光标位置
				int index = start + 1;
				if (start < templates.length() && templates.charAt(start) == ' ') {// 手机号输入节点位置
					if (before == 0) {// 添加
						index++;
					} else {
						index--;// 删除
					}
				} else {
					if (before == 1) {// 删除
						index--;
					}
				}
				telphoneNumEt.setText(templates.toString());
				// Clamped so the caret never passes the end of the rebuilt text.
				telphoneNumEt.setSelection(Math.min(index, templates.length()));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 13 characters is 11 digits plus two spaces; only then is the submit button shown.
			if(temp.length()==13){
				getCodeBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(getCodeBtn, View.GONE);
				getShortTokenEnterBtn.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(getShortTokenEnterBtn, View.VISIBLE);
			}else{
				getCodeBtn.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(getCodeBtn, View.VISIBLE);
				getShortTokenEnterBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(getShortTokenEnterBtn, View.GONE);
			}
			// The clear icon is only re-shown here; onTextChanged hides it when the field is
			// empty.
			if (temp.length() > 0){
				clearIv.setVisibility(View.VISIBLE);
			}
			// This copy still holds spaces; the click handler recomputes newMobile without them
			// before initialize runs.
			newMobile = telphoneNumEt.getText().toString();
		}
	};

	/**
	 * @修改或绑定手机号码
	 * 
	 */
	private void initialize() {
		// Step one sends only ip, session id and uid; the number is not sent until sendSmsCode.
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("ip", NetworkUtil.getIpAddress());
		parmsMap.put("sessionid",App.getAccount(context).getSessionid());
		parmsMap.put("uid", App.getAccount(context).getUid());
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/getRandom","【设置】修改或绑定手机号验证_第一步_获取random",
				parmsMap,new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					public void handleResponse(String data) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// getInt throws when "errcode" is missing, which lands in the catch
							// and shows nothing.
							int codeCode = jsonObject.getInt("errcode");
							if (codeCode == 0) {
								randomCode = jsonObject.optString("random");
								sendsmsToken = jsonObject.optString("sendsms_token");
								// Step two runs only with a non-empty token; otherwise the flow
								// stops without a message.
								if (!TextUtils.isEmpty(sendsmsToken)) {
									sendSmsCode(newMobile);
								}
							}else{
								// Any nonzero errcode shows this fixed message, whatever the
								// server's errmsg says.
								CustomToast toast = CustomToast.create(context, "该账号已经绑定其他账号，请先解绑", Toast.LENGTH_LONG);
								toast.show();
								VdsAgent.showToast(toast);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// No loading indicator is shown in this step, so there is none to dismiss.
						showToastFromResource(R.string.network_error);
					}
				});
	}
	/**
	 * @发送验证码
	 *
	 */
	private void sendSmsCode(final String phoneNum) {
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("sessionid", App.getAccount(context).getSessionid());
		parmsMap.put("uid", App.getAccount(context).getUid());
		// This token comes from the getRandom response, so this method must run after initialize
		// succeeds.
		parmsMap.put("sendsms_token", sendsmsToken);
		parmsMap.put("mobile", phoneNum);
		parmsMap.put("market",App.channelCode);
		// The loading indicator covers only the SMS request.
		showLoading(false);
		VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/sendsms","【设置】修改或绑定手机号验证_第三步_发送短信验证码",
				parmsMap,new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}
					public void handleResponse(String data) {
						dismissLoading();
						try {
							JSONObject jsonObject = new JSONObject(data);
							int errCode = jsonObject.getInt("errcode");
							errorMsg = jsonObject.optString("errmsg");
							if (errCode == 0) {// 发送验证码成功
								// The returned code is passed on to the code-entry screen
								// unchanged.
								smsCode = jsonObject.optString("code");
								Intent intent = new Intent(ModifyTelPhoneNumActivity.this, GetSettingCodeActivity.class);
								intent.putExtra("telphone", phoneNum);
								intent.putExtra("sendsms_token", sendsmsToken);
								intent.putExtra("code", smsCode);
								intent.putExtra("actionType", "checksms");
								startActivity(intent);
								CustomToast toast = CustomToast.create(context, "验证码已发送，请注意查收~",Toast.LENGTH_LONG);
								toast.show();
								VdsAgent.showToast(toast);
								// Closes this screen once the code-entry screen has been started.
								App.finishSameActivities((Activity) ModifyTelPhoneNumActivity.this);
							} else {
								// Each full-width comma gets a line break after it, so long server
								// messages wrap inside the toast.
								CustomToast toast = CustomToast.create(context,errorMsg.replace("，", "，\n"), Toast.LENGTH_LONG);
								toast.show();
								VdsAgent.showToast(toast);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoading();
						showToastFromResource(R.string.network_error);
					}
				});
	}

	@Override
	public void setupStatusBar() {
		// Only delegates to BaseActivity.
		super.setupStatusBar();
	}
}
