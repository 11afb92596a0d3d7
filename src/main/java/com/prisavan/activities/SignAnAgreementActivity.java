/*
 * Collects the personal details needed to sign a course agreement, checks them, and hands them on
 * to the agreement details screen. On create it reads the intent extras and posts request 65542;
 * handleResponse parses the user info and the exam-day list, then posts handler message 3, which
 * fills the form. The user picks an exam time in a picker and a region through
 * ProvinceCityActivity (result code 2). Submitting runs validateInputs, then verifyEmail on the
 * server. A verified email goes to submitSignAgreement; an unverified one opens SetEmailActivity
 * (result code 1), and the returned address is checked once more. A TextWatcher formats the mobile
 * field as 3-4-4 digits and copies its text into mobileNumber.
 */
package com.prisavan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.MyAgreement;
import com.prisavan.bean.UserInfo;
import com.prisavan.view.CustomToast;
import com.prisavan.view.OptionPickerDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.DensityUtil2;
import app.util.VolleyHttpUtil;

/**
 * 签署协议页面
 */
public class SignAnAgreementActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;// 姓名
    private EditText et_identifier_number;// 身份证

    private EditText et_mobile_number;// 手机号
    private EditText et_email;// 邮箱

    private TextView tv_usercity;// 选择省市区
    private EditText et_address;// 详细地址
    private EditText et_address_coding;// 邮政编码
    private View rl_time;// 选择时间
    private TextView tv_submit;// 提交
    private TextView tv_time;// 参考时间
    private ImageView iv_arrows;// 箭头

    /**
     * Filled in the same loop as examDayIds, so index i in both lists describes the same exam day;
     * the picker's chosen index is read from both.
     */
    private ArrayList<String> startTimes;// 可选的参考时间
    private ArrayList<String> examDayIds;// 参考时间id

    private UserInfo userInfo;// 用户信息
    private MyAgreement myAgreement;// 协议信息
    private String courseId;// 课程id
    /**
     * Set by the watcher's afterTextChanged to the field's displayed text, so it includes the
     * inserted spaces, e.g. "138 1234 5678".
     */
    private String mobileNumber;// 手机号

    /**
     * "0" means no exam day has been picked yet; validateInputs parses it and rejects 0.
     */
    private String selectedExamDayId = "0";// 选择的参考时间id
    /**
     * When true, a failed email check only shows a toast instead of opening SetEmailActivity
     * again, so an unverified address cannot bounce between the two screens.
     */
    private boolean fistRequestEmial = false;// 是否为设置邮箱后再次验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_an_agreement_activity_layout);
        initViews();
        // Either the agreement object or the plain "courseid" extra supplies the course; later
        // code prefers myAgreement when it is not null.
        myAgreement = (MyAgreement) getIntent().getSerializableExtra("myAgreement");
        courseId = getIntent().getStringExtra("courseid");
        // Defaults to true when the caller passes no "from" extra.
        fromList = getIntent().getBooleanExtra("from", true);
        // The form is filled asynchronously, once this response arrives and message 3 is handled.
        requestExamDays();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * 获取签订协议信息+用户参考时间信息
     */
    private void requestExamDays() {
        // 用户信息+参考时间信息请求
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(this).getSessionid());
        map.put("uid", App.getAccount(this).getUid());
        // Uses the agreement's course id when an agreement was passed, otherwise the "courseid"
        // extra.
        map.put("courseId", myAgreement != null ? myAgreement.getCourseid() : courseId);

        // Request id 65542 is the case that handleResponse switches on to parse this reply.
        request(App.apiBaseUrl
                        + "/setting/getExamDay",
                "【我的协议】获取签协议个人信息",
                map, 65542);
    }

    /**
     * 验证邮箱
     */
    private void verifyEmail() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(this).getSessionid());
        map.put("uid", App.getAccount(this).getUid());
        map.put("email", et_email.getText().toString().trim());
        // Every path below, success, JSON error or network error, calls dismissLoading.
        showLoading(true);
        VolleyHttpUtil.sendGatewayRequest(this, pageName, App.apiBaseUrl
                        + "/setting/checkemail",
                "【设置】是否验证邮箱", map,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        dismissLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            // A non-zero errcode shows the server's errmsg; with errcode 0 but no
                            // "isvalid" key, nothing further happens.
                            if (0 == json.optInt("errcode")) {
                                if (json.has("isvalid")) {

                                    String isValid = json.optString("isvalid");
                                    // Only the exact string "1" counts as verified and continues
                                    // to submitSignAgreement.
                                    if (!isValid.isEmpty() && isValid.equals("1")) {
                                        submitSignAgreement();
                                    } else {
                                        // The flag is true only right after onActivityResult
                                        // returned a new address, so this second failure resets it
                                        // and stops at a toast.
                                        if (fistRequestEmial) {
                                            fistRequestEmial = false;
                                            showToast("邮箱未认证，请重新认证邮箱");
                                        } else {
                                            CustomToast toast = CustomToast.makeText(context, "邮箱未认证，请重新认证邮箱", Toast.LENGTH_LONG);
                                            toast.show();
                                            VdsAgent.showToast(toast);
                                            Intent intent = new Intent(SignAnAgreementActivity.this, SetEmailActivity.class);
                                            intent.putExtra("email", et_email.getText().toString().trim());
                                            // The result comes back to onActivityResult under
                                            // request code 1 with the edited address in the
                                            // "email" extra.
                                            startActivityForResult(intent, 1);
                                        }

                                    }
                                }
                            } else {
                                String errmsg = json.optString("errmsg");
                                showToast(errmsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the reply is not valid JSON; it is reported as a
                            // network error.
                            dismissLoading();
                            showToastFromResource(R.string.network_error);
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
     * 选择时间对话框
     */
    public void showTimePicker() {
        // Returns silently before the exam-day response has arrived, or when the server sent an
        // empty list.
        if (startTimes == null || startTimes.size() < 1) {
            return;
        }

        OptionPickerDialog<String> picker = new OptionPickerDialog<String>(
                this, startTimes);
        picker.setCancelable(false);

        // 设置已经选择的
        int selectIndex = 0;
        // Preselects the entry whose text matches the time already shown, so reopening the picker
        // starts on the current choice.
        if (!TextUtils.isEmpty(tv_time.getText())) {
            for (int i = 0; i < startTimes.size(); i++) {
                if (tv_time.getText().equals(startTimes.get(i))) {
                    selectIndex = i;
                    break;
                }
            }
        } else {
            // Compares strings, not parsed times, and keeps the last index that sorts after the
            // first entry: for A, C, B it picks index 2 (B), not the greatest entry C.
            for (int i = 0; i < startTimes.size(); i++) {
                // 小于0表示后面的时间比第一个更晚
                if (startTimes.get(0).compareTo(
                        startTimes.get(i)) < 0)
                    selectIndex = i;
            }
        }

        picker.setSelectedIndex(selectIndex);
        picker.setShowTitle(false);
        picker.setOnOptionSelectedListener(new
                                                   OptionPickerDialog.OnOptionSelectedListener<String>() {

                                                       @Override
                                                       public void onOptionSelected(int index) {
                                                           tv_time.setText(startTimes
                                                                   .get(index));
                                                           tv_time.setVisibility(View.VISIBLE);
                                                           VdsAgent.onSetViewVisibility(tv_time, View.VISIBLE);
                                                           // examDayIds runs parallel to startTimes, so the
                                                           // same index gives the id sent later as "kaoqi".
                                                           selectedExamDayId = examDayIds.get(index);
                                                           // Hiding the arrow leaves only the chosen time
                                                           // visible in the row.
                                                           iv_arrows
                                                                   .setVisibility(View.GONE);
                                                       }
                                                   });
        // Makes the dialog as wide as the default display, read through the WindowManager.
        Point size = new Point();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Window window = picker.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        wm.getDefaultDisplay().getSize(size);
        lp.width = size.x;
        picker.setWidth(lp.width);
        window.setAttributes(lp);

        picker.show();

    }

    /**
     * 处理请求结果
     */
    @Override
    protected void handleResponse(String result, int requestId) throws Exception {
        super.handleResponse(result, requestId);
        switch (requestId) {
            case 65542:
                // 用户信息+参考时间信息
                JSONObject json = new JSONObject(result);
                // On a non-zero errcode both lists stay null and userInfo is unset, so the picker
                // does nothing and the form stays empty.
                int errcode = json.optInt("errcode");
                if (0 == errcode) {
                    // getJSONObject and getJSONArray throw when the key is missing, and the
                    // exception leaves this method, which is declared to throw.
                    userInfo = new Gson().fromJson(
                            json.getJSONObject("userInfo").toString(),
                            UserInfo.class);
                    JSONArray jsonArray = json.getJSONArray("list");
                    startTimes = new ArrayList<>();
                    examDayIds = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        examDayIds.add(item.optString("id"));
                        startTimes.add(item.optString("startTime"));
                    }
                    // Filling the views is deferred to onHandlerMessage case 3, which reads the
                    // userInfo parsed just above.
                    handler.sendEmptyMessage(3);
                }
                break;
        }
    }

    @Override
    protected void onHandlerMessage(Message msg) {
        switch (msg.what) {
            // Shows the success toast and then calls App.finishSameActivities with this activity.
            case 1:
                CustomToast toast = CustomToast.makeText(context, "签署成功",
                        Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                Activity activity = SignAnAgreementActivity.this;
                App.finishSameActivities(activity);
                break;
            case 3:// 填充用户信息
                et_name.setText(userInfo.getLinkman());
                et_identifier_number.setText(userInfo.getIdcard());
                et_mobile_number.setText(userInfo.getMobile());
                et_email.setText(userInfo.getEmail());
                // A null part becomes an empty string before joining: province X with null city
                // and county gives "X  ", which trims to "X".
                String region = (userInfo.getProvince() == null ? "" : userInfo.getProvince()) + " "
                        + (userInfo.getCity() == null ? "" : userInfo.getCity()) + " "
                        + (userInfo.getCounty() == null ? "" : userInfo.getCounty());
                tv_usercity.setText(region.trim());
                et_address.setText(userInfo.getDetailAddress());
                et_address_coding.setText(userInfo.getZip());
                // A name, ID number or mobile number that came back non-empty from the server is
                // made non-focusable, so the user cannot edit it.
                if (!TextUtils.equals(et_name.getText().toString().trim(), "")) {
                    et_name.setFocusable(false);
                }
                if (!TextUtils.equals(et_identifier_number.getText().toString()
                        .trim(), "")) {
                    et_identifier_number.setFocusable(false);
                }
                if (!TextUtils
                        .equals(et_mobile_number.getText().toString().trim(), ""))
                    et_mobile_number.setFocusable(false);
                break;
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        et_name = findViewById(R.id.et_name);
        et_name.setFilters(DensityUtil2.nameFilters(context));
        et_identifier_number = findViewById(R.id.et_identifier_number);
        et_mobile_number = findViewById(R.id.et_mobile_number);
        et_email = findViewById(R.id.et_email);
        tv_usercity = findViewById(R.id.text_usercity);
        et_address = findViewById(R.id.et_address);
        et_address.setFilters(DensityUtil2.addressFilters(context));
        et_address_coding = findViewById(R.id.et_address_coding);
        rl_time = findViewById(R.id.rl_time);
        tv_submit = findViewById(R.id.tv_submit);
        tv_time = findViewById(R.id.tv_time);
        iv_arrows = findViewById(R.id.iv_arrows);
        rl_time.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Attaching the watcher here means the setText in message 3 is formatted as well.
        et_mobile_number.addTextChangedListener(watcher);

        findViewById(R.id.layout_choose_city).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.rl_time: {
                // 选择时间对话框
                showTimePicker();
                break;
            }
            case R.id.tv_submit: {
                // 校验后先验证邮箱，再进入协议详情
                if (validateInputs()) {
                    verifyEmail();

                }
                break;
            }
            case R.id.layout_choose_city:
                Intent intent = new Intent(this, ProvinceCityActivity.class);
                if (userInfo != null) {

                    // The current region is passed only when all three parts are set, so
                    // ProvinceCityActivity gets either a full preselection or none.
                    if (null != userInfo.getProvince() && null != userInfo.getCity() && null != userInfo.getCounty()) {
                        intent.putExtra("cityOne", userInfo.getProvince());
                        intent.putExtra("cityTwo", userInfo.getCity());
                        intent.putExtra("cityThree", userInfo.getCounty());
                    }

                }
                // The chosen region returns in onActivityResult under request code 2.
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }

    }

    /**
     * 填写签协议信息
     */
    private void submitSignAgreement() {
        Intent intent = new Intent(context,
                AgreementDetailsActivity.class);
        // With an agreement present this sends getSuplementid, not the getCourseid used in
        // requestExamDays.
        intent.putExtra("courseid", myAgreement != null ? myAgreement.getSuplementid() : courseId);
        intent.putExtra("linkman", et_name.getText().toString());
        intent.putExtra("address", et_address.getText().toString());
        intent.putExtra("idcard", et_identifier_number.getText().toString());
        intent.putExtra("zip", et_address_coding.getText().toString());
        intent.putExtra("email", et_email.getText().toString());
        intent.putExtra("kaoqi", selectedExamDayId);
        // This is the watcher's copy of the field, spaces included, not a digits-only value.
        intent.putExtra("mobile", mobileNumber);
        // Passes "list" when the screen was opened from the agreement list (or with no "from"
        // extra), otherwise an empty string.
        intent.putExtra("from", fromList ? "list" : "");
        startActivity(intent);
        App.finishSameActivities(this);
    }

    /**
     * Read once in onCreate and used only to build the "from" extra in submitSignAgreement.
     */
    private boolean fromList;// 是否是从我的协议列表跳转进来

    /**
     * 验证输入的数据是否合法
     */
    private boolean validateInputs() {
        // Checks run in a fixed order, empty fields first and then formats; the first failure
        // shows its message and returns false.
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入姓名",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (TextUtils.isEmpty(et_identifier_number.getText()
                .toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入身份证号",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (TextUtils.isEmpty(et_mobile_number.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入手机号",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (TextUtils.isEmpty(et_email.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入邮箱",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (TextUtils.isEmpty(et_address_coding.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入邮政编码",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (!isValidIdCard(et_identifier_number.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入正确的身份证号",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (et_mobile_number.getText().toString().length() < 11) {
            CustomToast toast = CustomToast.makeText(context, "请输入正确的手机号",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (!isValidEmail(et_email.getText().toString())) {
            CustomToast toast = CustomToast.makeText(context, "请输入正确的Email地址",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (Integer.parseInt(selectedExamDayId) == 0) {
            CustomToast toast = CustomToast.makeText(context, "请选择参考时间",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (TextUtils.isEmpty(tv_usercity.getText().toString().trim())) {
            CustomToast toast = CustomToast.makeText(context, "请输入正确的地区",
                    Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return false;
        } else if (et_address.getText().toString().trim().isEmpty()) {
            showToast("请输入正确的详细地址");
            return false;
        } else if (et_address_coding.getText().toString().length() != 6) {
            showToast("请输入正确的邮政编码");
            return false;
        }
        return true;
    }

    /**
     * 验证身份证输入的格式是否正确
     */
    public boolean isValidIdCard(String idCardNumber) {
        // Accepts two layouts: 15 digits (a first digit 1-9, 7 more digits, month, day, 3 digits)
        // or 18 (6 digits, a 4-digit year starting 1-9, month, day, then 4 digits or 3 digits plus
        // X or x). Only the structure is checked.
        String regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
        return Pattern.compile(regex).matcher(idCardNumber).matches();
    }

    /**
     * 验证Email输入的格式是否正确（常规）
     */
    public boolean isValidEmail(String email) {
        String regex = "^[\\w.+-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$";
        return Pattern.compile(regex).matcher(email).matches();
    }

    /**
     * onactivityresult 设置成功回传过来数据更新UI
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 设置成功回传过来数据更新UI
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        String email = data.getStringExtra("email");
                        et_email.setText(email);
                        // Setting the flag before verifying makes a second failure end with a
                        // toast instead of reopening SetEmailActivity.
                        fistRequestEmial = true;
                        verifyEmail();
                    }
                    break;
                case 2:
                    if (data != null) {
                        if (userInfo == null) {
                            // The region can be chosen before the user-info response has arrived,
                            // so an empty UserInfo is created to hold it.
                            userInfo = new UserInfo();
                        }

                        userInfo.setProvince(data.getStringExtra("cityOne"));
                        userInfo.setCity(data.getStringExtra("cityTwo"));
                        userInfo.setCounty(data.getStringExtra("cityThree"));
                        // Joins the three returned parts with spaces, in the same layout message 3
                        // builds.
                        tv_usercity.setText(userInfo.getProvince() + " "
                                + userInfo.getCity() + " " + userInfo.getCounty());

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 手机号文本更改监听器
     */
    TextWatcher watcher = new TextWatcher() {
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;

            // Leaves an empty field untouched; afterTextChanged still records the empty text.
            if (s == null || s.length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();

            // 按 3-4-4 格式在手机号中插入空格
            for (int i = 0; i < s.length(); i++) {
                // Positions 3 and 8 are where spaces belong, so characters there are kept even if
                // they are spaces; any other space is dropped and rebuilt.
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {

                    sb.append(s.charAt(i));

                    // When the builder reaches length 4 or 9 and its last character is a digit, a
                    // space is put in front of that digit: "1381" becomes "138 1".
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }

                }
            }

            // The formatted text passes this check unchanged, so the setText below triggers the
            // watcher once more and then stops.
            if (!sb.toString().equals(s.toString())) {

                // The cursor is placed after the edited character and then shifted around a space.
                // Typing the 4th digit (start 3, before 0) moves it to 5. Deleting the space in
                // "138 1234 5678" (start 3, before 1) restores the space and puts the cursor at 3.
                int index = start + 1;

                // start may lie past the rebuilt text, e.g. after "1" and then a space.
                if (start < sb.length() && sb.charAt(start) == ' ') {

                    // before == 0 means characters were inserted, so the cursor jumps past the
                    // added space; otherwise it stays in front of it.
                    if (before == 0) {

                        index++;

                    } else {

                        index--;

                    }

                } else {

                    // A one-character deletion where no space sits at start moves the cursor back
                    // one place.
                    if (before == 1) {

                        index--;

                    }

                }

                et_mobile_number.setText(sb.toString());

                // Clamped so the cursor never goes past the end of the rebuilt text.
                et_mobile_number.setSelection(Math.min(index, sb.length()));

            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, including the programmatic setText calls, so mobileNumber
            // follows the displayed text.
            mobileNumber = et_mobile_number.getText().toString();
        }

    };
}
