package com.prisavan.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.CollectedLessonsActivity;
import com.prisavan.activities.HeadmasterActivity;
import com.prisavan.activities.InvoiceApplyActivity;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ModifyMyDataActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.activities.MyOrderActivity;
import com.prisavan.activities.MyVIPCourseActivity;
import com.prisavan.activities.MyWalletActivity;
import com.prisavan.activities.NoticeActivity;
import com.prisavan.activities.PromotionCenterActivity;
import com.prisavan.activities.SetMoreActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.activities.VIPCoursesActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.offline.activity.MyCacheActivity;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.MyScrollView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import util.DateUtil;
import app.util.FeatureFlags;
import app.util.LogUtil2;
import util.LoginHelper;
import app.util.WXFunctionUtil;

/**
 * 我的 界面
 */
public class MyFragment extends BaseFragmentNew implements View.OnClickListener{

	View contentView;
	private ImageView sexImage;// 昵称前面的性别
	private TextView nicknameText;// 昵称
	private TextView usernameText;// 手机号
	private TextView agreementCountText;// 协议未签数量
	// 登录/注册
	private RelativeLayout loginRegisterLayout;
	private RelativeLayout infoLayout;
	private CircleNetworkImage headPortraitImage;// 头像
	private RelativeLayout headPortraitLayout;// 头像
	private LinearLayout walletLayout;// 钱包
	private RelativeLayout vipCourseLayout;// VIP全科
	private RelativeLayout headmasterLayout;// VIP主任
	private TextView myCourseText;// 我的课程
	private RelativeLayout collectionCourseLayout;// 收藏课程
	private RelativeLayout noticesLayout;// 消息通知
	private RelativeLayout agreementLayout;//我的协议
	private LinearLayout orderLayout;// 订单列表
	private RelativeLayout setUpLayout;// 设置
	private LinearLayout couponLayout;// 优惠券
	private LinearLayout promotionLayout;// 推广中心
	private RelativeLayout serviceCenterLayout;// 客服中心
	// 未读数量
	private int unreadNoticeTotal;//通知数量
	private int unpaidOrderTotal;//订单为付款数量
	private int agreementTotal;//协议个数

	private TextView mistitledCollectionText;// 错题荟萃
	private MainActivity mainActivity;

	private TextView unreadNoticeText;// 未读数量
	private TextView unpaidOrderText;
	private String stateFilter = "2";
	private FrameLayout extensionFrame;// 推广中心入口
	private RelativeLayout moreLayout;//更多
	private TextView titleText;//标题
	private SharedPreferences preferences;
	private String categoryId = "";
	private TextView learningReportText;//刷题报告
	private TextView myCacheText;// 我的缓存
	private Intent launchIntent;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so the root's own layout params are not applied from a
		// container; the view is returned as-is from onCreateView.
		this.contentView = inflater.inflate(R.layout.my_fragment_layout, null, false);

		bindViews(contentView);
		mainActivity = (MainActivity) getActivity();
		//选科的时候，或别的地方选了科
		if (App.getAppInstance().homeCourseSelection != null)
			categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
		else if (mainActivity != null && MainActivity.selectedCourse != null)
			categoryId = String.valueOf(MainActivity.selectedCourse.getCategoryId());
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The category is persisted only when one was found, so a later empty categoryId can fall
		// back to the last stored value in loadUnreadNoticeCount.
		if (!TextUtils.isEmpty(categoryId)) preferences.edit().putString("categoryId", categoryId).apply();
		MainActivity.loadAdvertisements("modalBanner", categoryId, App.getAppInstance().currentCourse.getId(), "1", "10", context, "我的");
		// 埋点

		if (FeatureFlags.isTrackingEnabled()) {
			GrowingIO.getInstance().track("MyCenter_Open");
		}		return contentView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All three requests run asynchronously and in no guaranteed order; each response updates
		// only its own total and badge, and the tab badge is recomputed from whichever totals have
		// arrived.
		loadAgreementList();
		loadOrderList();
		loadUnreadNoticeCount();
	}

	/**
	 * 加载未读数量
	 */
	public void loadUnreadNoticeCount() {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", App.getAccount(context).getUid());
		map.put("sessionid", App.getAccount(context).getSessionid());
		// When no course selection was found at creation, the persisted category is used, with
		// "10" as the default when nothing was ever stored.
		if (TextUtils.isEmpty(categoryId)) categoryId = preferences.getString("categoryId", "10");
		map.put("masterId", categoryId);
		requestApi(App.apiBaseUrl + "/notice/getUnreadNum", "【通知】通知获取未读数量", map, 1537);

	}

	/**
	 * 订单列表
	 */
	private void loadOrderList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", App.getAccount(context).getUid());
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("market", App.channelCode);
		map.put("categoryid", "1210");
		map.put("state", "0");
		requestApi(App.apiBaseUrl + "/order/myOrderList", "【我的订单】我的订单列表", map, 1);
	}

	/**
	 * 获取我的协议列表
	 */
	private void loadAgreementList() {
		HashMap<String, String> map = new HashMap<>();
		map.put("sessionid", App.getAccount(getActivity()).getSessionid());
		map.put("uid", App.getAccount(getActivity()).getUid());
		map.put("pageCurrent", String.valueOf(1));
		// The category is sent only when a course is selected; otherwise the server gets no
		// categoryId filter.
		if (!MainActivity.isNoCourseSelected()) map.put("categoryId", "" + App.getAppInstance().homeCourseSelection.getCategoryId());
		map.put("state", stateFilter);
		map.put("market", App.channelCode);
		requestApi(App.apiBaseUrl + "/setting/myAgreement", "【我的协议】获取我的协议列表", map, 65539, false, false);
	}

	/**
	 * Called from onResume as well as onCreateView, so everything here must be safe to repeat:
	 * listeners and visibility are simply reassigned, which keeps the login state, nickname and
	 * member level current after returning from another screen.
	 */
	private void bindViews(View contentView) {
                MyScrollView idScrollOne = contentView.findViewById(R.id.id_scroll_one);
		moreLayout= contentView.findViewById(R.id.id_more_rl);
        titleText = contentView.findViewById(R.id.title_tv);
        //设置标题文本不可见
		int headMasterColor = getResources().getColor(R.color.theme_bar_other_title_text);
		// The theme color is split into channels so it can be rebuilt with any alpha. For example,
		// 0xFF336699 gives red 0x33, green 0x66 and blue 0x99, and Color.argb(0, ...) keeps that
		// hue fully transparent, so the title starts hidden.
		int red = (headMasterColor & 0xff0000) >> 16;
		int green = (headMasterColor & 0x00ff00) >> 8;
		int blue = headMasterColor & 0x0000ff;
		titleText.setTextColor(Color.argb(0, red, green, blue));//颜色
		idScrollOne.setScrollViewListener((scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
			//设置标题可见
			if (titleText.getVisibility() == View.GONE) {
				titleText.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(titleText, View.VISIBLE);
			}
			//scroll view顶部
			if (scrollY == 0) {
				// mutate() gives this view its own drawable state, so changing the alpha does not
				// also fade other views that share the same background resource.
				titleText.getBackground().mutate().setAlpha(0);
				titleText.setTextColor(Color.argb(0, red, green, blue));//颜色
			} else if (scrollY >= 0 && scrollY < 160) { //设置透明度
				Drawable mDrawable = titleText.getBackground().mutate();
				// Fades in at twice the scroll distance. For example, scrollY 60 gives alpha 120.
				// From scrollY 128 the value reaches 256 and is clamped to 255, so the title is
				// already opaque before the 160 branch takes over.
				int alpha = scrollY * 2;
				mDrawable.setAlpha(alpha >= 255 ? 255 : alpha);
				titleText.setTextColor(Color.argb(alpha >= 255 ? 255 : alpha, red, green, blue));
			} else if (scrollY >= 160) {//显示原title
				titleText.getBackground().mutate().setAlpha(255);
				// Past 160 the original color is restored, including its own alpha, rather than
				// the rebuilt opaque copy.
				titleText.setTextColor(headMasterColor);
			}
		});
		// 设置
		setUpLayout = contentView.findViewById(R.id.set_up_rl);
		setUpLayout.setOnClickListener(this);
		// 收藏
		collectionCourseLayout = contentView.findViewById(R.id.collection_course_rl);
		collectionCourseLayout.setOnClickListener(this);


		switch ("1210") {
			case "1230":
			case "1218":
				View aboutMyLayout = contentView.findViewById(R.id.about_my_ll);
				aboutMyLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(aboutMyLayout, View.GONE);
				break;
		}
		// 推广中心
		extensionFrame = contentView.findViewById(R.id.extension_fl);
		if (WXFunctionUtil.isFunctionOpen(0)) {
			extensionFrame.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(extensionFrame, View.GONE);
		}
		// 客服中心
		serviceCenterLayout = contentView.findViewById(R.id.service_center_rl);
		serviceCenterLayout.setOnClickListener(this);

		// 个人信息
		infoLayout = contentView.findViewById(R.id.info_rl);
		// 登录/注册
		loginRegisterLayout = contentView.findViewById(R.id.login_or_regist_rl);
		sexImage = contentView.findViewById(R.id.sex_iv);
		nicknameText = contentView.findViewById(R.id.nickname_tv);
		usernameText = contentView.findViewById(R.id.username_tv);
		agreementCountText = contentView.findViewById(R.id.not_signe_number);//协议签署待签署数量
		headPortraitImage = contentView.findViewById(R.id.head_portrait_cnwi);
		headPortraitLayout = contentView.findViewById(R.id.head_portrait_rl);
		headPortraitLayout.setOnClickListener(this);
		
		vipCourseLayout = contentView.findViewById(R.id.VIPCourse);
		if ("1414".equals("1210")) {
			vipCourseLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(vipCourseLayout, View.GONE);
		}
		vipCourseLayout.setOnClickListener(this);
		// 登录
		if (!App.isHomeVisible) {
			// A null session id means the user is not logged in, so the login/register row
			// replaces the profile row.
			if (App.getAccount(context).getSessionid() == null) {
				infoLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(infoLayout, View.GONE);
				loginRegisterLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(loginRegisterLayout, View.VISIBLE);
			} else {
				if ("1".equals(App.getAccount(context).getSex()))
					// 男
					sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.man));
				else
					// 女
					sexImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.woman));
				usernameText.setText(App.getAccount(context).getUsername());
                // An empty nickname is replaced with the username in the shared user info object,
                // not just on screen, and is shown masked with DateUtil.maskText(..., 4).
                if (TextUtils.isEmpty(App.getAccount(context).getNickname()))
                {
                    App.getAccount(context).setNickname(App.getAccount(context).getUsername());
                    nicknameText.setText(DateUtil.maskText(App.getAccount(context).getNickname(), 4));
                }
                else if (App.getAccount(context).getUsername().equals(App.getAccount(context).getNickname()) && DateUtil.isPhoneNumber(App.getAccount(context).getNickname())) {
                    nicknameText.setText(DateUtil.maskText(App.getAccount(context).getNickname(), 4));
                }else {
                    nicknameText.setText(App.getAccount(context).getNickname());
                }
				final TextView tv = contentView.findViewById(R.id.id_user_vip);
				tv.setOnClickListener(this);
				/*
				 * 1白金 2高级 3黑卡
				 */

				if (App.getAccount(context) != null && App.getAccount(context).getLevel() != null && !App.getAccount(context).getLevel().isEmpty()) {
					tv.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(tv, View.VISIBLE);
					if ("1".equals(App.getAccount(context).getLevel())) {
						tv.setText("白金会员");
					} else if ("2".equals(App.getAccount(context).getLevel())) {
						tv.setText("高级会员");
					} else if ("3".equals(App.getAccount(context).getLevel())) {
						tv.setText("黑卡会员");
					} else {
						tv.setText("普通用户");
					}
				} else {
					tv.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(tv, View.GONE);
				}

				infoLayout.setVisibility(View.VISIBLE);
				VdsAgent.onSetViewVisibility(infoLayout, View.VISIBLE);
				loginRegisterLayout.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(loginRegisterLayout, View.GONE);
				headPortraitImage.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
			}
		} else {
			nicknameText.setText("游客");
			headPortraitImage.setDefaultImageResId(R.mipmap.default_icon);
			TextView tv = contentView.findViewById(R.id.id_user_vip);
			tv.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(tv, View.GONE);
		}
		// VIP学院
		headmasterLayout = contentView.findViewById(R.id.headmaster_tv);
		headmasterLayout.setOnClickListener(this);
		// 我的课程
		myCourseText = contentView.findViewById(R.id.my_course_tv);
		myCourseText.setOnClickListener(this);
		//我的缓存
		myCacheText = contentView.findViewById(R.id.my_cache_tv);
		myCacheText.setOnClickListener(this);
		learningReportText = contentView.findViewById(R.id.learing_report_tv);
		switch ("1210") {
			case "1230":
			case "1218":
				myCourseText.setVisibility(View.GONE);
				VdsAgent.onSetViewVisibility(myCourseText, View.GONE);
				break;
		}
		learningReportText.setOnClickListener(this);
		mistitledCollectionText = contentView.findViewById(R.id.mistitled_collection_tv);
		mistitledCollectionText.setOnClickListener(this);
		// 钱包
		walletLayout = contentView.findViewById(R.id.wallet_ll);
		walletLayout.setOnClickListener(this);
		// 消息通知
		noticesLayout = contentView.findViewById(R.id.my_notices_iv);
		noticesLayout.setOnClickListener(this);
		// 订单列表
		orderLayout = contentView.findViewById(R.id.order_ll);
		orderLayout.setOnClickListener(this);
		//我的协议
		agreementLayout = contentView.findViewById(R.id.my_agreement_rl);
		agreementLayout.setOnClickListener(this);
		// 未读数量
		unpaidOrderText = contentView.findViewById(R.id.order_notbuy_num);
		unreadNoticeText = contentView.findViewById(R.id.not_notice_number);
		// 优惠券
		couponLayout = contentView.findViewById(R.id.coupon_ll);
		// 推广中心
		promotionLayout = contentView.findViewById(R.id.extension_ll);
		promotionLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		contentView.findViewById(R.id.my_vip).setOnClickListener(this);
		contentView.findViewById(R.id.id_apply_invoice).setOnClickListener(this);
		if ("com.cqwgquestionbank_firetfw".equals("com.bkclassroom")){
			this.collectionCourseLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(this.collectionCourseLayout, View.GONE);
			this.serviceCenterLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(this.serviceCenterLayout, View.GONE);
			this.noticesLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(this.noticesLayout, View.GONE);
			View serviceCenter = contentView.findViewById(R.id.serivce_center_ll);
			serviceCenter.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(serviceCenter, View.GONE);
			View myVip = contentView.findViewById(R.id.my_vip);
			myVip.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(myVip, View.GONE);
			TextView vip = (TextView)contentView.findViewById(R.id.id_teacher);
			vip.setText("我的VIP课");
			vip.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.mipmap.icon_my_vip), null, null, null);
			myCourseText.setText("开始学习");
			// isCustomVersion is set only here, so onClick's branching for my_course_tv and
			// headmaster_tv depends on bindViews having run first; the field starts false at line
			// 412.
			isCustomVersion = true;
			myCacheText.setText("缓存视频");
			learningReportText.setText("刷题报告");
			TextView chooseVipText = (TextView)contentView.findViewById(R.id.id_choose_vip);
			chooseVipText.setText("购买课程");
			chooseVipText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(
					R.mipmap.my_set_buy), null, null, null);
			this.moreLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(this.moreLayout, View.VISIBLE);
			this.moreLayout.setOnClickListener(this);
			RelativeLayout layout_copy = (RelativeLayout)contentView.findViewById(R.id.my_agreement_rl_copy);
			layout_copy.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(layout_copy, View.VISIBLE);
			layout_copy.setOnClickListener(this);

			RelativeLayout invoiceCopy = (RelativeLayout)contentView.findViewById(R.id.id_apply_invoice_copy);
			invoiceCopy.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(invoiceCopy, View.VISIBLE);
			invoiceCopy.setOnClickListener(this);
		} else {
			// Outside the custom layout, the VIP academy entry is always hidden.
			this.headmasterLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(this.headmasterLayout, View.GONE);
		}

	}

	private boolean isCustomVersion = false;

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding on every resume refreshes the header after login, logout or profile edits made
		// in other activities.
		bindViews(contentView);
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			// 设置
			case R.id.set_up_rl:
				// The usual gate order is: guest goes to login, then upgrading mode shows the
				// offline notice, otherwise the page opens.
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), SetUpActivity.class);
					startActivity(launchIntent);
				}
				break;

			// 客服中心
			case R.id.service_center_rl:
				showCallDialog();
				break;

			// VIP全科
			case R.id.VIPCourse:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), VIPCoursesActivity.class);
					startActivity(launchIntent);
				}
				break;
			// 头像
			case R.id.id_user_vip:
			case R.id.head_portrait_rl:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), ModifyMyDataActivity.class);
					startActivity(launchIntent);
				}
				break;

			// 我的缓存
			case R.id.my_cache_tv:
				// The cache page skips the upgrading check, so it stays reachable in that mode.
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else {
					launchIntent = new Intent(getActivity(), MyCacheActivity.class);
					startActivity(launchIntent);
				}

				break;
			// 我的课程
			case R.id.my_course_tv:
				// In the custom layout, this entry switches MainActivity to tab 5 instead of
				// opening an activity, before any login check.
				if (isCustomVersion) mainActivity.switchFragment(5);
				else if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyCourseActivityNew.class);
					launchIntent.putExtra("examId", categoryId);
					startActivity(launchIntent);
				}
				break;
			// 收藏
			case R.id.collection_course_rl:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), CollectedLessonsActivity.class);
					startActivity(launchIntent);
				}
				break;

			// VIP学院
			case R.id.headmaster_tv:
				if (isCustomVersion) {
					if (App.isHomeVisible) LoginHelper.toLogin(context);
					else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
					else {
						launchIntent = new Intent(getActivity(), MyVIPCourseActivity.class);
						startActivity(launchIntent);
					}
				} else {
					// The non-custom branch checks only upgrading mode, not guest mode, and passes
					// the default course id.
					if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
					else {
						launchIntent = new Intent(getActivity(), HeadmasterActivity.class);
						launchIntent.putExtra("coursid", MainActivity.defaultCourse.getId());
						startActivity(launchIntent);
					}
				}
				break;

			// 钱包
			case R.id.wallet_ll:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyWalletActivity.class);
					startActivity(launchIntent);
				}
				break;

			// 错题荟萃
			case R.id.mistitled_collection_tv:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), WrongTopicsAndCollectionActivity.class);
					startActivity(launchIntent);
				}
				break;
			//刷题报告
			case R.id.learing_report_tv:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), LearningReportActivity.class);
					startActivity(launchIntent);
				}
				break;
			// 消息通知
			case R.id.my_notices_iv:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), NoticeActivity.class);
					// Request code 1281 makes onActivityResult reload the unread notice count when
					// this page closes.
					startActivityForResult(launchIntent, 1281);
				}
				break;

			// 订单列表
			case R.id.order_ll:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyOrderActivity.class);
					// Request code 3 triggers an order list reload on return, since orders may
					// have been cancelled.
					startActivityForResult(launchIntent, 3);

				}
				break;

			// 我的协议
			case R.id.my_agreement_rl:
			case R.id.my_agreement_rl_copy:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyAgreementActivity.class);
					// Request code 2 triggers an agreement list reload on return.
					startActivityForResult(launchIntent, 2);
				}
				break;
			// 优惠券
			case R.id.coupon_ll:

				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyCouponActivity.class);
					startActivity(launchIntent);
				}
				break;
			// 推广中心
			case R.id.extension_ll:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), PromotionCenterActivity.class);
					startActivity(launchIntent);
				}
				break;
			case R.id.my_vip:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), MyVIPCourseActivity.class);
					startActivity(launchIntent);
				}
				break;
			case R.id.id_apply_invoice:
			case R.id.id_apply_invoice_copy:
				if (App.isHomeVisible) LoginHelper.toLogin(context);
				else if (App.isUpgrading) showMessageDialog("离线模式暂不支持");
				else {
					launchIntent = new Intent(getActivity(), InvoiceApplyActivity.class);
					startActivity(launchIntent);
				}
				break;
			case R.id.id_more_rl:
				// "More" has no login or upgrading gate.
				launchIntent = new Intent(getActivity(), SetMoreActivity.class);
				launchIntent.putExtra("categoryId", categoryId);
				startActivity(launchIntent);
				break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The reload is done for any resultCode, including a cancel or back press.
		switch (requestCode) {
			// 取消订单
			case 3:
				loadOrderList();
				break;
			//已读通知
			case 1281:
				loadUnreadNoticeCount();
				break;
			//我的协议
			case 2:
				loadAgreementList();
				break;
		}
	}

	@Override
	protected void sendErrorMessage(int actionid, int errcode, String errmsg) {
		switch (actionid) {
			//我的协议
			case 65539:
				LogUtil2.e(pageName, "----ACTIONID_MYSIGNE ----errcode: " + errcode + " errmsg:" + errmsg);
				break;
			case 1537:
				//未读通知获取失败
				if (errcode == 40002) {
					showToast(R.string.unknown_error);
					LogUtil2.e(pageName, "----ACTIONID_NOTREDNOTICESNUM ----errcode: " + errcode + " errmsg:" + errmsg);
				}

				break;
			default:
				super.sendErrorMessage(actionid, errcode, errmsg);
				break;
		}
	}

	@Override
	protected void processJson(JSONObject jObject, int actionid) throws Exception {
		// super runs first, so base handling applies before the totals are read.
		super.processJson(jObject, actionid);
		switch (actionid) {
			case 1537:
				// getInt throws if "unRead" is missing, and the exception leaves this method
				// before the badge message is sent.
				unreadNoticeTotal = jObject.getInt("unRead");
				// The total is stored first and the view is updated through the handler; 1281, 769
				// and 1 are the message ids matched in onMessageReceived, and they are separate
				// from the request action ids.
				handler.sendEmptyMessage(1281);
				break;
			case 1:
				unpaidOrderTotal = jObject.getInt("total");
				handler.sendEmptyMessage(769);
				break;
				//我的协议
			case 65539:
				JSONObject val = jObject.getJSONObject("val");
				// optInt yields 0 when "total" is absent, which hides the agreement badge.
				agreementTotal = val.optInt("total");
				handler.sendEmptyMessage(1);
				break;
		}
	}

	@Override
	protected void onMessageReceived(Message msg) {
		// Runs before the per-badge update, so the tab dot reflects all three stored totals even
		// when only one has changed.
		refreshTabBadge();
		switch (msg.what) {
			case 1281:
				setBadgeCount(unreadNoticeText, unreadNoticeTotal);
				break;
			case 769:
				setBadgeCount(unpaidOrderText, unpaidOrderTotal);
				break;
				//我的协议
			case 1:
				setBadgeCount(agreementCountText, agreementTotal);
				break;
		}
	}

	/*设置未读数量角标*/
	public void setBadgeCount(TextView textView, int num) {
		// isAdded() guards getResources(), which would fail after the fragment detaches while a
		// response is still pending. Zero or negative counts hide the badge.
		if (num > 0 && isAdded()) {
			textView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
			// Counts above 99 show "99+" on a wider background; for example, 150 shows "99+" and
			// 42 shows "42".
			if (num > 99) {
				textView.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.notice_red_background, null));
				textView.setText("99+");
			} else {
				textView.setBackground(ResourcesCompat.getDrawable(getResources(),
						R.drawable.notice_red_background_main, null));
				textView.setText(String.valueOf(num));
			}
		} else {
			textView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(textView, View.GONE);
		}
	}

	//刷新角标，有角标则显示
	public void refreshTabBadge() {
		if (mainActivity != null && MainActivity.tabAdapter != null)
			MainActivity.tabAdapter.setSixDotVisible((unreadNoticeTotal + unpaidOrderTotal + agreementTotal) > 0);
	}

	// 联系客服对话框
	private void showCallDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		final View popwView = LayoutInflater.from(context).inflate(R.layout.com_dial_phone_popw_layout, null);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 显示在底部
		// requestWindowFeature must run before setContentView at line 767, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams wl = window.getAttributes();
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		wl = window.getAttributes();
		// The window is sized to the full display so the bottom-aligned popup layout controls its
		// own dimming and placement.
		wl.height = display.getHeight();
		wl.width = display.getWidth();
		window.setAttributes(wl);

		popwView.findViewById(R.id.dial_phone_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Below API level 23 the tap only dismisses the dialog.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// When the permission is missing, a request is started and the permission
					// dialog is shown right away; the dial itself happens later in
					// onRequestPermissionsResult.
					if (ensureCallPermission(Manifest.permission.CALL_PHONE, 10111))
						dialPhone("4000000000");
					else
						showPermissionDialog();

				}
				dialog.dismiss();
			}

		});

		popwView.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				dialog.dismiss();
			}

		});

		dialog.setContentView(popwView);
		dialog.show();
		VdsAgent.showDialog(dialog);

	}

	public void dialPhone(String phone) {

		// ACTION_CALL dials directly, so it needs the CALL_PHONE permission already granted.
		Intent intent = new Intent(Intent.ACTION_CALL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);

	}

	public boolean ensureCallPermission(String neededPermission, int req_permission_code) {
		if (ContextCompat.checkSelfPermission(context, neededPermission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{neededPermission}, req_permission_code);

			// false means a request is now pending; its outcome arrives in
			// onRequestPermissionsResult with the same code.
			return false;
		}

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
												 @NonNull String[] permissions,
												 @NonNull int[] grantResults) {
		if (requestCode == 10111) {
			// Empty arrays mean the request was interrupted, which is handled the same way as a
			// denial.
			if (permissions.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog();

			} else {
				dialPhone("4000000000");
			}
		}
	}

	private void showPermissionDialog() {
		// Leads to this app's system settings page, where the permission can be granted by hand;
		// cancelling only dismisses the loading state.
		mainActivity.showDialogWithTwoButtons("温馨提示", "获取通话权限失败,\n请前往设置！", "去设置", (i, view) -> {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
			startActivity(intent);
		}, "取 消", (i, view) -> dismissLoading());
	}
}
