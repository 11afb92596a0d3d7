/*
 * Shows the agreement screen and reports acceptance to the activity that started it. onCreate
 * inflates the layout, then initViews makes this activity the click listener of the agreement text
 * view. A tap on that view sets a result and finishes the activity. setupStatusBar applies the
 * base styling first and then adjusts the status bar.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import app.util.LoginChecker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 协议页面
 */
public class AgreementConfidentialityActivity extends BaseActivity implements
        View.OnClickListener {
        private TextView agreementText;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The layout must be inflated before initViews runs, because findViewById returns
                // null otherwise and the listener registration would then throw.
                setContentView(R.layout.agreement_confidentiality_activity);
                initViews();
        }

        public void initViews() {
                agreementText = findViewById(R.id.confi_agreement_tv);
                agreementText.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
                VdsAgent.onClick(this, v);
                switch (v.getId()) {
                        // Result code 1 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the
                        // caller must check for 1 and read the boolean extra "ok", which this code
                        // only ever sets to true.
                        case R.id.confi_agreement_tv://同意协议
                                Intent intent = new Intent();
                                intent.putExtra("ok", true);
                                setResult(1, intent);
                                finish();

                                break;

                        default:
                                break;
                }
        }

        @Override
        public void setupStatusBar() {
                super.setupStatusBar();
                // Dark status bar text where the system allows it, else a dimmed bar colour.
                if (!LoginChecker.setStatusBarDarkTheme(AgreementConfidentialityActivity.this, true)) {
                        LoginChecker.setStatusBarColor(AgreementConfidentialityActivity.this, 0x55000000);
                }
        }
}
