/*
 * Relays a push message to SplashActivity: it copies the client id, message id and transmission
 * content extras onto a new intent, starts the splash screen and finishes itself. Extras missing
 * from the incoming intent are passed on as null.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;

import com.prisavan.loginandregister.SplashActivity;
import com.cqwgquestionbank_firetfw.R;

public class PushNextActivity extends BaseActivity {

    private String clientId;
    private String msgId;
    private String transmissionContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_next);
        forwardToSplash();
    }

    private void forwardToSplash() {
        if (getIntent() != null) {
            // 推送消息参数
            clientId = getIntent().getStringExtra("CLIENT_ID");
            msgId = getIntent().getStringExtra("MSG_ID");
            transmissionContent = getIntent().getStringExtra("transmissionContent");
        }
        Intent intentWelcome = new Intent(this, SplashActivity.class);
        intentWelcome.putExtra("CLIENT_ID", clientId);
        intentWelcome.putExtra("MSG_ID", msgId);
        intentWelcome.putExtra("transmissionContent", transmissionContent);
        startActivity(intentWelcome);
        // Finishing takes this relay off the back stack, so Back does not return to it.
        finish();
    }
}
