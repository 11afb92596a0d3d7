/*
 * Confirms a submitted invoice request. It shows the time the screen was built, to the minute,
 * along with the "state" label and the "money" amount passed by InvoiceApplyActivity, with the
 * amount prefixed by "￥".
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.R;

import java.text.SimpleDateFormat;

import app.util.LoginChecker;

public class InvoiceApplySuccessActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_apply_success);
        initViews();
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        if (!LoginChecker.setStatusBarDarkTheme(this, true)){
            LoginChecker.setStatusBarColor(this, 1426063360);
        }
    }

    private void initViews() {
        // The time comes from the device clock when the screen opens, not from the server reply.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long currentTimeMillis = System.currentTimeMillis();
        String time = sdf.format(currentTimeMillis);
        ((TextView) findViewById(R.id.id_tv_time)).setText(time);
        ((TextView) findViewById(R.id.id_tv_message)).setText(getIntent().getStringExtra("state"));
        ((TextView) findViewById(R.id.id_tv_money)).setText("￥"+getIntent().getStringExtra("money"));
    }
}
