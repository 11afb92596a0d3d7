/*
 * Shows the user's wallet: the balance, a grid of preset recharge packages and a field for a
 * custom amount, and opens SafePaymentActivity to pay. initialize() sends two requests, for the
 * balance (code 1568) and the package list (code 1552). handleJson parses each reply into fields
 * and posts a handler message with the same code, and onHandlerMessage then fills the views.
 * rechargeId holds the shared selection: a package id when a tile is chosen, or "-1" when the
 * typed amount is used, and the recharge button branches on it. A successful payment result calls
 * initialize() again to reload both.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;
import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.RechargeCoin;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.prisavan.view.StatusBarHeightView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.RechargeAdapter;
import util.DateUtil;
import app.util.KeyboardUtil;
import app.util.LoginChecker;
import util.LoginHelper;
import app.util.NetworkUtil;
import util.ViewClickListener;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {
    private Context activity;
    private TextView titleText;//标题
    private LinearLayout detailedLayout;//消费明细
    private TextView amountText;//充值金额
    private TextView learnCoinText;//账户余额
    private TextView rechargeButton;//充值按钮
    private RechargeAdapter coinAdapter;

    private MyScrollView scrollView;//滑动-自定义scrollView
    private RelativeLayout titleLayout;
    private StatusBarHeightView statusBarBackground;
    private ImageView backIcon;

    private RecyclerView recyclerView;
    private EditText amountInput;
    private boolean titleBarDark = false;

    private List<RechargeCoin> rechargeCoins;
    /**
     * Stays null until the package list arrives or the amount field gains focus; the recharge
     * button treats null like a package selection.
     */
    private String rechargeId;//充值学币Id
    /**
     * The grid tile drawn as selected; the amount field clears it when it takes focus.
     */
    private View selectedCoinView;
    private Account account;
    private TextView explainText;
    private LinearLayout chooseCourseLayout;//选择课程

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getUmengChannel(this);
        setContentView(R.layout.my_wallet_activity_layout);

        AndroidBug5497Workaround.assistActivity(this);
        account = App.getAccount(this);
        activity = this;
        // initViews() must come first because initialize() writes to amountInput.
        initViews();
        initialize();
    }


    private void initialize() {
        // Clearing the field fires the text watcher, which sets rechargeId to "-1" and the amount
        // label from the hint until the package list replaces them.
        amountInput.setText("");
        requestBalance();
        requestRechargeCoins();
    }

    @Override
    public void setupStatusBar() {
        // The status bar is made translucent with content drawn beneath it, so statusBarBackground
        // and the title bar provide the bar's colour as their alpha changes on scroll.
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
    }
    private void initViews() {
        if ("com.bkclassroom".equals("com.cqwgquestionbank_firetfw")){
            ImageView bg=(ImageView)findViewById(R.id.id_image_bg);
            bg.setBackgroundResource(R.mipmap.small_change_kt);//背景图片
        }
        detailedLayout = (LinearLayout) findViewById(R.id.detailed_ll);//消费明细布局
        detailedLayout.setOnClickListener(clickListener);
        titleText = (TextView) findViewById(R.id.title_tv);//标题
        amountText = (TextView) findViewById(R.id.amount_of_money_tv);//充值金额
        rechargeButton = (TextView) findViewById(R.id.immediate_recharge_tv);//立即充值
        rechargeButton.setOnClickListener(clickListener);
        learnCoinText = (TextView) findViewById(R.id.my_wallet_tv_learn_coin);//账户余额的学币
        backIcon = (ImageView) findViewById(R.id.gobcak_iv);

        //选择课程
        chooseCourseLayout = (LinearLayout) findViewById(R.id.my_wallet_btn_choose_course);
        chooseCourseLayout.setOnClickListener(clickListener);
        if ("1210".contains("1218") || "1210".contains("1230")) {
            chooseCourseLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(chooseCourseLayout, View.GONE);
        }

        titleLayout = (RelativeLayout) findViewById(R.id.my_wallet_title_ll);
        statusBarBackground = (StatusBarHeightView) findViewById(R.id.statu_background);
        recyclerView = (RecyclerView) findViewById(R.id.my_wallet_rv);
        scrollView = (MyScrollView) findViewById(R.id.my_wallet_msv);

        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);

        // mutate() gives each view its own drawable state, so setting alpha here does not change
        // other users of the same background drawable.
        titleLayout.getBackground().mutate().setAlpha(0);
        statusBarBackground.getBackground().mutate().setAlpha(0);
        int tempAlphaColor = getResources().getColor(R.color.theme_bar_other_title_text);
        // The theme colour is split into red, green and blue so the title text can fade in with
        // the bar's alpha; for example, 0xFF336699 gives 0x33, 0x66 and 0x99.
        int colorRed = (tempAlphaColor & 0xff0000) >> 16;
        int colorGreen = (tempAlphaColor & 0xff00) >> 8;
        int colorBlue = tempAlphaColor & 0xff;
        backIcon.setImageResource(R.mipmap.goback_white);

        //设置监听
        scrollView.setOnScrollChangeListener((scrollY) -> {
            // The fade ends 60 px below the title bar's height; for example, a 140 px bar gives a
            // threshold of 200.
            int screenHeight = titleLayout.getHeight() + 60;//计算滑动临界点
            if (scrollY <= 10) {//小于10px不滑动的时候，显示白色状态
                titleLayout.getBackground().mutate().setAlpha(0);
                statusBarBackground.getBackground().mutate().setAlpha(0);
                titleText.setTextColor(getResources().getColor(R.color.gffffff));
                backIcon.setImageResource(R.mipmap.goback_white);//白色箭头
                if (titleBarDark) {
                    //初始化状态
                    setTitleBarDark(false);
                }

            } else if (scrollY <= screenHeight) {//向上滑动时透明度渐变
                // With a 200 px threshold, scrollY 100 gives scale 0.5 and alpha 127 for the
                // backgrounds and the title text.
                float scale = (float) scrollY / screenHeight;
                float alpha = (255 * scale);
                titleLayout.getBackground().mutate().setAlpha((int) alpha);
                statusBarBackground.getBackground().mutate().setAlpha((int) alpha);
                titleText.setTextColor(Color.argb((int) alpha, colorRed, colorGreen, colorBlue));
                backIcon.setImageResource(R.mipmap.toback);
                if (!titleBarDark) {
                    setTitleBarDark(true);
                }
            } else {
                // Beyond the threshold everything is opaque; titleBarDark is not touched here
                // because it was already set in the middle band.
                titleLayout.getBackground().mutate().setAlpha(255);
                statusBarBackground.getBackground().mutate().setAlpha(255);
                titleText.setTextColor(tempAlphaColor);
                backIcon.setImageResource(R.mipmap.toback);//黑色箭头
            }
        });


        explainText = (TextView) findViewById(R.id.explain_tv);//说明文字
        try {
            String explanation = "1、充值后，如遇账号余额没有增加，请退出APP重新打开，如还有异常请联系客服解决。联系客服 ";
            String serviceLink = "联系客服 ";
            // Because of the trailing space, indexOf skips the earlier "联系客服解决" and finds the last
            // phrase in the text.
            int i = explanation.indexOf(serviceLink);
            SpannableString spannableString = new SpannableString(explanation);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    // uid is used both as the sdk_token in the user info and as the customer id
                    // passed to entryChat.
                    if (NetworkUtil.isNetworkAvailable(MyWalletActivity.this)) {
                        String uid = App.getAccount(context).getUid();
                        Map<String, String> info = new HashMap<>();
                        info.put("sdk_token", uid);
                        info.put("nick_name", App.getAccount(context).getNickname());
                        info.put("cellphone", App.getAccount(context).getUsername());
                        info.put("description", "用户");

                        UdeskConfig.Builder builder = new UdeskConfig.Builder();
                        builder.setdefaultUserInfo(info);
                        UdeskSDKManager.getInstance().entryChat(context, builder.build(), uid);
                    } else {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                }
            };
            // The clickable range covers the whole phrase including its trailing space, while the
            // colour and visible underline below stop one character short, so the space is
            // tappable but not styled.
            spannableString.setSpan(clickableSpan, i, i + serviceLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span draws the link range in white with underlining turned off; the two spans
            // added after it set the visible colour and underline.
            UnderlineSpan underlineSpan = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.gffffff));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(underlineSpan, i, i + serviceLink.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.theme_home_button_end));
            spannableString.setSpan(foregroundColorSpan, i, i + serviceLink.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan visibleUnderline = new UnderlineSpan();
            spannableString.setSpan(visibleUnderline, i, i + serviceLink.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            explainText.setText(spannableString);
            // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
            explainText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // On any exception the explanation keeps whatever text the layout gave it.
            e.printStackTrace();
        }
        //充值界面输入金额
        amountInput = (EditText) findViewById(R.id.id_txt_number);
        // The field starts non-focusable, so it takes no focus and shows no keyboard until it is
        // tapped and the click handler enables focus.
        amountInput.setFocusable(false);
        amountInput.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                amountInput.setFocusable(true);
                amountInput.setFocusableInTouchMode(true);
                amountInput.requestFocus();
                amountInput.findFocus();
                KeyboardUtil.showSoftInput(context, amountInput);
            }
        });
        amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @Instrumented
            public void onFocusChange(View v, boolean hasFocus) {
                VdsAgent.onFocusChange(this, v, hasFocus);
                // Focusing the field switches to custom-amount mode: the tile selection is cleared
                // and rechargeId becomes "-1".
                if (hasFocus) {
                    if (selectedCoinView != null) {
                        selectedCoinView.setSelected(false);
                    }
                    rechargeId = "-1";
                    // With no text, the label shows the hint parsed as a number, so the hint must
                    // be a numeric string.
                    if (amountInput.getText().toString().trim().isEmpty()) {
                        amountText.setText(String.format(getString(R.string.set_money), DateUtil.formatPrice(Double.parseDouble(amountInput.getHint().toString()))));
                    } else {
                        amountText.setText(String.format(getString(R.string.set_money), DateUtil.formatPrice(Double.parseDouble(amountInput.getText().toString().trim()))));
                    }
                }
            }
        });
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String amount = s.toString();
                // Input is cut to two decimals: for "12.345" the dot is at 2, 2 + 3 = 5 < 6, so
                // the text becomes "12.34".
                if (amount.contains(".")) {
                    if (amount.indexOf(".") + 3 < amount.length()) {
                        String truncated = amount.substring(0, amount.indexOf(".") + 3);
                        // setText re-enters onTextChanged; on that pass 5 < 5 fails, so no further
                        // cut happens. The caret is then moved to the end.
                        amountInput.setText(truncated);
                        amountInput.setSelection(truncated.length());
                    }
                }
                rechargeId = "-1";

                if (amountInput.getText().toString().trim().isEmpty()) {
                    amountText.setText(String.format(getString(R.string.set_money), DateUtil.formatPrice(Double.parseDouble(amountInput.getHint().toString()))));
                } else {
                    // Typed text is shown as entered (for example "12.3"), unlike the focus
                    // handler, which formats the parsed value.
                    amountText.setText(String.format(getString(R.string.set_money), amountInput.getText().toString().trim()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Hides the keyboard whenever scrollY decreases.
        scrollView.setScrollViewListener((view, scrollX, scrollY, oldscrollX, oldscrollY) -> {
            if (oldscrollY > scrollY) {
                KeyboardUtil.hideSoftInput(context);
            }
        });
    }

    /**
     * Both values make the same two status-bar calls and only store the flag, which lets the
     * scroll listener call this once per change of band.
     */
    public void setTitleBarDark(boolean isDark) {
        LoginChecker.setRootViewFitsSystemWindows(this, false);
        LoginChecker.setTranslucentStatus(this);
        titleBarDark = isDark;
    }


    /**
     * Runs only after handleJson found at least one package, so index 0 exists; the first package
     * becomes the default selection and sets the label.
     */
    private void setupCoinList() {
        rechargeId = rechargeCoins.get(0).getId();
        coinAdapter = new RechargeAdapter(rechargeCoins);
        amountText.setText(String.format(getString(R.string.set_money), DateUtil.formatPrice(rechargeCoins.get(0).getPrice())));
        recyclerView.setAdapter(coinAdapter);
        // The first tile's view exists only after layout, so selection waits for the first global
        // layout, and the listener removes itself so this runs once.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getLayoutManager().findViewByPosition(0).setSelected(true);
                selectedCoinView = recyclerView.getLayoutManager().findViewByPosition(0);
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        coinAdapter.setListener(new RechargeAdapter.OnRechargeClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The previous tile is cleared first, so tapping the already-selected tile falls
                // into the else branch and selects it again.
                if (selectedCoinView != null) {
                    selectedCoinView.setSelected(false);
                }
                if (v.isSelected()) {
                    v.setSelected(false);
                } else {
                    // setText("") fires the text watcher, which sets rechargeId to "-1"; the
                    // package id and label assigned below must come after it to take effect.
                    amountInput.setText("");
                    amountInput.setFocusable(false);
                    KeyboardUtil.hideSoftInput(context);
                    v.setSelected(true);
                    rechargeId = rechargeCoins.get(position).getId();
                    amountText.setText(String.format(getString(R.string.set_money), DateUtil.formatPrice(rechargeCoins.get(position).getPrice())));
                    selectedCoinView = v;
                }
            }

            @Override
            public void onItemLongClick(View v) {

            }
        });

    }


    private void requestRechargeCoins() {
        HashMap<String, String> params = new HashMap<>();
        // The list is requested for the app's channel code; its reply is handled under code 1552.
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/order/rechargeNumList", "【支付】获取充值学币列表", params, 1552);
    }

    /**
     * 获取用户余额
     */
    public void requestBalance() {
        // The reply is handled under code 1568 and needs the stored uid and session id.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", account.getUid());
        params.put("sessionid", account.getSessionid());
        request(App.apiBaseUrl + "/userInfo/myBalance", "【支付】获取用户余额", params, 1568);

    }


    @Override
    protected void onRequestDone(int requestCode) {
        // Called with either request code; it resets the amount label to R.string.init_pay and
        // redraws the stored balance.
        amountText.setText(getString(R.string.init_pay));
        learnCoinText.setText(DateUtil.formatPrice(account.getBalance()));
    }

    @Override
    protected void handleJson(JSONObject json, int requestCode) {
        super.handleJson(json, requestCode);
        switch (requestCode) {
            case 1552:
                JSONArray jsonArray = json.optJSONArray("list");
                // A missing or empty "list" leaves rechargeCoins as it was, so a message is posted
                // only if an earlier list is non-empty.
                if (jsonArray != null && jsonArray.length() > 0) {
                    rechargeCoins = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RechargeCoin rechargeCoin = new Gson().fromJson(jsonArray.opt(i).toString(), RechargeCoin.class);
                        // Packages titled "0.01学币" are left out of the grid.
                        if (!"0.01学币".equals(rechargeCoin.getTitle())) {
                            rechargeCoins.add(rechargeCoin);

                        }
                    }
                }
                if (rechargeCoins != null && rechargeCoins.size() > 0) {
                    handler.obtainMessage(requestCode).sendToTarget();
                }
                break;
            case 1568:
                // optDouble yields NaN when "balance" is missing, and NaN >= 0 is false, so the
                // stored balance stays unchanged.
                Double balance = json.optDouble("balance");
                if (balance >= 0) {
                    account.setBalance(balance);
                    handler.obtainMessage(requestCode).sendToTarget();
                }
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        // Views are updated here from the fields set in handleJson, keyed by the same request
        // codes.
        switch (msg.what) {
            case 1552:
                setupCoinList();
                break;
            case 1568:
                learnCoinText.setText(DateUtil.formatPrice(account.getBalance()));
                break;
        }
    }

    ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.my_wallet_btn_choose_course:
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        Intent intent = null;
                        // In VIP-courses mode the VIP course list opens; otherwise MainActivity
                        // opens with "showtag" 4.
                        if (MainActivity.isVipCoursesMode()) {
                            intent = new Intent(context, VIPCoursesActivity.class);
                        } else {
                            intent = new Intent(context, MainActivity.class);
                            intent.putExtra("showtag", 4);
                        }
                        startActivity(intent);//选择课程
                    } else {
                        showNetworkError();
                    }
                    break;
                case R.id.immediate_recharge_tv:
                    // When App.isHomeVisible is true, login starts instead of payment.
                    if (!App.isHomeVisible) {
                        if (rechargeId != null && rechargeId.equals("-1")) {
                            // Empty input or a trailing dot is rejected: for "5." the dot is at 1
                            // and the length minus one is 1.
                            if (amountInput.getText().toString().trim().isEmpty() || amountInput.getText().toString().trim().indexOf(".") == amountInput.getText().toString().trim().length() - 1) {
                                CustomToast toast = CustomToast.makeToast(MyWalletActivity.this, "请输入正确的金额", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else if (Double.parseDouble(amountInput.getText().toString().trim()) <= 0) {
                                CustomToast toast = CustomToast.makeToast(MyWalletActivity.this, "请输入或选择正确的金额", Toast.LENGTH_LONG);
                                toast.show();
                                VdsAgent.showToast(toast);
                            } else {
                                Intent intent = new Intent(activity, SafePaymentActivity.class);
                                intent.putExtra("accountRecharge", true);
                                intent.putExtra("rechargeid", rechargeId);
                                // The custom path sends rechargeId "-1" together with the typed
                                // amount; the package path below sends only the package id.
                                intent.putExtra("orderOtherPrice", amountInput.getText().toString().trim());//传入的是充值学币金额
                                startActivityForResult(intent, 1);
                            }
                        } else {
                            if (rechargeCoins != null && rechargeCoins.size() > 0) {
                                Intent intent = new Intent(activity, SafePaymentActivity.class);
                                intent.putExtra("accountRecharge", true);
                                intent.putExtra("rechargeid", rechargeId);
                                startActivityForResult(intent, 1);
                            } else {
                                // With no package list loaded, the button reloads the balance and
                                // list instead of paying.
                                initialize();
                            }
                        }
                    } else {
                        LoginHelper.startLogin(context);
                    }
                    break;
                case R.id.detailed_ll:
                    Intent intent = new Intent(activity, ConsumptionDetailsActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful payment (request code 1) clears the field and reloads the balance and the
        // package list.
        if (resultCode == Activity.RESULT_OK) {
            initialize();
        }
    }
}
