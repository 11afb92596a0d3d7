/*
 * Shows an agreement fetched from the server, filled in with contact details from the launching
 * intent, and lets the user sign it once a ten-second countdown ends. onCreate copies the extras
 * into userInfoList, whose fixed slots the two requests and the placeholder substitution all read
 * by index, then requests the text. handleResponse (code 65540) stores the HTML and any course
 * names and posts message 1, which onHandlerMessage turns into a WebView load. The sign button
 * either submits at once or, when courses came back, first opens a bottom dialog whose confirm
 * button submits, and the sign reply (code 65543) hides the agreement layout.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.view.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.ListUtils;
import app.util.NetworkUtil;

/**
 * 协议详情
 */
public class AgreementDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * signAgreementTv is the clickable sign button, made visible only when the countdown finishes;
	 * enableSignAgreementTv shows the countdown in its place until then.
	 */
	private TextView signAgreementTv, enableSignAgreementTv;
	private RelativeLayout agreementLayout;
	private WebView agreementWebView;

	// 用户信息
	private List<String> userInfoList;
	/**
	 * HTML with placeholders already replaced; it stays null when the reply has a non-zero
	 * errcode, and then nothing is loaded.
	 */
	private String agreementContent;
	private CourseListAdapter courseAdapter;
	/**
	 * Filled from the courseList array of the agreement reply; the adapter holds this same list,
	 * and a non-empty list makes the sign button open the course dialog.
	 */
	private final List<String> courseNames = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.agreement_details_activity);
		// These three run in this order; requestAgreement reads slots 7 and 8 of userInfoList, so
		// initialize must come before it.
		initViews();
		initialize();
		requestAgreement();
	}
	private void initialize() {
		// Slot layout used by index everywhere: 0 linkman, 1 address, 2 idcard, 3 zip, 4 email, 5
		// kaoqi, 6 mobile, 7 courseid, 8 from. Each add inserts at the current size, so the order
		// of these calls fixes the slots.
		userInfoList = new ArrayList<String>(7);
		userInfoList.add(0, getIntent().getStringExtra("linkman"));
		userInfoList.add(1, getIntent().getStringExtra("address"));
		userInfoList.add(2, getIntent().getStringExtra("idcard"));
		userInfoList.add(3, getIntent().getStringExtra("zip"));
		userInfoList.add(4, getIntent().getStringExtra("email"));
		userInfoList.add(5, getIntent().getStringExtra("kaoqi"));
		userInfoList.add(6, getIntent().getStringExtra("mobile"));
		userInfoList.add(7, getIntent().getStringExtra("courseid"));
		userInfoList.add(8, getIntent().getStringExtra("from"));
	}

	@Override
	public void setupStatusBar() {
		super.setupStatusBar();
	}

	private void initViews() {
		signAgreementTv = (TextView) this.findViewById(R.id.sign_agreement_tv);
		enableSignAgreementTv = (TextView) this
				.findViewById(R.id.enable_sign_agreement_tv);
		agreementLayout = (RelativeLayout) this.findViewById(R.id.agreement_rl);
		signAgreementTv.setOnClickListener(this);
		agreementWebView = (WebView) this.findViewById(R.id.agreement_webview);
		// 倒计时 10 秒后才显示签署按钮
		new CountDownTimer(10000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9800 ms left shows as (9S).
				enableSignAgreementTv.setText("签署此协议" + "("
						+ millisUntilFinished / 1000 + "S)");

			}

			@Override
			public void onFinish() {
				// Only now does the clickable sign button appear, replacing the countdown label.
				signAgreementTv.setVisibility(View.VISIBLE);
				enableSignAgreementTv.setVisibility(View.GONE);
			}
		}.start();
	}
	
	private void requestAgreement() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", App.getAccount(context).getSessionid());//系统分配的登录凭证
		params.put("uid", App.getAccount(context).getUid());//用户id
		params.put("from", userInfoList.get(8));
		params.put("supplementid", userInfoList.get(7));
		params.put("type", "2");
		// Code 65540 routes the reply to the first case of handleResponse.
		request(App.apiBaseUrl + "/setting/findAgreement",
				"【我的协议】获取协议", params, 65540);

	}

	@Override
	protected void handleResponse(String response, int requestCode)
			throws Exception {
		switch (requestCode) {
		case 65540:
			// 获取协议
			JSONObject object = new JSONObject(response);
			// optInt yields 0 when errcode is absent, so such a reply is treated as success.
			int errcode = object.optInt("errcode");
			if(errcode==0){
				agreementContent = object.optString("content");
				JSONArray courseList = object.optJSONArray("courseList");
				if(courseList!=null){
					for(int i=0;i<courseList.length();i++){
						// The names feed both the course dialog and the choice made in onClick.
						courseNames.add(courseList.optString(i));
					}
				}
			}
			if (!ListUtils.isEmpty(agreementContent)) {
				// String.replace needs non-null arguments, so the linkman, idcard, mobile and
				// email extras must be present here; every occurrence of each placeholder is
				// replaced.
				agreementContent = agreementContent
						.replace("{LinkMan}", userInfoList.get(0))// 名字
						.replace("{IDCard}",userInfoList.get(2))//身份证号码
						.replace("{Tel}",userInfoList.get(6))//电话号码
						.replace("{Email}"	, userInfoList.get(4));//邮箱
					// Loading goes through the base class handler as message 1, handled by
					// onHandlerMessage.
					handler.sendEmptyMessage(1);

			}
			break;
		case 65543:
			// 签订协议
			agreementLayout.setVisibility(View.GONE);
			CustomToast.makeText(context, "协议签署成功！", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		if (msg.what == 1) {
			// Matches the UTF-8 encoding passed to the load below.
			agreementWebView.getSettings().setDefaultTextEncodingName("UTF-8");
			// loadDataWithBaseURL takes the HTML as it is ('#' and '%' need no escaping) and
			// decodes it as UTF-8, so the Chinese text renders.
			agreementWebView.loadDataWithBaseURL(null, agreementContent, "text/html", "UTF-8", null);
		}
	}

	// 弹出课程确认对话框
	public void showCourseListDialog() {
		// Builds a bottom-anchored, full-width dialog listing courseNames; confirm submits and
		// closes it, cancel only closes it, and touches outside are ignored.
		final Dialog shareDialog = new Dialog(AgreementDetailsActivity.this);
		View shareView = LayoutInflater.from(AgreementDetailsActivity.this).inflate(
				R.layout.agreement_details_more, null);
		// 设置Dialog从窗体底部弹出
		Window window = shareDialog.getWindow();
		if (window != null) {
			// requestWindowFeature below has to run before setContentView, which is called near
			// the end, or the framework throws.
			window.setGravity(Gravity.BOTTOM);
			// 请求无标题
			shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// A transparent decor with zero padding lets the inflated layout span the full
			// MATCH_PARENT width set below.
			window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}

		ListView lv = (ListView) shareView.findViewById(R.id.home_list_drop_more);
		courseAdapter = new CourseListAdapter(context,courseNames);
		// The adapter keeps a reference to courseNames itself, not a copy.
		lv.setAdapter(courseAdapter);
		// 调整listView高度
		adjustListHeight(lv);
		// 取消
		shareView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		// 确认
		shareView.findViewById(R.id.queren_iv).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Submits before dismissing; the reply arrives later through handleResponse.
				submitSignAgreement();
				shareDialog.dismiss();
			}
		});
		shareDialog.setCanceledOnTouchOutside(false);
		shareDialog.setContentView(shareView);
		shareDialog.show();
	}

	/**
	 * Caps the list at six rows: height is the first row's measured height times min(count, 6), so
	 * rows of 50 px give 150 px for 3 courses and 300 px for 8, with the rest scrolling.
	 * getView(0) needs at least one course, which holds because the dialog opens only when
	 * courseNames is non-empty.
	 */
	private void adjustListHeight(ListView listView) {
		courseAdapter = (CourseListAdapter) listView.getAdapter();
		if (courseAdapter == null) {
			return;
		}
		int totalheight = 0;
		View v = courseAdapter.getView(0, null, listView);
		// Both specs are UNSPECIFIED, so the row reports its natural height.
		v.measure(0, 0); //计算参数宽和高
		int h = v.getMeasuredHeight();
		int count = courseAdapter.getCount();
		ViewGroup.LayoutParams params;
		if (count <= 6) {
			totalheight = h * count;
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, totalheight);
		} else {
			totalheight = h * 6;
			params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, totalheight);
		}
		listView.setLayoutParams(params);
	}

	//内部类
	public class CourseListAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> courses;

		public CourseListAdapter(final Context context, final List<String> courses) {
			this.context = context;
			this.courses = courses;
		}

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, as the ViewHolder
			// lint suppression acknowledges.
			View contentView = LayoutInflater.from(context)
					.inflate(R.layout.item_coure, null);
			TextView courseName = (TextView)contentView.findViewById(R.id.course_name_tv);
			courseName.setText(courses.get(position));
			return contentView;
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sign_agreement_tv){
			// With courses to confirm the user goes through the dialog; with none the agreement is
			// signed immediately.
			if (courseNames.size()>0){
				showCourseListDialog();
			}else {
				submitSignAgreement();
			}
		}
	}
	private void submitSignAgreement() {
		// Sends every slot (courseid as supplementid, the rest under their own names) plus the
		// device IP; code 65543 routes the reply to the second case of handleResponse.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sessionid", App.getAccount(AgreementDetailsActivity.this).getSessionid());
		params.put("uid", App.getAccount(AgreementDetailsActivity.this).getUid());
		params.put("supplementid", userInfoList.get(7));
		params.put("linkman", userInfoList.get(0));
		params.put("address", userInfoList.get(1));
		params.put("ipaddress", NetworkUtil.getIpAddress());// 当前用户的ip地址
		params.put("idcard", userInfoList.get(2));
		params.put("zip", userInfoList.get(3));
		params.put("email", userInfoList.get(4));
		params.put("kaoqi",userInfoList.get(5));
		// Spaces are stripped, so "138 1234 5678" is sent as "13812345678"; the {Tel} placeholder
		// kept the spaces.
		params.put("mobile", userInfoList.get(6).replace(" ", ""));
		params.put("from", userInfoList.get(8));
		request(App.apiBaseUrl + "/setting/signAgreement",
				"【我的协议】签订协议", params, 65543);
	}
}
