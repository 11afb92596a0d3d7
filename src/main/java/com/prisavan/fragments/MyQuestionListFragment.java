/*
 * Shows a paged list of the user's questions for one course and category, fetched ten at a time
 * from the study question-list endpoint into an XListView. Pull-to-refresh, the first time the
 * fragment becomes visible, and every resume each reload page 1 and replace the list. Pull-up
 * loading asks for the next page and appends it. The fields refreshing and pageIndex are set just
 * before each loadQuestions call, and the response callback reads them to decide whether to clear
 * the list and whether more pages may be pulled. Tapping a row opens the question detail screen
 * with this fragment's state.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MyQuestionsDetailsActivity;
import com.prisavan.bean.MyQuestions;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.ReplyQuestionsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import util.DateUtil;
import app.util.LogUtil2;
import app.util.VolleyHttpUtil;

public class MyQuestionListFragment extends BaseFragmentNew implements View.OnClickListener, XListView.XListviewListener {

	/**
	 * The three keys written here are the ones onCreateView reads back; a state of -1 makes
	 * loadQuestions leave the state filter out of the request.
	 */
	public static MyQuestionListFragment newInstance(int s, String courseid, String categoryid) {
		MyQuestionListFragment myQuestionListFragment = new MyQuestionListFragment();
		Bundle extras = new Bundle();
		extras.putInt("state", s);
		extras.putString("courseid", courseid);
		extras.putString("CategoryId", categoryid);
		myQuestionListFragment.setArguments(extras);
		return myQuestionListFragment;
	}

	private int pageCount, pageIndex = 1, state;// 总页数、当前页数、当前状态
	private XListView listView;
	private ReplyQuestionsAdapter adapter;// 列表
	private boolean refreshing = true, loaded;
	/**
	 * Accumulates rows across pages; the same list object is handed to the adapter after each
	 * response, and a page-1 reload clears it first.
	 */
	private ArrayList<MyQuestions.ListBean> questions;
	private static int requestCode = 0x1111;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_qustion_list, null);
		if (getArguments() != null) {
			// Defaults to -1 when absent, which loadQuestions treats as no state filter.
			state = getArguments().getInt("state",-1);
			categoryId = getArguments().getString("CategoryId");
			courseId = getArguments().getString("courseid");
		}
		initView(view);
		return view;
	}

	private String courseId = "";
	private String categoryId = "";

	private void initView(View root) {
		listView = root.findViewById(R.id.list_my_question);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		root.findViewById(R.id.no_questions_layout).setOnClickListener(this);
		// Each row tap opens the detail screen with the tapped item plus the current state; the
		// result is not acted on, since onActivityResult only delegates to super.
		adapter = new ReplyQuestionsAdapter(getActivity(), (position, questions) -> {
			Intent intent = new Intent(context, MyQuestionsDetailsActivity.class);
			intent.putExtra("questions", questions);
			intent.putExtra("state", state);
			startActivityForResult(intent, requestCode);
		});
		listView.setAdapter(adapter);
		listView.setEmptyView(root.findViewById(R.id.no_questions_layout));
		if (questions == null) {
			questions = new ArrayList<MyQuestions.ListBean>();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The loaded flag makes this visibility-driven refresh happen once per fragment instance;
		// onRefresh itself still does nothing while either id is empty.
		if (!loaded && isVisibleToUser) {
			loaded = true;
			onRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, replacing the list rather than appending to it.
		refreshing = true;
		pageIndex = 1;
		loadQuestions(pageIndex + "", state + "");
	}

	// 获取提问列表
	private void loadQuestions(String pageIndex, String state) {
		HashMap<String, String> map = new HashMap<>();
		map.put("sessionid", App.getAccount(context).getSessionid());
		map.put("uid", App.getAccount(context).getUid());
		map.put("categoryid", categoryId);
		map.put("courseid", courseId);
		map.put("pagesize", 10 + "");
		map.put("pageindex", pageIndex);
		// Only a state other than -1 is sent, so -1 means the list is not filtered by state.
		if(Integer.parseInt(state)!=-1){
			map.put("state", state);
		}
		// Inside the callback, pageIndex is this method's String parameter, which shadows the
		// field, so the response is judged against the page that was actually requested.
		VolleyHttpUtil.sendGatewayRequest(context, pageName,App.apiBaseUrl + "/study/getQuestionList", "【新官网学习中心】获取提问列表",map,response-> {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.optInt("errcode") == 0) {
					finishLoading(true);
					pageCount = jo.optInt("pagecount");
					MyQuestions pageResult = new Gson().fromJson(jo.toString(), MyQuestions.class);
					if (pageResult != null) {
						if (refreshing) {
							questions.clear();
						}
						// Pull-up stays enabled only while the requested page is below the
						// server's page count; with pagecount 3, pages 1 and 2 keep it on and page
						// 3 turns it off.
						if (Integer.parseInt(pageIndex) >= 1 && Integer.parseInt(pageIndex) < Integer.parseInt(pageResult.getPagecount())) {
							listView.setPullLoadEnable(true);
						} else {
							listView.setPullLoadEnable(false);
						}
						// hasMore is set true only when the page just loaded equals pageCount;
						// with pagecount 3, page 3 sets it and pages 1 and 2 clear it, and a
						// missing pagecount reads as 0 through optInt.
						if (Integer.parseInt(pageIndex) == pageCount) {
							adapter.setHasMore(true);
						} else {
							adapter.setHasMore(false);
						}
						questions.addAll(pageResult.getList());
						adapter.setQuestions(questions);
					}
				} else {
					finishLoading(false);
				}
			} catch (JSONException e) {
				finishLoading(false);
				e.printStackTrace();
			}

		}, error -> {
			finishLoading(false);
			LogUtil2.d("获取提问列表", error.getMessage());
		});
	}

	/**
	 * 停止刷新
	 *
	 * @param success
	 */
	private void finishLoading(boolean success) {
		// Both indicators are stopped whichever one started the load; the header's refresh time
		// only advances on success.
		listView.stopRefresh();
		listView.stopLoadMore();
		if (success) {
			listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
		}
	}

	@Override
	public void onRefresh() {
		// Requires both ids to be non-empty; the reload in onResume does not check this.
		if (!"".equals(courseId) && !"".equals(categoryId)) {
			refreshing = true;
			pageIndex = 1;
			loadQuestions(pageIndex + "", state + "");
		}
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		// The page number is advanced before the request and refreshing is false, so the response
		// appends rows instead of clearing them.
		pageIndex = pageIndex + 1;
		loadQuestions(pageIndex + "", state + "");
	}

	@Override
	public void onClick(View v) {
		// The empty view doubles as a retry button.
		if (v.getId() == R.id.no_questions_layout) {
			onRefresh();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
