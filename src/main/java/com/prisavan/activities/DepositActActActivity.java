/*
 * Shows one deposit campaign fetched by activityId and lets the user pick one of its goods and pay
 * a deposit for it. onCreate builds the views and the list adapter, then loadDetail posts to
 * getZYActivityCommodity. The JSON reply is mapped into a DepositActivityBean: its fields fill the
 * header and its list feeds DepositListAdapter. Tapping a row makes it the only checked item and
 * rebinds the pay button to that row, which either warns about a repeat purchase or calls
 * submitOrder. A successful order opens DepositOrderPayActivity. The bean's goods list is shared
 * by the click listeners and the adapter, and the detail is reloaded on every onRestart.
 */
package com.prisavan.activities;

import adapter.TagListAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import imageloader.ImageLoader;

import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.bean.DepositActivityBean;
import com.prisavan.utils.HorizontalListView;
import app.util.VolleyHttpUtil;
import app.util.LogUtil2;
import util.DateUtil;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卓优定金活动
 */
public class DepositActActActivity extends BaseActivity {
    /**
     * Created in initViews before the first request is sent, because showActivity pushes the goods
     * list into it.
     */
    private DepositListAdapter listAdapter;
    private TextView nowPayDepositText;
    private TextView nowPayDepositGrayText;
    private TextView yearText;
    private TextView courseNameText;
    private TextView moneyTitleText;
    private TextView moneyText;
    private TextView depositPayText;
    private TextView finalPayText;
    private TextView explanationText;
    /**
     * Holds the latest bean from the detail response. goToOrderPay reads its commodityId, and an
     * order can only be started from the click listener that showActivity installs after setting
     * this field.
     */
    private DepositActivityBean activityBean;
    /**
     * Campaign id from the launching Intent's activityId extra, or null if the extra is absent. It
     * is sent with both the detail request and the order request.
     */
    private String activityId;
    private MyListView depositListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_act);
        activityId = getIntent().getStringExtra("activityId");
        // Views and the adapter must exist before loadDetail runs, because the response callback
        // writes into them.
        initViews();
        loadDetail();
    }

    private void initViews() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DepositActActActivity.this.onBackPressed();
            }
        });

        //标题
        yearText = findViewById(R.id.deposit_act_title_year);
        courseNameText = findViewById(R.id.deposit_act_title_coursename);
        moneyTitleText = findViewById(R.id.deposit_act_title_money);
        moneyText = findViewById(R.id.deposit_act_money);
        depositPayText = findViewById(R.id.deposit_act_deposit_pay);
        finalPayText = findViewById(R.id.deposit_act_final_pay);
        explanationText = findViewById(R.id.deposit_act_explanation);
        nowPayDepositText = findViewById(R.id.deposit_act_now_pay_deposit);
        nowPayDepositGrayText = findViewById(R.id.deposit_act_now_pay_deposit_gray);

        // layout_play is a floating banner: its close icon only hides the banner, while tapping
        // the animated image finishes this screen.
        RelativeLayout layout = findViewById(R.id.layout_play);
        ImageView gif = findViewById(R.id.iv_play_gif);
        ImageView close = findViewById(R.id.iv_play_close);
        ImageLoader.with(DepositActActActivity.this).load(R.drawable.play_gif).into(gif);
        close.setOnClickListener(v -> {
            layout.setVisibility(View.GONE);
        });
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        //list
        depositListView = findViewById(R.id.deposit_list);
        listAdapter = new DepositListAdapter(this);
        depositListView.setAdapter(listAdapter);
    }

    public void loadDetail(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("activityId",activityId);
        VolleyHttpUtil.request(DepositActActActivity.this, getClass().getSimpleName(),
                App.apiBaseUrl+"/commodity/getZYActivityCommodity", "获取卓优活动商品详情", params,
                response -> handleDetailResponse(response), error -> onDetailError(error));
    }

    private void handleDetailResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt yields 0 when errcode is absent, so a reply without errcode is also treated
            // as success and parsed as the whole bean.
            if (jsonObject.optInt("errcode") == 0) {
                showActivity(new Gson().fromJson(jsonObject.toString(), DepositActivityBean.class));

            } else {
                // Server-side errors are only logged, so the screen keeps whatever it showed
                // before.
                LogUtil2.log("VolleyHttpUtil", jsonObject.optString("errmsg"));
            }
        } catch (JSONException e) {
            // Malformed JSON is likewise only printed and leaves the UI unchanged.
            e.printStackTrace();
        }
    }

    private void onDetailError(VolleyError error) {
        // Transport failures from the detail request are handed to showNetworkError with the
        // activity's context.
        showNetworkError(context);
    }

    /**
     * 展示定金支付明细
     */
    public void showActivity(DepositActivityBean activityBean) {
        // A null bean leaves both the screen and the stored activityBean untouched.
        if (activityBean!=null){
            this.activityBean = activityBean;

            //商品选择
            listAdapter.setData(activityBean.getList());
            // The listener is replaced on every showActivity call, so after a reload it works on
            // the fresh list.
            depositListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < activityBean.getList().size(); i++) {
                        //重置全部的checked
                        activityBean.getList().get(i).setChecked(false);
                    }

                    // Together with the reset loop, this keeps exactly one item checked. The
                    // adapter redraws the checkboxes from these flags when notifyDataSetChanged
                    // runs.
                    activityBean.getList().get(position).setChecked(true);
                    if (activityBean.getList().get(position).isChecked()){
                        // The active pay button replaces the gray one once a row is picked. Its
                        // listener is rebound on each tap, so it always acts on the most recently
                        // tapped position.
                        nowPayDepositText.setVisibility(View.VISIBLE);
                        nowPayDepositGrayText.setVisibility(View.GONE);
                        nowPayDepositText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //支付商品详情
                                if (TextUtils.equals("1",activityBean.getList().get(position).getIsBuy())){
                                    // An isBuy value equal to "1" marks goods already bought. The
                                    // dialog stops a second order, and its button only calls
                                    // dismissLoading.
                                    showDialog("提示", "您已购买过该商品\n请勿重复购买", "确定", new CommonDialog.ButtonClickListener() {
                                        @Override
                                        public void onButtonClick(int buttonId, View view) {
                                            dismissLoading();
                                        }
                                    });
                                } else {
                                    // The order uses the selected item's id and its deposit
                                    // amount, not its full price.
                                    submitOrder(activityBean.getList().get(position).getId(),activityBean.getList().get(position).getDepositAmount());
                                }
                            }
                        });
                    }
                    listAdapter.notifyDataSetChanged();
                }
            });

            courseNameText.setText(activityBean.getTitle());
            // parseFloat throws on a null or non-numeric depositAmount, and nothing here catches
            // it. Whole amounts drop their decimals: "9.9" has remainder 0.9 and shows as 9.9,
            // while "50.00" has remainder 0 and shows as 50.
            float depositAmount = Float.parseFloat(activityBean.getDepositAmount());
            if (depositAmount%1>=0.01F) {
                moneyTitleText.setText("预付" + depositAmount + "元定金");
                moneyText.setText(depositAmount+"");
            }else{
                int money = (int) depositAmount;
                // A zero or negative amount prints as 0. For example, "-5.5" gives remainder -0.5,
                // fails the check above, casts to -5 and is shown as 0.
                if (money<=0){
                    moneyTitleText.setText("预付0元定金");
                    moneyText.setText(0+"");
                }else{
                    moneyTitleText.setText("预付" + money + "元定金");
                    moneyText.setText(money+"");
                }
            }
            explanationText.setText(activityBean.getDescription());

            //时间处理
            SimpleDateFormat start = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
            // Server times arrive as yyyy-MM-dd HH:mm:ss and are shown again in the
            // yyyy年MM月dd日HH:mm pattern, with start and deadline joined by a hyphen.
            SimpleDateFormat end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date startTime =end.parse(activityBean.getStartTime());
                Date endTime = end.parse(activityBean.getDeadline());
                depositPayText.setText(start.format(startTime)+"-"+start.format(endTime));
            } catch (ParseException e) {
                e.printStackTrace();
                // If either string fails to parse, both raw strings are shown unformatted.
                depositPayText.setText(activityBean.getStartTime()+"-"+activityBean.getDeadline());
            }

            // finalPayText gets the same fixed notice whether or not deadline and endTime parse.
            try {
                Date deadline = end.parse(activityBean.getDeadline());
                Date finalPayStart = end.parse(activityBean.getEndTime());
                finalPayText.setText("请于当天24:00之前补齐尾款");
            } catch (ParseException e) {
                e.printStackTrace();
                finalPayText.setText("请于当天24:00之前补齐尾款");
            }

        }
    }

    /**
     * @param orderGuid  订单的guid
     * @param orderId  订单的Id
     * @param orderPrice  订单的价格
     */
    public void goToOrderPay(String orderGuid, String orderId, String orderPrice) {
        // The payment screen receives orderGuid plus the campaign-level commodityId from
        // activityBean, not the id of the selected goods.
        Intent intent = new Intent(DepositActActActivity.this, DepositOrderPayActivity.class);
        intent.putExtra("orderGuid", orderGuid);
        intent.putExtra("commodityId", activityBean.getCommodityId());
        startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so Back
        // from payment does not land here.
        finish();
    }

    /**
     * 购买商品（生成订单）
     *
     * @param commodityId  商品ID
     * @param totalPrice  商品的总价格
     */
    public void submitOrder(String commodityId,String totalPrice) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // commodityid is the selected goods id, while zyActivityId ties the order to this
        // campaign. totalprice carries the deposit amount passed in from the click handler.
        params.put("commodityid", commodityId);
        params.put("zyActivityId",activityId);
        params.put("totalprice", totalPrice);
        VolleyHttpUtil.request(DepositActActActivity.this, getClass().getSimpleName(),
                App.apiBaseUrl + "/order/buycourse", "【支付】生成课程商品订单",
                params, response -> handleOrderResponse(response),
                error -> onOrderError(error));
    }

    private void handleOrderResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optInt("errcode") == 0) {
                // The whole reply is read as a loose map, and the order guid, id and price are
                // taken from it by key. A missing key yields null.
                Map<String, String> order = (Map<String, String>) new Gson()
                        .fromJson(jsonObject.toString(), Map.class);

                goToOrderPay(order.get("orderguid"), order.get("orderid"), order.get("orderprice"));

            } else {
                // Business errors here are shown to the user as a toast and also logged, whereas
                // detail errors are only logged.
                CustomToast.makeText(DepositActActActivity.this, jsonObject.optString("errmsg"),
                        Toast.LENGTH_SHORT).show();
                LogUtil2.log("VolleyHttpUtil", jsonObject.optString("errmsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onOrderError(VolleyError error) {
        showNetworkError(context);
    }
    /**
     * Keeps the exact list reference given to setData. Checked flags changed on the bean's items
     * therefore appear after notifyDataSetChanged without calling setData again.
     */
    public class DepositListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<DepositActivityBean.DepositGoods> goodsList;

        public DepositListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setData(List<DepositActivityBean.DepositGoods> goodsList) {
            this.goodsList = goodsList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view can be bound before data arrives.
            // getItem has no such guard.
            return goodsList == null ? 0 : goodsList.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and their child views are cached in a ViewHolder tag that
            // recycled rows reuse. Every field must therefore be set again on each bind, as the
            // checkbox branch does.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_deposit_list, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
                holder.linePriceText = (TextView) convertView.findViewById(R.id.tv_line_price);
                holder.youHuiText = (TextView) convertView.findViewById(R.id.tv_you_hui);
                // The checkbox id is looked up from cn.udesk.R rather than from this app's R
                // class.
                holder.checkBox = (CheckBox) convertView.findViewById(cn.udesk.R.id.checkbox);
                holder.tagList = (HorizontalListView) convertView.findViewById(R.id.tag_list);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The strike-through marks the list price. OR-ing the flag changes nothing on recycled
            // rows that already have it.
            holder.linePriceText.setPaintFlags(holder.linePriceText.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
            holder.titleText.setText(goodsList.get(position).getCoursename()+"-"+goodsList.get(position).getTitle());
            holder.priceText.setText(goodsList.get(position).getFavorablePrice());
            holder.linePriceText.setText(goodsList.get(position).getPrice());
            // A rate of "0" means a flat cut in yuan; otherwise the rate is scaled by 10 for the
            // discount label, so 0.85 shows as 8.5 (through DateUtil). getRate() must not be
            // null, and a non-numeric rate throws here.
            if (goodsList.get(position).getRate().equals("0")) {
                holder.youHuiText.setText("付定金立减"+goodsList.get(position).getCutPrice()+"元");
            } else{
                holder.youHuiText.setText("付定金立享"+
                        DateUtil.format(Double.parseDouble(goodsList.get(position).getRate())*10)+"折优惠");
            }
            if (goodsList.get(position).isChecked()){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }

            // A new TagListAdapter is created on every bind, so recycled rows never show the
            // previous item's tags.
            TagListAdapter tagListAdapter = new TagListAdapter(context);
            holder.tagList.setAdapter(tagListAdapter);
            tagListAdapter.setData(goodsList.get(position).getTagList());

            return convertView;
        }

        class ViewHolder {
            TextView titleText;
            TextView priceText;
            TextView linePriceText;
            TextView youHuiText;
            CheckBox checkBox;
            HorizontalListView tagList;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on return refreshes isBuy and the other fields. showActivity then rebuilds the
        // list and the row click listener from the new data.
        loadDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 0 is passed on to this screen's caller before the screen
        // closes.
        if (resultCode == RESULT_OK && requestCode == 0) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
