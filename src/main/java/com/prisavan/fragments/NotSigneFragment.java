/*
 * Shows a paged list of agreements requested with state "2" in an XListView that supports
 * pull-to-refresh and pull-to-load-more. Each load posts session, user, page and size values to
 * the agreement endpoint under request id 65539. processJson reads the "val" object, replaces or
 * extends the agreements list, and sends message 1 so onMessageReceived hands the list to the
 * adapter and sets the empty tip. The page counter penCurrent is shared state: refresh resets it
 * to 1, load-more raises it before the request, and the failure callbacks lower it again so the
 * failed page can be retried.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.MyAgreement;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;

import app.adapter.AgreementAdapter;
import util.DateUtil;
import app.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotSigneFragment extends BaseFragmentNew  implements XListView.OnXListViewListener {
    private XListView listView;
    private AgreementAdapter adapter;
    private List<MyAgreement> agreements=new ArrayList<>();
    /**
     * 1-based page index sent as "pageCurrent"; load-more raises it before sending, and failures
     * lower it again but never below 1.
     */
    private int penCurrent=1;
    private int penSize=10;
    private String state="2";
    private TextView emptyTipView;
    private TextView allAgreementView;
    /**
     * Total from the last successful answer's "val.total", defaulting to 0; getTotal returns 0
     * until an answer arrives.
     */
    private int total;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.not_signe_fragment_layout,container,false);
        initViews(view);
        return view;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void onStart() {
        // Runs on every start, before the super call, and does not reset penCurrent, so coming
        // back reloads whichever page penCurrent holds.
        loadAgreements();
        super.onStart();
    }

    @Override
    protected void sendErrorMessage(int what, int errorCode, String errorMsg) {
        switch (what){
            // Errors for the agreement request are only logged; any other request id goes to the
            // base handling.
            case 65539:
                LogUtil2.e(pageName, "----ACTIONID_MYSIGNE ----errcode: "+errorCode+" errmsg:"+errorMsg);
                break;
            default:
                super.sendErrorMessage(what, errorCode, errorMsg);
                break;
        }
    }

    private void initViews(View view) {
        listView=view.findViewById(R.id.not_signed_lv);
        emptyTipView=view.findViewById(R.id.no_content_tv);
        allAgreementView=view.findViewById(R.id.all_myagreement);
        adapter=new AgreementAdapter(context);
        listView.setAdapter(adapter);
        // Load-more starts enabled; processJson turns it off once the last page has been reached.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        allAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), SignAnAgreementActivity.class);
                intent.putExtra("allSigne",true);
                startActivity(intent);
            }
        });
    }

    private void loadAgreements(){

        HashMap<String,String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(getActivity()).getSessionid());
        map.put("uid", App.getAccount(getActivity()).getUid());
        map.put("pageCurrent", String.valueOf(penCurrent));
        map.put("pageSize", String.valueOf(penSize));
        // The category id is sent only outside the classroom app; there the parameter is left out
        // entirely.
        if(!MainActivity.isClassroomApp()){
            map.put("categoryId", App.getAppInstance().homeCourseSelection.getCategoryId()+"");
        }
        map.put("state", state);
        map.put("market", App.channelCode);
        // 65539 is the id that sendErrorMessage and processJson switch on to recognise this
        // request's answer.
        requestApi(App.apiBaseUrl + "/setting/myAgreement", "【我的协议】获取我的协议列表", map, 65539);

    }

    @Override
    public void onRefresh() {
        LogUtil2.debug(pageName, "我的协议-未签署--下拉刷新开始！");
        // Refresh restarts from page 1, so the next answer clears the list before filling it.
        penCurrent=1;
        loadAgreements();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.debug(pageName, "我的协议-未签署--上拉加载更多开始！");
        // The page is raised before the request; if it fails, the failure callbacks lower it
        // again, e.g. 3 becomes 4 and then 3.
        penCurrent++;
        loadAgreements();
    }

    private void stopLoading(boolean isRefresh) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isRefresh) {
            // Only a successful answer passes true and stamps the refresh header with the current
            // time; failures just stop both spinners.
            listView.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestFailed(int requestid) {
        super.onRequestFailed(requestid);
        int curPage = this.penCurrent;
        // Stepping back only above page 1 keeps the counter at 1 or more, so a failed first page
        // is simply requested as page 1 again.
        if (curPage > 1) {
            curPage--;
            this.penCurrent = curPage;
        }
        stopLoading(false);
    }

    @Override
    protected void onRequestFinished(int requestid) {
        super.onRequestFinished(requestid);
        // BaseFragmentNew calls this only for a failed request (a gateway failure, or an error
        // answer through sendErrorMessage), never after a success; like onRequestFailed, it steps
        // back the page a load-more advanced.
        int curPage = this.penCurrent;
        if (curPage > 1) {
            curPage--;
            this.penCurrent = curPage;
        }
        stopLoading(false);
    }

    @Override
    protected void processJson(JSONObject json, int what) throws Exception {
        super.processJson(json, what);
        // Runs for every request id before the switch, so any successful answer updates the
        // refresh time.
        stopLoading(true);
        switch (what){
            case 65539:
                total=json.getJSONObject("val").optInt("total",0);
                int pagecount=json.getJSONObject("val").optInt("pagecount",0);
                // Load-more stays on only while the current page is below the server's page count:
                // page 2 of 3 keeps it on, page 3 of 3, or a missing pagecount read as 0, turns it
                // off.
                if(penCurrent >= 1 && penCurrent<pagecount){
                    listView.setPullLoadEnable(true);
                }else{
                    listView.setPullLoadEnable(false);
                }
                JSONArray dataJA=json.getJSONObject("val").optJSONArray("data");
                if (dataJA!=null&&dataJA.length()>0) {
                    int length = dataJA.length();
                    // Page 1 replaces the list; any later page appends to it.
                    if (1 == penCurrent) {
                        agreements.clear();
                    }
                    for (int i=0; i<length; i++) {
                        // Each element is turned back into a JSON string and parsed by Gson into a
                        // MyAgreement.
                        MyAgreement agreement=new Gson().fromJson(dataJA.optJSONObject(i).toString(),MyAgreement.class);
                        agreements.add(agreement);
                    }
                }else if (1 == penCurrent) {
                    // An empty or missing data array on page 1 clears the list, so the empty tip
                    // then shows; on a later page the rows already shown stay.
                    agreements.clear();
                }
                // The views are updated later in onMessageReceived, through the handler, not here.
                handler.sendEmptyMessage(1);
                break;
        }
    }

    @Override
    protected void onMessageReceived(Message msg) {
        switch (msg.what){
            case 1:
                // Both branches give the same list to the adapter; only the empty tip differs, and
                // the all-agreements link is hidden either way.
                if(agreements.size()>0) {
                    adapter.setAgreements(agreements);
                    emptyTipView.setVisibility(View.GONE);
                    allAgreementView.setVisibility(View.GONE);
                }else{
                    adapter.setAgreements(agreements);
                    emptyTipView.setVisibility(View.VISIBLE);
                    allAgreementView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
