/*
 * Builds the discovery home page from several server requests. On view creation it binds the
 * views, asks for the official-account info, shows the middle ad strip either from a fresh ad-list
 * request or from ad data cached on App, and then requests the index data. processJson parses the
 * index response into banner, module, seckill, recommend and headline lists kept in fields. For
 * each list it posts a numbered message to handler, and onMessageReceived renders that section.
 * countdownTask reposts itself every second until the current seckill round ends, then
 * nextSeckillRound moves to the next round. If the index request fails, the content is swapped for
 * a no-network view whose button reloads it.
 */
package com.prisavan.fragments.module2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.FindDetailActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.ADMData;
import com.prisavan.bean.AppGZHInfo;
import com.prisavan.bean.CourseGood;
import com.prisavan.bean.HeadNews;
import com.prisavan.bean.JumpParam;
import com.prisavan.bean.Model;
import com.prisavan.bean.ViewPagerBanner;
import com.prisavan.fragments.BaseFragmentNew;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.tools.ViewPagerAdapter.MyViewPager;
import com.prisavan.view.ChildListView;
import com.prisavan.view.ViewPagerIndicator;
import com.prisavan.view.ViewPagerIndicatorADM;
import com.prisavan.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;

import app.adapter.CourseGoodAdapter;
import app.adapter.HeadNewsAdapter;
import app.adapter.HomeIconAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AppPrefs;
import util.DateUtil;
import app.util.HomeEntryLauncher;
import app.util.ListUtils;
import app.util.PageJumper;
import util.ViewClickListener;

/**
 *
 描述：发现页
 *
 */

public class FindFragment extends BaseFragmentNew {

    private ImageView wxIv;// 微信图标
    private TextView titleTv;// 标题

    private View rlNetwork;// 无网络
    private VpSwipeRefreshLayout swipeContainer;// 下拉刷新
    private View containerCl;// 所有视图

    // 轮播栏
    private View bannerFl;
    private MyViewPager vpBanner;
    private ViewPagerIndicator vpBannerIndicator;

    // ADM部分
    private View admFl;// Adm
    private MyViewPager vpAdm;// Adm
    private ViewPagerIndicatorADM admIndicator;
    /**
     * Case 22 of processJson appends to this list and never clears it. initData may replace it
     * with a copy of the cached App ad list before any response arrives.
     */
    private ArrayList<ADMData.ListBean> admList = new ArrayList<ADMData.ListBean>();

    private RecyclerView modelRv;// 模块

    private View seckillLl;// 秒杀
    private ChildListView seckillLv;
    private TextView seckillHoursTv, seckillMinTv, seckillSecTv;

    private View recommendLl;// 强力推荐
    private ChildListView recommendLv;// 强力推荐

    private View headNewsLl;// 精选头条
    private ChildListView childListView;// 精选头条

    private SharedPreferences preferences;
    // 布尔属性
    private boolean bannerAttached = true;
    /**
     * Index into seckillGoods of the round whose end time drives the countdown. Each index
     * response that carries an activity list resets it to 0, and nextSeckillRound increments it.
     */
    private int seckillIndex = 0;// 秒杀当前展示时间段
    private long remainingMillis = 0;
    /**
     * End time of the current round, taken from seckillGoods in message 19. getEndTime may append
     * seconds to it in place.
     */
    private String seckillEndTime;

    private ArrayList<ViewPagerBanner> banners;// 轮播栏列表
    private List<Model> models;
    private List<CourseGood> seckillGoods;// 秒杀数据
    private List<CourseGood> recommendGoods;// 强力推荐
    private List<HeadNews> headNews;// 精选头条 新闻列表
    private AppGZHInfo gzhInfo;// 关注公众号微信

    private MainActivity mainActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        // The cast throws ClassCastException when the host is some other activity.
        mainActivity = (MainActivity) getActivity();
        bindViews(view);
        // bindViews must run first, because initData can hide admFl or call showAdm, and both use
        // the bound views.
        initData();

        // Sent after initData has set preferences, which processJson reads when the index response
        // asks for the account modal.
        loadHomeData();
        return view;
    }

    private void initData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 用户名为空时设置标记
        if (!App.isHomeVisible && TextUtils.isEmpty(App.getAccount(context).getUsername())) {
            App.isHomeVisible = true;
        }
        requestAppGzhInfo();

        if (App.needRequestAdm) {// 展示默认课程数据中的ADM
            // Requests ads only when a home course selection exists and ads are not hidden.
            // Otherwise the ad frame is collapsed.
            if (App.getAppInstance().homeCourseSelection != null && !App.hideAdm) {
                requestAdList(App.getAppInstance().homeCourseSelection.getCategoryId() + "");
            } else {
                admFl.setVisibility(View.GONE);
            }
        } else {
            // When ads were already fetched and App.admData is null, the ad frame keeps whatever
            // visibility the layout gives it.
            if (App.getAppInstance().admData != null) {
                if (App.getAppInstance().admData.getList().size() > 0) {
                    // The copy is a new ArrayList, so later appends in case 22 go into this
                    // fragment's list and leave the list held by App.admData untouched.
                    admList = new ArrayList<>(App.getAppInstance().admData.getList());
                    showAdm(admList);
                } else {
                    admFl.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindViews(View v) {
        rlNetwork = v.findViewById(R.id.rl_network);
        // clickListener is a field initializer, so it already exists when onCreateView runs this.
        v.findViewById(R.id.no_network_refresh).setOnClickListener(clickListener);
        wxIv = v.findViewById(R.id.wx_iv);
        wxIv.setOnClickListener(clickListener);
        titleTv = v.findViewById(R.id.title_tv);
        // Falls back to a fixed exam title when no course has been selected.
        titleTv.setText(App.getAppInstance().homeCourseSelection != null ? App.getAppInstance().homeCourseSelection.getExamTitle() : "一级注册消防工程师考试");
        swipeContainer = v.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.theme_bar_title);
        swipeContainer.setOnRefreshListener(() -> onRefresh());
        // 轮播栏
        bannerFl = v.findViewById(R.id.banner_fl);
        vpBanner = v.findViewById(R.id.vp_banner);
        vpBannerIndicator = v.findViewById(R.id.vp_banner_indicator);
        // ADM部分
        admFl = v.findViewById(R.id.homepage_fl_adm);
        vpAdm = v.findViewById(R.id.homepage_vp_adm);
        admIndicator = v.findViewById(R.id.viewPagerIndicator_adm);
        // 模块
        modelRv = v.findViewById(R.id.model_rv);
        // 秒杀
        seckillLl = v.findViewById(R.id.seckill_ll);
        seckillLv = v.findViewById(R.id.seckill_lv);
        seckillHoursTv = v.findViewById(R.id.seckill_hours_tv);
        seckillMinTv = v.findViewById(R.id.seckill_min_tv);
        seckillSecTv = v.findViewById(R.id.seckill_sec_tv);
        v.findViewById(R.id.seckill_more).setOnClickListener(clickListener);
        // 强力推荐
        recommendLv = v.findViewById(R.id.recommend_lv);
        recommendLl = v.findViewById(R.id.recommend_ll);
        v.findViewById(R.id.recommend_more).setOnClickListener(clickListener);
        // 精选头条
        headNewsLl = v.findViewById(R.id.head_news_ll);
        childListView = v.findViewById(R.id.head_news_lv);
        containerCl = v.findViewById(R.id.container_cl);
        v.findViewById(R.id.home_customer_service).setOnClickListener(clickListener);
    }

    /**
     * 下拉刷新
     */
    private void onRefresh() {
        // After one second the index data is re-requested without blocking the UI. The spinner is
        // stopped as soon as requestHomeData returns, not when the response arrives.
        swipeContainer.postDelayed(() -> {
            App.isPullRefresh = true;
            requestHomeData(false);
            swipeContainer.setRefreshing(false);
        }, 1000);
    }

    /**
     * 首次加载首页数据
     */
    public void loadHomeData() {
        requestHomeData(true);
    }

    /**
     * 请求首页数据
     *
     * @param shouldBlockUI 是否应该阻塞 UI
     */
    private void requestHomeData(boolean shouldBlockUI) {
        // Both the first load and pull-to-refresh come through here. Only the blocking flag handed
        // to requestApi differs between them.
        requestIndexData(shouldBlockUI);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int requestType) throws Exception {
        // The cases match the request types passed to requestApi: 4897 for the index data, 22 for
        // the ad list and 337009 for the account info.
        switch (requestType) {
            case 4897: {
                // 首页数据栏
                dismissLoading();
                showContent(true);
                // Banners are rebuilt on every index response. Message 16 then hides or shows the
                // frame from this new list.
                banners = new ArrayList<>();

                // 轮播栏数据
                JSONArray topItems = jsonObject.optJSONArray("adList");
                if (topItems != null) {
                    for (int i = 0; i < topItems.length(); i++) {
                        JSONObject object = topItems.optJSONObject(i);
                        // Only items with a non-empty imgUrl and position "topBanner" become
                        // banners. For example, an item whose position is "middleBanner" is
                        // dropped.
                        if (!TextUtils.isEmpty(object.optString("imgUrl"))) {
                            if ("topBanner".equals(object.optString("position"))) {
                                banners.add(new Gson().fromJson(object.toString(), ViewPagerBanner.class));
                            }
                        }
                    }
                    // Sent whenever adList is present, even if nothing passed the filter. That
                    // empty list makes message 16 hide the banner frame.
                    handler.obtainMessage(16).sendToTarget();
                }
                // 解析模块数据
                JSONArray moduleArr = jsonObject.optJSONArray("moduleList");
                // Each section's list is replaced only when its key is in the response. If
                // "moduleList" is missing, models keeps its old value, message 18 is not sent, and
                // the grid stays as it was.
                if (moduleArr != null) {
                    models = new ArrayList<>();
                    for (int i = 0; i < moduleArr.length(); i++) {
                        // optString(i) gives the element's JSON text, which Gson maps onto Model.
                        models.add(new Gson().fromJson(moduleArr.optString(i), Model.class));
                    }
                    handler.obtainMessage(18).sendToTarget();
                }
                // 解析秒杀数据
                JSONArray sArr = jsonObject.optJSONArray("activityList");
                if (sArr != null) {
                    seckillGoods = new ArrayList<>();
                    for (int i = 0; i < sArr.length(); i++) {
                        seckillGoods.add(new Gson().fromJson(sArr.optString(i), CourseGood.class));
                    }
                    // A fresh activity list always restarts the countdown from its first round.
                    seckillIndex = 0;
                    handler.obtainMessage(19).sendToTarget();
                }
                // 解析强力推荐数据
                JSONArray pArr = jsonObject.optJSONArray("recommendList");
                if (pArr != null) {
                    recommendGoods = new ArrayList<>();
                    for (int i = 0; i < pArr.length(); i++) {
                        recommendGoods.add(new Gson().fromJson(pArr.optString(i), CourseGood.class));
                    }
                    handler.obtainMessage(20).sendToTarget();
                }
                // 解析精选头条数据
                JSONArray headNewArr = jsonObject.optJSONArray("touTiaoList");
                if (headNewArr != null) {
                    headNews = new ArrayList<>();
                    for (int i = 0; i < headNewArr.length(); i++) {
                        headNews.add(new Gson().fromJson(headNewArr.optString(i), HeadNews.class));
                    }
                    handler.obtainMessage(21).sendToTarget();
                }
                // 需要展示公众号弹框时，记录已打开过应用
                if ("1".equals(jsonObject.optString("isShowGZHModal"))) {
                    // The default true means the first response that asks for the modal writes
                    // false once. Later responses find false and write nothing.
                    boolean isOpenApp = preferences.getBoolean("isOpenApp", true);
                    if (isOpenApp) {
                        preferences.edit().putBoolean("isOpenApp", false).apply();
                    }
                }
                break;
            }
            case 22: {
                // Adm 信息
                ADMData data = new Gson().fromJson(jsonObject.toString(), ADMData.class);
                // Example: with admList empty and a response of three items, three ads are shown
                // and cached. If admList already held two copied from the cache, five are shown.
                if (!ListUtils.isEmpty(data.getList())) {
                    admList.addAll(data.getList());
                }
                if (admList.size() > 0) {
                    // Caching the list on App lets initData in a later instance show ads without a
                    // request, because showAdm also clears App.needRequestAdm.
                    App.getAppInstance().admData = new ADMData();
                    App.getAppInstance().admData.setList(admList);
                    showAdm(admList);
                } else {
                    admFl.setVisibility(View.GONE);
                }
            }
            break;
            case 337009: {
                // 微信公众号信息
                gzhInfo = new Gson().fromJson(jsonObject.toString(), AppGZHInfo.class);
            }
            break;
        }
        // The base class still handles every response after this fragment's own handling.
        super.processJson(jsonObject, requestType);
    }

    /*
     *展示banner
     */
    public void showAdm(ArrayList<ADMData.ListBean> list) {
        if (list != null) {
            if (list.size() > 0) {
                // Cleared before the isAdded check, so a non-empty list marks ads as fetched even
                // if the fragment is no longer attached.
                App.needRequestAdm = false;
                // getChildFragmentManager below needs the fragment to be attached to its host.
                if (!isAdded()) {
                    return;
                }
                admFl.setVisibility(View.VISIBLE);
                admIndicator.bind(getChildFragmentManager(), vpAdm);
                admIndicator.setDataForFind(list, R.layout.fragment_am, this);
                admIndicator.notifyDataChanged();
                // The indicator view is always set to GONE here. setVisible only gets false for a
                // single ad and true for two or more.
                admIndicator.setVisibility(View.GONE);
                if (list.size() == 1) {
                    admIndicator.setVisible(false);
                } else {
                    admIndicator.setVisible(true);
                }
            } else {
                admFl.setVisibility(View.GONE);
                admIndicator.setVisible(false);
            }
        } else {
            admFl.setVisibility(View.GONE);
            admIndicator.setVisible(false);
        }
    }

    /**
     * 控制内容是否显示
     *
     * @param showContent 是否展示内容
     */
    private void showContent(boolean showContent) {
        // Exactly one of the content container and the no-network view is visible after each call.
        if (showContent) {
            containerCl.setVisibility(View.VISIBLE);
            rlNetwork.setVisibility(View.GONE);
        } else {
            containerCl.setVisibility(View.GONE);
            rlNetwork.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestFinished(int requestType) {
        // Any type other than 4897 only dismisses the loading UI. A failed index request replaces
        // the content with the no-network view.
        dismissLoading();
        if (requestType == 4897) {
            showContent(false);
            showToast(R.string.unknown_error);
        }
    }

    @Override
    protected void onRequestFailed(int requestType) {
        dismissLoading();
        if (requestType == 4897) {
            showContent(false);
            showToast(R.string.network_error);
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 16:
                // Messages are handled after the response, when the fragment may have detached.
                // The bind below needs getChildFragmentManager.
                if (!isAdded()) {
                    return;
                }
                if (ListUtils.isEmpty(banners)) {
                    bannerFl.setVisibility(View.GONE);
                } else {
                    bannerFl.setVisibility(View.VISIBLE);
                    // 只绑定一次ViewPager和指示器
                    if (bannerAttached) {
                        vpBannerIndicator.bind(getChildFragmentManager(), vpBanner);
                        bannerAttached = false;
                    }
                    vpBannerIndicator.setData(banners, R.layout.item_fragment_banner, "1");
                    vpBannerIndicator.notifyDataChanged();
                    // With one banner the indicator is hidden both through its flag and as a view.
                    // With more banners both are shown.
                    if (banners.size() == 1) {
                        vpBannerIndicator.setVisible(false);
                        vpBannerIndicator.setVisibility(View.GONE);
                    } else {
                        vpBannerIndicator.setVisible(true);
                        vpBannerIndicator.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Listed so that 17 is consumed here and never reaches the base class.
            case 17:
                break;
            case 18:
                if (ListUtils.isEmpty(models)) {
                    modelRv.setVisibility(View.GONE);
                } else {
                    modelRv.setVisibility(View.VISIBLE);
                    // Each module message builds a new four-column layout manager and adapter,
                    // replacing the previous grid.
                    modelRv.setLayoutManager(new GridLayoutManager(context, 4));
                    HomeIconAdapter iconAdapter = new HomeIconAdapter(models);
                    modelRv.setAdapter(iconAdapter);
                    iconAdapter.setClickListener(new HomeIconAdapter.OnIconClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            if (models != null && models.get(position) != null) {
                                // Push不为空且isUrl不为-1时按推送跳转
                                if (models.get(position).getPush() != null) {
                                    // A push whose isUrl is anything but "-1" jumps through
                                    // PageJumper, but only when jumpUrl is non-empty. With an
                                    // empty jumpUrl the tap does nothing. An isUrl of "-1", or no
                                    // push at all, launches the module entry instead.
                                    if (!"-1".equals(models.get(position).getPush().getIsUrl())) {
                                        if (!TextUtils.isEmpty(models.get(position).getPush().getJumpUrl())) {
                                            PageJumper.getInstance().jump(getActivity(),
                                                    new JumpParam().setGtPush(models.get(position).getPush().toString()));
                                        }
                                    } else {
                                        new HomeEntryLauncher(models.get(position).getModule(), models.get(position).getTitle(), models.get(position).getModuleType(), models.get(position).getLink(), (BaseActivity) getActivity())
                                                .launch();
                                    }
                                } else {
                                    new HomeEntryLauncher(models.get(position).getModule(), models.get(position).getTitle(), models.get(position).getModuleType(), models.get(position).getLink(), (BaseActivity) getActivity())
                                            .launch();
                                }
                            }
                        }

                        @Override
                        public void onItemLongClick(View view) {
                        }
                    });
                }
                break;
            case 19:
                if (ListUtils.isEmpty(seckillGoods)) {
                    seckillLl.setVisibility(View.GONE);
                } else {
                    // After the last round, nextSeckillRound pushes the index to
                    // seckillGoods.size(). This check then fails, no countdown is posted, and the
                    // timer fields keep their last values.
                    if (seckillIndex >= 0 && seckillIndex < seckillGoods.size()) {
                        // 展示当前秒杀的时间段
                        seckillEndTime = seckillGoods.get(seckillIndex).getEndtime();
                        // Removing any pending tick first keeps a single countdown chain. Without
                        // it, a second index response would start a second chain and the display
                        // would update twice a second.
                        handler.removeCallbacks(countdownTask);
                        // The list adapter is built only for the first round, showing at most five
                        // goods: eight goods give subList(0, 5). Later rounds only restart the
                        // countdown with the new end time.
                        if (seckillIndex == 0) {
                            seckillLl.setVisibility(View.VISIBLE);
                            CourseGoodAdapter courseGoodAdapter = new CourseGoodAdapter(context, seckillGoods.size() > 5 ? seckillGoods.subList(0, 5) : seckillGoods, true);
                            seckillLv.setAdapter(courseGoodAdapter);
                            HomeFragment.setListViewHeight(seckillLv, context, 60);
                        }
                        handler.post(countdownTask);
                    }
                }
                break;
            case 20:
                if (ListUtils.isEmpty(recommendGoods)) {
                    recommendLl.setVisibility(View.GONE);
                } else {
                    recommendLl.setVisibility(View.VISIBLE);
                    // Like the seckill list, at most the first five recommended goods are shown.
                    recommendLv.setAdapter(new CourseGoodAdapter(context, recommendGoods.size() > 5 ? recommendGoods.subList(0, 5) : recommendGoods, true));
                    HomeFragment.setListViewHeight(recommendLv, context, 60);
                }
                break;
            case 21:
                if (ListUtils.isEmpty(headNews)) {
                    headNewsLl.setVisibility(View.GONE);
                } else {
                    headNewsLl.setVisibility(View.VISIBLE);
                    HeadNewsAdapter headNewsAdapter = new HeadNewsAdapter(headNews);
                    childListView.setAdapter(headNewsAdapter);
                    // The lambda captures this adapter, so a click reads the item from the adapter
                    // that was on screen.
                    childListView.setOnItemClickListener((parent, view, position, id) -> onHeadNewsClick(headNewsAdapter, parent, view, position, id));
                }
                break;
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.no_network_refresh:
                    // 重新刷新数据
                    loadHomeData();
                    break;
                case R.id.wx_iv:
                    // Passes whatever the 337009 response stored in gzhInfo, which is still null
                    // before that response arrives.
                    HomeFragment.showWxAttentionDialog(gzhInfo, context, wxIv, false);
                    break;
                case R.id.seckill_more: {
                    Bundle bundle = new Bundle();
                    // Hands over the whole seckill list, not just the five shown. The value is an
                    // ArrayList from processJson, or null if no activity list was ever received.
                    bundle.putSerializable("seckilList", (Serializable) seckillGoods);
                    startActivity(new Intent(context, FindDetailActivity.class)
                            .putExtra("toType", FindDetailActivity.PageType.SECKILL_DETAIL)
                            .putExtra("title", "秒杀专区")
                            .putExtra("otherData", bundle));
                }
                break;
                case R.id.recommend_more:
                    // 跳转到强卖页
                    if (ListUtils.isNotNull(mainActivity, context)
                            && ListUtils.isNotNull(MainActivity.tabAdapter, context)) {
                        MainActivity.tabAdapter.setSelectedType(4);
                        mainActivity.switchFragment(4);
                    }
                    break;
                case R.id.home_customer_service:
                    // 联系客服
                    PageJumper.getInstance().openCustomerService(context);
                    break;
            }
        }
    };

    /**
     * 精选头条点击
     *
     * @param adapter
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    final void onHeadNewsClick(HeadNewsAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The item comes from the captured adapter at the clicked position, so it matches the row
        // that was tapped.
        bundle.putSerializable("news", adapter.getNewsAt(position));
        startActivity(new Intent(context, FindDetailActivity.class)
                .putExtra("toType", FindDetailActivity.PageType.HEAD_NEWS)
                .putExtra("title", "精选头条")
                .putExtra("otherData", bundle));
    }

    /**
     * 切换到下一轮秒杀
     */
    private void nextSeckillRound() {
        seckillIndex++;
        // Message 19 is handled later on the handler. The notify below therefore runs before the
        // new round's end time is read.
        handler.obtainMessage(19).sendToTarget();
        ((CourseGoodAdapter) seckillLv.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 秒杀倒计时
     */
    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // A positive difference means the round is still running. For example, 90500 ms
            // becomes 90 seconds after integer division below.
            remainingMillis = DateUtil.getTimeDiff(DateUtil.getCurrentTime(), getEndTime());
            if (remainingMillis > 0) {
                showCountdown(DateUtil.splitDuration(remainingMillis / 1000));
                // Reposts itself once a second. The chain ends only through nextSeckillRound or
                // removeCallbacks in message 19.
                handler.postDelayed(this, 1000);
            } else {
                // 到时间后执行事件
                nextSeckillRound();
            }
        }

    };

    public String getEndTime() {
        // Times that stop at minutes get ":00" appended. For the pattern "yyyy-MM-dd HH:mm", the
        // last ':' sits at index 13, so it becomes "yyyy-MM-dd HH:mm:ss". seckillEndTime itself is
        // modified, and after that its last ':' is at 16, so later calls don't append again.
        if (seckillEndTime.lastIndexOf(":") == 13) {
            seckillEndTime += ":00";
        }
        return seckillEndTime;
    }

    /**
     * 展示倒计时
     *
     * @param times 时间数组
     */
    @SuppressLint("DefaultLocale")
    private void showCountdown(long[] times) {
        // Only a four-element array is shown, with elements 1 to 3 in the hour, minute and second
        // fields and element 0 unused. Any other length leaves the fields unchanged. %02d pads
        // single digits, so 7 shows as "07".
        if (times.length == 4) {
            seckillHoursTv.setText(String.format("%02d", times[1]));
            seckillMinTv.setText(String.format("%02d", times[2]));
            seckillSecTv.setText(String.format("%02d", times[3]));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String gzhName = "";
        // gzhInfo stays null until the 337009 response arrives. In that case, or with a blank
        // name, an empty name is passed to the dialog.
        if (!ListUtils.isEmpty(gzhInfo)) {
            if (TextUtils.isEmpty(gzhInfo.getGzhName())) {
                gzhName = "";
            } else {
                gzhName = gzhInfo.getGzhName();
            }
        }
        // The values 1 and 0 each show the authorize dialog once, with true or false. Resetting to
        // -1 stops it from showing again on the next resume.
        if (WeChatConfig.defaultSelection == 1) {
            HomeFragment.showWxAuthorizeDialog(context, gzhName, true);
            WeChatConfig.defaultSelection = -1;
        } else if (WeChatConfig.defaultSelection == 0) {
            HomeFragment.showWxAuthorizeDialog(context, gzhName, false);
            WeChatConfig.defaultSelection = -1;
        }

        // 通知未开启时的处理
        if (mainActivity != null && !mainActivity.areNotificationsEnabled2(context)
                && AppPrefs.getInstance().nextIndexNum(context) == 2
                && AppPrefs.getInstance().canShowNotification(context, 1)) {
            mainActivity.initialize();
        }

    }

    /**
     * 获取关注公众号微信
     */
    public void requestAppGzhInfo() {
        HashMap<String, String> data = new HashMap<>(6);
        data.put("uid", App.getAccount(context).getUid());
        data.put("sessionid", App.getAccount(context).getSessionid());
        data.put("market", App.channelCode);
        // categoryId is sent only when a category is set.
        if (App.getAppInstance().homeCourseSelection != null) {
            data.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
        }
        // The type 337009 routes the response to processJson, which stores it in gzhInfo.
        requestApi(App.apiBaseUrl + "/userInfo/getAppGZHInfo", "【首页】获取公众号信息", data,
                337009, true, false);
    }

    /**
     * 获取轮播栏信息
     */
    private void requestAdList(String categoryId) {
        // Requests the middle-banner ad list. Its response arrives as type 22 and is appended to
        // admList.
        HashMap<String, String> data = new HashMap<>(6);
        data.put("type", "middleBanner");
        data.put("market", App.channelCode);
        data.put("categoryid", categoryId);
        if (App.getAppInstance().currentCourse != null){
            data.put("courseid", App.getAppInstance().currentCourse.getId());
        }
        data.put("uid", App.getAccount(context).getUid());
        data.put("version", "1");
        requestApi(App.apiBaseUrl + "/userInfo/getAdList", "【首页】获取广告列表", data, 22, false, true);
    }

    /**
     * 获取首页ADM、Banner、图标
     *
     * @param shouldBlockUI 是否阻塞 UI
     */
    private void requestIndexData(boolean shouldBlockUI) {
        HashMap<String, String> data = new HashMap<>(6);
        data.put("uid", App.getAccount(context).getUid());
        data.put("sessionid", App.getAccount(context).getSessionid());
        data.put("market", App.channelCode);
        // courseId is added only when a current course exists. categoryId and templateId are added
        // only when a home course selection exists.
        if (App.getAppInstance().currentCourse != null) {
            data.put("courseId", App.getAppInstance().currentCourse.getId());
        }if (App.getAppInstance().homeCourseSelection != null) {
            data.put("categoryId", String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()));
            data.put("templateId", String.valueOf(App.getAppInstance().homeCourseSelection.getTemplateId()));
        }
        data.put("version", "1");
        // Type 4897 selects the index branch in processJson and the error handling in
        // onRequestFinished and onRequestFailed.
        requestApi(App.apiBaseUrl + "/index/getIndexData", "【首页】获取首页展示数据", data, 4897, shouldBlockUI, false);
    }
}
