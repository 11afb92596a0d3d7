/*
 * Shows a screen of live classes with two tabs: a time-ordered list of live sessions and a list of
 * modules for the course. On create it reads the intent extras and builds the views. It then
 * always requests the session list, and also either looks up modules by course (when no termid
 * came in) or loads the module class list for that term. Each response reaches handleJson under
 * its request code (4872, 4880 or 4896) and is parsed into vipList or liveModules. It is then
 * passed to the activity's handler, and onHandlerMessage fills the adapters and picks the visible
 * view. For the session list, a runnable reposted every second refreshes the status of the visible
 * rows until onDestroy clears the handler.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import app.adapter.LiveModuleAdapter;
import app.adapter.LiveVipListAdapter;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.LiveList;
import com.prisavan.bean.LiveModule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DensityUtil2;
import app.util.LivePlayHelper;
import app.util.LoginChecker;
import app.util.NetworkUtil;

public class LiveLearningActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the value is shared by every instance and outlives this activity. It is only
     * assigned when a session that has not yet ended is found, and otherwise keeps whatever value
     * it held before.
     */
    public static int liveIndex = 0;//进入直播页面时，查找第一条未过期直播的下标
    private TabLayout tabLayout;
    private ListView timeListView, moduleListView;
    private RelativeLayout emptyLayout;
    private LiveVipListAdapter timeAdapter;
    private LiveModuleAdapter moduleAdapter;
    private List<LiveList.Vip_list> vipList;
    private List<LiveModule> liveModules;
    /**
     * termId starts as an empty string, but readIntentExtras overwrites it with getStringExtra,
     * which can give null, so later checks use TextUtils.isEmpty to treat null and empty alike.
     */
    private String categoryId, courseId, termId = "", coverUrl;
    /**
     * pageIndex decides whether a session-list response replaces or extends vipList; nothing shown
     * here changes it from 1, so each response replaces the list.
     */
    private int pageSize = 10, pageIndex = 1, pageCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_learning);
        // Extras must be read before the requests below, since those use courseId, termId and
        // categoryId; views must exist first because responses update the adapters and list views.
        readIntentExtras(getIntent());
        initViews();
        //获取直播正式课列表
        requestLiveList();
        // With no termid, the module list is fetched by course (code 4880); with one, the term's
        // module class list is fetched (code 4896); both end up in moduleAdapter.
        if (TextUtils.isEmpty(termId))
            //根据courseid获得模块id(termid)，条件：无termid
            initialize();
        else
            //获取直播列表
            requestLiveClassList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and runnable, including the self-reposting
        // refreshRunnable, so no timer touches the list views after destroy.
        handler.removeCallbacksAndMessages(null);//移除触发的所有handler
    }

    private void readIntentExtras(Intent intent) {
        categoryId = intent.getStringExtra("categoryId");//类别id
        courseId = intent.getStringExtra("courseid");//正式课id
        termId = intent.getStringExtra("termid");//模块id
        coverUrl = intent.getStringExtra("cover");//封面
    }

    private void initViews() {
        findViewById(R.id.act_live_consult).setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.relayout_live);//无直播view
        tabLayout = (TabLayout) findViewById(R.id.act_livelist_tablayout);//tab切换
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 is the session list and any other tab is the module list; an empty adapter
                // shows the empty layout (state 100) instead of the list (101 or 102).
                if (tab.getPosition() == 0) {
                    if (timeAdapter.getCount() == 0) {
                        setViewState(100);
                    } else {
                        setViewState(101);
                    }
                } else {
                    if (moduleAdapter.getCount() == 0) {
                        setViewState(100);
                    } else {
                        setViewState(102);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //获取TabLayout中的LinearLayout
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        //设置垂直分割线可见
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        //设置分割线的样式
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.tablayout_divider_vertical));
        //设置分割线间的间隔
        linearLayout.setDividerPadding(DensityUtil2.dp2px(context, 10.0F));
        // Both lists start empty so that the size checks in onHandlerMessage and the clear in
        // handleJson never meet null before a response arrives.
        vipList = new ArrayList<>();
        liveModules = new ArrayList<>();
        timeAdapter = new LiveVipListAdapter(context);
        moduleAdapter = new LiveModuleAdapter(context);
        //列表listView
        timeListView = (ListView) findViewById(R.id.listview_time);
        timeListView.setAdapter(timeAdapter);
        timeListView.setOnItemClickListener(new LiveLearningItemClickListener(this));
        moduleListView = (ListView) findViewById(R.id.listview_module);
        moduleListView.setAdapter(moduleAdapter);
        moduleListView.setOnItemClickListener(new LiveModuleClickListener());
    }

    //进入直播间
    final void enterLive(AdapterView adapterView, View v, int position, long id) {
        //进入直播间
        new LivePlayHelper((BaseActivity) context,
                timeAdapter.getLiveItem(position).getChannelNumber(),
                timeAdapter.getLiveItem(position).getType(),
                timeAdapter.getLiveItem(position).getCourseId(),
                timeAdapter.getLiveItem(position).getCourseName()).load();
    }


    /**
     * State 100 shows only the empty layout, 101 only the session list and 102 only the module
     * list; any other value changes nothing. Each visibility change is also reported to the
     * GrowingIO VdsAgent.
     */
    private void setViewState(int resid) {
        switch (resid) {
            case 100:
                emptyLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.VISIBLE);
                timeListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(timeListView, View.GONE);
                moduleListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(moduleListView, View.GONE);
                break;
            case 101:
                emptyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                timeListView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(timeListView, View.VISIBLE);
                moduleListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(moduleListView, View.GONE);
                break;
            case 102:
                emptyLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                timeListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(timeListView, View.GONE);
                moduleListView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(moduleListView, View.VISIBLE);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(LiveLearningActivity.this, true)) {
            LoginChecker.setStatusBarColor(LiveLearningActivity.this, 1426063360);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the analytics agent before it is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.act_live_consult:
                // Chat opens only with network access; the account uid serves both as the Udesk
                // sdk_token in the default user info and as the customer id passed to entryChat.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    //设置咨询的参数
                    String userId = App.getAccount(context).getUid();
                    Map<String, String> info = new HashMap<>();
                    info.put("sdk_token", userId);
                    info.put("nick_name", App.getAccount(context).getNickname());
                    info.put("cellphone",App.getAccount(context).getUsername());
                    info.put("description", "用户");
                    UdeskConfig.Builder builder = new UdeskConfig.Builder();
                    builder.setdefaultUserInfo(info);//设置默认用户信息
                    UdeskSDKManager.getInstance().entryChat(context, builder.build(), userId);//客户id
                } else {
                    dismissLoading();
                    showToastById(R.string.network_error);
                }
                break;
        }
    }

    /**
     * 获取直播正式课列表
     */
    public void requestLiveList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // Only an exact empty string falls back to the category of the home course selection; any
        // other value, null included, is passed through as is.
        params.put("categoryid", TextUtils.equals(categoryId, "")?String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()):categoryId);
        // A null or empty courseId falls back to the app's current course; the same rule is used
        // in the other two requests.
        String course = TextUtils.isEmpty(courseId) ?
                App.getAppInstance().currentCourse.getId() : courseId;
        params.put("courseid", course);
        // termId and State=0 are sent only when a term was given, so the server can narrow the
        // list to that term.
        if (!TextUtils.isEmpty(termId)) {
            params.put("termId", termId);
            params.put("State", String.valueOf(0));
        }
        params.put("pageindex", String.valueOf(pageIndex));
        // The page size sent is a fixed 1000, not the pageSize field.
        params.put("pagesize", String.valueOf(1000));
        String path = App.apiBaseUrl + "/live/getlivelist";
        // Request code 4872 is what routes the response to the session-list case in handleJson and
        // onHandlerMessage.
        request(path, "【直播】获取直播正式课列表", params, 4872, true, true);
    }

    /**
     * 根据courseid获得模块id(termid)
     */
    public void initialize() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // As in requestLiveList, both null and empty courseId fall back to the current course.
        String course = "".equals(courseId) ||
                courseId == null ? App.getAppInstance().currentCourse.getId() : courseId;
        params.put("courseId", course);
        params.put("market", App.channelCode);
        params.put("ip", NetworkUtil.getLocalIp());
        String requestBaseUrl = App.apiBaseUrl + "/live/getLiveModule";
        // Request code 4880 routes the response to the module parsing in handleJson.
        request(requestBaseUrl, "【班级】获取直播模块", params, 4880, true, true);
    }

    /**
     * 直播班级中各模块下的列表页
     */
    public void requestLiveClassList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        String course = "".equals(courseId) ||
                courseId == null ? App.getAppInstance().currentCourse.getId() : courseId;
        params.put("courseid", course);
        params.put("termid", termId);
        String requestBaseUrl = App.apiBaseUrl + "/live/getLiveClassList";
        // Request code 4896 routes the response to the same module handling as 4880, but the
        // modules are read from the "list" key.
        request(requestBaseUrl, "【班级】获取该期直播下的模块列表", params, 4896, true, true);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        // The base class handles the response first; this override only acts on the three request
        // codes below and ignores any others.
        super.handleJson(jsonObject, requestCode);
        switch (requestCode) {
            case 4880://根据courseid，得到termid
                // On a non-zero errcode nothing is parsed and no message is sent, so the module
                // list and the views keep their current state.
                if (jsonObject.optInt("errcode") == 0) {
                    liveModules = new Gson().fromJson(jsonObject.optString("liveModule"), new TypeToken<List<LiveModule>>() {
                    }.getType());
                    // The adapter update is left to the handler, so the views change in
                    // onHandlerMessage and not in this callback.
                    handler.obtainMessage(4880).sendToTarget();
                }
                break;
            case 4896://获取各模块列表
                if (jsonObject.optInt("errcode") == 0) {
                    liveModules = new Gson().fromJson(jsonObject.optString("list"), new TypeToken<List<LiveModule>>() {
                    }.getType());
                    handler.obtainMessage(4896).sendToTarget();
                }
                break;
            case 4872://获取直播正式课列表
                try {
                    if (jsonObject.optInt("errcode") == 0) {
                        // Removing the pending refresh before the handler message reposts it keeps
                        // a single per-second timer running, even when the list is loaded more
                        // than once.
                        handler.removeCallbacks(refreshRunnable);
                        pageCount = jsonObject.optInt("pageCount");//总数
                        JSONArray jsonArray = jsonObject.optJSONArray("vip_list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int size = jsonArray.length();
                            // The first page clears old entries before appending, while later
                            // pages append; a missing or empty vip_list clears the list on any
                            // page.
                            if (1 == pageIndex) {//第一页
                                vipList.clear();
                            }
                            LiveList.Vip_list vip;
                            for (int i = 0; i < size; i++) {
                                // Each array element is converted to a Vip_list separately through
                                // its JSON text.
                                vip = new Gson().fromJson(jsonArray.get(i).toString(), LiveList.Vip_list.class);
                                vipList.add(vip);
                            }
                        } else {
                            vipList.clear();
                        }
                        handler.obtainMessage(4872).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Opens LiveHomeActivity for the tapped module, passing its liveid and live state along with
     * this screen's course, category, term and cover.
     */
    private class LiveModuleClickListener implements AdapterView.OnItemClickListener {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            Intent intent = new Intent(context, LiveHomeActivity.class);
            intent.putExtra("liveid", ((LiveModule) moduleAdapter.getItem(position)).getLiveid());
            intent.putExtra("liveState", ((LiveModule) moduleAdapter.getItem(position)).getLivestate());
            intent.putExtra("courseid", courseId);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("termid", termId);
            // An empty cover URL is left out of the extras; any other value, null included, is put
            // as it is.
            if(!"".equals(coverUrl))
                intent.putExtra("cover", coverUrl);
            startActivity(intent);
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);
        switch (msg.what) {
            case 7:
                break;
            case 4880://根据courseid,得到termid
            case 4896://获取课程下模块列表
                // An empty module list leaves the adapter's old items in place; this case never
                // changes the view state, which the tab listener sets when a tab is selected.
                if (liveModules.size() > 0) {
                    moduleAdapter.setItems(liveModules);
                }
                break;
            case 4872://获取直播正式课列表
                if (vipList.size() > 0) {
                    timeAdapter.setItems(vipList);
                    // Starts the per-second row refresh; handleJson cancels it before the next
                    // list response arrives, so timers do not stack up.
                    handler.postDelayed(refreshRunnable, 1000);//每秒钟执行一次，并将其添加到消息队列中
                    long endTime = 0;
                    LiveList.Vip_list vip;
                    // Finds the first session whose end time is now or later. For example, if the
                    // first two sessions have ended and the third ends in an hour, liveIndex
                    // becomes 2 and the list scrolls to it. A parse failure sets endTime to 0, so
                    // that entry counts as ended.
                    for (int i = 0; i < vipList.size(); i++) {
                        vip = vipList.get(i);
                        try {
                            endTime = vip.getEndDate().getTime();//获取直播结束时间的毫秒总数
                        } catch (ParseException e) {
                            e.printStackTrace();
                            endTime = 0;
                        }
                        if (endTime - System.currentTimeMillis() >= 0) {
                            liveIndex = i;
                            break;
                        }
                    }
                    //置顶
                    timeListView.setSelection(liveIndex);
                    // A non-empty list always shows the session list view, whichever tab is
                    // selected.
                    setViewState(101);
                } else {
                    setViewState(100);
                }
                break;
        }
    }

    //刷新页面 实现直播课的定时器
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only the rows on screen are refreshed. A ListView's children hold just the visible
            // rows, so child index equals position minus the first visible position: if rows 5 to
            // 8 are visible, children 0 to 3 are bound to positions 5 to 8.
            int start = timeListView.getFirstVisiblePosition();
            int end = timeListView.getLastVisiblePosition();
            // getLastVisiblePosition is negative when no rows are laid out, in which case nothing
            // is bound.
            if (end >= 0) {
                for (int i = start; i <= end; i++) {
                    View child = timeListView.getChildAt(i - start);
                    if (child != null) {
                        // Each row's tag is cast to a VipHolder and passed to bindStatus with the
                        // row's adapter position, which updates that row in place without
                        // rebuilding the list.
                        LiveVipListAdapter.VipHolder sh = (LiveVipListAdapter.VipHolder) child.getTag();
                        timeAdapter.bindStatus(i, sh);
                    }
                }
            }
            // Reposting itself makes this a loop that runs once a second until handleJson or
            // onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };
}
