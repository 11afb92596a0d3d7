/*
 * Runs a UnionPay installment checkout. It fetches the bank plan list and shows one row for each
 * repeated bank name. A row click creates a pay order, or a recharge order when accountRecharge is
 * set, and at the same time opens a dialog with that bank's plans. Choosing a plan checks the
 * order total against the plan's minimum limit, then moves on through handler messages: it fetches
 * the bound cards and opens the confirmation screen when any exist, or the card-opening H5 page
 * when none do. The order and recharge responses fill billNo and amountPrice, which every later
 * step reads. onActivityResult takes the confirmation's result and either finishes or does the
 * post-payment work: balance refresh, agreement lookup and a per-user purchase timestamp.
 */
package com.prisavan.activities.pay;

import adapter.UnionPayAdapter;

import android.content.Context;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAnAgreementActivity;
import com.prisavan.bean.UnionPay;
import com.prisavan.bean.UserCard;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.PrefsStore;
import util.DateUtil;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyListView;
import com.prisavan.view.UnionPayInstallmentDialog;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 银联分期付
 */
public class CreditCardInstallmentActivity extends BaseActivity  {

    /**
     * Wraps unionPayList itself, so handleJson changes that list in place and then calls
     * notifyDataSetChanged rather than replacing the adapter.
     */
    private UnionPayAdapter adapter;

    private boolean isSingleBuy; // 是否为直接购买
    private boolean accountRecharge = false; //是否为充值界面
    private String orderId; // 订单id
    private String courseId; // 课程id
    private String courseType; // 课程类型
    private String orderGuid; // orderid 的guid
    private String orderPrice; // 订单价格

    /**
     * Display list, filled by handleJson with the filtered rows. allUnionPays below keeps every
     * plan row from the response and is searched by bank name when the picker opens; it is
     * appended to on each list response, never cleared.
     */
    private ArrayList<UnionPay> unionPayList = new ArrayList<>();//银联分期对象
    private ArrayList<UnionPay> allUnionPays = new ArrayList<>();//银联分期付对象
    private MyListView listView;
    /**
     * Set by the row click, then read by showInstallmentPicker to choose which plans to offer.
     */
    private UnionPay unionPay; // 点击的银联分期对象
    /**
     * Set by the plan dialog, checked against amountPrice, then sent as JSON to the confirmation
     * screen.
     */
    private UnionPay unionPay_selected; //选择分期对应的银联分期对象
    private ArrayList<UserCard> userCards = new ArrayList<>();//银联卡对象

    /**
     * Both stay empty until a create-order or recharge response with errcode 0 arrives. billNo is
     * sent as orderid when opening a card, and both go to the confirmation screen.
     */
    private String billNo; // 账单号
    private String amountPrice; // 总价

    private long lastClickTime = 0;
    private PrefsStore prefs;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    showToast(String.valueOf(msg.obj));
                    break;
                case 4: // 查询已绑定的银联卡
                    fetchUserCards();
                    break;
                case 5: // 已开通银联分期付
                    openUnionPaySure();
                    break;
                case 7: // 没有开通银联分期付
                    //开卡 跳转设置接口
                    requestUnionPayToken();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credit_card_installment);
        // Must come before loadIntentExtras, which writes orderguid through this store.
        prefs = new PrefsStore(context, null, Context.MODE_PRIVATE);

        loadIntentExtras(getIntent());
        initListView();
        requestYinlianList();
    }

    /**
     * 加载传过来的参数
     *
     * @param intent intent
     */
    private void loadIntentExtras(Intent intent) {
        if (intent != null) {
            // 是否是直接购买，或者充值页面过来的
            isSingleBuy = intent.getBooleanExtra("isSingleBuy", false);
            orderId = intent.getStringExtra("orderid");
            orderGuid = intent.getStringExtra("orderguid");
            orderPrice = intent.getStringExtra("orderprice");
            accountRecharge = intent.getBooleanExtra("accountRecharge", false);
            courseId = intent.getStringExtra("courseId");
            courseType = intent.getStringExtra("coursetype");
            // Saved with apply, which is asynchronous. The value is whatever getStringExtra
            // returned, and that is null when the extra is missing.
            PrefsStore.PrefsEditor editor = prefs.edit();
            editor.putString("orderguid", orderGuid);
            editor.apply();
        }
    }

    private void initListView() {
        adapter = new UnionPayAdapter(context, unionPayList);
        listView = (MyListView) findViewById(R.id.listview_UnionPay);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Read by showInstallmentPicker below, so it has to be assigned before the picker
                // is built.
                unionPay = (UnionPay) parent.getItemAtPosition(position);
                if (accountRecharge) { //充值
                    // When accountRecharge is true, orderPrice must be a numeric string;
                    // parseDouble throws on null or non-numeric text, such as "99.5" parsing while
                    // "" does not.
                    Double amount = Double.parseDouble(orderPrice);
                    rechargeAccount(amount, "yinlianpay");
                } else {
                    createPayOrder("yinlianpay");
                }
                // Opens without waiting for the order request above. Until that response sets
                // amountPrice, a plan chosen in the dialog is ignored.
                showInstallmentPicker();
                lastClickTime = System.currentTimeMillis();
            }
        });

    }

    /***
     * 获取银联列表
     */
    private void requestYinlianList() {
        HashMap<String, String> params = new HashMap<>();
        // Tag 1114248 is what handleJson matches to recognise this response.
        request(App.apiBaseUrl + "/unionFenqiPay/getYinlianList", "获取银联列表", params, 1114248);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages 4, 5 and 7 so they do not start requests or screens after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int tag) {
        super.handleJson(jsonObject, tag);
        // Responses for other tags are left to the base class.
        if (tag == 1114248) {
            ArrayList<UnionPay> tempUnionPayList = new ArrayList<>();
            JSONArray list = jsonObject.optJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    // Every plan row goes into allUnionPays, whatever the display filter below
                    // decides.
                    allUnionPays.add(((new Gson().fromJson(list.optJSONObject(i).toString(), UnionPay.class))));

                    // From the second row on, a row is displayed only if its bank name equals the
                    // row just before it. For bank names [A, A, B, B], i=1 adds A and i=3 adds B,
                    // giving two rows. [A, A, A] gives two A rows, and [A, B] gives none.
                    if (list.length() > 1 && i > 0) {
                        JSONObject entry = list.optJSONObject(i);
                        JSONObject previous = list.optJSONObject(i - 1);
                        if (TextUtils.equals(entry.optString("bankname"), previous.optString("bankname"))) {
                            tempUnionPayList.add(new UnionPay(entry.optString("bankname"),
                                    entry.optString("bankcode"),
                                    entry.optString("FeeSubsidy"),
                                    entry.optString("installmentsnumber")));
                        }
                    } else if (list.length() == 1) {//上面的循环不会加入进数组
                        // With a one-row list the pairwise check above never runs, so that single
                        // row is added directly.
                        tempUnionPayList.add(new Gson().fromJson(list.optJSONObject(i).toString(), UnionPay.class));
                    }
                }
            }
            unionPayList.addAll(tempUnionPayList);
            // Posting to the handler runs the adapter refresh on the handler's thread after
            // unionPayList has been filled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * 创建支付订单
     *
     * @param gateway gateway
     */
    private void createPayOrder(String gateway) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("orderguid", orderGuid);
        params.put("orderid", orderId);
        params.put("orderprice", orderPrice);
        params.put("gateway", gateway);
        // On success handlePayOrder stores billNo and amountPrice. On network failure it shows the
        // generic network error string.
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/order/createpayorder", "【支付】生成支付订单", params, response -> handlePayOrder(response), error -> handleRequestError(error));
    }

    private void handlePayOrder(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            String errmsg = json.optString("errmsg");
            if (errcode == 0) {
                // out_trade_no and total_fee are the values the plan check and the later screens
                // depend on.
                billNo = json.optString("out_trade_no"); // 订单号
                amountPrice = json.optString("total_fee"); // 订单总额

            } else {
                showToast(errmsg);
            }
            dismissLoading();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void handleRequestError(VolleyError error) {
        dismissLoading();
        showToastFromResource(R.string.network_error);
    }

    /**
     * 充值
     *
     * @param orderprice 订单总金额
     * @param gateway    gateway
     */
    private void rechargeAccount(Double orderprice, final String gateway) {
        // The loading indicator is cleared on errors, and on responses that parse; a response that
        // fails to parse goes to the catch and leaves it showing.
        showLoadingMessage("页面加载中.....");
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        // The amount is formatted by DateUtil.format before sending, rather than sent as the raw
        // intent string.
        params.put("orderprice", DateUtil.format(orderprice));
        params.put("gateway", gateway);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/order/accountRecharge", "【支付】账户充值", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            if (errcode == 0) {
                                // Fills the same billNo and amountPrice as handlePayOrder, so the
                                // later steps work the same way for recharges.
                                billNo = json.optString("out_trade_no"); // 订单号
                                amountPrice = json.optString("total_fee"); // 订单总额

                            } else {
                                showToast(errmsg);
                            }
                            dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Offers every plan from allUnionPays whose bank name matches the clicked row, including rows
     * the display list skipped. For example, clicking bank A lists all of A's installment counts.
     */
    private void showInstallmentPicker() {
        ArrayList<UnionPay> unionPays = new ArrayList<>();
        // 查找对应的分期
        for (int i = 0; i < allUnionPays.size(); i++) {

            if (TextUtils.equals(unionPay.getBankname(), allUnionPays.get(i).getBankname())) {
                unionPays.add(allUnionPays.get(i));
            }

        }
        UnionPayInstallmentDialog unionPayInstallmentDialog = new UnionPayInstallmentDialog(context, unionPays);
        unionPayInstallmentDialog.setOnInstallmentSelectedListener(new UnionPayInstallmentDialog.OnInstallmentSelectedListener() {
            @Override
            public void onInstallmentSelected(UnionPay unionPay) {
                unionPay_selected = unionPay;
                // amountPrice is filled by the order or recharge response; until it has arrived
                // the choice is ignored. The chosen plan is only used when the
                // total meets its minimum limit.
                if (TextUtils.isEmpty(amountPrice)) {
                    return;
                }
                // For example, a total of "500" against a minimum limit of 600 shows the
                // too-little toast. A total of 600 or more sends message 4, which starts the
                // bound-card lookup.
                if (Double.valueOf(Double.parseDouble(amountPrice)) < unionPay_selected.getMinimumLimit()) {
                    showToastById(R.string.money_is_too_less);
                } else {
                    // 查询已绑定的银联卡
                    handler.sendEmptyMessage(4);
                }
            }
        });
        unionPayInstallmentDialog.show();
        VdsAgent.showDialog(unionPayInstallmentDialog);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // Request code 1 finishes with whatever result came back, passing it on unchanged.
            setResult(resultCode);
            finish();
        }

        if (requestCode == 2 && resultCode == 2) {
            // Finishes only when the confirmation screen started in openUnionPaySure (request 2)
            // returns result 2.
            setResult(resultCode);
            finish();
        }

        //银联支付成功
        if (requestCode == 3 && resultCode == 3) {
            // Request 3 with result 3 counts as a successful payment; result 2 is reported to the
            // caller before the recharge or purchase branch runs.
            setResult(2);
            if (accountRecharge) {
                showToastById(R.string.be_recharged_successfully);
                // fetchBalance finishes the activity once the new balance has been stored.
                fetchBalance();
            }else {
                if (!TextUtils.isEmpty(courseId)){
                    Toast toast = CustomToast.makeText(context, R.string.purchase_succeeds_toast,
                            Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                    // The agreement lookup runs only for course purchases, which is when courseId
                    // is non-empty. Other purchases get an alert that returns to MainActivity and
                    // closes all activities.
                    fetchAgreement();
                }else {
                    showAlert(getResources().getString(R.string.purchase_succeeds_toast), new CommonDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(int id, View v) {
                            startActivity(new Intent(context, MainActivity.class));
                            finish();
                            App.finishAllActivities();
                        }
                    });
                }
                // Runs for both kinds of purchase but not for recharges, recording when the user's
                // course list last changed.
                recordCoursePurchase();
            }
        }
    }

    /**
     * 付款成功之后，记录我的课程的更新时间
     *
     */
    private void recordCoursePurchase() {
        // Each user gets a separate store named from the uid, so for uid 42 the timestamp is kept
        // in "user_42" under "mycourse".
        String userName = "user_" + App.getAccount(this).getUid();
        PrefsStore store = new PrefsStore(context, userName, Context.MODE_PRIVATE);
        PrefsStore.PrefsEditor editor = store.edit();
        editor.putLong("mycourse", System.currentTimeMillis());
        // commit writes synchronously, unlike the apply used for orderguid.
        editor.commit();
    }

    /**
     * 获取协议
     */
    private void fetchAgreement() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("supplementid", String.valueOf(courseId));
        showLoading(false);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/setting/findAgreement", "【我的协议】获取协议", params,
                response -> handleAgreementResponse(response),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }

    private void handleAgreementResponse(String response) {
        dismissLoading();
        try {
            JSONObject json = new JSONObject(response);
            int errcode = json.optInt("errcode");
            if (errcode == 0) {
                // On success, MainActivity instances are closed before the agreement screen opens
                // for this course. "from" is sent as false.
                App.finishActivitiesOf(MainActivity.class);
                startActivity(new Intent(this, SignAnAgreementActivity.class)
                        .putExtra("courseId", String.valueOf(courseId)).putExtra("from", false));
            } else {
                // On a non-zero errcode the server message is shown, and its button returns to
                // MainActivity and closes every activity.
                showAlert(json.optString("errmsg"), new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int id, View v) {
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                        App.finishAllActivities();
                    }
                });
            }
            dismissLoading();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * 查询可用资金
     */
    private void fetchBalance() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            int errcode = json.optInt("errcode");
                            String errmsg = json.optString("errmsg");
                            if (errcode == 0) {
                                // Updates the cached account, so other screens see the new balance
                                // and gold count.
                                App.getAccount(context).setBalance(json.optDouble("balance")); // 账户余额
                                // Keeps only the integer part of the gold value, so "120.75"
                                // becomes "120" and then 120. A value that does not parse throws
                                // into the catch, which skips dismissLoading.
                                String bkgold = json.optString("bkgold").split("\\.")[0]; // 用户目前金币数量
                                App.getAccount(context).setBkgold(Integer.parseInt(bkgold));
                                // A direct purchase returns RESULT_OK to its caller. Otherwise
                                // MainActivity instances are closed as well.
                                if (isSingleBuy) { // 直接从别的页面购买成功的
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    App.finishActivitiesOf(MainActivity.class);
                                    finish();
                                }
                            } else {
                                showToast(errmsg);
                            }
                            dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }


    /***
     * 获取已绑定的银联卡
     */

    private void fetchUserCards() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        // The result decides the branch: a non-empty card list sends message 5, an empty or
        // missing list sends message 7.
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/get_yinlianfenqi_info", "/unionFenqiPay/get_yinlianfenqi_info", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);

                            int errcode = json.optInt("errcode");

                            if (errcode == 0) {

                                JSONArray list = json.optJSONArray("list");
                                // Cleared before refilling, so repeated lookups do not add
                                // duplicate cards to the list passed to the confirmation screen.
                                userCards.clear();
                                if (list != null && list.length() > 0) {
                                    for (int i = 0; i < list.length(); i++) {
                                        userCards.add((new Gson().fromJson(list.optJSONObject(i).toString(), UserCard.class)));
                                    }
                                    handler.sendEmptyMessage(5);
                                } else {
                                    handler.sendEmptyMessage(7);
                                }

                            } else {
                                showToast(json.optString("errmsg"));
                            }
                            dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }

    /***
     * 获取银联开卡页面
     */

    private void requestUnionPayToken() {
        HashMap<String, String> params = new HashMap<>();
        // billNo comes from the order or recharge response. If neither has arrived, it is still
        // unset.
        params.put("orderid", billNo);
        params.put("uid", App.getAccount(context).getUid());
        // The transaction time is the current local time as 14 digits, year down to second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateTxn = df.format(new Date(System.currentTimeMillis()));
        params.put("txnTime", dateTxn);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/Token_OpenCard", "", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        try {
                            // The raw response body is handed over as HTML, which
                            // UnionPayH5Activity loads into its WebView.
                            startActivity(new Intent(CreditCardInstallmentActivity.this, UnionPayH5Activity.class).putExtra("unionh5", response));
                            dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                    }
                });
    }


    /**
     * 跳转到银联分期付确认界面
     */
    private void openUnionPaySure() {
        Intent intent = new Intent(context, UnionpaySureActivity.class);
        // The ArrayList of cards goes as a Serializable extra, and the selected plan goes as a
        // JSON string.
        intent.putExtra("listUserCard", userCards);
        intent.putExtra("installmentunionpay", new Gson().toJson(unionPay_selected));
        intent.putExtra("billNo", billNo);
        intent.putExtra("amountprice", amountPrice);
        intent.putExtra("accountRecharge", accountRecharge);
        intent.putExtra("isSingleBuy", isSingleBuy);
        intent.putExtra("courseId", courseId);
        intent.putExtra("orderguid", orderGuid);
        intent.putExtra("coursetype", courseType);
        // Request code 2 matches the check in onActivityResult that finishes this screen when the
        // result is 2.
        startActivityForResult(intent, 2);
    }

}
