/*
 * Shows a saved address as a summary: the contact name with the phone passed through
 * DateUtil.maskText, and province, city, county and detail joined without separators. The address
 * extra must be present, since initViews reads it at once. The back arrow and the back key return
 * RESULT_OK, which makes AddNewAddressActivity close as well, while the confirm button finishes
 * without a result.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.Address;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import app.util.LoginChecker;
import util.DateUtil;

public class AddressSucceedActivity extends BaseActivity {

    private Address address;  // 上个页面准备好的数据。

    //控件
    private TextView nameAndPhoneText; // 姓名 + 手机号
    private TextView completeAddressText; // 完整地址

    // 确认按钮
    private TextView confirmButton; // 确认按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_succeed);
        initViews();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }


    private void initViews() {
        address = (Address) getIntent().getSerializableExtra("address");

        nameAndPhoneText = (TextView) findViewById(R.id.name_and_phone_tv);
        completeAddressText = (TextView) findViewById(R.id.complete_address_tv);
        confirmButton = (TextView) findViewById(R.id.angin_user_btn);

        // The phone goes through maskText with 4 before display, set off from the name by three
        // spaces.
        nameAndPhoneText.setText(address.getLinkman() + "   " + DateUtil.maskText(address.getMobile(), 4));
        completeAddressText.setText(address.getProvince() + address.getCity() + address.getCounty() + address.getAddress());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Finishes without setResult, so the caller sees RESULT_CANCELED and stays open.
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        findViewById(R.id.gobcak_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same as the back arrow: report OK so the caller closes as well.
        setResult(RESULT_OK);
        finish();
    }
}
