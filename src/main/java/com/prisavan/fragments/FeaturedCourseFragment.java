/*
 * Shows a tabbed pager of courses for the exam category taken from the app's home course
 * selection, with one child page per course and an advertisement banner above it. onCreateView
 * reads the arguments and calls initViews, which wires the views and calls loadCourseList. Its
 * response (request code 1824) fills courseList in processJson and posts message 1;
 * onMessageReceived then builds the tabs and requests the banner for the selected tab. Banner
 * responses (code 623908) fill banners and post message 623908, which updates the banner views.
 * selectedIndex is shared by the tabs, the page listener, pull-to-refresh and the course picker
 * popup.
 */
package com.prisavan.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.prisavan.view.xlist.CourseSelectPopup;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.FragmentTabAdapter;
import app.util.DensityUtil2;
import app.util.FeatureFlags;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedCourseFragment extends BaseFragmentNew implements View.OnClickListener {

	private View rootView;
    private ViewPager courseViewPager;
    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();//Tab页面列表
    private List<String> tabTitles = new ArrayList<>();//tab页面标题
    private String examId;
	private List<SelectCourseGridData> courseList;//底部课程列表
	/**
	 * Course to preselect, from the "courseId" argument, where 0 means none. bindCourseTabs resets
	 * it to 0 once matched, so later rebinds keep the tab the user is on.
	 */
	private int courseId;
	private ModifyTabLayout tabLayout;
	/**
	 * Index of the current course tab. It is read when the tabs are rebuilt, when the first banner
	 * is requested and when the picker popup opens.
	 */
	private int selectedIndex;
	private LinearLayout titleBarLayout;
	private ImageView chooseImage;
	/**
	 * Comes from the "isFreeBar" argument and is passed to every child page. It also replaces the
	 * title with 免费领 and picks which tracking event fires.
	 */
	private boolean isFreeBar;
	private TextView titleView;

	//广告栏
	private ArrayList<ViewPagerBanner> banners;
	private FrameLayout bannerContainer;
	private MyViewPager bannerPager;
	private ViewPagerIndicator bannerIndicator;
	/**
	 * bannerIndicator is bound to bannerPager only on the first non-empty banner response; later
	 * responses only replace its data.
	 */
	private boolean firstBannerLoad = true;
	/**
	 * Only the first course list response requests a banner directly; after that, banners follow
	 * page changes.
	 */
	private boolean firstLoad = true;
	private RelativeLayout networkErrorLayout;
	private boolean needRefresh = true;
	private VpSwipeRefreshLayout refreshLayout;


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.featured_course_fragment_layout, container, false);
		if(getArguments() != null){
			courseId = getArguments().getInt("courseId");
			isFreeBar = getArguments().getBoolean("isFreeBar");
			((TextView) rootView.findViewById(R.id.title_tv)).setText(getArguments().getString("title"));
		}
		initViews();
		// Runs on every onCreateView and reads homeCourseSelection and currentCourse without the
		// null check that initViews applies.
		MainActivity.loadAdvertisements("modalBanner", "" + App.getAppInstance().homeCourseSelection.getCategoryId(), App.getAppInstance().currentCourse.getId(), "1", "9", context, "精选");
		if (isFreeBar){
			if (FeatureFlags.isTrackingEnabled()) {
				//免费领
				GrowingIO.getInstance().track("mfl_open");
			}
			// Set after initViews, so for the free bar it overrides the "title" argument set
			// above.
			titleView.setText("免费领");
		} else {
			if (FeatureFlags.isTrackingEnabled()) {
				//精选课
				GrowingIO.getInstance().track("jxk_open");
			}
		}
		return rootView;
	}


	private void initViews() {
		if (App.getAppInstance().homeCourseSelection != null){
			// When there is no home selection, examId stays null and String.valueOf in
			// loadCourseList sends the text "null".
			examId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
		}
		refreshLayout = rootView.findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(R.color.theme_bar_title);
		refreshLayout.setOnRefreshListener(this::refreshCourses);
		titleBarLayout = rootView.findViewById(R.id.id_ll);
		titleView = rootView.findViewById(R.id.title_tv);
		tabLayout = rootView.findViewById(R.id.tb_home);
		// Tab bar sizes are given in dp and converted to pixels for the current screen density.
		tabLayout.setViewHeight(DensityUtil2.dp2px(context, 44.0F));
		tabLayout.setBottomLineWidth(DensityUtil2.dp2px(context, 33.0F));
		tabLayout.setBottomLineHeight(DensityUtil2.dp2px(context, 3.0F));
		tabLayout.setBottomLineHeightBgResId(R.color.gfecc34);
		tabLayout.setTextSize(15.0F);
		tabLayout.setmTextColorSelectId(R.color.g222222);
		tabLayout.setmTextColorUnSelectId(R.color.g999999);
		courseViewPager = rootView.findViewById(R.id.my_course_vp);
		networkErrorLayout = rootView.findViewById(R.id.rl_network);
		chooseImage = rootView.findViewById(R.id.id_to_choose);
		rootView.findViewById(R.id.no_network_refresh).setOnClickListener(this);
		chooseImage.setOnClickListener(this);
		bannerContainer = rootView.findViewById(R.id.banner_fl);
		bannerPager = rootView.findViewById(R.id.vp_banner);
		bannerIndicator = rootView.findViewById(R.id.vp_banner_indicator);
		// The tabs appear only after this request's response reaches message 1.
		loadCourseList();
	}

	/**
	 * 刷新数据
	 */
	private void refreshCourses() {
		// The 1 second delay keeps the spinner visible. needRefresh is cleared here and set again
		// when a response arrives or a request fails, so further pulls do nothing until then.
		refreshLayout.postDelayed(() -> {
			if (needRefresh) {
				needRefresh = false;
				selectedIndex = tabLayout.getCurrentItem();
				loadCourseList();
			}
			refreshLayout.setRefreshing(false);
		}, 1000);
	}

	/*
     加载广告页
     */
	private void loadAd(String id) {
		// Requests the banners for one course. The response returns through processJson under code
		// 623908.
		HashMap<String, String> params = new HashMap<>(6);
		params.put("type", "ytkvippage");
		params.put("market", App.channelCode);
		params.put("categoryid", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
		params.put("courseid", id);
		params.put("uid", App.getAccount(context).getUid());
		params.put("version", "1");
		requestApi(App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", params, 623908);
	}

	/**
	 * 加载下部课程列表
	 */
	public void loadCourseList() {
		// A fresh list is created before each request, so the response appends to an empty list.
		// The old tabs stay on screen until message 1 rebinds them.
		courseList = new ArrayList<>();
		HashMap<String, String> params = new HashMap<>();
		params.put("sessionid", App.getAccount(context).getSessionid());
		params.put("examId", String.valueOf(examId));
		params.put("uid", App.getAccount(context).getUid());
		requestApi(App.apiBaseUrl + "/exam/findCourceByExamId", "【首页】第二步_输出考试下课程列表", params, 1824);
	}

	/**
	 * 填充课程Tab
	 */
	private void bindCourseTabs() {
		// An empty or failed list leaves the previous tabs and adapter as they were.
		if (courseList != null && courseList.size() > 0) {
			tabTitles.clear();
			fragments.clear();
			chooseImage.setVisibility(View.VISIBLE);
			for (int i = 0; i < courseList.size(); i++) {
				fragments.add(FeaturedCourseChildFragment.newInstance(courseList.get(i).getId(), isFreeBar));
				tabTitles.add(courseList.get(i).getShortTitle());
				// Example: with courseId 42 and the third course having id 42, selectedIndex
				// becomes 2 and courseId becomes 0, so a later refresh keeps the user's tab.
				if (courseId != 0 && (courseId == courseList.get(i).getId())){
					//选中传入的课程
					courseId = 0;
					selectedIndex = i;
				}
			}

			// A new adapter is built on every bind, over the child fragment manager, with the
			// rebuilt fragments list.
			pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
			pagerAdapter.setTitles(tabTitles);
			courseViewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(courseViewPager);
			// This comes after setupWithViewPager so that the preselected or refreshed index
			// applies to the new tabs.
			tabLayout.setCurrentItem(selectedIndex);
			courseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {

				}

				@Override
				public void onPageSelected(int position) {
					// courseList may be the fresh, still-empty list while a reload is in flight,
					// so the position is checked before it is used.
					if (position < courseList.size()) {
						loadAd(String.valueOf(courseList.get(position).getId()));
					}
					selectedIndex = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	/**
	 * true hides the error layout; false shows it and also calls showNetworkError.
	 */
	private void setNetworkErrorVisible(boolean isVisible) {
		if (isVisible) {
			networkErrorLayout.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(networkErrorLayout, View.GONE);
		} else {
			networkErrorLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(networkErrorLayout, View.VISIBLE);
			showNetworkError();
		}
	}

	@Override
	protected void onRequestFailed(int requestCode) {
		needRefresh = true;
		setNetworkErrorVisible(false);
	}

	@Override
	protected void onRequestFinished(int requestCode) {
		needRefresh = true;
		setNetworkErrorVisible(false);
	}

	@Override
	protected void processJson(JSONObject response, int requestCode) {
		// Any parsed response hides the network error layout before it is handled by request code.
		setNetworkErrorVisible(true);
		JSONObject jsonObject;
		JSONArray jsonArray;
		switch (requestCode) {
			case 1824:
				needRefresh = true;
				try {
					// A non-zero errcode leaves courseList empty. Message 1 is still posted, and
					// bindCourseTabs then does nothing.
					if (response.optInt("errcode") == 0) {
						jsonArray = response.getJSONArray("courseList");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.optJSONObject(i);
							// Each array element is turned back into a string and mapped by Gson
							// onto SelectCourseGridData.
							SelectCourseGridData data = new Gson().fromJson(jsonObject.toString(), SelectCourseGridData.class);
							courseList.add(data);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// View changes are deferred to onMessageReceived through the handler.
				handler.obtainMessage(1).sendToTarget();
				break;
			case 623908:
				needRefresh = true;
				banners = new ArrayList<>();
				// optJSONArray returns null when "list" is missing, and the loop is then skipped.
				jsonArray = response.optJSONArray("list");
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					ViewPagerBanner bannerBean = new Gson().fromJson(jsonObject.toString(), ViewPagerBanner.class);
					// The image link is copied from the "img" field after Gson mapping.
					bannerBean.setImgLink(jsonObject.optString("img"));
					banners.add(bannerBean);
				}
				handler.obtainMessage(623908).sendToTarget();
				break;
		}
	}

	@Override
	protected void onMessageReceived(Message msg) {
		switch (msg.what) {
			case 623908:
				// A response can arrive after the fragment is detached. getChildFragmentManager
				// and the views must not be touched then.
				if (!isAdded()) {
					return;
				}
				if (ListUtils.isEmpty(banners)) {
					bannerContainer.setVisibility(View.GONE);
					VdsAgent.onSetViewVisibility(bannerContainer, View.GONE);
				} else {
					bannerContainer.setVisibility(View.VISIBLE);
					VdsAgent.onSetViewVisibility(bannerContainer, View.VISIBLE);
					if (firstBannerLoad) {
						bannerIndicator.bind(getChildFragmentManager(), bannerPager);
						firstBannerLoad = false;
					}
					// The indicator is given the banner list, the item layout and the "1" flag.
					bannerIndicator.setData(banners, R.layout.item_fragment_banner_index, "1");
					bannerIndicator.notifyDataChanged();
					// With a single banner the page dots are hidden; two or more show them.
					if (banners.size() == 1) {
						bannerIndicator.setVisible(false);
						bannerIndicator.setVisibility(View.GONE);
						VdsAgent.onSetViewVisibility(bannerIndicator, View.GONE);
					} else {
						bannerIndicator.setVisible(true);
						bannerIndicator.setVisibility(View.VISIBLE);
						VdsAgent.onSetViewVisibility(bannerIndicator, View.VISIBLE);
					}
				}
				break;
			case 1:
				// The first banner is loaded for the preselected tab, after bindCourseTabs has
				// resolved courseId into selectedIndex.
				try {
					bindCourseTabs();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The size check stops an empty or short list from being indexed. Example:
				// selectedIndex 3 with only 2 courses requests no banner.
				if (firstLoad && courseList.size() > selectedIndex) {
					loadAd(String.valueOf(courseList.get(selectedIndex).getId()));
					firstLoad = false;
				}
				break;
		}
	}


	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.id_to_choose:
				// The popup lists the tab titles with the current index marked. Picking one moves
				// the tab bar, and the page listener then loads that course's banner.
				CourseSelectPopup popup = new CourseSelectPopup(tabTitles, context, selectedIndex);
				popup.showAsDropDown(titleBarLayout);
				popup.setCourseSwitch(new CourseSelectPopup.CourseSwitch() {
					@Override
					public void onSelectItem(int index) {
						selectedIndex = index;
						tabLayout.setCurrentItem(selectedIndex);
						popup.dismiss();
					}
				});
				break;
			case R.id.no_network_refresh:{
				// The retry button on the error layout reloads the course list.
				loadCourseList();
				break;
			}
		}
	}
}
