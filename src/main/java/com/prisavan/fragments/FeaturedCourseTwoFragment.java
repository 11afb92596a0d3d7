/*
 * Shows a tabbed pager of courses for the home category's exam, with one child page per course and
 * an advertisement banner above it. initViews wires the views and calls loadCourseList.
 * processJson parses the course list (code 1824) and banners (code 623908) and posts handler
 * messages, and onMessageReceived does the view work. On the first course list it requests the
 * banner for the first course, then builds the tabs; later banners are requested as the user
 * switches pages. Both the response and the message go to the base class before being handled
 * here.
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

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SelectCourseGridData;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.ViewPagerIndicator;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;

import app.adapter.FragmentTabAdapter;
import app.util.DensityUtil2;
import app.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选课
 */
public class FeaturedCourseTwoFragment extends BaseFragmentNew {

	private ViewPager courseViewPager;
	private FragmentTabAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<>();//Tab页面列表
	private List<String> tabTitles = new ArrayList<>();//tab页面标题
	private ModifyTabLayout tabLayout;
	private String examId;
	private List<SelectCourseGridData> courses;
	/**
	 * Only the first course list response requests a banner directly; after that, banners follow
	 * page changes.
	 */
	private boolean firstLoad = true;
	private int selectedIndex;
	private int courseId;

	//广告栏
	private ArrayList<ViewPagerBanner> banners;
	private FrameLayout bannerContainer;
	private MyViewPager bannerPager;
	private ViewPagerIndicator bannerIndicator;
	/**
	 * The indicator is bound to the banner pager only on the first non-empty banner response.
	 */
	private boolean firstBannerLoad = true;

	/**
	 * Creates the fragment with no arguments; all of its data comes from the app's home course
	 * selection.
	 */
	public static FeaturedCourseTwoFragment newInstance() {
		return new FeaturedCourseTwoFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_featured_course_two, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View view) {
		if (App.getAppInstance().homeCourseSelection != null){
			examId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
		}
		bannerContainer = view.findViewById(R.id.banner_fl);
		bannerPager = view.findViewById(R.id.vp_banner);
		bannerIndicator = view.findViewById(R.id.vp_banner_indicator);
		tabLayout = view.findViewById(R.id.tb_home);
		// Underline sizes are given in dp and converted to pixels for the screen density.
		tabLayout.setBottomLineWidth(DensityUtil2.dp2px(context, 24.0F));
		tabLayout.setBottomLineHeight(DensityUtil2.dp2px(context, 3.0F));
		tabLayout.setBottomLineHeightBgResId(R.color.g5e7ae4);
		tabLayout.setmTextColorSelectId(R.color.g5e7ae4);
		courseViewPager = view.findViewById(R.id.my_course_vp);
		// The tabs appear only after this request's response reaches message 1.
		loadCourseList();
	}

	/*
     加载广告页
     */
	private void loadAd(String id) {
		HashMap<String, String> params = new HashMap<>(6);
		// Same ad list request as the featured screen, but with type "vippage".
		params.put("type", "vippage");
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
		// A fresh list is created before each request so the response appends to an empty list.
		courses = new ArrayList<>();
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
		// An empty or failed list leaves any previous tabs and adapter as they were.
		if (courses != null && courses.size() > 0) {
			tabTitles.clear();
			fragments.clear();
			for (int i = 0; i < courses.size(); i++) {
				fragments.add(FeaturedCourseChildBKFragment.newInstance(courses.get(i).getId()));
				tabTitles.add(courses.get(i).getShortTitle());
				// Example: if courseId were 42 and the second course had id 42, selectedIndex
				// would become 1.
				if (courseId != 0 && (courseId == courses.get(i).getId())){
					//记下匹配课程的位置
					selectedIndex = i;
				}
			}

			pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
			pagerAdapter.setTitles(tabTitles);
			courseViewPager.setAdapter(pagerAdapter);
			tabLayout.setupWithViewPager(courseViewPager);
			courseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {

				}

				@Override
				public void onPageSelected(int position) {
					// Loads the banner for the course whose page is now shown.
					loadAd(String.valueOf(courses.get(position).getId()));
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	@Override
	protected void processJson(JSONObject response, int requestCode) throws Exception {
		// The base class processes the response before the request code is dispatched here.
		super.processJson(response, requestCode);
		JSONObject jsonObject;
		JSONArray jsonArray;
		switch (requestCode) {
			case 1824:
				try {
					// A non-zero errcode leaves courses empty. Message 1 is still posted, and no
					// tabs are built.
					if (response.optInt("errcode") == 0) {
						jsonArray = response.getJSONArray("courseList");
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.optJSONObject(i);
							SelectCourseGridData data = new Gson().fromJson(jsonObject.toString(), SelectCourseGridData.class);
							courses.add(data);
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// View work is deferred to onMessageReceived through the handler.
				handler.obtainMessage(1).sendToTarget();
				break;
			case 623908:
				banners = new ArrayList<>();
				jsonArray = response.optJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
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
		super.onMessageReceived(msg);
		switch (msg.what) {
			case 623908:
				// A response can arrive after the fragment is detached, when
				// getChildFragmentManager and the views must not be used.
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
					// The indicator gets the "4" flag here, while the featured screen passes "1".
					bannerIndicator.setData(banners, R.layout.item_fragment_banner_index, "4");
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
				// The first course's banner is requested before the tabs are built. The size check
				// keeps an empty response from being indexed.
				if (firstLoad && courses.size() > 0) {
					loadAd(String.valueOf(courses.get(0).getId()));
					firstLoad = false;
				}
				try {
					bindCourseTabs();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
