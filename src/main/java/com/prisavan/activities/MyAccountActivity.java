/*
 * Lets a signed-in user see the withdrawable balance, enter a name and an 18-character ID number,
 * bind a WeChat account and apply for a withdrawal. onCreate builds the views and fires request
 * type 2057; handleJson receives the reply and fills accountInfo, withdrawAmount, isBound and
 * isNameLocked, locking the name fields if an ID is already on file. Binding runs in this order:
 * startWechatBind, then waitCodeRunnable polling for the auth code, then requestAccessToken and
 * requestUserInfo on worker threads, then bindWechatAccount, which reloads the account on success.
 * The commit button goes through checkInput and validateWithdraw to a confirmation dialog. Its
 * confirm button sends request type 2064, and a success reply opens WithdrawalSuccessActivity.
 */
package com.prisavan.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import account.AppPrefs;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.AccountUserMessage;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import ui.AttentionDialog;
import app.util.CommonParams;
import app.util.HttpUtil;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView commitButton;
    /**
     * Null means no bound account is known yet, and validateWithdraw refuses to continue while it
     * is null. updateBindState fills only indexes 1 and 2; index 0 is filled only when
     * requestWithdrawal reloads the array from AppPrefs.
     */
    private String[] wxUserInfo = null;  //绑定的微信用户信息{openId, wxNickName, headImage}
    private EditText nameEdit;
    private EditText cardEdit;
    private CheckBox agreeCheck;
    private LinearLayout agreeLayout;
    private TextView withdrawalMoneyView;
    private TextView lookAccountView;
    private TextView bindingView;
    private TextView leftTipView;
    private AlertDialog withdrawDialog;
    private SharedPreferences prefs;
    /**
     * Static copy of the inherited wxApi, assigned in startWechatBind. bindWechatAccount reads its
     * supported API level, so a bind must always start through startWechatBind.
     */
    public static IWXAPI bindWxApi;
    private String openId;
    private String unionId;
    private String nickName;
    private String headImageUrl;
    /**
     * Balance parsed from the 2057 reply. It stays 0.00 when the reply's amount is empty, which
     * keeps withdrawals blocked by the 2.00 minimum in validateWithdraw.
     */
    private Double withdrawAmount = 0.00;
    /**
     * Cleared only when the reply's bind flag is "0". When false, requestWithdrawal attaches the
     * openid cached in AppPrefs.
     */
    private boolean isBound = false;
    /**
     * True once the server already holds an ID number; requestWithdrawal then leaves out trueName
     * and idCardNo.
     */
    private boolean isNameLocked = false;
    private AccountUserMessage accountInfo;
    private AttentionDialog messageDialog;
    /**
     * Static source tag sent with the bind request; startWechatBind sets it to "1" before the auth
     * request goes out.
     */
    public static String bindSource;
    private static int requestCode3 = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        initViews();
        // Fetches the account once at creation. The rest of the screen state arrives later, in the
        // 2057 branch of handleJson.
        loadAccountInfo();
    }

    private void initViews() {
        nameEdit = (EditText)findViewById(R.id.id_et_name);
        nameEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        cardEdit = (EditText)findViewById(R.id.id_et_card);
        cardEdit.setHighlightColor(getResources().getColor(R.color.g4482d5));
        withdrawalMoneyView = (TextView)findViewById(R.id.id_withdrawal_money);
        lookAccountView = (TextView)findViewById(R.id.id_tv_look_account);
        bindingView = (TextView)findViewById(R.id.id_binding);
        leftTipView = (TextView)findViewById(R.id.id_tv_left);
        agreeLayout = (LinearLayout)findViewById(R.id.id_ll_four);
        agreeCheck = (CheckBox)findViewById(R.id.id_check);
        agreeLayout.setOnClickListener(this);
        bindingView.setOnClickListener(this);
        lookAccountView.setOnClickListener(this);
        commitButton = (ImageView)findViewById(R.id.id_image_commit);
        commitButton.setOnClickListener(this);
        // Both fields re-run checkInput after every edit, so the commit image tracks validity as
        // the user types.
        cardEdit.addTextChangedListener(inputWatcher);
        nameEdit.addTextChangedListener(inputWatcher);
    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            checkInput();
        }
    };

    /**
     * Returns true only when the agreement box is ticked, the name has at least two characters and
     * the ID field is exactly 18 characters. It swaps the commit image to match. For example, a
     * two-character name with a 17-digit ID gives false and the disabled image. onClick uses the
     * return value to decide whether to call validateWithdraw.
     */
    public boolean checkInput() {
        if (agreeCheck.isChecked()) {
            if (nameEdit.getText().toString().length() > 1) {
                if (cardEdit.getText().toString().length() == 18) {
                    commitButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit));
                    return true;
                } else {
                    commitButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
                }
            } else {
                commitButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
            }
        } else {
            commitButton.setImageDrawable(getResources().getDrawable(R.mipmap.image_account_commit_false));
        }
        return false;
    }

    /**
     * Does nothing until the 2057 reply has set accountInfo. A bind flag of "1" creates wxUserInfo
     * with the nickname and avatar, shows the nickname in the tip, hides the bind button and
     * caches both in AppPrefs with an empty openid. Any other flag leaves wxUserInfo as it was and
     * shows the bind button.
     */
    private void updateBindState() {
        if (accountInfo != null) {
            if (accountInfo.getIsBind().equals("1")) {
                wxUserInfo = new String[3];
                wxUserInfo[1] = accountInfo.getNickName();
                wxUserInfo[2] = accountInfo.getHeadImg();
                String string = "到账微信号" + "（" + wxUserInfo[1] + "）";
                leftTipView.setText(string);
                bindingView.setVisibility(View.INVISIBLE);
                AppPrefs.getInstance().saveWxLogin(this, "",
                        accountInfo.getNickName(), accountInfo.getHeadImg());
            } else {
                leftTipView.setText("到账微信号");
                bindingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startWechatBind() {
        bindWxApi = wxApi;
        boolean isSupported = bindWxApi.isWXAppInstalled();
        if (isSupported) {
            bindSource = "1";
            wxAuthInProgress = true;
            // Cleared so that waitCodeRunnable waits for a fresh code and cannot act on one left
            // from an earlier attempt.
            wxAuthCode = "";
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            bindWxApi.sendReq(req);
            // Removing before posting keeps repeated taps from starting a second polling loop.
            handler.removeCallbacks(waitCodeRunnable);
            handler.post(waitCodeRunnable);
        } else {
            CustomToast cToast = CustomToast.makeText(context, "您的设备未安装微信，\n建议安装微信后再操作", Toast.LENGTH_LONG);
            cToast.show();
        }
    }

    /**
     * Re-posts itself on handler every 500 ms until wxAuthCode is non-empty, then starts the token
     * exchange once. The retries have no limit, so polling continues for as long as the code stays
     * empty.
     */
    private Runnable waitCodeRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(wxAuthCode)) {
                handler.postDelayed(this, 500);
            } else {
                requestAccessToken();
            }
        }
    };

    /**
     * The dialog is built on the first call and reused; later calls only reset the message text
     * and the close listener. A new view is inflated on every call, but only the first one is
     * handed to the dialog.
     */
    private void showMessageDialog(String msg) {
        View myView = LayoutInflater.from(context).inflate(
                R.layout.dialog_my_account, null);
        if (messageDialog == null) {
            messageDialog = new AttentionDialog(context, 0, 0, myView,
                    R.style.MyDialogStyle);
        }
        TextView messageText = (TextView) messageDialog.findViewById(R.id.id_message);
        messageText.setText(msg);
        messageDialog.findViewById(R.id.id_dialog_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageDialog.dismiss();
                    }
                });
        messageDialog.show();
    }

    /**
     * Builds the bottom confirmation dialog from the bound nickname, the amount currently shown on
     * screen and the avatar. It needs wxUserInfo to be non-null, which validateWithdraw checks
     * before calling it.
     */
    private void showWithdrawDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(context, R.layout.dialog_my_account_to_money, null);
        withdrawDialog = builder.create();
        TextView textView = (TextView)view.findViewById(R.id.id_name);
        textView.setText(wxUserInfo[1]);
        String string = "（￥" + withdrawalMoneyView.getText().toString() + "）";
        TextView moneyView = (TextView)view.findViewById(R.id.id_money);
        moneyView.setText(string);
        view.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawDialog.dismiss();
            }
        });
        final CircleNetworkImage image = (CircleNetworkImage)view.findViewById(R.id.head_portrait_cnwi);
        // Only URLs longer than two characters are loaded, so a short or empty value leaves the
        // image view's default.
        if (wxUserInfo[2].length() > 2) {
            image.setImageUrl(wxUserInfo[2], App.imageLoader);
        }
        view.findViewById(R.id.id_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWithdrawal();
            }
        });
        withdrawDialog.setView(view);
        withdrawDialog.setCanceledOnTouchOutside(true);
        withdrawDialog.show();
        Window window = withdrawDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        if (window != null) {
            // The real height is known only after layout, so a pre-draw listener reads it. The
            // listener removes itself so it runs once, and caps the window at 45 percent of the
            // screen height.
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            int height = view.getMeasuredHeight();
                            int width = view.getMeasuredWidth();
                            //设置高度不能超过屏幕高度的0.45
                            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
                            Display display = windowManager.getDefaultDisplay();
                            DisplayMetrics dMetrics = new DisplayMetrics();
                            display.getMetrics(dMetrics);
                            // Example: a 2000-pixel-tall screen gives middle 900, so a 600-pixel
                            // dialog keeps 600 and a 1200-pixel one is cut to 900.
                            int middle = (int)(dMetrics.heightPixels*0.45);
                            if (height < middle) {
                                window.setLayout(LayoutParams.MATCH_PARENT, height);
                            } else {
                                window.setLayout(LayoutParams.MATCH_PARENT, middle);
                            }
                            return true;
                        }
                    });
        }
        withdrawDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        // This WRAP_CONTENT layout applies right away; on the first draw the pre-draw listener
        // replaces it with a fixed height.
        withdrawDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Checks run in order: the agreement box, then a known WeChat account, then a minimum of 2.00.
     * For example, a balance of 1.50 passes the first two and reaches the last branch, which shows
     * the minimum-amount message instead of the confirmation.
     */
    private void validateWithdraw() {
        if (!agreeCheck.isChecked()) {
            CustomToast cToast = CustomToast.makeText(this, "请输入正确的身份信息", Toast.LENGTH_LONG);
            cToast.show();
        } else if (wxUserInfo == null) {
            CustomToast cToast = CustomToast.makeText(this, "绑定微信号才可提现", Toast.LENGTH_LONG);
            cToast.show();
        } else if (withdrawAmount >= 2.00) {
            showWithdrawDialog();
        } else {
            showMessageDialog("暂不可提现，可提现金额小于最低\n提现金额2元");
        }
    }

    /**
     * Type 2057 routes the reply to the first branch of handleJson.
     */
    private void loadAccountInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        String url = App.apiBaseUrl + "/fanli/getCertificationInfo";
        String describe = "【推荐有礼】获取可提现金额和实名认证信息";
        request(url, describe, params, 2057);
    }

    /**
     * Called from the dialog's confirm button; type 2064 routes the reply to the success branch of
     * handleJson. The amount sent is the text of the balance view, not withdrawAmount itself.
     */
    private void requestWithdrawal() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        if (!isBound) {  //未绑定微信，参加微信授权信息
            // Replaces wxUserInfo with the AppPrefs copy, whose first element is the openid saved
            // by bindWechatAccount. An empty openid is simply not sent.
            wxUserInfo = AppPrefs.getInstance().loadWxLogin(this);
            if (!wxUserInfo[0].isEmpty()) {
                map.put("wx_openid", wxUserInfo[0]);
            }
        }
        // The name and ID are sent only when the server does not already have them.
        if (!isNameLocked) {
            map.put("trueName", nameEdit.getText().toString());
            map.put("idCardNo", cardEdit.getText().toString());
        }
        map.put("market", App.channelCode);
        map.put("amount", withdrawalMoneyView.getText().toString());
        String url = App.apiBaseUrl + "/fanli/withdrawals";
        String describe = "【推荐有礼】申请提现";
        request(url, describe, map, 2064);
    }

    /**
     * Dispatches on the type given to request. Type 2057 parses the account with Gson and updates
     * both state and views; type 2064 opens the success screen when errcode is "0".
     */
    @Override
    protected void handleJson(JSONObject response, int type) {
        super.handleJson(response, type);
        if (type == 2057) {
            if (response != null) {
                String string = response.toString();
                Gson gson = new Gson();
                accountInfo = gson.fromJson(string, AccountUserMessage.class);
                if (!accountInfo.getWithdrawalsamount().isEmpty()) {
                    // Read from the raw JSON rather than the bean. Double.valueOf throws
                    // NumberFormatException for non-numeric text.
                    withdrawAmount = Double.valueOf(response.optString("withdrawalsamount"));
                }
                // Only "0" counts as unbound; any other value sets isBound to true.
                if (accountInfo.getIsBind().equals("0")) {
                    isBound = false;
                } else {
                    isBound =true;
                }
                // View changes are posted to the UI thread. When an ID is already on file, both
                // fields lose their key listeners and focus, so the saved name and ID cannot be
                // edited.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!accountInfo.getIdCardNo().isEmpty()) {
                            isNameLocked = true;
                            nameEdit.setText(accountInfo.getUserName());
                            cardEdit.setText(accountInfo.getIdCardNo());
                            nameEdit.setFocusableInTouchMode(false);
                            nameEdit.setKeyListener(null);
                            nameEdit.setClickable(false);
                            nameEdit.setFocusable(false);
                            cardEdit.setFocusableInTouchMode(false);
                            cardEdit.setKeyListener(null);
                            cardEdit.setClickable(false);
                            cardEdit.setFocusable(false);
                        } else {
                            isNameLocked = false;
                        }
                        // A double prints with its own formatting, for example 5.0 rather than
                        // 5.00. This text is what requestWithdrawal later sends as the amount.
                        String string = withdrawAmount + "";
                        withdrawalMoneyView.setText(string);
                        updateBindState();
                    }
                });
            }
        } else if (type == 2064) {
            // Only errcode "0" opens the result screen; any other reply gets no further action in
            // this method.
            if (response != null && response.optString("errcode").equals("0")) {
                Intent intent = new Intent(this, WithdrawalSuccessActivity.class);
                // Index 1 holds the nickname set by updateBindState or reloaded from AppPrefs.
                intent.putExtra("wxTitle", wxUserInfo[1]);
                intent.putExtra("state", "0");
                intent.putExtra("time", response.optString("addTime"));
                intent.putExtra("money", withdrawalMoneyView.getText().toString());
                startActivity(intent);
            }
        }
    }


    @Override
    protected void sendErrorMessage(int requestCode, int errorCode, String error) {
        super.sendErrorMessage(requestCode, errorCode, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_ll_four:
                // Tapping the whole row toggles the box, then checkInput refreshes the commit
                // image.
                if (agreeCheck.isChecked()) {
                    agreeCheck.setChecked(false);
                } else {
                    agreeCheck.setChecked(true);
                }
                checkInput();
                break;
            case R.id.id_tv_look_account:
                Intent intent = new Intent(this, AccountDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.id_binding:
                startWechatBind();
                break;
            case R.id.id_image_commit:
                // The commit tap goes on to validateWithdraw only when checkInput passes. This
                // case then falls through to default, which just breaks.
                if (checkInput()) {
                    validateWithdraw();
                }
            default:
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When App.isAppInForeground is set, the screen closes on return and clears the flag, so
        // the flag takes effect only once.
        if (App.isAppInForeground) {
            finish();
            App.isAppInForeground = false;
        }
    }

    /**
     * Exchanges wxAuthCode for an access token on a new thread and saves the unionid to the
     * default SharedPreferences and to AppPrefs. It then posts requestUserInfo back through
     * handler. A missing key such as unionid raises JSONException, which shows the same failure
     * toast as an empty reply.
     */
    private void requestAccessToken() {
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
                    + wxAppId + "&secret=" + wxSecret + "&code=" + wxAuthCode + "&grant_type=authorization_code";
            String result = HttpUtil.get(url);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String accessToken = json.getString("access_token");
                    openId = json.getString("openid");
                    unionId = json.getString("unionid");
                    prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    prefs.edit().putString("WX_unionid", unionId).apply();
                    AppPrefs.getInstance().setUnionid(this, unionId);
                    handler.post(() -> {
                        requestUserInfo(accessToken, openId);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> showToast("微信绑定失败"));
                }
            } else {
                // the full URL carries the app secret, so only the endpoint is logged
                LogUtil2.log("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
                handler.post(() -> showToast("微信绑定失败"));
            }
        }).start();
    }

    /**
     * Fetches the nickname and avatar with the token on another worker thread and stores them in
     * fields. It then posts bindWechatAccount with bindSource and the unionId saved by
     * requestAccessToken, so that call must have finished first.
     */
    private void requestUserInfo(final String accessToken, final String openId) {
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
            String result = HttpUtil.get(url);

            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    headImageUrl = json.getString("headimgurl");
                    nickName = json.getString("nickname");
                    handler.post(() -> {
                        bindWechatAccount(bindSource, openId, unionId, headImageUrl, nickName);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> showToast("微信绑定失败"));
                }
            } else {
                // the full URL carries the access token, so only the endpoint is logged
                LogUtil2.log("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
                handler.post(() -> showToast("微信绑定失败"));
            }
        }).start();
    }

    /**
     * Sends the bind request through the gateway, using the common parameters plus the WeChat
     * identity. On errcode 0 it reloads the account, which reruns updateBindState, and caches the
     * openid, encoded nickname and avatar in AppPrefs for requestWithdrawal. Errcode 40003 shows
     * the server's errmsg, any other code shows a generic failure, and a network error shows the
     * network-error string.
     */
    private void bindWechatAccount(String source, String openid, String unionid, String headImage, String nickname) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The empty map is discarded; the keys below are added on top of the map returned by
        // CommonParams.build.
        paramsMap = CommonParams.build(this);
        paramsMap.put("source", source);
        paramsMap.put("openid", openid);
        paramsMap.put("unionid", unionid);
        paramsMap.put("headimage", headImage);
        paramsMap.put("uid", App.getAccount(context).getUid());
        paramsMap.put("sessionid", App.getAccount(context).getSessionid());
        paramsMap.put("appid", wxAppId);
        // getBytes uses the platform default charset, which is UTF-8 on Android. NO_WRAP keeps the
        // Base64 value on one line.
        String wxNickname = Base64.encodeToString(nickname.getBytes(), Base64.NO_WRAP);
        paramsMap.put("wx_nickname", wxNickname);
        paramsMap.put("from", "androidapp");
        paramsMap.put("ip", NetworkUtil.getIpAddress());
        paramsMap.put("weixin_version", bindWxApi.getWXAppSupportAPI() + "");

        // The loading indicator is dismissed in both the success and the error listener.
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/bindThird/bindingWXnuser",
                "【登录_注册】绑定帮考账号_无短信验证", paramsMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            int errcode = json.optInt("errcode");

                            if (errcode == 0) {
                                CustomToast cToast = CustomToast.makeText(context, "绑定微信成功", Toast.LENGTH_LONG);
                                cToast.show();
                                loadAccountInfo();
                                AppPrefs.getInstance().saveWxLogin(MyAccountActivity.this, openid, wxNickname, headImage);
                            } else if (40003 == errcode) {
                                CustomToast cToast = CustomToast.makeText(context, json.optString("errmsg"), Toast.LENGTH_SHORT);
                                cToast.show();
                            } else {
                                CustomToast cToast = CustomToast.makeText(context, "绑定微信失败", Toast.LENGTH_LONG);
                                cToast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }
}
