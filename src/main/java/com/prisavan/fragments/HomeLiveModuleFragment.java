/*
 * Loads the live-course modules for a category from the server and lists them; tapping one opens
 * either its live list or its commodity detail page. onCreateView reads categoryId, wires the list
 * and sends the request tagged 4880. processJson parses the reply into liveModules and posts
 * message 4880, whose branch in onMessageReceived refreshes the adapter. onResume repeats the
 * request when SessionManager reports that a refresh is needed.
 */
package com.prisavan.fragments;

import adapter.LiveModuleAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import session.SessionManager;

import com.prisavan.App;
import com.prisavan.activities.CommodityDetailsActivity;
import com.prisavan.activities.HomeLiveListActivity;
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

public class HomeLiveModuleFragment extends BaseFragmentNew {

    private View rootView;
    private ListView listView;
    private LiveModuleAdapter liveModuleAdapter;
    /**
     * Created once and never reassigned here; it is passed to the adapter's constructor and
     * refilled in place by processJson.
     */
    private ArrayList<LiveModule> liveModules = new ArrayList<>();
    /**
     * Set by the item click just before openSelectedModule, which relies on it being set.
     */
    private LiveModule selectedModule;
    private String categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_home_live_module, null);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }
        initViews();
        loadLiveModules();
        return rootView;
    }

    private void initViews() {
        // 返回键
        View backView = rootView.findViewById(R.id.gobcak_iv);
        // The layout's back button is hidden in this embedded page, and VdsAgent is told of the
        // visibility change as well.
        backView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(backView, View.GONE);
        listView = rootView.findViewById(R.id.listview);
        liveModuleAdapter = new LiveModuleAdapter(context, liveModules);
        listView.setAdapter(liveModuleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                selectedModule = (LiveModule) parent.getItemAtPosition(position);
                openSelectedModule();
            }
        });
    }

    private void loadLiveModules() {
        HashMap map = new HashMap<>();
        // Request parameters come from the stored account, the channel code and the device IP;
        // type is fixed at "1".
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        // An empty or null categoryId falls back to the app's current category.
        map.put("categoryId", TextUtils.isEmpty(categoryId) ? String.valueOf(App.getAppInstance().currentCategory.getCategoryId()) : categoryId);
        map.put("market", App.channelCode);
        map.put("ip", NetworkUtil.getIpAddress());
        map.put("type", "1");
        // 4880 is the request code; processJson and onMessageReceived both branch on the same
        // value, so all three must change together.
        requestApi(App.apiBaseUrl + "/live/getLiveModule", "【班级】获取直播模块", map, 4880, true, true);
    }

    @Override
    protected void processJson(JSONObject jsonObject, int whichRequest) {
        // A failure in the base handling is printed and swallowed, so the module list is still
        // parsed.
        try {
            super.processJson(jsonObject, whichRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (whichRequest == 4880) {//直播模块
            // Cleared first, so a reply with no liveModule key or an empty array leaves the list
            // empty; e.g. a reply holding two objects yields exactly two modules, each mapped onto
            // LiveModule by Gson.
            liveModules.clear();
            if (jsonObject.has("liveModule")) {
                JSONArray jsonArray = jsonObject.optJSONArray("liveModule");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        LiveModule liveModule = new Gson().fromJson(jsonArray.optJSONObject(i).toString(), LiveModule.class);
                        liveModules.add(liveModule);
                    }
                }
            }
            // The adapter is not touched here; its refresh is deferred to onMessageReceived
            // through the handler message.
            handler.sendEmptyMessage(4880);
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 4880:// 直播模块
                liveModuleAdapter.notifyDataSetChanged();
                break;
            default:// 公共
                // Other message codes go to the base class's shared handling.
                super.onMessageReceived(msg);
                break;
        }
    }

    private void openSelectedModule() {
        // isBuy equal to 1 opens the live list; any other value leads to the commodity detail
        // page, where isfree equal to 1 also adds IsFreeCollarPage.
        if (selectedModule.getIsBuy() == 1) {
            Intent intent = new Intent(getActivity(), HomeLiveListActivity.class);
            intent.putExtra("categoryId", categoryId);
            intent.putExtra("courseId", selectedModule.getCourseId());
            intent.putExtra("liveid", selectedModule.getLiveid());
            startActivity(intent);
        } else {
            if (selectedModule.getIsfree() == 1) {//IsFreeCollarPage 是否是免费领取页面
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("courseId", selectedModule.getCourseId());
                intent.putExtra("liveid", selectedModule.getLiveid());
                intent.putExtra("IsFreeCollarPage", true);
                intent.putExtra("IsLiveModuleBuy", true);
                intent.putExtra("id", selectedModule.getMemberSysId());
                startActivity(intent);
            } else {
                // Paid path: the same extras as the free one but without IsFreeCollarPage; id
                // carries the module's memberSysId.
                Intent intent = new Intent(context, CommodityDetailsActivity.class);
                intent.putExtra("categoryId", categoryId);
                intent.putExtra("courseId", selectedModule.getCourseId());
                intent.putExtra("liveid", selectedModule.getLiveid());
                intent.putExtra("IsLiveModuleBuy", true);
                intent.putExtra("id", selectedModule.getMemberSysId());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load already happens in onCreateView; this only reloads when the session
        // manager asks for it.
        if (SessionManager.getInstance().needsRefresh(context)) {
            loadLiveModules();
        }
    }
}
