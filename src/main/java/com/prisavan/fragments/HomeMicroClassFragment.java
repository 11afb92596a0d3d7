/*
 * Builds a home-page section with a two-tab switch between a goods banner and a live list, a
 * horizontal short-video strip and a two-column micro-class grid. onCreateView inflates the
 * layout, wires views in initViews, then starts the index-data, micro-class and exam-id-conversion
 * requests. The conversion response arrives in processJson under code 2430290 and supplies
 * masterId, which starts the short-video request whose response comes back under 2430293.
 * currentTab is shared state: the tab listener, parseIndexData and onRequestError all read it to
 * decide which of the goods and live layouts to show. Pull-to-refresh waits one second, resets
 * pageIndex to 1 and repeats the index, micro-class and short-video requests.
 */
package com.prisavan.fragments;

import adapter.LiveListAdapter2;
import adapter.MicroClassAdapter;
import adapter.ShortVideoAdapter2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.LiveDetailsActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MicroclassPlayActivity;
import com.prisavan.activities.RecentLiveActivity;
import com.prisavan.activities.ShortVideoListActivity;
import com.prisavan.activities.ShortVideoPlayActivity;
import com.prisavan.bean.BktkGoodsInfo;
import com.prisavan.bean.HomepageMicroClass;
import com.prisavan.bean.RecentLiveData;
import com.prisavan.bean.ShortVideoData;
import com.prisavan.utils.ClickUtils;
import app.util.DensityUtil2;
import app.util.VolleyHttpUtil;
import util.DateUtil;
import com.prisavan.view.ModifyTabLayout;
import com.prisavan.view.MyListView;
import com.prisavan.view.MyRecycleView;
import com.prisavan.view.TestTipsImageView;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home page micro class fragment
 */
public class HomeMicroClassFragment extends BaseFragmentNew implements View.OnClickListener {
    private View rootView;
    private String categoryId;
    private ModifyTabLayout tabLayout;
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout liveGoodsLayout, liveListLayout, microClassLayout, shortVideoLayout;
    private TestTipsImageView liveGoodsImage;
    private RelativeLayout noDataLayout;
    private MyListView liveListView;
    private LiveListAdapter2 liveListAdapter;
    private RecyclerView shortVideoRecyclerView;
    private MyRecycleView microClassRecyclerView;
    private ShortVideoAdapter2 shortVideoAdapter;
    private List<CharSequence> tabTitles;
    private BktkGoodsInfo goodsInfo;
    /**
     * currentTab holds 1 for tab position 0 and 2 for position 1. totalCount is copied from the
     * micro-class response. pageIndex is sent with both the micro-class and short-video requests
     * and is set back to 1 before reloads.
     */
    private int currentTab = 1, totalCount = 0, pageIndex = 1;
    /**
     * Cleared and refilled in place by parseIndexData, so this is the same object handed to
     * LiveListAdapter2 and read by the item click listener.
     */
    private List<RecentLiveData.ListBeanX.ListBean> liveList = new ArrayList<>();
    private List<ShortVideoData.DataBean> shortVideos = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List so it can be passed to Intent.putExtra as a
     * Serializable when a micro class is opened. It is also the list given to MicroClassAdapter
     * and mutated in place.
     */
    private ArrayList<HomepageMicroClass> microClassList = new ArrayList<>();
    private MicroClassAdapter microClassAdapter;
    /**
     * Set to true when the last short-video page came back with exactly 10 items, which matches
     * the pageSize that is sent.
     */
    private boolean hasMore = true;

    /**
     * Filled from the MasterId field of the exam-id conversion response. A refresh that runs
     * before that response passes the current value, still null, as twoLevel.
     */
    private String masterId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_micro, container, false);
        // initViews runs first and seeds categoryId from the app's course selection. Arguments
        // read afterwards take precedence, and a Bundle without the key yields null here.
        initViews();
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }
        // The modal banner loads only when App.showModalBanner is set, using the selected category
        // and current course.
        if (App.showModalBanner) {//模态弹窗
            MainActivity.loadAdvertisements("modalBanner", App.getAppInstance().homeCourseSelection.getCategoryId() + "", App.getAppInstance().currentCourse.getId(), "1", "16", context, pageName);
        }
        // These requests run independently, so their responses may arrive in any order. Only the
        // short-video request waits, because it needs masterId.
        requestIndexData();
        requestMicroClassList();
        requestExamIdConversion();/** 考试号id转换 */
        return rootView;
    }

    private void initViews() {
        if (App.getAppInstance().homeCourseSelection != null) {
            categoryId = String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId());
        }
        tabLayout = (ModifyTabLayout) rootView.findViewById(R.id.tabselect);
        tabLayout.setBottomLineWidth(DensityUtil2.dp2px(context, 15.0F));
        tabLayout.setBottomLineHeight(DensityUtil2.dp2px(context, 4.0F));
        tabLayout.setBottomLineHeightBgResId(R.color.g4f4fad);
        tabLayout.setmTextColorSelectId(R.color.g4f4fad);
        tabLayout.setmTextColorUnSelectId(R.color.g999999);
        tabLayout.setTextSize(15.0F);
        tabLayout.setTextSelectSize(19.0F);
        tabLayout.setBottomLineHeightBgResId(R.mipmap.lujing);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        // The tab layout is sized to the full screen width in pixels.
        tabLayout.initLayout(false, widthPixels);
        tabTitles = new ArrayList<>();
        tabTitles.add("训练营");
        tabTitles.add("公开课");
        // Initial selection is position 0, which matches the default currentTab of 1.
        tabLayout.setItems(tabTitles, 0);
        // Maps tab position to currentTab (0 to 1, 1 to 2) and repeats the visibility rules of
        // parseIndexData. If those rules change, both places must change together.
        tabLayout.setOnTabLayoutItemSelectListener(new ModifyTabLayout.OnTabSelectListener() {
            @Override
            public void onItemSelected(int position) {
                switch (position) {
                    case 0:
                        currentTab = 1;
                        liveListLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        // The goods banner shows only when goods info exists and its member type
                        // is 4. Otherwise the no-data view takes its place.
                        if (goodsInfo != null && goodsInfo.getMemberType() == 4) {
                            liveGoodsLayout.setVisibility(View.VISIBLE);
                            liveGoodsImage.setImageUrl(goodsInfo.getCover(), App.imageLoader);
                        } else {
                            liveGoodsLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        currentTab = 2;
                        liveGoodsLayout.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                        // Shows the live list only if it already holds entries; this listener
                        // sends no request.
                        if (liveList != null && liveList.size() > 0) {
                            liveListLayout.setVisibility(View.VISIBLE);
                        } else {
                            liveListLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        swipeRefreshLayout = (VpSwipeRefreshLayout) rootView.findViewById(R.id.swrefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_bar_title);
        // Refresh goes through refreshData, which delays the actual reload.
        swipeRefreshLayout.setOnRefreshListener(() -> refreshData());
        liveGoodsLayout = rootView.findViewById(R.id.live_goods_layout);
        liveGoodsImage = rootView.findViewById(R.id.live_goods_iv);
        liveGoodsImage.setOnClickListener(this);
        liveListLayout = rootView.findViewById(R.id.live_list_layout);
        noDataLayout = rootView.findViewById(R.id.live_nodata_layout);
        liveListView = rootView.findViewById(R.id.id_my_list);
        liveListAdapter = new LiveListAdapter2(context, liveList);
        liveListView.setAdapter(liveListAdapter);
        // State number "1" opens the replay. Otherwise the start and end times decide the case.
        // For a live from 10:00:00 to 11:00:00, a tap at 09:00 opens it as not started and a tap
        // at 10:30 opens it as running. A tap at 11:30 matches neither branch and does nothing.
        liveListView.setOnItemClickListener((parent, view, position, id) -> {
            if (TextUtils.equals("1", String.valueOf(liveList.get(position).getStateNum()))) {//直播已结束-->看回放
                Intent intent = new Intent(context, LiveDetailsActivity.class);
                // Only this replay branch converts id and attr to String. The other two branches
                // put them with the types the getters return.
                intent.putExtra("liveId", String.valueOf(liveList.get(position).getId()));
                intent.putExtra("attr", String.valueOf(liveList.get(position).getAttr()));
                intent.putExtra("liveState", "看回放");
                startActivity(intent);
            } else {//情况判断是否直播中......
                // isBeforeNow is false for a start time still in the future, so the live has not
                // begun yet.
                if (!isBeforeNow(liveList.get(position).getStarttime())) {//直播未开始
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", String.valueOf(liveList.get(position).getStateNum()));
                    startActivity(intent);
                } else if (!isBeforeNow(liveList.get(position).getEndtime())) {//当前时间在结束时间之前的
                    Intent intent = new Intent(context, LiveDetailsActivity.class);
                    intent.putExtra("liveId", liveList.get(position).getId());
                    intent.putExtra("attr", liveList.get(position).getAttr());
                    intent.putExtra("liveState", String.valueOf(liveList.get(position).getStateNum()));
                    startActivity(intent);
                }
            }
        });
        rootView.findViewById(R.id.id_to_resent_live).setOnClickListener(this);
        /** 短视频 */
        shortVideoLayout = rootView.findViewById(R.id.short_video_layout);
        shortVideoRecyclerView = (RecyclerView) rootView.findViewById(R.id.shortvideorecyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The short videos scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shortVideoRecyclerView.setLayoutManager(linearLayoutManager);
        shortVideoAdapter = new ShortVideoAdapter2(context);
        shortVideoRecyclerView.setAdapter(shortVideoAdapter);
        shortVideoAdapter.setOnItemClickListener(new ShortVideoAdapter2.OnShortVideoClickListener() {
            @Override
            public void onItemClick(View view, ShortVideoData.DataBean mData) {
                Intent intent = new Intent(context, ShortVideoPlayActivity.class);
                intent.putExtra("id", String.valueOf(mData.getAdvoKeyid()));
                // Uses the category from the app's course selection rather than the categoryId
                // field, which arguments may have overridden.
                intent.putExtra("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                startActivity(intent);
            }
        });
        /** 微课 */
        microClassLayout = rootView.findViewById(R.id.microclasslayout);
        microClassRecyclerView = rootView.findViewById(R.id.microclassrecyclerview);
        // Micro classes appear in two columns. Nested scrolling is turned off so the outer layout
        // handles vertical scrolling.
        microClassRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        microClassRecyclerView.setNestedScrollingEnabled(false);
        microClassAdapter = new MicroClassAdapter(context);
        microClassAdapter.setData(microClassList);
        microClassRecyclerView.setAdapter(microClassAdapter);
        microClassAdapter.setOnItemClickListener(new MicroClassAdapter.OnMicroClassClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HomepageMicroClass hmc = microClassList.get(position);
                // Passes the whole micro-class list and the tapped position so the player knows
                // both the item and the list around it.
                startActivity(new Intent(context, MicroclassPlayActivity.class).putExtra("ID", hmc.getId())
                        .putExtra("microclasslist", microClassList).putExtra("selectpostion", position)
                        .putExtra("categoryId", categoryId));
            }
        });
        rootView.findViewById(R.id.microclass_change_iv).setOnClickListener(this);
        rootView.findViewById(R.id.id_short_video_more).setOnClickListener(this);
    }

    /** 下拉刷新 */
    private void refreshData() {
        // The reload runs after a 1000 ms delay, posted on the refresh view.
        swipeRefreshLayout.postDelayed(() -> reloadData(), 1000);
    }

    private void reloadData() {
        // With no categoryId nothing is requested, but the spinner is still stopped below.
        if (!TextUtils.isEmpty(categoryId)) {
            pageIndex = 1;
            requestIndexData();
            requestMicroClassList();
            // The short-video request reuses the stored masterId instead of repeating the exam-id
            // conversion.
            requestDevaluatedVideos(masterId);
        }
        // The spinner stops right after the requests are sent, without waiting for their
        // responses.
        swipeRefreshLayout.setRefreshing(false);
    }

    /** 首页展示数据接口 */
    private void requestIndexData() {
        // Session, user, channel, course, template and category identify whose home data the
        // server returns.
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("market", App.channelCode);
        map.put("courseId", App.getAppInstance().currentCourse.getId());
        map.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        if (App.getAppInstance().homeCourseSelection != null) {
            map.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        }
        map.put("version", "1");
        // Success goes to parseIndexData and a Volley failure goes to onRequestError.
        VolleyHttpUtil.post(context, pageName, App.apiBaseUrl + "/index/getIndexData", "【首页】获取首页展示数据", map, s -> {
            parseIndexData(s);
        }, error -> onRequestError(error));
    }

    private void parseIndexData(String json) {
        dismissLoading();
        // Clears the previous goods info and live entries first, so data from an earlier response
        // never survives a new one. If parsing throws before the visibility block, the views keep
        // their previous state while the data stays cleared.
        goodsInfo = null;
        liveList.clear();
        try {
            JSONObject object = new JSONObject(json);
            /** 直播训练营 */
            if (object.has("goodsInfo")) {
                JSONObject goodsObj = object.optJSONObject("goodsInfo");
                Gson gson = new Gson();
                // Gson maps the goodsInfo object onto BktkGoodsInfo. When the key is absent,
                // goodsInfo stays null and the banner is hidden.
                goodsInfo = gson.fromJson(goodsObj.toString(), BktkGoodsInfo.class);
            }
            /** 公开课 */
            JSONArray liveArray = object.optJSONArray("liveList");
            if (liveArray != null && liveArray.length() > 0) {
                // Each array element is serialised back to text and parsed by Gson into a live
                // entry, in server order.
                for (int i = 0; i < liveArray.length(); i++) {
                    JSONObject liveJson = liveArray.optJSONObject(i);
                    Gson gson = new Gson();
                    liveList.add(gson.fromJson(liveJson.toString(), RecentLiveData.ListBeanX.ListBean.class));
                }
            }

            if (currentTab == 1) {
                liveListLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                if (goodsInfo != null && goodsInfo.getMemberType() == 4) {
                    liveGoodsLayout.setVisibility(View.VISIBLE);
                    liveGoodsImage.setImageUrl(goodsInfo.getCover(), App.imageLoader);
                } else {
                    liveGoodsLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            } else if (currentTab == 2) {
                liveGoodsLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                if (liveList != null && liveList.size() > 0) {
                    liveListLayout.setVisibility(View.VISIBLE);
                    // The adapter is handed the list only when the live tab is the current one.
                    liveListAdapter.setData(liveList);
                } else {
                    liveListLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only the content layout of the current tab, then shows the no-data view.
     */
    private void onRequestError(VolleyError e) {
        if (currentTab == 1) {
            liveGoodsLayout.setVisibility(View.GONE);
        } else if (currentTab == 2) {
            liveListLayout.setVisibility(View.GONE);
        }
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /** 微课堂列表 */
    private void requestMicroClassList() {
        HashMap<String, String> param = new HashMap<>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("market", App.channelCode);
        param.put("categoryId", categoryId);
        param.put("pageIndex", pageIndex + "");
        // Asks for page pageIndex with 10 items and passes isRand as "1".
        param.put("pageSize", "10");
        param.put("isRand", "1");
        VolleyHttpUtil.post(context, pageName, App.apiBaseUrl + "/index/getMicroClassroomList", "获取微课堂列表", param, s -> {
            parseMicroClassList(s);
        }, error -> onMicroClassError(error));
    }

    private void parseMicroClassList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            int errcode = object.optInt("errcode");
            // Cleared before errcode is checked, so a non-zero errcode leaves the list empty and
            // the grid section hidden.
            microClassList.clear();
            if (errcode == 0) {
                totalCount = object.optInt("totalCount");
                if (object.has("list")) {
                    JSONArray array = object.optJSONArray("list");
                    // optJSONArray returns null when "list" is present but is not an array.
                    // In that case the loop is skipped and the list stays empty.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject data = array.optJSONObject(i);
                        HomepageMicroClass hmc = new Gson().fromJson(data.toString(), HomepageMicroClass.class);
                        microClassList.add(hmc);
                    }
                }
                // The adapter holds the same list object, so notifyDataSetChanged is enough to
                // show the new items.
                microClassAdapter.notifyDataSetChanged();
                // An errcode of 0 with no usable items still hides the section.
                if (microClassList.size() < 1) {
                    microClassLayout.setVisibility(View.GONE);
                } else {
                    microClassLayout.setVisibility(View.VISIBLE);
                }
            } else {
                microClassLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onMicroClassError(VolleyError e) {
        // Any micro-class failure shows the shared network-error message and leaves the current
        // grid unchanged.
        BaseActivity.showNetworkError(context);
    }

    @Override
    public void onClick(View v) {
        // Every click passes through ClickUtils.isClickAllowed(2000). When it returns false, the
        // click is dropped.
        if (ClickUtils.isClickAllowed(2000)) {
            switch (v.getId()) {
                case R.id.live_goods_iv:/** 直播商品 */
                    Intent intent = new Intent(context, CommodityDetailsActivity.class);
                    // The goods image is visible only when goodsInfo is non-null, so it is set
                    // whenever the image can be tapped.
                    intent.putExtra("id", goodsInfo.getId());
                    intent.putExtra("courseId", App.getAppInstance().currentCourse.getId());
                    context.startActivity(intent);
                    break;
                case R.id.microclass_change_iv:/** 微课换一换 */
                    // Restarts from page 1 and re-requests the micro-class list.
                    pageIndex = 1;
                    requestMicroClassList();
                    break;
                case R.id.id_short_video_more:/** 短视频更多 */
                    Intent intent_sv = new Intent(context, ShortVideoListActivity.class);
                    intent_sv.putExtra("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
                    startActivity(intent_sv);
                    break;
                case R.id.id_to_resent_live://较近直播
                    Intent recentLiveIntent = new Intent(context, RecentLiveActivity.class);
                    recentLiveIntent.putExtra("courseId", App.getAppInstance().currentCourse.getId());
                    // Opens the recent-live list for the current course with the isTemplateOne
                    // flag set.
                    recentLiveIntent.putExtra("isTemplateOne", true);
                    context.startActivity(recentLiveIntent);
                    break;
            }
        }
    }

    /**
     * 考试号id转换
     */
    public void requestExamIdConversion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        params.put("type", "1");
        // Sent through the base class requestApi, and the response is routed to processJson with
        // code 2430290.
        requestApi(App.apiBaseUrl + "/userInfo/changeExamId", "考试号id转换", params, 2430290, true, true);
    }

    /** 获取短视频列表 */
    private void requestDevaluatedVideos(String masterId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("market", App.channelCode);
        param.put("subject", "0");
        param.put("oneLevel", "");
        // masterId becomes the second-level category filter, and the first level is sent empty.
        param.put("twoLevel", masterId);//二级分类
        param.put("devaluation", "1");
        param.put("popular", "0");
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("uid", App.getAccount(context).getUid());
        param.put("pageSize", String.valueOf(10));
        param.put("from", "androidapp");
        param.put("pageIndex", pageIndex + "");
        // The response comes back through processJson under code 2430293.
        requestApi(App.apiBaseUrl + "/video/devaluation", "公共区域推荐", param, 2430293, true, false);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int whatCode) throws Exception {
        // The base class processes every response before this switch routes it by what code.
        super.processJson(jsonObject, whatCode);
        switch (whatCode) {
            case 2430290:
                // optString returns an empty string when MasterId is missing, and that empty value
                // is then sent as twoLevel.
                masterId = jsonObject.optString("MasterId");
                requestDevaluatedVideos(masterId);
                break;
            case 2430293://公共区域推荐
                // The old videos are cleared before parsing, so each response replaces the strip
                // rather than adding to it.
                shortVideos.clear();
                ShortVideoData videoData = new Gson().fromJson(jsonObject.toString(), ShortVideoData.class);
                if (videoData != null && videoData.getData() != null && videoData.getData().size() > 0) {
                    // Example: 10 items gives hasMore true, while 7 items gives false.
                    hasMore = videoData.getData().size() == 10;
                    shortVideos.addAll(videoData.getData());
                    shortVideoAdapter.setData(shortVideos);
                    shortVideoLayout.setVisibility(View.VISIBLE);//短视频区域
                } else {
                    shortVideoLayout.setVisibility(View.GONE);
                }
                // Also stops the refresh spinner, since the short-video response can arrive after
                // reloadData has already stopped it.
                swipeRefreshLayout.setRefreshing(false);
                break;
            default:
                super.processJson(jsonObject, whatCode);
                break;
        }
    }

    /**
     * 判断时间是否不晚于当前时间
     */
    private boolean isBeforeNow(String time) {
        // The current time from DateUtil and the argument are parsed with the same pattern. For
        // 2020-01-01 10:00:00 against a current time of 10:30:00 the result is true, and against
        // 09:00:00 it is false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        boolean isTure = false;
        try {
            Date nowTime = format.parse(DateUtil.getCurrentTime());
            Date endTime = format.parse(time);
            if (endTime.getTime() < nowTime.getTime()) {
                isTure = true;
            } else if (endTime.getTime() == nowTime.getTime()) {
                isTure = true;
            }
        } catch (ParseException e) {
            // If either string fails to parse, the result stays false, so an unparseable start
            // time is treated as a future start.
            e.printStackTrace();
        }
        return isTure;
    }
}
