/*
 * Shows a promotion earnings screen: the user's avatar and name (masked in some cases), four
 * earnings figures, and a paged, pull-to-refresh list of recommended commodities. onCreate builds
 * the views, and that fires two requests whose replies come back through handleResponse keyed by
 * action code: 546 for the figures and 545 for one page of commodities. The fields pageIndex and
 * commodities are shared by the refresh, load-more, request-done and retry callbacks and by the
 * row click handler. Tapping a row works out a commission and opens InvitationFriend; the header
 * items open the rules, account, customer and order screens.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.PromotionCenterData;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.PromotionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.LogUtil2;
import util.DateUtil;

/**
 * 推广收益
 */
public class PromotionCenterActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {
    private TextView nameText;                 //昵称
    private TextView extensionText;                //推广规则
    private CircleNetworkImage headImage;                //头像
    private TextView withdrawableText;                 //可提现金额
    private TextView immediateWithdrawalsText;                 //立即提现
    private TextView cumulativeText;                  //累计金额
    private TextView customerText;                  //累计客户数
    private TextView orderText;                  //累计订单数
    /**
     * One-based page number sent as pageIndex; onRefresh resets it, onLoadMore raises it and
     * onRequestDone lowers it again when it is above 1.
     */
    private int pageIndex = 1;
    /**
     * The four strings keep the last figures read from a successful 546 reply, so a failed reply
     * shows them again.
     */
    private String allIncome;
    private String withdrawalsAmount;
    private String recommendNum;
    private String orderNum;
    private XListView listView;
    private PromotionAdapter adapter;
    /**
     * Backing list handed to the adapter and read by index in the row click handler, so both
     * always see the same items.
     */
    private List<PromotionCenterData.CommodityListBean> commodities = new ArrayList<>();
    /**
     * Holds only the most recently parsed item; each parsed item is also added to commodities.
     */
    private PromotionCenterData.CommodityListBean commodity = null;
    private RelativeLayout customerLayout;                  //累计客户
    private RelativeLayout orderLayout;                  //累计订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_center);
        initViews();

        // Requests the modalBanner advertisement for the current home category id and current
        // course id.
        MainActivity.loadAdvertisements("modalBanner",App.getAppInstance().homeCourseSelection.getCategoryId()+"",App.getAppInstance().currentCourse.getId(),
                "1", "11", context, "推广中心");
    }

    /**
     * 加载网络数据
     */
    private void loadData() {
        initialize();
        loadCommodityList();
    }

    /**
     * 初始化
     */
    private void initViews() {
        customerLayout = (RelativeLayout) findViewById(R.id.customer_rl);   //累计客户
        customerLayout.setOnClickListener(this);

        orderLayout = (RelativeLayout) findViewById(R.id.order_rl);   //累计订单
        orderLayout.setOnClickListener(this);

        nameText = (TextView) findViewById(R.id.name_tv);           //昵称
        nameText.setFocusable(true);
        extensionText = (TextView) findViewById(R.id.extension_tv);   //推广规则
        extensionText.setOnClickListener(this);

        headImage = (CircleNetworkImage) findViewById(R.id.head_iv);    //头像

        withdrawableText = (TextView) findViewById(R.id.withdrawable_tv);           //可提现金额
        immediateWithdrawalsText = (TextView) findViewById(R.id.immediate_withdrawals_tv);           //立即提现
        immediateWithdrawalsText.setOnClickListener(this);
        cumulativeText = (TextView) findViewById(R.id.cumulative_tv);           //累计金额
        customerText = (TextView) findViewById(R.id.customer_tv);           //累计客户数
        orderText = (TextView) findViewById(R.id.order_tv);          //累计定单数

        listView = (XListView) findViewById(R.id.cumulative_xlv);
        adapter = new PromotionAdapter(context);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        headImage.setImageUrl(App.getAccount(context).getIcon(), App.imageLoader);
        // Every branch below overwrites this text, so the username shown here is only a fallback.
        nameText.setText(App.getAccount(context).getUsername());
                // An empty nickname is replaced on the account object by the username, so later
                // reads see the username; that value is then shown through DateUtil.maskName.
                if (TextUtils.isEmpty(App.getAccount(context).getNickname())) {//先判断是否为空的处理
                    App.getAccount(context).setNickname(App.getAccount(context).getUsername());
                    nameText.setText(DateUtil.maskName(App.getAccount(context).getNickname(), 3));
                } else if (App.getAccount(context).getUsername().equals(App.getAccount(context).getNickname()) && DateUtil.needsMask(App.getAccount(context).getNickname())) {
                    nameText.setText(DateUtil.maskName(App.getAccount(context).getNickname(), 3));
                } else {
                    nameText.setText(App.getAccount(context).getNickname());
                }
        // Runs last, after the adapter and listeners are attached, so replies always find their
        // views ready.
        loadData();
    }

    public void initialize() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("uid", App.getAccount(context).getUid());
        maps.put("sessionid", App.getAccount(context).getSessionid());
        // Action code 546 sends the reply to the statistics branch of handleResponse.
        request(App.apiBaseUrl + "/fanli/datacount", "【推荐有礼】h5推广中心推荐收入信息",
                maps, 546);
    }

    public void loadCommodityList() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("market", App.channelCode);
        // Pages hold 8 items; action code 545 sends the reply to the list branch of
        // handleResponse.
        maps.put("pageSize", "8");
        maps.put("pageIndex", String.valueOf(pageIndex));
        maps.put("isRecommend", "1");
        maps.put("categoryId",  App.getAppInstance().homeCourseSelection.getCategoryId() + "");
        request(App.apiBaseUrl + "/fanli/getCommodityList", "【推荐有礼】获取商品列表", maps,545);
    }

    @Override
    protected void handleResponse(String respdata, final int action) throws Exception {
        super.handleResponse(respdata, action);
        switch (action) {
            case 545:
                JSONObject response = new JSONObject(respdata);
                // On a non-zero errcode the indicators are not stopped here and the list keeps its
                // old contents.
                if (response.optInt("errcode") == 0) {
                    onLoadComplete(true);
                    int pageCount = response.optInt("pageCount");
                    JSONArray commodityArray = response.optJSONArray("commodityList");
                    // Load-more stays enabled only while more pages exist: with pageCount 3, page
                    // 2 enables it and page 3 disables it.
                    if (pageIndex >= 1 && pageIndex < pageCount) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                    if (commodityArray != null && commodityArray.length() > 0) {
                        int length = commodityArray.length();
                        // Page 1 replaces the list and later pages append to it.
                        if (1 == pageIndex) {
                            commodities.clear();
                        }
                        for (int i = 0; i < length; i++) {
                            commodity = new Gson().fromJson(commodityArray.get(i).toString(), PromotionCenterData.CommodityListBean.class);
                            commodities.add(commodity);
                        }
                    } else {
                        // A missing or empty commodityList empties the whole list, whatever the
                        // page number.
                        commodities.clear();
                    }
                }
                // Runs whatever the errcode, and the click listener is set again on every 545
                // reply.
                adapter.setData(commodities);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Reports the click to the GrowingIO agent before it is handled.
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        Intent intent;
                        Double cumulativePrice;
                        // The clicked position is shifted down by one before indexing, so row 1
                        // maps to commodities[0].
                        int positions = position - 1;
                        // Items with isActivity 1 and state "2" use price and all others use
                        // costPrice. For example, price "100" and commissionProportion "0.2" give
                        // 100 times 0.2f widened to double, about 20.0000003 rather than exactly
                        // 20.
                        if (commodities.get(positions).getIsActivity()==1&&"2".equals(commodities.get(positions).getState())) {
                            cumulativePrice = Double.valueOf(commodities.get(positions).getPrice()) * Float.valueOf(commodities.get(positions).getCommissionProportion());
                        } else {
                            cumulativePrice = Double.valueOf(commodities.get(positions).getCostPrice()) * Float.valueOf(commodities.get(positions).getCommissionProportion());
                        }
                        // The commodity id, the computed amount and the raw commission proportion
                        // are passed to InvitationFriend.
                        intent = new Intent(context, InvitationFriend.class)
                                .putExtra("commdityid", commodities.get(positions).getId())
                                .putExtra("cumulativePrice", cumulativePrice)
                                .putExtra("zekou",commodities.get(positions).getCommissionProportion());  //折扣的键值对
                        context.startActivity(intent);
                    }
                });
                break;
            case 546:
                JSONObject json = new JSONObject(respdata);
                if (json.optInt("errcode") == 0) {
                    allIncome = json.optString("all_income");
                    withdrawalsAmount = json.optString("withdrawalsamount");
                    // Unlike the optString calls, getString throws when recommendNum is missing,
                    // and the exception leaves handleResponse before any text is set.
                    recommendNum = json.getString("recommendNum");
                    orderNum = json.optString("orderNum");
                }
                // These run even when errcode is non-zero and then show the values from the
                // previous successful reply.
                withdrawableText.setText(withdrawalsAmount);
                cumulativeText.setText(allIncome);
                customerText.setText(recommendNum);
                orderText.setText(orderNum);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
            case R.id.extension_tv:    //推广规则
                intent = new Intent(this, RecommendationRulesActivity.class);
                startActivity(intent);
                break;
            case R.id.immediate_withdrawals_tv:    //立即提现
                intent = new Intent(this, MyAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.customer_rl:    //累计客户
                intent = new Intent(this, CumulativeCustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.order_rl:    //累计订单
                intent = new Intent(this, CumulativeOrderActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil2.log(pageName, "推广商品--下拉刷新开始！");
        // Returning to page 1 makes the 545 branch clear commodities before adding the new items.
        pageIndex = 1;
        loadCommodityList();
    }

    @Override
    public void onLoadMore() {
        LogUtil2.log(pageName, "推广商品--上拉加载更多开始！");
        // The page number moves forward before the request is sent. onRequestDone undoes this
        // step; onRetry asks for the same page again.
        pageIndex++;
        loadCommodityList();
    }

    /**
     * This always stops both the refresh and the load-more indicators. Only a success stamps the
     * refresh time.
     */
    private void onLoadComplete(boolean success) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (success) {
            listView.setRefreshTime(DateUtil.formatNow("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    protected void onRequestDone(int requestCode) {
        super.onRequestDone(requestCode);
        // Moves back one page only above page 1, so pageIndex never drops below 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // Stops both indicators without stamping a refresh time.
        onLoadComplete(false);
    }

    @Override
    protected void onRetry(int requestCode) {
        super.onRetry(requestCode);
        // The retry asks for the page that failed, so pageIndex stays where it is.
        onLoadComplete(false);
        // Always reloads the commodity list at the current pageIndex, whatever requestCode failed.
        loadCommodityList();
    }
}
