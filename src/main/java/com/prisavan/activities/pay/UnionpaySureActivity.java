/*
 * Confirms an installment payment by bank card. It reads the order, amount, installment plan and
 * the user's cards from the starting Intent, then lets the user pick a card from a drop-down,
 * request an SMS code and submit it. Once the server accepts the payment, it polls the order state
 * on the shared handler until the order is reported paid. After that it either refreshes the
 * account balance (recharge) or moves on to the agreement-signing screen (course purchase). The
 * add button fetches a token response and opens UnionPayH5Activity with request code 2, and the
 * card list is reloaded when that screen returns. The SMS countdown and the status polling are
 * both self-reposting runnables on handler, and each one ends itself with removeCallbacks.
 */
package com.prisavan.activities.pay;

import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SignAgreementAct;
import com.prisavan.bean.UnionPay;
import com.prisavan.bean.UserCard;
import app.util.VolleyHttpUtil;
import com.prisavan.utils.PrefsStore;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.CustomToast;
import com.cqwgquestionbank_firetfw.R;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联分期支付确认页面
 */
public class UnionpaySureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * bankListText shows the chosen card as "尾数******" followed by its last digits, and opens the
     * card popup when tapped.
     */
    private TextView bankListText, moneyText;// 银行卡选择按钮；钱数
    private EditText codeEdit;// 确认验证码输入框
    private Button codeButton;// 获取验证码按钮
    private ArrayList<UserCard> userCards;// 用户拥有的银行卡列表
    /**
     * The card whose phone and token are sent for the SMS code and the payment. It is set in
     * initViews and by the popup, and stays null when the card list is empty.
     */
    private UserCard selectedCard;// 选中的银行卡
    /**
     * The text is sent as txnAmt exactly as received and shown with 元 appended.
     */
    private String amount;// 支付的钱数
    private String billNo, courseId, courseType, orderGuid;// 订单号,课程id,课程类型,服务协议需要的uuid
    private boolean singleBuy;// 是否单科购买
    private UnionPay unionPay;// 分期信息
    private boolean accountRecharge = false;// 是否是余额充值
    /**
     * A new popup is built on each tap of the card text, so it always lists the current contents
     * of userCards.
     */
    private BankPopup bankPopup;
    /**
     * Seconds left before the code button is enabled again. startCountdown sets it to 61 and
     * countdownTask lowers it by one per tick.
     */
    private int countdown;
    /**
     * Counts the status requests made since the last accepted payment. pollOrderState stops
     * polling once a reply arrives while it is above 9.
     */
    private int pollCount; // 轮询支付状态计数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionpay_sure);
        // Extras must be read before initViews, because initViews uses amount, userCards and
        // unionPay.
        loadExtras(getIntent());
        initViews();
    }

    /**
     * 加载意图
     */
    private void loadExtras(Intent intent) {
        // The card list is kept by reference. loadInstallments later clears and refills this same
        // list, and each popup's adapter reads it.
        userCards = (ArrayList<UserCard>) intent.getSerializableExtra("listUserCard"); // 用户银行卡列表
        String installmentunionpay = intent.getStringExtra("installmentunionpay"); // 分期信息
        // installmentunionpay is a JSON string parsed into UnionPay. Its bank name picks the
        // default card, and its period count and fee go into the payment request.
        unionPay = new Gson().fromJson(installmentunionpay, UnionPay.class); // 转化并构造分期bean
        billNo = intent.getStringExtra("billNo");// 获取订单号
        amount = intent.getStringExtra("amountprice"); // 支付的钱数
        accountRecharge = intent.getBooleanExtra("accountRecharge", false); // 是否是余额充值
        courseId = intent.getStringExtra("courseId"); // 课程id
        singleBuy = intent.getBooleanExtra("isSingleBuy", false);// 是否单科购买
        courseType = intent.getStringExtra("coursetype");// 课程类型
        orderGuid = intent.getStringExtra("orderguid"); // 服务协议需要的orderguid
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        findViewById(R.id.bkw_login_back).setOnClickListener(this);
        findViewById(R.id.addbankbtn).setOnClickListener(this);
        bankListText = findViewById(R.id.unionpay_usre_bank_list);
        //设置默认要分期的银行卡
        moneyText = findViewById(R.id.unionpay_money); // 钱数
        moneyText.setText(amount + "元");// 设置钱数
        // Default card: the first card is taken, then replaced by the first card whose bank equals
        // the installment bank name, which also stops the loop. With cards [A, B, C] where B
        // matches, B is selected. With no match, A stays. An empty list leaves selectedCard null
        // and the label unchanged.
        for (int i = 0; i < userCards.size(); i++) { // 处理默认有值的情况
            if (i == 0) { // 直接设置第一个的值
                selectedCard = userCards.get(i); // 存储银行卡实体类
                bankListText.setText("尾数******" + userCards.get(i).getCreditcardlastbit());// 设置显示
            }
            if (TextUtils.equals(unionPay.getBankname(), userCards.get(i).getBank())) { //判断是分期返回的默认银行卡名和用户银行卡中相同的
                selectedCard = userCards.get(i); // 存储银行卡实体类
                bankListText.setText("尾数******" + userCards.get(i).getCreditcardlastbit());// 设置显示
                break; // 跳出循环
            }
        }

        moneyText = findViewById(R.id.unionpay_money); // 钱的Text
        codeEdit = findViewById(R.id.content_edit); // 验证码输入框
        codeButton = findViewById(R.id.emaili_yzm_get); // 获取验证码的按钮
        // The selected state only styles the button. Whether it can be tapped is handled
        // separately by refreshCountdown through setEnabled.
        codeButton.setSelected(true); // 设置选中状态
        findViewById(R.id.surebtn).setOnClickListener(this);// 确认按钮点击
        bankListText.setOnClickListener(this); // 点击显示分期银行列表
        codeButton.setOnClickListener(this); // 获取验证码
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the view id is dispatched.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.bkw_login_back: //点击返回
                finish();  // 关闭该Activity
                break;
            case R.id.unionpay_usre_bank_list://点击选择分期银行
                bankPopup = new BankPopup(context, userCards);
                if (bankPopup.isShowing()) {
                    bankPopup.dismiss();
                    return;
                }
                // The popup opens below the card text. On newer Android versions
                // BankPopup.showAsDropDown first sizes it to the space left below.
                bankPopup.showAsDropDown(bankListText);
                break;
            case R.id.emaili_yzm_get:  // 获取验证码
                // The SMS request and the 61-second countdown start together. The countdown runs
                // whether or not the request succeeds.
                startCountdown();
                break;
            case R.id.surebtn:// 确认按钮点击
                // Only emptiness is checked here. The code itself is judged by the payment
                // endpoint.
                if (TextUtils.isEmpty(codeEdit.getText())) {   // 判断验证码为空
                    CustomToast customToast = CustomToast.make(context, "请输入验证码", Toast.LENGTH_SHORT);
                    customToast.show();
                    VdsAgent.showToast(customToast);
                    return;
                }
                submitPayment();  // 请求提交支付信息
                break;
            case R.id.addbankbtn:
                // Requests a card-binding token. The reply is shown in UnionPayH5Activity, whose
                // return comes back through onActivityResult with request code 2.
                requestCardToken();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever result the child screen returned becomes this screen's result, for every
        // request code. This replaces any result set earlier.
        setResult(resultCode);
        if (requestCode == 1) { // 签署协议页面返回
            // Returning from SignAgreementAct, which loadSignAgreement starts with code 1, ends
            // this screen.
            finish();
        }
        if (requestCode == 2) { // 绑卡完成更新银行卡列表
            // After the web screen for code 2 returns, the card list is refreshed in place.
            // selectedCard and its label keep their previous values.
            loadInstallments();
        }
    }

    /**
     * 刷新倒计时按钮
     */
    private void refreshCountdown() {
        // At 0 the button is restored. The next tick, which run queued before calling this method,
        // is removed, and that ends the loop.
        if (countdown == 0) {
            codeButton.setText("获取手机验证码");
            codeButton.setEnabled(true);
            handler.removeCallbacks(countdownTask);
        } else {
            // For example, countdown 45 shows 重新获取45s with the button disabled.
            codeButton.setText(String.format("重新获取%ss", countdown));
            codeButton.setEnabled(false);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        requestSmsCode(); // 请求验证码
        // Set to 61 because the first tick runs immediately and decrements before showing the
        // value. The first label is therefore 60s, and the button comes back about 60 seconds
        // later.
        countdown = 61;
        // post runs the first tick at once. Every later tick comes from the task reposting itself.
        handler.post(countdownTask);
    }

    /**
     * Only its run method is used, posted to handler as a Runnable. It is never scheduled on a
     * Timer.
     */
    private TimerTask countdownTask = new TimerTask() {
        @Override
        public void run() {
            // Reposting before the decrement is what lets refreshCountdown cancel the queued tick
            // at 0. If the post came after refreshCountdown, the tick at 0 would still queue
            // another and the count would go negative.
            handler.postDelayed(this, 1000);
            countdown--;
            refreshCountdown();
        }
    };


    /**
     * 获取验证码网络请求
     */
    private void requestSmsCode() {
        showLoading(false);
        HashMap<String, String> map = new HashMap<>();
        // Phone and token come from the chosen card, so selectedCard must be set before the code
        // button is tapped.
        map.put("phoneNo", selectedCard.getPhone());
        map.put("token", selectedCard.getToken());
        map.put("orderid", billNo); // 订单号
        map.put("txnAmt", amount); // 钱数
        // txnTime is the device's local time as 14 digits, from year down to seconds. Each request
        // builds a fresh value.
        map.put("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))); // 时间
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/getShopYzm", "", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The body is cast to String but its content is not read. The reply only closes
                // the loading indicator.
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                dismissLoading();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * 请求网络提交支付
     */
    private void submitPayment() {
        showLoading(false);
        HashMap<String, String> map = new HashMap<>();
        // The code is trimmed of surrounding spaces before it is sent.
        map.put("yzm", codeEdit.getText().toString().trim()); // 验证码
        map.put("token", selectedCard.getToken());
        map.put("orderid", billNo); // 订单号
        map.put("txnAmt", amount); // 钱数
        map.put("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))); // 时间
        // The installment count and the fee both come from the UnionPay parsed in loadExtras.
        map.put("yinlian_qi", unionPay.getInstallmentsnumber()); // 分期期数
        map.put("feilv", unionPay.getFeeSubsidy()); // 手续费
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/shopping_yinlian", "", map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject result = new JSONObject(response);
                            // optInt gives 0 when errcode is missing, so a reply without it counts
                            // as accepted.
                            int errcode = result.optInt("errcode"); // 错误码
                            String errmsg = result.optString("errmsg"); // 错误信息
                            if (errcode == 0) {
                                // 开始轮询支付状态
                                pollCount = 0;
                                // The first status check comes one second after acceptance.
                                // pollTask then spaces the following checks 3 seconds apart.
                                handler.postDelayed(pollTask, 1000);
                            } else {
                                // On a nonzero code errmsg is shown and no polling starts, so the
                                // user can correct the code and submit again.
                                CustomToast customToast = CustomToast.make(context, errmsg, Toast.LENGTH_SHORT);
                                customToast.show();
                                VdsAgent.showToast(customToast);
                            }
                        } catch (Exception e) {
                            // A reply that is not JSON is only logged. The loading indicator was
                            // already closed above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * 网络请求获取绑卡所需的Token
     */
    private void requestCardToken() {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderid", billNo);// 订单号
        map.put("uid", App.getAccount(context).getUid()); // 用户id
        map.put("txnTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));// 获取当前时间
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/Token_OpenCard", "", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            // The raw response text is passed to the web screen as unionh5 without being parsed.
            public void handleResponse(String response) {
                try {
                    Intent intent = new Intent(UnionpaySureActivity.this, UnionPayH5Activity.class);
                    intent.putExtra("unionh5", response);
                    // Request code 2 sends the return through onActivityResult to
                    // loadInstallments.
                    startActivityForResult(intent, 2);
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * 轮询定时器
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // pollCount is incremented here and is reset to 0 each time a payment starts
            // polling, so every attempt gets the full limit of 9.
            pollCount++;
            // Each run sends one status request and schedules the next one 3 seconds later without
            // waiting for the reply. A slow reply can therefore overlap the following request.
            pollOrderState();
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * 轮询订单支付状态
     */
    private void pollOrderState() {
        // This indicator, saying the bank has accepted and the charge is in progress, is shown
        // again on every poll.
        showLoading("请耐心等待，银行已受理，扣款中......", true);
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("orderid", billNo); // 订单号
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/order/getinfobyorderid", "", map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        // The limit is checked only when a reply arrives. Requests go out at about
                        // 1 s, 4 s, 7 s and so on, so the tenth goes out near 28 s and sets
                        // pollCount to 10. Its reply cancels the queued run. Parsing still
                        // continues below, so a paid state in that last reply is still handled.
                        if (pollCount > 9) {
                            handler.removeCallbacks(pollTask);
                            dismissLoading();
                        }
                        try {
                            JSONObject result = new JSONObject(response);
                            int errcode = result.optInt("errcode"); // 错误码
                            String errmsg = result.optString("errmsg");// 错误信息
                            // With errcode 0, orderstate "1" means paid. Any other value keeps
                            // polling.
                            String orderstate = result.optString("orderstate"); // 付款状态标识
                            if (errcode == 0) {// 请求成功
                                if (TextUtils.equals("1", orderstate)) { // 为已经支付的情况
                                    dismissLoading();
                                    handler.removeCallbacks(pollTask); // 移除轮询
                                    onPaySuccess();  // 支付成功逻辑
                                }
                            } else {
                                // A server error stops polling at once and shows errmsg.
                                dismissLoading();
                                handler.removeCallbacks(pollTask); // 移除轮询
                                CustomToast customToast = CustomToast.make(context, errmsg, Toast.LENGTH_SHORT);
                                customToast.show();
                                VdsAgent.showToast(customToast);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error also stops polling, with nothing shown to the user.
                dismissLoading();
                handler.removeCallbacks(pollTask); // 移除轮询
            }
        });
    }

    /**
     * 支付完成后执行的操作
     */
    private void onPaySuccess() {
        // Result code 2 tells the caller that payment finished. refreshBalance may later replace
        // it with RESULT_OK for a single purchase.
        setResult(2);// 设置结果码2
        if (accountRecharge) { //余额充值的情况
            showToast("充值成功");
            refreshBalance(); // 重新请求用户余额
        } else { // 购买的情况
            // courseId is parsed as an int. Zero or above leads to the agreement flow; a negative
            // value such as -1 leads to a dialog that starts MainActivity. A null or non-numeric
            // courseId makes parseInt throw here.
            if (Integer.parseInt(courseId) > -1) {
                CustomToast customToast = CustomToast.make(context, "购买成功，请到班级页面学习", Toast.LENGTH_SHORT);
                customToast.show();
                VdsAgent.showToast(customToast);
                fetchAgreement();
            } else {
                showAlert("购买成功，请到班级页面学习", new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int button, View dialog) {
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                        App.finishAllActivities();
                    }
                });
            }
            // The purchase time is saved in both purchase branches, right after the toast or
            // dialog appears and before any agreement is signed. A recharge saves nothing.
            saveCourseTime();
        }
    }

    /**
     * 保存题库(课程)时间
     */
    private void saveCourseTime() {
        // 保存购买课程的时间
        String prefsName = "user_" + App.getAccount(UnionpaySureActivity.this).getUid();
        PrefsStore.PrefsEditor prefsEditor = new PrefsStore(context, prefsName, Context.MODE_PRIVATE).edit(); // 创建prefsEditor修改器
        // Key mycourse holds the purchase time in epoch milliseconds.
        prefsEditor.putLong("mycourse", System.currentTimeMillis()); // 存储购买时间
        prefsEditor.commit(); // 提交修改
    }

    /**
     * 请求网络获取协议得参数
     */
    private void fetchAgreement() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid()); // sessionid
        map.put("uid", App.getAccount(context).getUid()); // uid
        // courseId is sent as supplementid. The next step uses the supplementid that this reply
        // returns instead.
        map.put("supplementid", "" + courseId); // 课程id
        showLoading(false);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/setting/findAgreement",
                "【我的协议】获取协议", map, new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            int errcode = result.optInt("errcode"); // 错误码
                            String errmsg = result.optString("errmsg");// 错误信息
                            if (errcode == 0) {
                                String supplementid = result.optString("supplementid");
                                // The loading indicator shown above stays up while
                                // loadSignAgreement's request runs.
                                loadSignAgreement(supplementid); // 请求签署协议参数
                            } else {
                                // When no agreement comes back, closing the dialog starts
                                // MainActivity and finishes this screen.
                                showAlert(errmsg, new CommonDialog.ButtonClickListener() {
                                    @Override
                                    public void onButtonClick(int button, View dialog) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                        App.finishAllActivities();
                                    }
                                });
                            }
                            // Runs after either branch, once the reply has been parsed.
                            dismissLoading();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                    }
                });
    }


    /**
     * 请求签署协议所需的参数
     *
     * @param supplementId 协议的supplementid
     */
    private void loadSignAgreement(final String supplementId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        // orderguid from the Intent identifies the order whose agreement parameters are fetched.
        map.put("orderguid", orderGuid);
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "Api/getxieyiparameter.ashx", "Api/getxieyiparameter.ashx", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    int errcode = result.optInt("errcode"); // 错误码
                    String errmsg = result.optString("errmsg");// 错误信息
                    if (errcode == 0) {
                        // For anything but a single purchase, App.finishActivitiesExcept is called
                        // with MainActivity before the signing screen opens.
                        if (!singleBuy) {
                            App.finishActivitiesExcept(MainActivity.class);
                        }
                        Intent intent = new Intent(context, SignAgreementAct.class);
                        try {
                            // The parameter JSON is passed on whole, with orderguid and
                            // supplementid added, so the signing screen receives everything in one
                            // extra. A failure while adding them is only logged, and the screen
                            // still opens.
                            result.put("orderguid", orderGuid);
                            result.put("supplementid", supplementId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("isSingleBuy", singleBuy);
                        intent.putExtra("jsonObject", result.toString());
                        // Code 1 makes onActivityResult finish this screen when signing returns.
                        startActivityForResult(intent, 1);
                    } else {
                        showToast(errmsg);
                    }
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * 请求拉取用户余额，等信息，此时钱刚充值，需要更新
     */
    private void refreshBalance() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", map,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            int errcode = result.optInt("errcode"); // 错误码
                            String errmsg = result.optString("errmsg"); // 错误信息
                            if (errcode == 0) {
                                // The balance is read as a double. optDouble gives NaN when the
                                // field is missing.
                                App.getAccount(context).setBalance(
                                        result.optDouble("balance"));
                                // bkgold arrives as text and only the part before the first dot is
                                // kept, so "128.75" becomes 128. A missing value gives an empty
                                // string, parseInt throws, and the catch only logs it.
                                App.getAccount(context).setBkgold(
                                        Integer.parseInt(result.optString("bkgold")
                                                .split("\\.")[0]));
                                // A single purchase hands RESULT_OK back to the caller and closes.
                                // Otherwise App.finishActivitiesExcept(MainActivity.class) runs
                                // before this screen finishes.
                                if (singleBuy) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    App.finishActivitiesExcept(MainActivity.class);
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
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissLoading();
                    }
                });
    }


    /**
     * 重新加载银联分期银行卡列表
     */
    private void loadInstallments() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.request(context, pageName, App.apiBaseUrl + "/unionFenqiPay/get_yinlianfenqi_info", "获取银联分期信息", map, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    int errcode = result.optInt("errcode"); // 错误码
                    String errmsg = result.optString("errmsg");// 错误信息
                    if (errcode == 0) { // 网络ok，重新加载数据
                        JSONArray jsonArray = result.optJSONArray("list"); // 分期数据分期银行数据
                        // The shared list is emptied and refilled in place, so the next popup
                        // built from userCards shows the new cards. A missing or empty list leaves
                        // no cards.
                        userCards.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into JSON text and parsed by Gson
                                // into a UserCard.
                                userCards.add(new Gson().fromJson(jsonArray.optJSONObject(i).toString(), UserCard.class));
                            }
                        }
                    } else {
                        // On a server error the list is not touched, so the old cards remain.
                        showToast(errmsg);
                    }
                    dismissLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
            }
        });
    }

    /**
     * Drop-down list of the user's cards, anchored under the card text. Picking a row sets the
     * activity's selectedCard, updates the label and closes the popup.
     */
    private class BankPopup extends PopupWindow {

        public BankPopup(Context context, ArrayList<UserCard> cards) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.unionpay_sure_pop, null);
            ListView listView = view.findViewById(R.id.unionpay_sure_pop_listview);
            listView.setAdapter(new CardAdapter(context, cards));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> adapterView, View itemView, int postion, long id) {
                    VdsAgent.onItemClick(this, adapterView, itemView, postion, id);
                    // cards is the list given to the constructor, which is the same list the
                    // adapter reads, so position maps straight to a card.
                    selectedCard = cards.get(postion);
                    if (bankListText != null) {
                        bankListText.setText("尾数******" + (selectedCard.getCreditcardlastbit()));
                    }
                    dismiss();
                }
            });
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 软键盘弹出时调整大小
            setOutsideTouchable(true);
            // Focusable and outside-touchable so that a tap outside closes the popup. The
            // transparent background leaves only the inflated layout visible.
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(view);
        }

        @Override
        public void showAsDropDown(View anchor) {
            // From Android 7.0 on, the height is set to the screen height minus the anchor's
            // visible bottom edge. For example, a 1920 px screen with the anchor ending at 600 px
            // gives 1320 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // android 7.0以上
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);
                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
            super.showAsDropDown(anchor);
            // The analytics agent is told about the popup after it is shown.
            VdsAgent.showAsDropDown(this, anchor);
        }

        /**
         * Adapter over the card list. Each row shows the card's last digits behind the "尾数******"
         * prefix.
         */
        public class CardAdapter extends BaseAdapter {

            private Context context;
            private ArrayList<UserCard> cards;

            public CardAdapter(Context context, ArrayList<UserCard> cards) {
                this.context = context;
                this.cards = cards;
            }

            @Override
            public Object getItem(int position) {
                return getCard(position);
            }

            @Override
            public int getCount() {
                // A null list yields zero rows instead of failing.
                return cards == null ? 0 : cards.size();
            }

            @Override
            public long getItemId(int position) {
                // The position doubles as the row id.
                return position;
            }


            public UserCard getCard(int position) {
                return cards.get(position);
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                CardViewHolder cardViewHolder;
                // Each row is inflated once and its text view is cached in the tag. A recycled
                // convertView reuses that holder instead of searching the layout again.
                if (convertView == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(context);
                    cardViewHolder = new CardViewHolder();
                    convertView = layoutInflater.inflate(R.layout.item_dialog_unionpay_sure, null);
                    cardViewHolder.cardText = convertView.findViewById(R.id.unionpay_sure_dialog_pop_listview_item);
                    convertView.setTag(cardViewHolder);
                } else {
                    cardViewHolder = (CardViewHolder) convertView.getTag();
                }
                UserCard listBean = getCard(i);
                cardViewHolder.cardText.setText("尾数******" + (listBean.getCreditcardlastbit()));
                return convertView;
            }

            class CardViewHolder {
                TextView cardText;
            }
        }
    }
}
