/*
 * Shows the confirmation screen after an account is closed and sends the user back to the
 * login-mode chooser. The know button and the phone view both wipe the saved login fields through
 * clearLoginState before acting. The phone view then opens a bottom dialog that calls the number
 * shown in telTv. The optional back-home view starts the chooser the same way but leaves the saved
 * login fields untouched.
 */
package com.prisavan.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 注销成功页面
 */
public class DestroyAccountSuccessActivity extends BaseActivity implements OnClickListener {
    /**
     * Its trimmed text is the number the dial dialog calls.
     */
    private TextView telTv;
    private TextView knowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account_success);
        telTv = (TextView) findViewById(R.id.tv_tel);
        knowBtn = (TextView) findViewById(R.id.know);
        telTv.setOnClickListener(this);
        knowBtn.setOnClickListener(this);
        View view = findViewById(R.id.gobcakhome);
        // findViewById returns null when the layout lacks this id, so the listener is attached
        // only when the view exists.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(DestroyAccountSuccessActivity.this, ChooseLoginModeActivity.class);
                    startActivity(intent);
                    onBackPressed();
                }
            });
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.know:
                // Clears the saved session before starting the chooser, then onBackPressed leaves
                // this screen.
                clearLoginState();
                Intent intent = new Intent(this, ChooseLoginModeActivity.class);
                startActivity(intent);
                onBackPressed();
                break;
            case R.id.tv_tel:
                // Clears the saved session first, then shows the dial dialog; this screen stays
                // open until the dialog's dial action runs.
                clearLoginState();
                initialize();
                break;
            default:
                break;
        }
    }


    /**
     * Builds a dialog that back presses and outside touches cannot close, so only the dial or
     * cancel row dismisses it. It sits at the bottom of a window sized to the display.
     */
    private void initialize() {
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.com_dial_phone_popw_layout, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Window features must be requested before content is set, and the content is only set by
        // setContentView further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        lp.height = d.getHeight();
        lp.width = d.getWidth();
        window.setAttributes(lp);
        // 拨打电话
        view.findViewById(R.id.dial_phone_tv).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                // Surrounding spaces are trimmed, so a label of " 12345 " produces the URI
                // tel:12345.
                intent.setData(Uri.parse("tel:" + telTv.getText().toString().trim()));
                try {
                    startActivity(intent);
                } catch (SecurityException e) {
                    // Without the call permission, the dialer opens with the number filled in.
                    intent.setAction(Intent.ACTION_DIAL);
                    startActivity(intent);
                }
                // Both this screen and the dialog close once the call or the dialer has been
                // started.
                onBackPressed();
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_tv).setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
    }

    /**
     * Marks the user as logged out: autologin becomes "0", login_state becomes false, and the
     * three credential strings are set to null, which for SharedPreferences removes those keys.
     * apply changes the in-memory values at once and writes to disk asynchronously.
     */
    public void clearLoginState() {
        Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString("autologin", "0");
        sp.putBoolean("login_state", false);
        sp.putString("account_user", null);
        sp.putString("account_pwd", null);
        sp.putString("sessionid", null);
        sp.apply();
    }
}
