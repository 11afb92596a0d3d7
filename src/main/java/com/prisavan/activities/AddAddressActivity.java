/*
 * Lists the user's saved delivery addresses and lets them pick one, with the outcome set by the
 * "frompage" extra. For "PersonalCenter", the confirm dialog sends the choice to the server and
 * stores it on the cached account. For "InvoiceApply", it returns the address fields to the caller
 * as the result. When the "address" extra is null, empty or "待完善", only the no-address layout is
 * shown and no list is fetched. Adding an address opens AddNewAddressActivity with request code 1,
 * and a successful result there is passed on before this activity finishes.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.Address;
import com.prisavan.view.ConfirmDialog;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.adapter.AddressAdapter;
import app.util.LoginChecker;
import app.util.VolleyHttpUtil;
import util.ViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教材收货地址列表
 */

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{
    private TextView addTextView,listAddressTextView;
    private ListView listView;
    private AddressAdapter addressAdapter;
    /**
     * Backing list shared with AddressAdapter. handleJson refills it in place, so the adapter sees
     * the new rows after notifyDataSetChanged.
     */
    private ArrayList<Address> addresses=new ArrayList<>();
    /**
     * Set from the server's default entry (isdefault "1") or by tapping a row. While it is null,
     * the confirm button does nothing.
     */
    private Address selectedAddress;
    /**
     * handleJson sends message 1 here instead of refreshing the adapter itself. The Handler
     * belongs to the thread that built the activity.
     */
    private Handler addressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                addressAdapter.notifyDataSetChanged();
            }
        }
    };

    private LinearLayout noAddressLayout,hasAddressLayout;

    /**
     * "PersonalCenter" and "InvoiceApply" are the two values the dialog text, the confirm action
     * and onActivityResult branch on.
     */
    public String fromPage;//改地址页面是从哪来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        fromPage = getIntent().getStringExtra("frompage");
        initialize();
    }

    private void initialize(){
        addTextView = (TextView) findViewById(R.id.add_address_tv);
        noAddressLayout = (LinearLayout) findViewById(R.id.linear_no_adaress);
        hasAddressLayout = (LinearLayout) findViewById(R.id.linear_hava_adaress);
        listView = (ListView) findViewById(R.id.address_listview);
        listAddressTextView = (TextView) findViewById(R.id.add_list_address_tv);
        listAddressTextView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.address_listview);
        findViewById(R.id.add_new_list_address_tv).setOnClickListener(this);
        if (getIntent()!=null){
            String address = getIntent().getStringExtra("address");
            // A null, empty or "待完善" address counts as having none.
            if (address!=null &&!address.isEmpty()&&!address.equals("待完善")){ //有地址
                hasAddressLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(hasAddressLayout, View.VISIBLE);
                noAddressLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(noAddressLayout, View.GONE);
                listAddressTextView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(listAddressTextView, View.VISIBLE);
                // The adapter is created and the list fetched only in this branch.
                addressAdapter=new AddressAdapter(this,addresses);
                listView.setAdapter(addressAdapter);
                loadAddressList();
            }else {
                listAddressTextView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(listAddressTextView, View.GONE);
                hasAddressLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(hasAddressLayout, View.GONE);
                noAddressLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noAddressLayout, View.VISIBLE);
            }

        }
        addTextView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {

                if (selectedAddress!=null ){
                    String tip = null;
                    if (TextUtils.equals(fromPage,"PersonalCenter")){
                        tip = "确认地址后\n我们会把教辅发送到此地址";
                    }else if (TextUtils.equals(fromPage,"InvoiceApply")){
                        tip = "提交申请后\n我们会把纸质发票发送到此地址";
                    }

                    showDialogWithCancelable("提示", tip, "确认", new

                            ConfirmDialog.DialogButtonListener() {
                                @Override
                                public void onButtonClick(int buttonIndex, View v) {
                                    if (TextUtils.equals(fromPage,"PersonalCenter")){
                                        confirmAddress();
                                    }else if (TextUtils.equals(fromPage,"InvoiceApply")){
                                        Intent ressultIntent = new Intent();
                                        // The address is sent under the key "adress" as province,
                                        // city, county and street joined with no separator.
                                        ressultIntent.putExtra("adress",selectedAddress.getProvince() + selectedAddress.getCity()
                                                + selectedAddress.getCounty()+selectedAddress.getAddress());
                                        ressultIntent.putExtra("linkman",selectedAddress.getLinkman());
                                        ressultIntent.putExtra("phonenumber",selectedAddress.getMobile());
                                        ressultIntent.putExtra("zipcode",selectedAddress.getZipcode());
                                        setResult(RESULT_OK,ressultIntent);
                                        finish();
                                    }
                                }
                            }, "取消", null, true);
                }
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                VdsAgent.onItemClick(this, adapterView, view, i, l);
                // Keeps a single selection by marking every entry "0" and then the tapped one "1".
                // This is only local until confirmAddress sends the chosen id.
                for (Address address : addresses){
                    address.setIsdefault("0");
                }
                selectedAddress = (Address) adapterView.getItemAtPosition(i);
                selectedAddress.setIsdefault("1");
                addressAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 获取我的收货地址列表
     */
    private void loadAddressList() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());

        showLoading(false);
        request(App.apiBaseUrl + "/userInfo/getUserReceiveinfoList", "【用户教材收货地址管理】获取用户教材收货地址信息列表", params, 0);
    }



    public void confirmAddress() {
        // 进行“确认收货地址”网络请求
        HashMap<String, String> params = new HashMap<String, String>();
        // Needs selectedAddress to be non-null; the dialog that leads here only appears when it
        // is.
        params.put("id", selectedAddress.getId());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("uid", App.getAccount(context).getUid());
        showLoading(false);
        VolleyHttpUtil.sendGatewayRequest(context, pageName, App.apiBaseUrl + "/userInfo/checkUserReceiveinfo", "【用户教材收货地址管理】确认收货地址", params, response -> {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    int errorCode = object.optInt("errcode");
                    String errorMsg = object.optString("errmsg");
                    // On errcode 0, the cached account takes the joined address, the linkman and
                    // the mobile number, and the activity ends with RESULT_OK and no data.
                    if (errorCode == 0) {
                        App.getAccount(AddAddressActivity.this).setAddress(selectedAddress.getProvince() + selectedAddress.getCity()
                                + selectedAddress.getCounty()+selectedAddress.getAddress());
                        App.getAccount(AddAddressActivity.this).setLinkman(selectedAddress.getLinkman());
                        App.getAccount(AddAddressActivity.this).setTel(selectedAddress.getMobile());
                        setResult(RESULT_OK);
                        finish();

                    }else {
                        // Any other errcode shows the server's errmsg, and the page stays open.
                        showToast(errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }, volleyError -> {
                dismissLoading();
                showToastFromResource(R.string.network_error);
        });
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.add_list_address_tv:
            case R.id.add_new_list_address_tv:
                // Both add buttons open the same screen with request code 1 and pass fromPage on,
                // so it can branch in the same way.
                startActivityForResult(new Intent(AddAddressActivity.this, AddNewAddressActivity.class)
                        .putExtra("frompage",fromPage),1);
                break;
        }
    }

    @Override
    protected void handleJson(JSONObject jsonObject, int requestCode) {
        super.handleJson(jsonObject, requestCode);
        if (0 == requestCode) {
            // Cleared before refilling, so reloading does not duplicate entries.
            addresses.clear();
            // 处理返回的json
            JSONArray array = jsonObject.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i=0; i < array.length(); i++) {
                    Address address = null;
                    try {
                        address  = new Gson().fromJson(array.get(i).toString(),Address.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If several entries are flagged "1", the last one in the array ends up
                    // selected.
                    if (TextUtils.equals("1",address.getIsdefault())){
                        selectedAddress = address;
                    }

                    addresses.add(address);
                }
            }
            addressHandler.sendEmptyMessage(1);

        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();

        // Dark status bar text where the system allows it, else a dimmed bar colour.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 counts. PersonalCenter returns OK with no data, and
        // InvoiceApply forwards the new screen's intent unchanged.
        if (RESULT_OK == resultCode && 1 == requestCode) {
            if (TextUtils.equals(fromPage,"PersonalCenter")){
                setResult(RESULT_OK);
            }else if (TextUtils.equals(fromPage,"InvoiceApply")){
                setResult(RESULT_OK,data);
            }
            finish();
        }
    }

}
