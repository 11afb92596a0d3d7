/*
 * Collects an invoice request from the user and sends it to the server. onCreate wires the fields,
 * then fires two requests whose replies come back through handleResponse by request code: 38180
 * fills surplus, the amount that may still be invoiced, and settingInfoRequestCode pre-fills the
 * email. Clicks on the delivery and payer options set receiptType and isPersonal and show or hide
 * the matching sections, while the paper address arrives through onActivityResult. Commit runs
 * validateAndSubmit, which calls submitInvoice only if every check passes, and the 38179 reply
 * opens InvoiceApplySuccessActivity and finishes this screen.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.udesk.AndroidBug5497Workaround;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.SetUpInfo;
import com.prisavan.view.ConfirmDialog;
import com.prisavan.view.CustomToast;
import com.prisavan.view.MyScrollView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.json.JSONObject;

import util.DateUtil;
import app.util.KeyboardUtil;
import app.util.LoginChecker;

public class InvoiceApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True when the personal payer option is chosen. It drops the taxpayer-number check and makes
     * submitInvoice send an empty taxpayer number.
     */
    private boolean isPersonal = false;
    private TextView chooseTv;
    private RelativeLayout numberLayout, emailLayout, messageLayout;
    private View addressView;
    private EditText moneyEt, titleEt, taxNumberEt, etEmail, etRemark;
    /**
     * "1" means electronic delivery to an email and "0" means paper delivery to an address.
     * validateAndSubmit, submitInvoice and the success label all branch on it.
     */
    private String receiptType = "1";
    /**
     * Postal code from the address picker result. It is sent only with paper invoices and stays
     * null until an address is picked.
     */
    private String zipCode;
    /**
     * Remaining invoiceable amount as a string, parsed with Double.parseDouble each time an amount
     * is checked. It stays "-1" until a 38180 reply carries a "suplus" field, so until then any
     * positive amount is rejected as too large.
     */
    private String surplus="-1";
    /**
     * Held so that clicks inside the project dialog, which route to onClick, can dismiss it.
     */
    private AlertDialog dialog;
    private SetUpInfo setUpInfo;
    private TextView maxMoneyTv;
    private TextView nameTv,phoneTv,addressTv;
    /**
     * Request code for the settings lookup. It must differ from 38179 and 38180 so handleResponse
     * can tell the replies apart.
     */
    private final int settingInfoRequestCode = 1001;
    /**
     * Unmasked recipient phone from the address picker. phoneTv only shows a masked form, so
     * submitInvoice sends this value instead.
     */
    private String phone = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_apply);
        //解决键盘顶住输入框的问题
        AndroidBug5497Workaround.assistActivity(this);
        initViews();
    }

    private void initViews() {
        chooseTv = findViewById(R.id.id_choose_tv);
        maxMoneyTv = findViewById(R.id.id_max_money);
        numberLayout = findViewById(R.id.id_rl_number);
        emailLayout = findViewById(R.id.id_rl_email);
        messageLayout = findViewById(R.id.id_ll_message);
        moneyEt = findViewById(R.id.id_et_money);
        titleEt = findViewById(R.id.id_tv_heart_value);
        taxNumberEt = findViewById(R.id.id_tv_number_value);
        etEmail = findViewById(R.id.id_et_email);
        etRemark = findViewById(R.id.id_remark);
        addressView = findViewById(R.id.id_address_view);

        //收件人编辑状态文本
        nameTv = findViewById(R.id.id_tv_name);
        phoneTv = findViewById(R.id.id_tv_phone);
        addressTv = findViewById(R.id.id_tv_address_value);

        // Warns once the title has more than 34 characters, that is 35 or more. It does not cut
        // the text, so the toast repeats on each further change.
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length() > 34){
                    CustomToast toast=CustomToast.makeText(InvoiceApplyActivity.this, "最多输入35个字符",Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Checked in beforeTextChanged, so it sees the text before the edit. The warning therefore
        // shows on the next edit after the number already has 25 characters, and nothing is
        // truncated.
        taxNumberEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.toString().length() > 24){
                    CustomToast toast=CustomToast.makeText(InvoiceApplyActivity.this, "最多输入25个字符",Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same warning pattern for the remark, at 50 characters or more.
        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().length()>49){
                    CustomToast toast=CustomToast.makeText(InvoiceApplyActivity.this, "最多输入50个字符",Toast.LENGTH_LONG);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps at most two digits after the decimal point. For "12.345" the point is at index
            // 2, so indexLast is 5, which is below the length 6, and the text becomes "12.34".
            // setText fires this watcher again, but then indexLast equals the length and nothing
            // changes, which ends the recursion.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数点后最多保留两位
                // 验证是否包含小数点

                String value = s.toString();
                if (value.contains(".")) {
                    // 获取小数点的位置
                    int indexPoint = value.indexOf(".");
                    int indexLast = (indexPoint + 3);
                    if (indexLast < value.length()) {
                        value = value.substring(0, indexLast);
                        moneyEt.setText(value);
                        // Puts the cursor back at the end of the shortened text after setText.
                        moneyEt.setSelection(value.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        //向上滚动时隐藏键盘
        ((MyScrollView)findViewById(R.id.scroll_layout)).setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            // Fires only when the vertical offset decreases, not on every scroll.
            if (oldy > y){
                KeyboardUtil.hideKeyboard(context);
            }
        });
        //电子发票
        findViewById(R.id.id_electronic).setOnClickListener(this);
        //纸质发票
        findViewById(R.id.id_paper).setOnClickListener(this);
        //企业
        findViewById(R.id.id_enterprise).setOnClickListener(this);
        //个人
        findViewById(R.id.id_personal).setOnClickListener(this);
        //完成按钮
        findViewById(R.id.id_commit).setOnClickListener(this);
        //开票记录
        findViewById(R.id.id_invoice_records).setOnClickListener(this);
        // Tapping the recipient area opens the address picker through onClick.
        messageLayout.setOnClickListener(this);
        chooseTv.setOnClickListener(this);
        //获取发票额度
        requestInvoiceSurplus();
        //查询设置界面值复制给邮箱
        initialize();
    }

    /**
     * 电话邮箱
     */
    private void initialize() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        // The reply is handled in handleResponse under settingInfoRequestCode, where it pre-fills the email
        // field.
        request(App.apiBaseUrl + "/setting/getSettingInfo", "【设置】获取设置界面手机号", params, settingInfoRequestCode, true, false);
    }

    //获取发票余额
    private void requestInvoiceSurplus() {
        // The reply arrives in handleResponse under 38180 and sets surplus and maxMoneyTv.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        request(App.apiBaseUrl + "/userInfo/findInvoiceSurplus", "【支付】获取可开发票金额", params, 38180, true, false);
    }

    //申请发票接口
    private void submitInvoice() {
        // Builds the add-invoice form from the current view state and assumes validateAndSubmit
        // has already passed. The amount is sent in both branches, the email only for electronic
        // invoices, and the address, postal code, name and raw phone only for paper ones.
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("market", App.channelCode);
        params.put("project", chooseTv.getText().toString().trim());
        params.put("ReceiptName", titleEt.getText().toString());
        params.put("remark", etRemark.getText().toString().trim());
        params.put("receipttype", receiptType);
        if (receiptType.equals("1")) {//电子发票
            params.put("email", etEmail.getText().toString());
            params.put("SumPrice", moneyEt.getText().toString().trim());
        } else {
            params.put("address", addressTv.getText().toString());
            params.put("zipNum", zipCode);
            params.put("Addressee", nameTv.getText().toString());
            params.put("tel", phone);
            params.put("SumPrice", moneyEt.getText().toString().trim());
        }

        // Personal payers send an empty taxpayer number rather than whatever is still in the
        // hidden field.
        if(isPersonal){
            params.put("taxpayernumber","");
        }else{
            params.put("taxpayernumber", taxNumberEt.getText().toString());//纳税人识别号
        }

        // The reply goes to handleResponse under 38179.
        request(App.apiBaseUrl + "/userInfo/AddInvoice", "【支付】添加发票接口", params, 38179, true, false);
    }

    /**
     * Checks stop at the first failure, show one toast and return without sending. The order is
     * amount, title, taxpayer number for enterprises, then email presence and format for
     * electronic invoices or the address for paper ones, and finally the numeric range of the
     * amount.
     */
    private void validateAndSubmit() {
        // 检查开票金额是否为空
        if (TextUtils.isEmpty(moneyEt.getText().toString())) {
            CustomToast toast=CustomToast.makeText(InvoiceApplyActivity.this,"请输入开票金额",Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        // 检查发票抬头是否为空
        if (TextUtils.isEmpty(titleEt.getText().toString())) {
            CustomToast toast=CustomToast.makeText(InvoiceApplyActivity.this, "请输入发票抬头", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);;
            return;
        }

        // 如果不是个人发票，则检查纳税人识别号是否为空
        if (!isPersonal && TextUtils.isEmpty(taxNumberEt.getText().toString())) {
            CustomToast toast=CustomToast.makeText(context, "请输入纳税人识别号", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }

        // 检查接收方式及其相关信息
        if (receiptType.equals("1")) {
            // 检查电子邮箱是否为空
            if (TextUtils.isEmpty(etEmail.getText().toString())) {
                CustomToast toast=CustomToast.makeText(context, "请输入接收邮箱", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
            // 检查邮箱格式是否正确
            if (!DateUtil.isEmail(etEmail.getText().toString())) {
                CustomToast toast=CustomToast.makeText(context, "请输入正确的邮箱", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
        } else {
            // 检查收件人地址是否为空
            if (TextUtils.isEmpty(addressTv.getText().toString())) {
                CustomToast toast=CustomToast.makeText(context, "请选择收件人地址", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                return;
            }
        }

        // 验证通过后继续执行提交操作
        Double amount;
        // Text that does not parse counts as 0, so it falls into the non-positive branch below.
        try {
            amount = Double.parseDouble(moneyEt.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0d;
        }
        // Example with surplus "500": 0 or "abc" shows a toast and clears the field, 600 shows an
        // alert whose button also clears the field, and 300 is submitted.
        if (amount <=0) {
            CustomToast toast=CustomToast.makeText(context, "开票金额必须大于0", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);;
            moneyEt.getText().clear();
        } else if (amount > Double.parseDouble(surplus)) {
            showAlert("输入开票金额超出可开票金额", new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onButtonClick(int which, View v) {
                    moneyEt.getText().clear();
                }
            });
        } else {
            submitInvoice();
        }
    }

    /**
     * 选择开票项目Dialog
     */
    private void showInvoiceTypeDialog() {
        // Builds a dialog with three project options. Its close and option views use this activity
        // as their listener, so onClick sets chooseTv and dismisses the dialog through the dialog
        // field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View rootView = View.inflate(context, R.layout.dialog_invoice_apply, null);
        dialog = builder.create();
        TextView tvOne, tvTwo, tvThree;
        tvOne = rootView.findViewById(R.id.id_tv_one);
        tvTwo = rootView.findViewById(R.id.id_tv_two);
        tvThree = rootView.findViewById(R.id.id_tv_three);
        rootView.findViewById(R.id.id_close).setOnClickListener(this);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);

        // Colours the option whose text matches the current project so the current choice stands
        // out. No option is coloured if none matches.
        if (chooseTv.getText().toString().equals(tvOne.getText().toString().trim())) {
            tvOne.setTextColor(getResources().getColor(R.color.theme_bar_title));
        } else if (chooseTv.getText().toString().equals(tvTwo.getText().toString().trim())) {
            tvTwo.setTextColor(getResources().getColor(R.color.theme_bar_title));
        } else if (chooseTv.getText().toString().equals(tvThree.getText().toString().trim())) {
            tvThree.setTextColor(getResources().getColor(R.color.theme_bar_title));
        }

        dialog.setView(rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        Window window = dialog.getWindow();
        if (dialog != null && window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The height is only known after layout, so a pre-draw listener caps the dialog at 70%
            // of the screen height, and it removes itself on its first call so it runs once. With
            // a 2000 px screen the cap is 1400: a 900 px layout keeps 900, and a 1600 px layout
            // gets 1400.
            rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int measuredHeight = rootView.getMeasuredHeight();
                    int measuredWidth = rootView.getMeasuredWidth();
                    //获取 手机的 高
                    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    if (manager != null) {
                        manager.getDefaultDisplay().getMetrics(outMetrics);
                    }

                    int screenHeight = (int) (outMetrics.heightPixels * 0.7);
                    if (measuredHeight < screenHeight) {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, measuredHeight);
                    } else {
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, screenHeight);
                    }
                    return true;
                }
            });

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#656565"))); //自定义背景颜色
            // Applied right after show and before the first draw, so the pre-draw listener above
            // then replaces this height.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);  //自定义高度
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)){
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches the form buttons and the options inside the project dialog, all of which
        // register this activity as their listener.
        switch (v.getId()) {
            case R.id.id_choose_tv:
                showInvoiceTypeDialog();
                break;
            case R.id.id_close:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_tv_one:
                // Each option sets the project text that submitInvoice sends and that the success
                // screen shows.
                chooseTv.setText("培训费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_tv_two:
                chooseTv.setText("技术培训费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_tv_three:
                chooseTv.setText("学习软件使用费");
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.id_electronic://电子发票
                // Switching type shows either the email row or the recipient row and address.
                // Values typed in the hidden section stay, but validation and submission ignore
                // them.
                receiptType = "1";
                emailLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emailLayout, View.VISIBLE);
                messageLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(messageLayout, View.GONE);
                addressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(addressView, View.GONE);
                break;
            case R.id.id_paper://纸质发票
                receiptType = "0";
                emailLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emailLayout, View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(messageLayout, View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(addressView, View.VISIBLE);
                break;
            case R.id.id_enterprise://企业
                // Enterprise shows the taxpayer-number row again and makes it required.
                isPersonal = false;
                numberLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(numberLayout, View.VISIBLE);
                break;
            case R.id.id_personal://个人
                numberLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(numberLayout, View.GONE);
                isPersonal = true;
                break;
            case R.id.id_commit:
                validateAndSubmit();
                break;
            case R.id.id_ll_message:// 输入收件人信息
                // The picker returns its data with RESULT_OK to onActivityResult.
                startActivityForResult(new Intent(InvoiceApplyActivity.this, AddAddressActivity.class)
                        .putExtra("address", "InvoiceApply").putExtra("frompage","InvoiceApply"), 1);
                break;
            case R.id.id_invoice_records://开票记录
                startActivity(new Intent(InvoiceApplyActivity.this, InvoiceRecordsActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK and data fills the recipient fields, so the extra keys
        // must match what the picker sets. The visibility refresh runs even when there is no data.
        if (resultCode == Activity.RESULT_OK){
            if (data != null){
                zipCode = data.getStringExtra("zipcode");
                //显示寄送地址
                addressTv.setText(data.getStringExtra("adress"));
                nameTv.setText( data.getStringExtra("linkman"));
                phone = data.getStringExtra("phonenumber");
                // The display gets a masked phone, while the raw number is kept in phone for
                // submission.
                phoneTv.setText(DateUtil.maskPhone(phone,4));
            }

            //根据是否存在收货地址显示
            updateAddressVisibility();
        }
    }




    @Override
    protected void handleResponse(String response, int requestCode, Object object) throws Exception {
        super.handleResponse(response, requestCode, object);
        // The loading indicator is dismissed for every reply before the dispatch on the request
        // code.
        dismissLoading();
        switch (requestCode) {
            case 38179://申请发票接口
                // Builds the label for the success screen from the delivery type and the chosen
                // project. For example, a paper invoice for the first option gives "纸质发票 | 培训费".
                String state = "";
                if (receiptType.equals("1")){
                    state = "电子发票 | "+chooseTv.getText().toString().trim();
                }else {
                    state = "纸质发票 | "+chooseTv.getText().toString().trim();
                }
                startActivity(new Intent(InvoiceApplyActivity.this, InvoiceApplySuccessActivity.class)
                        .putExtra("state",state)
                        .putExtra("money",moneyEt.getText().toString().trim()));
                // Finishing removes the form, so going back from the success screen does not
                // return to it.
                finish();
                break;
            case 38180:// 获取可开发票金额
                JSONObject json = new JSONObject(response);
                // A reply without "suplus" resets surplus to "-1", which blocks every positive
                // amount in validateAndSubmit.
                if (json.has("suplus")) {
                    surplus = json.optString("suplus");
                    // The amount is formatted with a 元 suffix and written to maxMoneyTv inside
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            String money = DateUtil.formatMoney(Double.parseDouble(surplus));
                            String t = money + "元";
                            maxMoneyTv.setText(t);
                        }
                    });
                } else {
                    surplus = "-1";
                }
                break;

            case settingInfoRequestCode:
                // Reads the "info" object of the settings reply into SetUpInfo. Only its email is
                // used, and only when it is non-empty, so an empty email leaves whatever the user
                // typed.
                JSONObject jsonObject = new JSONObject(response).optJSONObject("info");
                setUpInfo = new Gson().fromJson(jsonObject.toString(), SetUpInfo.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(setUpInfo.getEmail()!=null && !setUpInfo.getEmail().isEmpty()){
                            etEmail.setText(setUpInfo.getEmail());
                        }
                    }
                });
                break;
        }
    }

    /**
     * 根据收件人信息是否完整切换显示
     */
    private void updateAddressVisibility() {
        // Shows the placeholder views while any of the name, masked phone or address is blank. It
        // shows the filled values once all three have text.
        TextView textView = findViewById(R.id.id_tv_address);
        TextView editTextView = findViewById(R.id.id_et_address);
        //收货人
        if (nameTv.getText().toString().trim().isEmpty() || phoneTv.getText().toString().trim().isEmpty() || addressTv.getText().toString().trim().isEmpty()){
            editTextView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(editTextView, View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
            nameTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(nameTv, View.GONE);
            phoneTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(phoneTv, View.GONE);
            addressTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(addressTv, View.GONE);
        }else{
            editTextView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(editTextView, View.GONE);
            textView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(textView, View.GONE);
            nameTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(nameTv, View.VISIBLE);
            phoneTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(phoneTv, View.VISIBLE);
            addressTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(addressTv, View.VISIBLE);
        }
    }

    @Override
    protected void onRetry(int stateCode) {
        super.onRetry(stateCode);
        // Both retry and completion dismiss the loading indicator, so it does not stay on screen
        // after a failed or finished request.
        dismissLoading();
    }

    @Override
    protected void onRequestDone(int stateCode) {
        super.onRequestDone(stateCode);
        dismissLoading();
    }
}
