/*
 * Lists the live-course modules for a category and routes a tapped module to the matching page.
 * loadModules sends a request under flag 4880. handleJson rebuilds the shared modules list from
 * "liveModule" and posts the same flag, and onHandlerMessage then notifies the adapter that was
 * built over that same list. onResume repeats the request whenever the user is logged in, so the
 * list also refreshes on return from another page.
 */
package com.prisavan.activities;

import adapter.LiveModuleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisavan.App;
import com.prisavan.bean.LiveModule;
import app.util.NetworkUtil;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import session.SessionManager;

/**
 * 首页-直播模块列表
 */
public class HomeLiveModuleActivity extends BaseActivity {

    private ListView listView;
    /**
     * The adapter holds this same list, so clearing and refilling it followed by
     * notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<LiveModule> modules = new ArrayList<>();
    private LiveModuleAdapter adapter;
    private String categoryId;
    private LiveModule selectedModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_live_module);
        categoryId = getIntent().getStringExtra("categoryId");
        initViews();
        loadModules();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        listView = findViewById(R.id.listview);
        // The ListView shows the no-data view on its own whenever the adapter is empty.
        listView.setEmptyView(findViewById(R.id.act_live_home_none_fromfindfragment));
        adapter = new LiveModuleAdapter(context, modules);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped item is stored in the field that openModule reads, so it has to be
                // set before that call.
                selectedModule = (LiveModule) parent.getItemAtPosition(position);
                openModule();
            }
        });
    }

    /**
     * 加载模块列表
     */
    private void loadModules() {
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // An empty or null categoryId falls back to the current category, which must then be
        // non-null.
        map.put("categoryId", TextUtils.isEmpty(categoryId)
                ? String.valueOf(App.getAppInstance().currentCategory.getCategoryId()) : categoryId);
        map.put("market", App.channelCode);
        map.put("ip", NetworkUtil.getIp());
        map.put("type", "1");
        request(App.apiBaseUrl + "/live/getLiveModule", "【班级】获取直播模块", map, 4880, true, true);
    }

    @Override
    protected void handleJson(JSONObject response, int flag) {
        super.handleJson(response, flag);
        switch (flag) {
            case 4880:
                // The list is cleared even when "liveModule" is absent, and the message below is
                // still sent, so a response without modules empties the list on screen.
                modules.clear();
                if (response.has("liveModule")) {
                    JSONArray mApp_list = response.optJSONArray("liveModule");
                    if (mApp_list != null && mApp_list.length() > 0) {
                        for (int i = 0; i < mApp_list.length(); i++) { //直播课列表条数
                            Gson gson = new Gson();
                            // Each module object is mapped by Gson into a LiveModule, in the order
                            // it appears in the response.
                            LiveModule module = gson.fromJson(mApp_list.optJSONObject(i).toString(), LiveModule.class);
                            modules.add(module);
                        }
                    }
                }
                handler.sendEmptyMessage(4880);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message message) {
        switch (message.what) {
            case 4880:
                adapter.notifyDataSetChanged();
                break;
            default:
                // Only flag 4880 is handled here; every other message goes to the base class.
                super.onHandlerMessage(message);
                break;
        }
    }

    /**
     * 打开模块
     */
    private void openModule() {
        // isBuy 1 opens the live list. Otherwise isfree 1 opens the details page marked as a
        // free-claim page, and anything else opens the plain details page. The two details
        // branches differ only in the IsFreeCollarPage extra.
        if (selectedModule.getIsBuy() == 1) {// 直播课程列表
            Intent mIntent = new Intent(HomeLiveModuleActivity.this, HomeLiveListActivity.class);
            // The intent's own categoryId is passed here, not the fallback used in the request, so
            // it can be null or empty.
            mIntent.putExtra("categoryId", categoryId);
            mIntent.putExtra("courseId", selectedModule.getCourseId());
            mIntent.putExtra("liveid", selectedModule.getLiveid());
            startActivity(mIntent);
        } else if (selectedModule.getIsfree() == 1) {
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("courseId", selectedModule.getCourseId());
            intent.putExtra("liveid", selectedModule.getLiveid());
            intent.putExtra("IsFreeCollarPage", true);
            intent.putExtra("IsLiveModuleBuy", true);
            intent.putExtra("id", selectedModule.getMemberSysId());
            startActivity(intent);
        } else {// 课程详情页
            Intent intent = new Intent(context, CommodityDetailsActivity.class);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("courseId", selectedModule.getCourseId());
            intent.putExtra("liveid", selectedModule.getLiveid());
            intent.putExtra("IsLiveModuleBuy", true);
            intent.putExtra("id", selectedModule.getMemberSysId());
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on first display, right after onCreate's request, so a logged-in user's
        // first visit sends the request twice.
        if (SessionManager.getInstance().isLogin(context)) {
            loadModules();
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }
}
