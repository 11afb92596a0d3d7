/*
 * Lets a signed-in user change their password through two masked fields. Each field's watcher
 * stores its text and sets a validity flag: the old entry needs at least 6 characters and the new
 * one 6 to 16. Both watchers then show exactly one of two buttons, and finishOkBtn appears only
 * when both flags hold. Tapping finishOkBtn runs initialize, which first compares the old entry
 * with the password decrypted from default SharedPreferences, and only then sends the change
 * request. On success it encrypts the new password back under "account_pwd" and closes every
 * instance of this activity. The fields usedPwd, newPwd and the two flags are written only by the
 * watchers and read by initialize.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.ForgetPwdUernameActivity;
import com.prisavan.view.CustomToast;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.CryptoUtil;
import app.util.ListUtils;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

public class ModifyPassWordActivity extends BaseActivity implements View.OnClickListener{
	private SharedPreferences sharedPreferences;
	/**
	 * Stays null unless the launching intent carries a non-empty "phoneNumber" extra; it is only
	 * passed on to the forgot-password screen.
	 */
	private String phoneNumber;
	private EditText usedPwdEt,newPwdEt;
	private ImageView clearUsedPwdIv,clearNewPwdIv,showUsedPwdIv,showNewPwdIv,closeUsedPwdIv,closeNewPwdIv;
	private TextView finishBtn,finishOkBtn,forgetPwdTv;
	/**
	 * Both watchers recompute the pair together, so whichever field changes last decides which
	 * submit button is visible.
	 */
	private boolean usedPwdValid = false,newPwdValid = false;//原密码 新密码输入正确情况
	/**
	 * Start empty, so a submit before any typing compares an empty string against the stored
	 * password.
	 */
	private String usedPwd = "",newPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pass_word_activity_layout);
		sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// ListUtils.isEmpty guards the read, so a missing or empty extra leaves phoneNumber null
		// rather than empty.
		if (!ListUtils.isEmpty(getIntent().getStringExtra("phoneNumber"))) {
			phoneNumber = getIntent().getStringExtra("phoneNumber");
		}
		initViews();
	}

	private void initViews() {
		usedPwdEt = (EditText) findViewById(R.id.enter_used_pwd_et);
		newPwdEt = (EditText) findViewById(R.id.enter_new_pwd_et);
		clearUsedPwdIv = (ImageView) findViewById(R.id.clear_used_pwd_iv);
		clearUsedPwdIv.setOnClickListener(this);
		clearNewPwdIv = (ImageView) findViewById(R.id.clear_new_pwd_iv);
		clearNewPwdIv.setOnClickListener(this);
		showUsedPwdIv = (ImageView) findViewById(R.id.show_used_pwd_iv);
		showUsedPwdIv.setOnClickListener(this);
		showNewPwdIv = (ImageView) findViewById(R.id.show_new_pwd_iv);
		showNewPwdIv.setOnClickListener(this);
		closeUsedPwdIv = (ImageView) findViewById(R.id.close_used_pwd_iv);
		closeUsedPwdIv.setOnClickListener(this);
		closeNewPwdIv = (ImageView) findViewById(R.id.close_new_pwd_iv);
		closeNewPwdIv.setOnClickListener(this);
		forgetPwdTv = (TextView) findViewById(R.id.forgetpwd_tv);
		forgetPwdTv.setOnClickListener(this);
		finishBtn = (TextView) findViewById(R.id.finsh_btn);
		finishBtn.setOnClickListener(this);
		finishOkBtn = (TextView) findViewById(R.id.finsh_ok_btn);
		finishOkBtn.setOnClickListener(this);
		// Both watchers run the same button toggle, so editing either field re-evaluates the pair
		// of flags.
		usedPwdEt.addTextChangedListener(usedPwdWatcher);
		newPwdEt.addTextChangedListener(newPwdWatcher);
		// Both fields start masked.
		usedPwdEt.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		newPwdEt.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is reported to VdsAgent before it is dispatched by view id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.clear_used_pwd_iv:
			// Setting empty text fires usedPwdWatcher, which hides the clear icon, clears
			// usedPwdValid and so hides finishOkBtn.
			usedPwdEt.setText("");
			break;
			case R.id.show_used_pwd_iv:
				showUsedPwdIv.setVisibility(View.GONE);
				closeUsedPwdIv.setVisibility(View.VISIBLE);
				usedPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				// Swapping the transformation method can move the caret, so it is put back at the
				// end of the text.
				usedPwdEt.setSelection(usedPwdEt.length());
				break;
			case R.id.close_used_pwd_iv:
				showUsedPwdIv.setVisibility(View.VISIBLE);
				closeUsedPwdIv.setVisibility(View.GONE);
				usedPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				usedPwdEt.setSelection(usedPwdEt.length());
				break;

			case R.id.clear_new_pwd_iv:
			newPwdEt.setText("");
			break;
			case R.id.show_new_pwd_iv:
				showNewPwdIv.setVisibility(View.GONE);
				closeNewPwdIv.setVisibility(View.VISIBLE);
				newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				newPwdEt.setSelection(newPwdEt.length());
				break;
			case R.id.close_new_pwd_iv:
				showNewPwdIv.setVisibility(View.VISIBLE);
				closeNewPwdIv.setVisibility(View.GONE);
				newPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				newPwdEt.setSelection(newPwdEt.length());
				break;
		case R.id.forgetpwd_tv:
			Intent intent = new Intent(this, ForgetPwdUernameActivity.class);
			// A number is forwarded only when it is exactly 11 characters; a 10-character number,
			// for example, is dropped and the next screen opens without it.
			if (!ListUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
				intent.putExtra("phoneNumber", phoneNumber);
			}
			startActivity(intent);
			break;
		case R.id.finsh_ok_btn:
			// finishOkBtn is only visible when both flags are true, so initialize always starts
			// with lengths that passed both watchers.
			initialize();
			break;
		}
	}

	/**
	 * @原密码输入框的监听
	 * 
	 */
	TextWatcher usedPwdWatcher = new TextWatcher() {
		// 文本发生改变前调用
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 文本发生改变时调用
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// 文本发生改变后调用
		public void afterTextChanged(Editable s) {
			// This equals s.length(), since s is the field's own text.
			int editLength = usedPwdEt.getText().length();
			usedPwd = s.toString();
			if (s.length() > 0) {
				clearUsedPwdIv.setVisibility(View.VISIBLE);
			} else {
				clearUsedPwdIv.setVisibility(View.GONE);
			}
			// Only a lower bound is applied here: 5 characters is invalid and 6 or 600 are both
			// valid.
			if (editLength >= 6) {
				usedPwdValid = true;
			} else {
				usedPwdValid = false;
			}
			// Exactly one of finishOkBtn and finishBtn is visible after every edit.
			if (usedPwdValid && newPwdValid){
				finishOkBtn.setVisibility(View.VISIBLE);
				// Each visibility change is mirrored to VdsAgent.onSetViewVisibility.
				VdsAgent.onSetViewVisibility(finishOkBtn, View.VISIBLE);
				finishBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(finishBtn, View.GONE);
			}else{
				finishBtn.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(finishBtn, View.VISIBLE);
				finishOkBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(finishOkBtn, View.GONE);
			}
		}
	};
	TextWatcher newPwdWatcher = new TextWatcher() {
		// 文本发生改变前调用
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// 文本发生改变时调用
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		// 文本发生改变后调用
		public void afterTextChanged(Editable s) {
			int editLength = newPwdEt.getText().length();
			newPwd = s.toString();
			if (s.length() > 0) {
				clearNewPwdIv.setVisibility(View.VISIBLE);
			} else {
				clearNewPwdIv.setVisibility(View.GONE);
			}
			// The new password is bounded on both sides: 6 and 16 characters pass, while 5 and 17
			// fail.
			if (editLength >= 6 && editLength <= 16) {
				newPwdValid = true;
			} else {
				newPwdValid = false;
			}
			if (usedPwdValid && newPwdValid){
				finishOkBtn.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(finishOkBtn, View.VISIBLE);
				finishBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(finishBtn, View.GONE);
			}else{
				finishBtn.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(finishBtn, View.VISIBLE);
				finishOkBtn.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(finishOkBtn, View.GONE);
			}
		}
	};
	/**
	 * @修 改密码
	 */
	private void initialize() {
		// The value is stored encrypted; the default "" means no password has been saved.
		String account_pwd = sharedPreferences.getString("account_pwd","");//本地保存的密码
		// 先解密
		String savedPwd = "";
		// If nothing is saved or decryption throws, savedPwd stays "", so any old entry of 6 or
		// more characters mismatches and no request is sent.
		if(!TextUtils.isEmpty(account_pwd)){
			try {
				savedPwd = CryptoUtil.decrypt(account_pwd, "abc@2014");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// The old password is checked locally before any network call.
		if (!savedPwd.equals(usedPwd)) {
			CustomToast toast = CustomToast.create(this,"原密码错误，请重新输入",Toast.LENGTH_LONG);
			toast.show();
			VdsAgent.showToast(toast);
			return;
		}
		// The request carries the old and new passwords as typed, plus the session id and uid from
		// App.getAccount.
		HashMap<String, String> parmsMap = new HashMap<String, String>();
		parmsMap.put("sessionid",App.getAccount(context).getSessionid());
		parmsMap.put("uid", App.getAccount(context).getUid());
		parmsMap.put("pwd", usedPwd);
		parmsMap.put("newPwd", newPwd);
		parmsMap.put("from", "androidapp");
		parmsMap.put("ip", NetworkUtil.getIpAddress());
		// The loading indicator is dismissed in both the success and the error listener.
		showLoading(false);
		VolleyHttpUtil.sendGatewayRequest(
				context,
				pageName,
				App.apiBaseUrl + "/setting/changePassword",
				"【设置】修改密码",
				parmsMap,new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						// The response body is treated as a String and parsed as JSON.
						handleResponse((String) o);
					}
					public void handleResponse(String data) {
						dismissLoading();
						try {
							JSONObject jsonObject = new JSONObject(data);
							// optInt returns 0 when "errcode" is absent, and this branch treats 0
							// as success.
							int errcode = jsonObject.optInt("errcode");
							String errmsg = jsonObject.optString("errmsg");
							if (errcode == 0) {
								CustomToast toast = CustomToast.create(ModifyPassWordActivity.this, "密码修改成功", Toast.LENGTH_LONG);
								toast.show();
								VdsAgent.showToast(toast);
								// 加密存入本地sp
								String passWod = CryptoUtil.encrypt(newPwd,"abc@2014");

								// apply writes asynchronously; the value is already in memory for
								// the next read.
								sharedPreferences.edit().putString("account_pwd", passWod).apply();
								// Closes this screen after the success toast is shown.
								App.finishActivitiesOf(ModifyPassWordActivity.class);
							} else {
								// The server's errmsg is shown unchanged.
								CustomToast toast = CustomToast.create(ModifyPassWordActivity.this, errmsg, Toast.LENGTH_LONG);
								toast.show();
								VdsAgent.showToast(toast);
							}
						} catch (JSONException e) {
							// On malformed JSON the loading indicator is already gone and no toast
							// is shown.
							e.printStackTrace();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dismissLoading();
						// Transport failures show the shared network-error string.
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
