/*
 * Collects a recipient's name, phone, region, detail address and postal code, either blank for a
 * new entry or prefilled from an Address passed in, and saves it to the server. The region comes
 * back from ProvinceCityActivity through onActivityResult. The commit button validates the form
 * and asks for confirmation, then addAddress or updateAddress posts it, and handleJson reacts by
 * request code. From the personal center the saved address is confirmed by one more call before
 * AddressSucceedActivity opens; from invoice application that page opens at once, and its
 * RESULT_OK sends the result back to the caller and closes this screen.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Address;
import com.prisavan.view.ConfirmDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.LoginChecker;
import util.DateUtil;
import app.util.VolleyHttpUtil;

public class AddNewAddressActivity extends BaseActivity implements View.OnClickListener {
    /*
    上一个页面传过来的值
     */
    private String fromPage; // 从哪个界面进入这个界面的。
    /**
     * The address being edited. It is null when opening for a new address until a region is
     * picked, when onActivityResult creates it. submitAddress writes the form into it, and
     * handleJson stores the server id for new entries.
     */
    private Address address;
    /**
     * Text for the confirm dialog; set only for the two known fromPage values and null otherwise.
     */
    private String tipText = null;

    /*控件展示*/
    private TextView titleText; // 新增用户地址、修改用户地址
    private EditText addressInput; // 地址的具体输入框
    private EditText nameInput; // 写名称的
    private EditText phoneInput; // 手机号的
    private EditText zipInput; // 邮政编码的
    private TextView cityText; //  请选择城市的
    private LinearLayout cityLayout; // 选择省市区的  布局
    private TextView commitButton; // 保存地址的  按钮


    // 提交的时候的参数
    private String linkman; // 联系人
    /**
     * Copied from the inputs in submitAddress and read again when the request map is built, so add
     * and update send exactly what was validated.
     */
    private String phone; //手机号
    /**
     * province, city and county are only ever set together with address, from the passed Address
     * or the region picker, so address exists whenever all three are filled.
     */
    private String province; //省份
    private String city; //城市
    private String county; //区县
    private String detailAddress; //详细地址
    private String zipcode; //邮编


    /**
     * Read from the isAddAddress extra; without that extra the screen stays in add mode. The
     * dialog callback uses it to choose addAddress or updateAddress.
     */
    private boolean isAddAddress = true; //用户传过来的状态：新增地址、更新地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        initialize();
    }


    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // Falls back to a translucent dark status bar colour when setStatusBarDarkTheme returns
        // false.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }

    private void initialize() {
        fromPage = getIntent().getStringExtra("frompage");
        // fromPage picks the dialog text here, and after saving it decides whether confirmAddress
        // runs and what result goes back.
        if (TextUtils.equals(fromPage, "PersonalCenter")) {
            tipText = "确认地址后\n我们会把教辅发送到此地址";

        } else if (TextUtils.equals(fromPage, "InvoiceApply")) {
            tipText = "提交申请后\n我们会把纸质发票发送到此地址";

        }

        if (getIntent() != null) {
            address = (Address) getIntent().getSerializableExtra("changeaddress");
            isAddAddress = getIntent().getBooleanExtra("isAddAddress", true);
        }

        titleText = (TextView) findViewById(R.id.address_title_tv);
        if (!isAddAddress) {
            titleText.setText("修改地址");
        }

        addressInput = (EditText) findViewById(R.id.edit_useraddress);
        nameInput = (EditText) findViewById(R.id.edit_username);
        phoneInput = (EditText) findViewById(R.id.edit_userphone);
        zipInput = (EditText) findViewById(R.id.edit_userzip);
        cityText = (TextView) findViewById(R.id.text_usercity);
        cityLayout = (LinearLayout) findViewById(R.id.layout_choose_city);
        commitButton = (TextView) findViewById(R.id.commit_user_btn);
        cityLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);


        // Prefill the form and seed the region fields, so an edit that leaves the region untouched
        // still passes the area check in submitAddress.
        if (null != address) {//有数据就填充
            cityText.setText(address.getProvince() + " " + address.getCity() + " " + address.getCounty());
            nameInput.setText(address.getLinkman());
            phoneInput.setText(address.getMobile());
            zipInput.setText(address.getZipcode());
            addressInput.setText(address.getAddress());
            province = address.getProvince();
            city = address.getCity();
            county = address.getCounty();
        }

        nameInput.setFilters(new InputFilter[]{nameFilter});//限制姓名输入汉字或英文

    }


    //==========================限定姓名输入，只能汉字和英文=========================
    InputFilter nameFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole inserted chunk must match: returning an empty string drops it, null keeps
            // it. Pasting "Tom3" inserts nothing, while "Tom" is kept. On a deletion the source is
            // empty, fails the match, and the empty result deletes as asked.
            Pattern pattern = Pattern.compile("[a-zA-Z|\u4E00-\u9FA5]+");
            Matcher m = pattern.matcher(source.toString());
            if (!m.matches()) {
                return "";
            }
            return null;
        }
    };


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.commit_user_btn://保存按钮

                submitAddress();

                break;
            case R.id.layout_choose_city:
                // Passes the current region as cityOne, cityTwo and cityThree only when all three
                // parts are present; request code 2 routes the chosen region back to
                // onActivityResult.
                Intent intent = new Intent(this, ProvinceCityActivity.class);
                if (null != address) {
                    if (address.getProvince() != null && address.getCity() != null && address.getCounty() != null) {

                        intent.putExtra("cityOne", address.getProvince());
                        intent.putExtra("cityTwo", address.getCity());
                        intent.putExtra("cityThree", address.getCounty());

                    }
                }
                startActivityForResult(intent, 2);
                break;
        }
    }


    private void submitAddress() {

        // Only the phone is trimmed; name, address and postal code are checked as typed.
        linkman = nameInput.getText().toString();
        phone = phoneInput.getText().toString().trim();
        detailAddress = addressInput.getText().toString();
        zipcode = zipInput.getText().toString();

        // Checks run in on-screen order and stop at the first failure with one toast.
        if (TextUtils.isEmpty(linkman)) {
            showToast("请输入收件人姓名");
            return;
        }
        if (!DateUtil.isMobile(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(county)) {
            showToast("请选择所在地区");
            return;
        }

        if (TextUtils.isEmpty(detailAddress)) {
            showToast("请填写详细地址");
            return;
        }
        if (TextUtils.isEmpty(zipcode)) {
            showToast("请填写邮政编码");
            return;
        }
        // Only the length is checked: "10008" fails, "100080" passes.
        if (zipcode.length() != 6) {
            showToast("请填写正确邮政编码");
            return;
        }

        // address is non-null here, because the region check above only passes once province, city
        // and county were set together with it.
        address.setLinkman(linkman);
        address.setMobile(phone);
        address.setProvince(province);
        address.setCity(city);
        address.setCounty(county);
        address.setAddress(detailAddress);
        address.setZipcode(zipcode);

        // Nothing is sent until confirm is pressed; cancel has a null listener and leaves the form
        // as it is.
        showDialogWithCancelable("提示" ,tipText, "确认", new ConfirmDialog.DialogButtonListener() {
            @Override
            public void onButtonClick(int which, View root) {
                if (isAddAddress) {
                    addAddress();
                } else {
                    updateAddress();
                }
            }
        }, "取消", null, true);
    }

    /**
     * 修改地址
     */
    private void updateAddress() {
        // The same fields as addAddress plus the existing id, sent with request code 2 so
        // handleJson can tell the reply apart.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("id", address.getId());
        map.put("linkman", linkman);
        map.put("mobile", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);
        map.put("address", detailAddress);
        map.put("zipcode", zipcode);

        showLoading(false);
        request(App.apiBaseUrl + "/userInfo/updateUserReceiveinfo", "【用户教材收货地址管理】修改用户收货地址", map, 2);
    }

    /**
     * 新增地址
     */
    private void addAddress() {
        // No id is sent; the reply carries the new one, which handleJson stores. Request code 1
        // marks this reply.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("uid", App.getAccount(context).getUid());
        map.put("linkman", linkman);
        map.put("mobile", phone);
        map.put("province", province);
        map.put("city", city);
        map.put("county", county);
        map.put("address", detailAddress);
        map.put("zipcode", zipcode);

        showLoading(false);
        request(App.apiBaseUrl + "/userInfo/addUserReceiveinfo", "【用户教材收货地址管理】新增用户收货地址", map, 1);
    }

    @Override
    protected void handleJson(JSONObject json, int what) {
        super.handleJson(json, what);

        // what is the request code: 1 for add, 2 for update. A non-zero errcode leads to no action
        // in this switch.
        int errcode = json.optInt("errcode");
        switch (what) {
            case 1: // 	/userInfo/addUserReceiveinfo 新增用户收货地址
                if (errcode == 0) {
                    // The new id is needed before confirmAddress, which sends it to confirm the
                    // address.
                    address.setId(json.optString("id"));
                    // From the personal center the address still has to be confirmed; from invoice
                    // application the success page opens directly with request code 1.
                    if (TextUtils.equals(fromPage, "PersonalCenter")) {
                        confirmAddress();
                    } else if (TextUtils.equals(fromPage, "InvoiceApply")) {
                        Intent intent = new Intent(context, AddressSucceedActivity.class).putExtra("address", address);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case 2: // 	/userInfo/updateUserReceiveinfo  修改用户收货地址
                if (errcode == 0) {
                    if (TextUtils.equals(fromPage, "PersonalCenter")) {
                        confirmAddress();
                    } else if (TextUtils.equals(fromPage, "InvoiceApply")) {
                        Intent intent = new Intent(context, AddressSucceedActivity.class).putExtra("address", address);
                        startActivityForResult(intent, 1);
                    }
                }

                break;
        }
    }


    /**
     * 确认收货地址
     */
    public void confirmAddress() {
        // Sends only the address id with the session, so the id must already be set: from the
        // passed address when updating, from the add reply when adding.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", address.getId());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        showLoading(false);
        VolleyHttpUtil.post(context,
                pageName,
                App.apiBaseUrl + "/userInfo/checkUserReceiveinfo", "【用户教材收货地址管理】确认收货地址", params,
                (response) -> {//成功的回调
                    dismissLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errcode = jsonObject.optInt("errcode");
                        String errmsg = jsonObject.optString("errmsg");

                        // On success the cached account gets the parts joined with no separators,
                        // e.g. province "A", city "B", county "C", detail "D" give "ABCD", then
                        // the success page opens with request code 1.
                        if (errcode == 0) {
                            App.getAccount(this).setAddress(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
                            App.getAccount(this).setLinkman(address.getLinkman());
                            App.getAccount(this).setTel(address.getMobile());
                            Intent intent = new Intent(this, AddressSucceedActivity.class).putExtra("address", address);
                            startActivityForResult(intent, 1);
                        } else {
                            showToast(errmsg);
                        }

                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged; loading was already dismissed
                        // above.
                        e.printStackTrace();
                    }
                },
                (error) -> {//失败的回调
                    dismissLoading();
                    showToastFromResource(R.string.network_error);
                }
        );


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. AddressSucceedActivity sets it from its back arrow and back
        // key, so those close this screen too; its confirm button finishes without a result and
        // leaves this screen open.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1:// 地址提交成功页面返回
                    // The personal center gets a bare OK; invoice application also gets the joined
                    // address, contact, phone and postal code under the keys shown.
                    if (TextUtils.equals(fromPage, "PersonalCenter")) {
                        setResult(RESULT_OK);
                    } else if (TextUtils.equals(fromPage, "InvoiceApply")) {
                        Intent intent = new Intent();
                        intent.putExtra("adress", address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());
                        intent.putExtra("linkman", address.getLinkman());
                        intent.putExtra("phonenumber", address.getMobile());
                        intent.putExtra("zipcode", address.getZipcode());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    break;
                case 2: //选择城市和区域
                    // Creates address on the first pick so submitAddress can write to it, and
                    // shows the region parts separated by spaces.
                    if (null != data) {
                        province = data.getStringExtra("cityOne");
                        city = data.getStringExtra("cityTwo");
                        county = data.getStringExtra("cityThree");
                        if (null == address) {
                            address = new Address();
                        }
                        address.setProvince(province);
                        address.setCity(city);
                        address.setCounty(county);
                        cityText.setText(address.getProvince() + " " + address.getCity() + " " + address.getCounty());
                    }
                    break;
            }
        }


    }


}
