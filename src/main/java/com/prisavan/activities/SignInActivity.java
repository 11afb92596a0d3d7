/*
 * Shows the user's sign-in card for the current course and lets them share a picture of it.
 * onCreate builds the views and, when a current course is set, sends a request tagged 25136.
 * handleJson parses the counters into int fields and sends message 25136 to messageHandler, which
 * redraws the card through updateSignInView. Sharing switches the layout into share mode and waits
 * 100 ms. It then crops the sign image out of the window's drawing cache, saves it to the gallery,
 * and either opens SharePopup or sends it to the WeChat timeline. Popup dismissal, or the end of
 * the timeline path, calls hideShareMode to restore the normal layout.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.SharePopup;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONObject;

import app.util.ImageSaver;
import app.util.WXFunctionUtil;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The six counters start at -1, which updateSignInView reads as "no value yet" and leaves the
	 * matching view unchanged.
	 */
	private int isSignIn = -1;
	private int signDays = -1;
	private int shuatiNum = -1;
	private int watchVideoTime = -1;
	private int totalStudyTime = -1;
	private int totalShuati = -1;

	private NetworkImageView signImage;
	private CircleNetworkImage userIcon;

	private TextView clockInTip, clockDay, todayNum, todayTime, allTime, allNum, userName;

	//签到图片路径
	private String wisdomImageUrl;
	private SharePopup sharePopup;
	private ImageView backButton, shareImage;
	private Bitmap shareBitmap;
	public View linearMore, titleBar;
	public View shareLinear;

	/**
	 * The no-argument Handler binds to the looper of the thread building the activity, so
	 * updateSignInView runs there rather than on whatever thread delivered the response.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 25136) {
				updateSignInView();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.addActivity(this);
		setContentView(R.layout.activity_signin);
		initViews();
		checkCourse();
		// requestSignInfo reads currentCourse without a null check, so it is called only when a
		// current course is selected.
		if (App.getAppInstance().currentCourse != null) {
			requestSignInfo();
		}
	}

	//初始化控件并设置监听事件
	private void initViews() {
		sharePopup=new SharePopup(this);
		backButton = (ImageView) findViewById(R.id.sign_in_to_back);
		shareImage = (ImageView) findViewById(R.id.share_img);
		titleBar = findViewById(R.id.tittle_bar);
		signImage = (NetworkImageView) findViewById(R.id.image_singn_in);
		
		userIcon=(CircleNetworkImage)findViewById(R.id.user_icon);
		clockInTip = (TextView) findViewById(R.id.clock_in);
		// Only the first matching package check sets the name, so isCloudPackage wins over every
		// later check; if none match, the first value stays.
		String appName = "示例应用甲";
		if(MainActivity.isCloudPackage()){
			appName = "示例应用乙";
		}else if (MainActivity.isClassroomApp()) {
			appName = "示例应用丙";
		}else if(MainActivity.isSpecialPackage()){
			appName = "示例应用丁";
		}else if (MainActivity.isPartnerPackage()) {
			appName = "示例应用戊";
		} else if (MainActivity.isDisabled()) {
			appName = "示例应用己";
		}
		clockInTip.setText(String.format(getString(R.string.signin_tip), appName));
		userName = (TextView) findViewById(R.id.user);
		clockDay = (TextView) findViewById(R.id.clock_day);
		todayNum = (TextView) findViewById(R.id.today_num);
		todayTime = (TextView) findViewById(R.id.today_time);
		allNum = (TextView) findViewById(R.id.all_num);
		allTime = (TextView) findViewById(R.id.all_time);
		linearMore=findViewById(R.id.linear_more);
		shareLinear=findViewById(R.id.share_linear);

		//分享是否开启
		if (WXFunctionUtil.checkFunctionOpen(0,false)){
			shareLinear.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(shareLinear, View.GONE);
		}
		//设置头像
		if (!TextUtils.isEmpty(App.getAccount(context).getIcon())){
			userIcon.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
		}
		userIcon.setDefaultImageResId(R.mipmap.applog);

		shareLinear.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		shareImage.setOnClickListener(this);

		userName.setText(App.getAccount(context).getNickname());

		//设置窗口消失监听
		sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1.0f;
				getWindow().setAttributes(params);
				hideShareMode();
			}
		});
	}

	//检查课程
	private void checkCourse() {
		if (App.getAppInstance().currentCourse == null) {
			return;
		}
	}

	//获取签到信息
	private void requestSignInfo() {
		// The request carries the account, session, current course id and channel; tag 25136
		// routes the reply to handleJson and the error paths to onRequestDone and onRetry.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uid", App.getAccount(context).getUid());
		maps.put("sessionid", App.getAccount(context).getSessionid());
		maps.put("courseId", App.getAppInstance().currentCourse.getId());
		maps.put("market", App.channelCode);
		request(App.apiBaseUrl + "/signIn/getUserSignInfo", "【班级】签到并获取用户签到信息", maps, 25136);
	}

	//解析请求的JSON数据
	@Override
	protected void handleJson(JSONObject json, int tag) {
		super.handleJson(json, tag);
		if (tag == 25136) {
			// Each value is read as a string and parsed. A missing key gives "" from optString,
			// parseInt then throws, and the update message below is never sent.
			isSignIn = Integer.parseInt(json.optString("issignin"));
			signDays = Integer.parseInt(json.optString("signindays"));
			shuatiNum = Integer.parseInt(json.optString("shuatinum"));
			watchVideoTime = Integer.parseInt(json.optString("watchvideotime"));
			totalStudyTime = Integer.parseInt(json.optString("totalStudyTime"));
			totalShuati = Integer.parseInt(json.optString("totalShuati"));
			wisdomImageUrl = json.optString("wisdomimage");
			// Hands the redraw to messageHandler instead of touching views here.
			messageHandler.sendEmptyMessage(25136);
		}
	}

	//请求完成
	@Override
	protected void onRequestDone(int tag) {
		// For tag 25136 this always shows the unknown-error toast, posted through messageHandler
		// so it runs on that handler's thread.
		if (tag == 25136) {
			messageHandler.post(new Runnable() {

				@Override
				public void run() {
					showToast(getString(R.string.unknown_error));
				}
			});
		}
	}

	//请求重试
	@Override
	protected void onRetry(int tag) {
		if (tag == 25136) {
			showToast(getString(R.string.unknown_error));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping every pending message and runnable stops a queued redraw or a 100 ms capture
		// task from touching views after destroy.
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
	}

	//点击事件
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.share_img:
				// Share mode changes visibility first, and the capture runs 100 ms later so the
				// cropped image reflects the share-mode layout.
				showShareMode();
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//获取bitmap
						shareBitmap = captureScreen(SignInActivity.this);
						//bitmap名称
						String fileName = String.valueOf(System.currentTimeMillis());
						// The popup is anchored to the signact_act view, and the saved gallery
						// path is handed to shareDefault with empty title and description.
						sharePopup.showAtAnchor(R.id.signact_act);
						sharePopup.shareDefault(ImageSaver.saveImageToGallery(context, shareBitmap, "/" + fileName + ".jpg"),"","");
					}
				}, 100);

				break;
			//分享到朋友圈
			case R.id.share_linear:
				showShareMode();
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//获取bitmap
						shareBitmap = captureScreen(SignInActivity.this);
						//bitmap名称
						String fileName = String.valueOf(System.currentTimeMillis());
						// Scene 1 selects the timeline. Empty title and description send
						// shareToWeChat down its local-image branch, where the 0 drawable id is
						// not used.
						shareToWeChat(1, ImageSaver.saveImageToGallery(context, shareBitmap, "/" + fileName + ".jpg"),"","",0);
						// With no popup on this path, share mode is left right after the send
						// request.
						hideShareMode();
					}
				}, 100);
				break;
			case R.id.sign_in_to_back:
				finish();
				break;
			default:
				break;
		}
	}

	//分享完成
	public void hideShareMode() {
		linearMore.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(linearMore, View.GONE);
		titleBar.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(titleBar, View.VISIBLE);
		shareLinear.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(shareLinear, View.VISIBLE);
	}

	//显示分享模块
	private void showShareMode() {
		linearMore.setVisibility(View.VISIBLE);
		VdsAgent.onSetViewVisibility(linearMore, View.VISIBLE);
		titleBar.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(titleBar, View.GONE);
		shareLinear.setVisibility(View.GONE);
		VdsAgent.onSetViewVisibility(shareLinear, View.GONE);
	}

	//更新签到界面
	private void updateSignInView() {
		signImage.setImageUrl(wisdomImageUrl, App.imageLoader);
		// The tip line is shown only when the server reports issignin as 1; any other value hides
		// it.
		if (isSignIn == 1) {
			clockInTip.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(clockInTip, View.VISIBLE);
		} else {
			clockInTip.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(clockInTip, View.GONE);
		}
		if (-1 != signDays) {
			SpannableString spannableString = new SpannableString(signDays + "天");
			// Only the digits are enlarged: signDays 12 gives "12天" with a 1.6× span over indexes
			// 0 to 2.
			spannableString.setSpan(new RelativeSizeSpan(1.6f), 0, String.valueOf(signDays).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			clockDay.setText(spannableString);
		}
		if (watchVideoTime != -1) {
			// The value is divided by 60 with integer truncation, so 150 shows "2分钟" and 59 shows
			// "0分钟".
			SpannableString spannableString = new SpannableString(watchVideoTime/60 + "分钟");
			spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, String.valueOf(watchVideoTime/60).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			todayTime.setText(spannableString);
		}
		if (shuatiNum != -1) {
			SpannableString spannableString = new SpannableString(shuatiNum + "道");
			spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, String.valueOf(shuatiNum).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			todayNum.setText(spannableString);
		}
		if (totalStudyTime != -1) {
			String timeStr = formatDuration(totalStudyTime);
			SpannableString spannableString = new SpannableString(timeStr);
			// Unlike the daily counters, the totals enlarge the whole string.
			spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			allTime.setText(spannableString);
		}
		if (totalShuati != -1) {
			SpannableString spannableString = new SpannableString(totalShuati+"");
			spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			allNum.setText(spannableString);
		}
	}

	/**
	 * Treats duration as seconds and returns hours and minutes, dropping leftover seconds: 3725
	 * gives "01:02". Hours are not capped, so 360000 gives "100:00".
	 */
	private String formatDuration(int duration) {
		StringBuilder builder = new StringBuilder();
		if (duration != 0) {
			builder.append(String.format("%02d", duration / 3600));
			builder.append(":");
			builder.append(String.format("%02d", (duration % 3600) / 60));
		} else {
			builder.append("00:00");
		}
		return builder.toString();
	}


	//截屏
	public Bitmap captureScreen(Activity context) {
		// The parameter named context shadows the inherited field within this method.
		View cv = context.getWindow().getDecorView();
		cv.buildDrawingCache();
		Rect rect = new Rect();
		cv.getWindowVisibleDisplayFrame(rect);

		WindowManager windowManager = context.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		cv.setDrawingCacheEnabled(true);
		int[] location = new int[2];
		// The crop starts at signImage's on-screen position and has its width and height. It must
		// lie inside the decor view's cache bitmap, or createBitmap throws
		// IllegalArgumentException.
		signImage.getLocationOnScreen(location);
		Bitmap bitmap = Bitmap.createBitmap(cv.getDrawingCache(), location[0], location[1], signImage.getWidth(), signImage.getHeight());

		// The drawing cache is released once the crop has been taken.
		cv.destroyDrawingCache();
		return bitmap;
	}

	/**
	 * 分享到微信
	 *
	 * @param scene：0代表分享到微信好友，1代表分享到微信朋友圈
	 * @param path         本地图片地址：如果分享的是本地图片那么就传本地图片的路径，如果是分享的https图片那么就传网络路径
	 * @param title:标题  如果title跟description都没有不写则只分享图片
	 * @param description：描述
	 * @param drawableId   本地图片的R图片 ：如果有本地图片那么就传本地图片的R图片,默认APP图标
	 */
	public void shareToWeChat(int scene, String path, String title, String description, int drawableId) {
		if (isWeChatInstalled()) {
			WXMediaMessage msg;
			// A non-empty title or description turns this into a webpage share, using path as the
			// URL. Otherwise path is read as a local image file.
			if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(description)) {
				WXWebpageObject webpageMsg = new WXWebpageObject();
				webpageMsg.webpageUrl = path;
				msg = new WXMediaMessage(webpageMsg);
				// A drawableId of 0 falls back to the app icon for the thumbnail.
				if (drawableId == 0) {
					Bitmap bu = BitmapFactory.decodeResource(context.getResources(), R.mipmap.applog);
					msg.setThumbImage(bu);
					bu.recycle();
				} else {
					Bitmap bu = BitmapFactory.decodeResource(context.getResources(), drawableId);
					msg.setThumbImage(bu);
					bu.recycle();
				}
			} else {
				msg = new WXMediaMessage();
				setImageThumb(msg, path);
			}

			msg.title = title;
			msg.description = description;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Only 0 selects a chat session; every other value, not just 1, selects the timeline.
			if (scene == 0) {
				req.scene = SendMessageToWX.Req.WXSceneSession;
			} else {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			// wxApi here is the inherited field, not the local instance created in
			// isWeChatInstalled.
			wxApi.sendReq(req);
		} else {
			showToast("安装微信客户端方可分享");
		}
	}

	/**
	 * 截取bitmap生成缩略图添加到消息体
	 */
	private void setImageThumb(WXMediaMessage msg, String picturePath) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// If the file is missing, bitmap stays null and nothing is attached. The stream is
			// never closed.
			fis = new FileInputStream(picturePath);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return;
		}
		// The full decoded image becomes the media object.
		WXImageObject imageObject = new WXImageObject(bitmap);
		msg.mediaObject = imageObject;
		// The thumbnail is forced to 150×150 regardless of aspect ratio, so a 600×300 image is
		// squeezed.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		bitmap.recycle();
	}

	//微信是否安装
	private boolean isWeChatInstalled() {
		// Each check creates a fresh API instance and registers the app id from
		// WeChatConfig.groupPath before asking whether the client is installed.
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp(WeChatConfig.groupPath);
		return wxApi.isWXAppInstalled();
	}
}
