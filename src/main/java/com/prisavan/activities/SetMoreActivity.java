package com.prisavan.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.LoginHelper;

/**
 * 设置中心，处理课程收藏、通知和联系客服
 */
public class SetMoreActivity extends BaseActivity implements View.OnClickListener {

	private Intent intent;
	private TextView numberView;
	private SharedPreferences preferences;
	private int unreadCount;
	private String categoryId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_more);
		// Stays null if the extra is absent. requestUnreadNum then falls back to the stored
		// preference.
		if (getIntent() !=null){
			categoryId = getIntent().getStringExtra("categoryId");
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		initialize();

	}

	private void initialize() {
		RelativeLayout rlOne = (RelativeLayout) findViewById(R.id.id_rl_one);
		RelativeLayout rlTwo = (RelativeLayout) findViewById(R.id.id_rl_two);
		RelativeLayout rlThree = (RelativeLayout) findViewById(R.id.id_rl_three);
		rlOne.setOnClickListener(this);
		rlTwo.setOnClickListener(this);
		rlThree.setOnClickListener(this);
		numberView = findViewById(R.id.not_notice_number);
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.id_rl_one:
			if (!App.isHomeVisible) {

				// 判断离线情况
				if (App.isUpgrading) {
					showToast("离线模式暂不支持");
				} else {
					// The intent field is overwritten on every click. It only holds the most
					// recent launch.
					intent = new Intent(SetMoreActivity.this,
							CollectedLessonsActivity.class);
					startActivity(intent);
				}

			} else {
				LoginHelper.toLogin(context);
			}
			break;
		case R.id.id_rl_two:
			if (!App.isHomeVisible) {
				// 判断离线情况
				if (App.isUpgrading) {
					showToast("离线模式暂不支持");
				} else {
					intent = new Intent(SetMoreActivity.this,
							NoticeActivity.class);
					// Request code 1281 is matched in onActivityResult. The unread count is
					// refreshed on any return from NoticeActivity, whatever the result code.
					startActivityForResult(intent, 1281);
				}
			} else {
				LoginHelper.toLogin(context);
			}
			break;
		case R.id.id_rl_three://联系客服
			showCallDialog();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1281:
			requestUnreadNum();
			break;
		}
	}

	//查询小红点
	public void requestUnreadNum() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", App.getAccount(context).getUid());
		params.put("sessionid", App.getAccount(context).getSessionid());
		// TextUtils.isEmpty covers both null and "". If nothing is stored under "categoryId", "10"
		// is sent.
		if (TextUtils.isEmpty(categoryId)){
			categoryId = preferences.getString("categoryId", "10");
		}
		params.put("masterId", categoryId);

		// Request id 1537 is the one handleJson waits for before updating the badge.
		request(App.apiBaseUrl+ "/notice/getUnreadNum", "【通知】通知获取未读数量", params,
				1537);
	}

	@Override
	protected void handleJson(JSONObject json, int what) {
		super.handleJson(json, what);
		if (what == 1537){
			try {
				// If "unRead" is missing or not an int, unreadCount keeps its previous value. The
				// badge is still redrawn with that old value.
				unreadCount = json.getInt("unRead");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The badge is drawn in onHandlerMessage under the same code 1281, not directly here.
			handler.sendEmptyMessage(1281);
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		switch (msg.what){
			case 1281:
				showBadge(numberView, unreadCount);
				break;
		}
	}

	//设置消息提示
	public void showBadge(TextView titleView, int numbers) {
		// Zero or negative hides the badge. For example, 5 shows "5" on the main background, and
		// 150 shows "99+" on the wider background.
		if (numbers > 0) {
			titleView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(titleView, View.VISIBLE);
			if (numbers > 99) {
				titleView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background, null));
				titleView.setText("99+");
			} else {
				titleView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.notice_red_background_main, null));
				titleView.setText(String.valueOf(numbers));
			}
		} else {
			titleView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(titleView, View.GONE);
		}
	}

	private void showCallDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		View view = LayoutInflater.from(context).inflate(R.layout.com_dial_phone_popw_layout, null);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		// requestWindowFeature must run before setContentView below. Calling it after content is
		// added throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams wl = dialogWindow.getAttributes();
		Display display = getWindowManager().getDefaultDisplay();
		wl = dialogWindow.getAttributes();
		// The window is sized to the full display, so the bottom-aligned layout can fill the
		// screen behind its own panel.
		wl.height = display.getHeight();
		wl.width = display.getWidth();
		dialogWindow.setAttributes(wl);
		view.findViewById(R.id.dial_phone_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Below API 23 nothing is dialed here and the dialog is only dismissed.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// If permission is missing, checkPermission has already fired the system
					// request. The answer arrives in onRequestPermissionsResult under 10111.
					boolean hasCallPhonePermission = checkPermission(Manifest.permission.CALL_PHONE, 10111);
					if (hasCallPhonePermission) {//判断是否有打电话权限
						callPhone("4000000000");
					} else {
						showPermissionDialog();
					}
				}
				// This runs on every path, so the sheet closes whether or not a call starts.
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		VdsAgent.showDialog(dialog);
	}

	public void callPhone(String phoneNumber) {
		// ACTION_CALL places the call without the dialer confirming. It needs CALL_PHONE to be
		// granted first.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phoneNumber);
		intent.setData(data);
		startActivity(intent);
	}

	private void showPermissionDialog() {
		showDialogWithTwoButtons("温馨提示", "获取通话权限失败,\n请前往设置！", "去设置",
				(dialog, which) -> {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.parse("package:" + getPackageName());
					intent.setData(uri);
					startActivity(intent);
				}, "取 消", (dialog, which) -> {
					dismissLoading();
				});
	}

	/**
	 * Returns true only when the permission is already granted. Otherwise it asks for it using
	 * request code para and returns false at once.
	 */
	public boolean checkPermission(String permission, int para) {
		int hasCallPhonePermission = ContextCompat.checkSelfPermission(context, permission);
		if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(SetMoreActivity.this, new String[]{permission}, para);
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 10111://通话权限请求结果
				// An empty result array means the request was interrupted. It is handled the same
				// as a denial.
				if (permissions.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					showPermissionDialog();
				} else {
					callPhone("4000000000");
				}
				break;
		}
	}
}
