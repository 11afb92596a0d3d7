/*
 * Runs the account settings screen: it shows the masked phone number, WeChat binding state, email,
 * cache size, download definition and question count, and sends each change to the backend.
 * initViews wires the rows and starts the question-count fetch, and every onResume calls
 * requestSettingInfo, whose response fills telNum, wxBound, nickName and email and then repaints
 * through updateSettingsView. Binding WeChat is a chain: the click sends an SDK auth request,
 * codeWaiter polls until wxAuthCode is filled, then background threads fetch the access token and
 * the user profile, and bindWechat registers the result with the backend. Each background step
 * posts its next step back through handler, so UI work stays on the main thread. Network callbacks
 * write the shared fields that the click handlers and dialogs read later.
 */
package com.prisavan.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SetQuestionNumberData;
import com.prisavan.bean.SetUpInfo;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.view.CustomToast;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.GrowingIO;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import account.AppPrefs;
import app.adapter.SetQuestionNumberAdapter;
import app.util.CacheUtil;
import app.util.CommonParams;
import util.DateUtil;
import app.util.HttpUtil;
import app.util.LogUtil2;
import app.util.NetworkUtil;
import app.util.VolleyHttpUtil;
import app.util.WXFunctionUtil;

/**
 * One onClick method handles most rows by view id. The version label, the agreement spans and
 * every dialog button use their own listeners instead.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created again on each bind click while wxBound is false. bindWechat reads it for the
     * installed WeChat API level, so that call expects a bind click to have created it first.
     */
    public static IWXAPI bindWxApi;
    private RelativeLayout feedbackLayout;
    private RelativeLayout destroyAccountLayout;
    private RelativeLayout modifyPwdLayout;
    private TextView logoutText;
    private RelativeLayout clearCacheLayout;
    /**
     * 账号相关
     */
    private TextView wxNicknameText;
    /**
     * Reused for every navigation in onClick and for the logout redirect; each use overwrites it
     * before startActivity.
     */
    private Intent intent;
    private SharedPreferences preferences;
    private ImageView wxBindImage;  // 绑定微信
    private TextView versionText;
    private RelativeLayout definitionLayout;
    private TextView telNumText;//电话号码
    private TextView cacheSizeText;//缓存大小
    private TextView definitionText;//设置清晰度
    private TextView userAgreementText;//参考用户协议文本
    /**
     * Reset to false when an auth request is sent and set to true by codeWaiter once a non-empty
     * wxAuthCode is seen.
     */
    public boolean tokenReady = false;
    private String telNum;
    private RelativeLayout modifyTelNumLayout;
    /**
     * Decides what a tap on the WeChat switch does: false starts authorization, true opens the
     * unbind dialog. It is set from the server's setting info, after a successful bind and after a
     * successful unbind.
     */
    private boolean wxBound = false;
    private String openId;
    private String unionId;
    private String nickName;
    private String headImage;
    /**
     * Set to "1" just before the auth request and later sent as the "source" parameter by
     * bindWechat.
     */
    public static String bindSource;
    /**
     * Counts taps on the version label. Taps one to three raise it from 0 to 3, and the fourth tap
     * shows the channel code and resets it to 0, so the toast appears on every fourth tap.
     */
    private int clickCount = 0;
    /**
     * Holds the last count known from the server or from a successful save, and the dialog
     * preselects the option equal to it. If the server returns a value outside 5–60 in the listed
     * steps, no option starts checked.
     */
    private String questionNumber = "20";//答题数量，默认20题
    private TextView questionNumText;

    //邮箱
    private String email;
    /**
     * Shows either the bound address or the "未绑定" placeholder, and onClick compares against that
     * placeholder before passing the address on.
     */
    private TextView emailText;
    /**
     * 控制答题数量
     */
    private List<SetQuestionNumberData> questionNumberList;

    /**
     * Rebuilt each time the question-count dialog opens, over the same reused list.
     */
    private SetQuestionNumberAdapter questionNumberAdapter;
    /**
     * Only builds the views here. The phone, binding and email data arrive from the
     * requestSettingInfo call that onResume makes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_up_activity_layout);

        initViews();
    }

    /**
     * Refreshing on every resume lets the labels change after the user returns from the phone,
     * email, password or profile screens launched below.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestSettingInfo();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Kept for logout, which clears the login flags in these default preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        logoutText = (TextView) this.findViewById(R.id.loginout_rl);
        logoutText.setOnClickListener(this);
        definitionLayout = (RelativeLayout) this.findViewById(R.id.definition_rl);
        definitionLayout.setOnClickListener(this);
        emailText = this.findViewById(R.id.id_is_has_email);
        findViewById(R.id.id_change_email).setOnClickListener(this);
        if ("1210".contains("1218")) {
            definitionLayout.setVisibility(View.GONE);
        }
        if ("1210".contains("1230")) {
            definitionLayout.setVisibility(View.GONE);
        }
        // 判断是否开启了做题
        if (MainActivity.isBrushQuestionOpen()) {
            // The question-count row and its divider are shown and made clickable only when the
            // brush-question feature is open. Otherwise they keep the visibility set in the
            // layout.
            findViewById(R.id.email_bind_line_question_number).setVisibility(View.VISIBLE);
            RelativeLayout questionNumberRl = findViewById(R.id.id_question_number);
            questionNumberRl.setOnClickListener(this);
            questionNumberRl.setVisibility(View.VISIBLE);
        }

        definitionText = (TextView) this.findViewById(R.id.definition_tv);
        modifyTelNumLayout = (RelativeLayout) findViewById(R.id.modify_telnum_rl);
        telNumText = (TextView) this.findViewById(R.id.telphone_num_tv);
        clearCacheLayout = (RelativeLayout) this.findViewById(R.id.rl_clearcache);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout = (RelativeLayout) this.findViewById(R.id.feedbook_rl);
        destroyAccountLayout = (RelativeLayout) this.findViewById(R.id.destroyAccount_rl);
        modifyPwdLayout = (RelativeLayout) this.findViewById(R.id.modify_pwd_rl);
        wxNicknameText = (TextView) this.findViewById(R.id.wx_bind_nickname_tv);
        wxBindImage = (ImageView) this.findViewById(R.id.wx_bind_iv);
        versionText = (TextView) this.findViewById(R.id.version_tv);
        questionNumText = findViewById(R.id.id_question_num);//设置答题数量显示
        // getVersionName prefixes the package version name with "V ".
        String versionNames = getVersionName();
        versionText.setText(versionNames);
        //版本号点击监听
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickCount stays between 0 and 3, and the branch below resets it to 0 whenever
                // it shows the toast.
                if (clickCount < 3) {
                    clickCount++;
                } else {
                    CustomToast customToast = CustomToast.makeToast(context, App.channelCode, Toast.LENGTH_SHORT);
                    customToast.show();
                    clickCount = 0;
                }
            }
        });
        cacheSizeText = (TextView) findViewById(R.id.text_cache_size);
        wxBindImage.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        telNumText.setOnClickListener(this);
        destroyAccountLayout.setOnClickListener(this);
        modifyPwdLayout.setOnClickListener(this);
        modifyTelNumLayout.setOnClickListener(this);
        findViewById(R.id.rl_user_message).setOnClickListener(this);
        // When this check returns true, the WeChat binding row and its divider are hidden, which
        // makes the bind and unbind paths unreachable.
        if (WXFunctionUtil.checkFunctionOpen(0, false)) {
            findViewById(R.id.wx_bind_rl).setVisibility(View.GONE);
            findViewById(R.id.wx_bind_line_view).setVisibility(View.GONE);
        }

        userAgreementText = (TextView) findViewById(R.id.userpt_tv);
        String text = "服务协议 | 隐私政策";
        String[] hosts = {"服务协议", "隐私政策"};
        try {
            // The span ranges come from indexOf on the fixed text. The first label starts at 0 and
            // the second at 7 (four characters plus " | "), so with four characters each the
            // ranges are 0–4 and 7–11.
            int tvPtStart = text.indexOf(hosts[0]);//用户协议
            int xyStart = text.indexOf(hosts[1]);//隐私政策
            SpannableString spannableString = new SpannableString(text);
            // 设置用户协议点击事件
            ClickableSpan clickableYHXY = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ShortMessageLoginActivity.openUserAgreement(SetUpActivity.this.context);
                }
            };
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either
            // edge of the range.
            spannableString.setSpan(clickableYHXY, tvPtStart, tvPtStart + hosts[0].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置隐私政策点击事件
            ClickableSpan clickableYSZC = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ShortMessageLoginActivity.openPrivacyPolicy(SetUpActivity.this.context);
                }
            };
            spannableString.setSpan(clickableYSZC, xyStart, xyStart + hosts[1].length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Covers the same range as the clickable span and only repaints it: it sets the theme
            // bar text color and turns the underline off.
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(SetUpActivity.this.context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            }, tvPtStart, tvPtStart + hosts[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(SetUpActivity.this.context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            }, xyStart, xyStart + hosts[1].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userAgreementText.setText(spannableString);
            // Without LinkMovementMethod the TextView would not deliver touches to the
            // ClickableSpans, and both links would be dead.
            userAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the question-count fetch once per creation. Unlike requestSettingInfo, it is not
        // repeated on resume.
        initialize();
    }

    /**
     * 更新UI控件
     *
     * @param telNum
     * @param wxbind
     */
    private void updateSettingsView(String telNum, boolean wxbind) {

        // The whole refresh is skipped while App.isHomeVisible is true, so the labels keep their
        // previous values then. Logout sets that flag to false.
        if (App.isHomeVisible == false) {
            // maskPhone receives 4 along with the number; telNum comes straight from the server
            // response.
            telNumText.setText(DateUtil.maskPhone(telNum, 4));
            if (wxbind) {
                // nickName here is the value parsed by requestSettingInfo just before this call.
                wxNicknameText.setText("微信号(" + nickName + ")");
                wxBindImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wx_open));
            } else {
                wxNicknameText.setText("微信号");
                wxBindImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.wx_close));
            }
            try {
                // A failure to measure the cache is only logged and leaves the old size text.
                String cacheSize = CacheUtil.getCacheSize(context);
                cacheSizeText.setText(cacheSize);

            } catch (Exception e) {
                e.printStackTrace();
            }
            String definition = AppPrefs.getInstance().getDownloadDefinition(context);
            // Stored values other than "ld", "sd" and "hd" match no case and leave the definition
            // label unchanged. The three setters near the end of the class write exactly these
            // keys.
            switch (definition) {
                case "ld":
                    definitionText.setText("普清");
                    break;
                case "sd":
                    definitionText.setText("标清");
                    break;
                case "hd":
                    definitionText.setText("高清");
                    break;
            }
            // An address counts as bound only when it is longer than five characters. Anything
            // shorter, including null or empty, shows the placeholder in the grey color.
            if (email != null && !email.isEmpty() && email.length() > 5) {
                emailText.setText(email);
                emailText.setTextColor(getResources().getColor(R.color.g2e2e2e));
            } else {
                emailText.setText("未绑定");
                emailText.setTextColor(getResources().getColor(R.color.g888888));
            }
        }
    }

    /**
     * Clearing the cache is purely local, so it runs before the network check. Every other row
     * needs a connection and is refused with a toast when offline.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_clearcache) {//先处理清理缓存逻辑
            showClearCacheDialog();
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showToastFromResource(R.string.network_error);
            return;
        }
        switch (v.getId()) {
            case R.id.wx_bind_iv:// 绑定微信
                if (!wxBound) {// 判断是否已经绑定，未绑定起跳转，已绑定显示解绑弹窗
                    // The API object is rebuilt and registered with wxAppId on every unbound tap
                    // before checking that WeChat is installed.
                    bindWxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
                    bindWxApi.registerApp(wxAppId);
                    if (bindWxApi.isWXAppInstalled()) {
                        bindSource = "1";
                        // Clearing tokenReady and the old wxAuthCode before sending the request
                        // keeps codeWaiter from acting on a code left over from an earlier
                        // attempt.
                        wxAuthInProgress = true;      // 标记：微信授权进行中
                        tokenReady = false;           // 重置
                        wxAuthCode = "";              // 清空旧 code
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The SDK is asked for the snsapi_userinfo scope, which
                        // fetchWechatUserInfo needs later for the profile call.
                        req.state = "wechat_sdk_demo";
                        bindWxApi.sendReq(req);
                        // 启动轮询，每 500ms 检查 wxAuthCode 是否已就绪
                        handler.removeCallbacks(codeWaiter);
                        // Removing any pending codeWaiter first keeps a second tap from starting a
                        // second polling loop.
                        handler.post(codeWaiter);
                    } else {
                        CustomToast toast = CustomToast.makeToast(context, "您的设备未安装微信，\n建议安装微信后再操作", CustomToast.LENGTH_LONG);
                        toast.show();
                    }
                } else {// 显示解绑弹窗
                    showUnbindDialog();
                }
                break;
            case R.id.rl_user_message:// 个人信息
                intent = new Intent(this, ModifyMyDataActivity.class);
                startActivity(intent);
                break;
            case R.id.loginout_rl://退出登录
                showLogoutDialog();
                break;
            case R.id.feedbook_rl://意见反馈
                intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.destroyAccount_rl://注销账号
                intent = new Intent(this, DestroyAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.modify_pwd_rl://修改密码
                intent = new Intent(this, ModifyPassWordActivity.class);
                // telNum is null until the first requestSettingInfo response succeeds, and the
                // extra is passed as is.
                intent.putExtra("phoneNumber", telNum);
                startActivity(intent);
                break;
            case R.id.definition_rl:
                showDefinitionDialog();
                break;
            case R.id.modify_telnum_rl:
            // Tapping the number itself or its row opens the same screen with the current number.
            case R.id.telphone_num_tv://修改绑定的电话号码
                intent = new Intent(this, ModifyTelPhoneNumActivity.class);
                intent.putExtra("telphone", telNum);
                startActivity(intent);
                break;
            case R.id.id_change_email:
                intent = new Intent(this, SetEmailActivity.class);
                // The address is passed only when the label holds a real address, not empty text
                // or the "未绑定" placeholder.
                if (!emailText.getText().toString().trim().isEmpty() && !emailText.getText().toString().trim().equals("未绑定")) {
                    intent.putExtra("email", emailText.getText().toString().trim());
                }
                startActivity(intent);
                break;
            case R.id.id_question_number:
                //设置刷题数量
                showQuestionNumberDialog();
                break;
        }
    }

    /**
     * 设置答题数量
     */

    private void showQuestionNumberDialog() {

        // The dialog is created before its content view is set. setView below attaches the view
        // before show, which the AlertDialog API allows.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(context, R.layout.activity_set_question_number, null);
        AlertDialog dialog = builder.create();

        ListView listView = view.findViewById(R.id.id_list);

        // The list field is reused across openings and cleared so that the seven options are not
        // appended twice.
        if (questionNumberList == null) {
            questionNumberList = new ArrayList<>();
        } else {
            questionNumberList.clear();
        }
        // 判断和每个题型是否相等
        questionNumberList.add(new SetQuestionNumberData("5", questionNumber.equals("5")));
        // Each option is checked only when its text equals questionNumber exactly. For example,
        // with questionNumber "30" only the fourth row starts checked.
        questionNumberList.add(new SetQuestionNumberData("10", questionNumber.equals("10")));
        questionNumberList.add(new SetQuestionNumberData("20", questionNumber.equals("20")));
        questionNumberList.add(new SetQuestionNumberData("30", questionNumber.equals("30")));
        questionNumberList.add(new SetQuestionNumberData("40", questionNumber.equals("40")));
        questionNumberList.add(new SetQuestionNumberData("50", questionNumber.equals("50")));
        questionNumberList.add(new SetQuestionNumberData("60", questionNumber.equals("60")));

        if (questionNumberList != null && questionNumberList.size() != 0) {
            questionNumberAdapter = new SetQuestionNumberAdapter(this, questionNumberList);
            listView.setAdapter(questionNumberAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Exactly one row, the tapped one, ends up checked before the adapter is
                    // refreshed.
                    for (int i = 0; i < questionNumberList.size(); i++) {
                        if (i == position) {
                            questionNumberList.get(i).setChoose(true);
                        } else {
                            questionNumberList.get(i).setChoose(false);
                        }
                    }
                    // The save receives the dialog so that it is dismissed only on success. On
                    // failure it stays open with the new row checked while questionNumber keeps
                    // the old value.
                    if (questionNumberAdapter != null) {
                        questionNumberAdapter.setItems(questionNumberList);
                    }
                    // 上传题目数量
                    saveBrushQuestionNum(questionNumberList.get(position).getTitle(), dialog);

                }
            });
        }
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            //设置AlertDialog位置底部
            window.setGravity(Gravity.BOTTOM);
            //设置AlertDialog高度，宽度
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first, so the height adjustment runs on the
                    // first pre-draw pass only. Later layout passes keep the height chosen here.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    int vHeight = view.getMeasuredHeight();
                    int vWidth = view.getMeasuredWidth();
                    //获取屏幕高度
                    WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(outMetrics);
                    int height = outMetrics.heightPixels;
                    // Caps the dialog at 70% of the screen height. On a 2000 px screen dHeight is
                    // 1400, so a 900 px list gets a 900 px window and a 1600 px list is cut to
                    // 1400.
                    int dHeight = (int) (height * 0.7);
                    //根据弹出布局高度与屏幕高度调整
                    if (vHeight < dHeight) {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, vHeight);
                    } else {
                        //设置布局高度
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dHeight);
                    }
                    // Returning true lets the current frame draw with the new window size.
                    return true;
                }
            });

            // These run right after show, before the first draw, so the pre-draw listener's
            // setLayout replaces the WRAP_CONTENT height set here.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565")));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * 解绑微信
     */
    private void unbindWechat() {
        //解绑微信
        Map<String, String> params = new HashMap<String, String>();
        // Session id and uid from the current account identify the user. The source value "1"
        // matches the bindSource used when binding.
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("appId", wxAppId);
        params.put("source", "1");

        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/unBinding", "【设置】设置界面解绑第三方", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // optInt gives 0 when errcode is missing, so a reply without errcode counts as
                    // success.
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        CustomToast toast = CustomToast.makeToast(context, "微信绑定解除成功", CustomToast.LENGTH_LONG);
                        toast.show();
                        // 修改微信绑定状态
                        wxBindImage.setImageDrawable(getResources().getDrawable(R.mipmap.wx_close));
                        wxBound = false;

                        // 重新请求数据，获取绑定手机号和微信是否绑定的状态值
                        requestSettingInfo();
                    } else {
                        CustomToast toast = CustomToast.makeToast(context, "微信绑定解除失败", CustomToast.LENGTH_LONG);
                        toast.show();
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

    // 轮询等待微信授权 Code 就绪
    private Runnable codeWaiter = new Runnable() {
        // Reposts itself every 500 ms on handler while wxAuthCode is empty. On the first run that
        // finds a code it marks tokenReady and starts the token request without rescheduling
        // itself, so the chain runs once per code.
        @Override
        public void run() {
            if (TextUtils.isEmpty(wxAuthCode)) {
                // Code 尚未收到，继续等待
                handler.postDelayed(this, 500);
            } else {
                // Code 已就绪，发起 access_token 请求
                tokenReady = true;
                requestWechatAccessToken();
            }
        }
    };

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 获取微信accessToken
     */
    private void requestWechatAccessToken() {
        // The loading indicator is shown on the main thread before the blocking HTTP call moves to
        // a worker thread, and every exit path below posts dismissLoading back.
        showLoading(false);
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                    wxAppId + "&secret=" + wxSecret + "&code=" + wxAuthCode + "&grant_type=authorization_code";
            String response = HttpUtil.doGet(url);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws when a key is missing, so any reply without access_token,
                    // openid or unionid goes to the failure toast instead of continuing.
                    String accessToken = jsonObject.getString("access_token");
                    openId = jsonObject.getString("openid");
                    unionId = jsonObject.getString("unionid");
                    // The unionId is saved to preferences as soon as the token reply parses,
                    // before the binding itself succeeds.
                    AppPrefs.getInstance().setUnionid(this,unionId);
                    // Posting to handler runs the next step from the main thread, and
                    // fetchWechatUserInfo then starts its own worker thread.
                    handler.post(() -> fetchWechatUserInfo(accessToken, openId));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> { dismissLoading(); showToast("微信绑定失败"); });
                }
            } else {
                // 只记录接口路径，不记录带密钥的完整地址
                LogUtil2.error("返回字符串为空", "https://api.weixin.qq.com/sns/oauth2/access_token");
                handler.post(() -> { dismissLoading(); showToast("微信绑定失败"); });
            }
        }).start();
    }

    /**
     * 获取微信用户信息
     *
     * @param accessToken
     * @param openid
     */
    private void fetchWechatUserInfo(String accessToken, String openid) {
        // Runs the second network step on its own thread, using the token and openid from
        // requestWechatAccessToken. It keeps the loading indicator shown until bindWechat's
        // response or a failure path dismisses it.
        new Thread(() -> {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token="
                    + accessToken + "&openid=" + openid;
            String response = HttpUtil.doGet(url);
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // headImage and nickName are written from this worker thread and then passed
                    // as arguments to the posted bindWechat call.
                    headImage = jsonObject.getString("headimgurl");
                    nickName = jsonObject.getString("nickname");
                    handler.post(() -> bindWechat(bindSource, openid, unionId, headImage, nickName));
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(() -> { dismissLoading(); showToast("微信绑定失败"); });
                }
            } else {
                // 只记录接口路径，不记录带令牌的完整地址
                LogUtil2.error("返回字符串为空", "https://api.weixin.qq.com/sns/userinfo");
                handler.post(() -> { dismissLoading(); showToast("微信绑定失败"); });
            }
        }).start();
        wxAuthInProgress = false;   // 标记：微信授权完成
    }

    /**
     * 绑定微信
     *
     * @param openid
     * @param unioId
     * @param headimage
     * @param wx_nickname
     */
    private void bindWechat(String source, String openid, String unioId, String headimage,
                            String wx_nickname) {
        // The map is replaced at once by CommonParams.getCommonParams, so the binding fields below
        // are added to the common parameter set.
        Map<String, String> params = new HashMap<>();
        params = CommonParams.getCommonParams(this);
        params.put("source", source);
        params.put("openid", openid);
        params.put("unionid", unioId);
        params.put("headimage", headimage);
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("appid", wxAppId);
        // The nickname goes as Base64 without line breaks, using the platform's default charset
        // bytes. For example "ab" becomes "YWI=".
        params.put("wx_nickname", Base64.encodeToString(wx_nickname.getBytes(), Base64.NO_WRAP));
        params.put("from", "androidapp");
        params.put("ip", NetworkUtil.getIpAddress());
        // Requires bindWxApi to have been created by the bind click, which it always is on this
        // path.
        params.put("weixin_version", String.valueOf(bindWxApi.getWXAppSupportAPI()));
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/bindThird/bindingWXnuser", "【登录_注册】绑定示例账号_无短信验证", params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        // The loading indicator started by requestWechatAccessToken ends here for
                        // every reply, whether success, error code or parse failure.
                        SetUpActivity.this.dismissLoading();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                wxBindImage.setImageDrawable(getResources().getDrawable(R.mipmap.wx_open));
                                CustomToast toast = CustomToast.makeToast(context, "绑定微信成功", CustomToast.LENGTH_LONG);
                                toast.show();
                                // wxBound turns true only on errcode 0, so the next tap on the
                                // switch opens the unbind dialog.
                                wxBound = true;
                                // 重新请求数据，获取绑定手机号和微信是否绑定的状态值
                                requestSettingInfo();
                            } else if (40003 == errcode) {
                                // For errcode 40003 the server's errmsg is shown as is. Every
                                // other nonzero code gets a generic message ending with the code.
                                CustomToast toast = CustomToast.makeToast(context, jsonObject.optString("errmsg"), CustomToast.LENGTH_SHORT);
                                toast.show();
                            } else {
                                CustomToast toast = CustomToast.makeToast(context, "微信绑定失败，错误码：" + errcode, CustomToast.LENGTH_LONG);
                                toast.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SetUpActivity.this.dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });

    }

    /**
     * 退出登录dialog
     */
    private void showLogoutDialog() {
        // The dialog can be dismissed by back or an outside tap. Only the confirm button reaches
        // logout.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.act_logout_dialog, null);
        View dialPhoneTv = view.findViewById(R.id.dial_phone_tv);
        View cancelTv = view.findViewById(R.id.cancel_tv);

        // 定义Dialog布局和参数
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // requestWindowFeature must come before setContentView, which is called only at the end of
        // this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams dialogParam = dialogWindow.getAttributes();

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // The window is sized to the full display width and height, with gravity BOTTOM placing
        // the content.
        params.height = display.getHeight();
        params.width = display.getWidth();
        dialogWindow.setAttributes(params);

        dialPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout is asynchronous, so the tab map is reset and the dialog dismissed before
                // the server answers, even if the logout later fails.
                logout();// 退出
                for (String key : MainActivity.tabEnabledMap.keySet()) {
                    // Every entry in MainActivity.tabEnabledMap is set back to true.
                    MainActivity.tabEnabledMap.put(key, true);
                }
                dialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 显示解绑微信的弹窗
     */
    private void showUnbindDialog() {
        // Uses the same bottom-sheet window setup as the definition dialog: no title, transparent
        // background, no padding, full width and wrapped height.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.act_unbind_wechat_dialog, null);
        // 定义Dialog布局和参数
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        TextView unbindTv = (TextView) view.findViewById(R.id.dial_phone_tv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_tv);

        unbindTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The unbind request is sent and the dialog closes at once; the result arrives
                // later as a toast.
                unbindWechat();
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Sends the session, uid and device id. The loading indicator is dismissed in both callbacks.
     */
    private void logout() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("uuid", App.getDeviceId(context));
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/logout", "【设置】退出登录", params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                SetUpActivity.this.dismissLoading();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int errcode = jsonObject.optInt("errcode");
                    if (errcode == 0) {
                        // Each flag uses its own editor with commit, so each write is synchronous
                        // and completes before the next step starts.
                        preferences.edit().putBoolean("login_state", false).commit();
                        preferences.edit().putBoolean("weixinlogin", false).commit();
                        // Clearing App.isHomeVisible lets updateSettingsView repaint again.
                        App.isHomeVisible = false;
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isOpenApp", true).apply();
                        preferences.edit().putBoolean("isTryLogin",false).commit();
                        CustomToast customToast = CustomToast.makeToast(context, "退出成功", CustomToast.LENGTH_LONG);
                        customToast.show();
                        // 解绑 GrowingIO 用户ID
                        GrowingIO.getInstance().clearUserId();
                        // The login chooser starts with isFromLogout, and then
                        // App.finishAllActivities closes the stack so back cannot return to this
                        // screen.
                        intent = new Intent(SetUpActivity.this, ChooseLoginModeActivity.class);
                        intent.putExtra("isFromLogout", true);
                        startActivity(intent);
                        App.finishAllActivities();
                    } else {
                        CustomToast customToast = CustomToast.makeToast(context, "退出失败", CustomToast.LENGTH_LONG);
                        customToast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SetUpActivity.this.dismissLoading();
                showToastFromResource(R.string.network_error);
            }
        });
    }

    /**
     * Called on every resume and after bind and unbind. A nonzero errcode is ignored silently,
     * leaving the fields and labels as they were.
     */
    public void requestSettingInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/setting/getSettingInfo", "【设置】获取设置界面手机号", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        JSONObject resObject;
                        try {
                            resObject = new JSONObject(result);
                            int errcode = resObject.optInt("errcode");
                            if (errcode == 0) {
                                JSONObject jsonObject = resObject.optJSONObject("info");
                                //手机号
                                SetUpInfo setUpInfo = new Gson().fromJson(jsonObject.toString(), SetUpInfo.class);
                                telNum = setUpInfo.getTelNum();
                                //微信
                                wxBound = setUpInfo.isIsBind();
                                nickName = setUpInfo.getNickName();
                                //邮箱
                                email = setUpInfo.getEmail();
                                // Updates the shared fields before repainting, so later clicks use
                                // the same values as the screen.
                                updateSettingsView(telNum, wxBound); // 更新微信绑定状态和手机号
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SetUpActivity.this.dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }


    /**
     * 上传题目数量
     *
     * @param questionNumberStr 题目数量
     */
    public void saveBrushQuestionNum(String questionNumberStr, AlertDialog dialog) {
        // Called only from the dialog's item click. questionNumber and the label change only after
        // the server returns errcode 0.
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        params.put("questionnumber", questionNumberStr);
        showLoading(true);
        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/study/SaveSetBrushQuenum", "【考试与课程】设置刷题数量接口", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        JSONObject jsonObject;
                        dismissLoading();
                        try {
                            jsonObject = new JSONObject(result);
                            int errcode = jsonObject.optInt("errcode");
                            if (errcode == 0) {
                                //  保存成功
                                CustomToast toast = CustomToast.makeToast(context, "更改成功", CustomToast.LENGTH_SHORT);
                                toast.show();
                                // 修改文本
                                questionNumber = questionNumberStr;
                                // The label shows the count followed by "道", for example "30道".
                                questionNumText.setText(questionNumberStr + "道");

                                // The dialog is closed only if it is still showing, because the
                                // user may have dismissed it while the request was pending.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } else {
                                // 获取失败
                                String errorMsg = jsonObject.optString("errmsg");
                                showToast(errorMsg);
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

    /**
     * Fetches the stored question count once from initViews.
     */
    public void initialize() {
        Map<String, String> params = new HashMap<>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());

        VolleyHttpUtil.sendGatewayRequest(context, pageName,
                App.apiBaseUrl + "/study/getBrushQuestionNum", "【考试与课程】获取刷题数量", params,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        String result = (String) response;
                        JSONObject resObject;
                        try {
                            resObject = new JSONObject(result);
                            int errcode = resObject.optInt("errcode");
                            if (errcode == 0) {
                                // If the reply has no "num", questionNumber keeps its default "20"
                                // and the label keeps its layout text.
                                if (resObject.has("num")) {
                                    questionNumber = resObject.optString("num");
                                    questionNumText.setText(questionNumber + "道");
                                }

                            } else {
                                // 获取失败
                                String errorMsg = resObject.optString("errmsg");
                                showToast(errorMsg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path also calls dismissLoading, although this request never
                        // shows the loading indicator.
                        dismissLoading();
                        showToastFromResource(R.string.network_error);
                    }
                });
    }

    /**
     * 清晰度选择
     */
    private void showDefinitionDialog() {
        // Opens as a bottom sheet with three options and a cancel button. Each option's listener
        // object is built with this activity and the dialog.
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.com_definition_popw_layout, null);
        // 定义Dialog布局和参数
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        TextView puqingTv = (TextView) view.findViewById(R.id.puqing_tv);
        TextView biaoqingTv = (TextView) view.findViewById(R.id.biaoqing_tv);
        TextView gaoqingTv = (TextView) view.findViewById(R.id.gaoqing_tv);
        puqingTv.setOnClickListener(new SetUpDialogPrimaryClickListener(this, dialog));
        biaoqingTv.setOnClickListener(new SetUpDialogSecondaryClickListener(this, dialog));
        gaoqingTv.setOnClickListener(new SetUpDialogTertiaryClickListener(this, dialog));
        view.findViewById(R.id.cancel_tv).setOnClickListener(new SetUpDialogClickListener(dialog));

        // All three options are first reset to the plain color, and then only the one matching the
        // current label is highlighted.
        puqingTv.setTextColor(getResources().getColor(R.color.g222222));
        biaoqingTv.setTextColor(getResources().getColor(R.color.g222222));
        gaoqingTv.setTextColor(getResources().getColor(R.color.g222222));
        switch (definitionText.getText().toString()) {
            case "普清":
                puqingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            case "标清":
                biaoqingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            case "高清":
                gaoqingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
            // A label that matches none, such as one never set by updateSettingsView, highlights
            // the first option.
            default:
                puqingTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                break;
        }

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Updates the label and stores "ld", the key that updateSettingsView maps back to "普清". Then
     * it closes the dialog.
     */
    final void setLowDefinition(Dialog dialog, View view) {
        definitionText.setText("普清");
        AppPrefs.getInstance().setDownloadDefinition(context, "ld");
        dialog.dismiss();
    }

    /**
     * Same pattern as the low option, with "sd" and "标清".
     */
    final void setStandardDefinition(Dialog dialog, View view) {
        definitionText.setText("标清");
        AppPrefs.getInstance().setDownloadDefinition(context, "sd");
        dialog.dismiss();
    }

    /**
     * Same pattern as the low option, with "hd" and "高清".
     */
    final void setHighDefinition(Dialog dialog, View view) {
        definitionText.setText("高清");
        AppPrefs.getInstance().setDownloadDefinition(context, "hd");
        dialog.dismiss();
    }

    /**
     * Static, so it needs no activity instance, and it only dismisses the given dialog.
     */
    final static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 清理缓存弹窗
     */
    private void showClearCacheDialog() {
        // Centered, unlike the bottom-sheet dialogs, but with the same window setup: no title,
        // transparent background, full width.
        final Dialog cleanDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_clean_app, null);
        // 定义Dialog布局和参数
        Window dialogWindow = cleanDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        cleanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        cleanDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        View tv_cancel = view.findViewById(R.id.clean_app_cancle);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDialog.dismiss();
            }
        });
        view.findViewById(R.id.clean_app_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The size is measured again right after clearing, so the label shows what is
                    // left. Any failure is logged, and the dialog still closes.
                    CacheUtil.clearCache(context);
                    String cacheSize = CacheUtil.getCacheSize(context);
                    cacheSizeText.setText(cacheSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cleanDialog.dismiss();
            }
        });

        cleanDialog.setContentView(view);
        cleanDialog.show();
    }

    /**
     * 获取版本名
     */
    public String getVersionName() {
        // Reads the version name of this app's own package, with no flags.
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "V " + packageInfo.versionName;
    }
}
