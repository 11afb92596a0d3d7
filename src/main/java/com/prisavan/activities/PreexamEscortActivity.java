/*
 * Shows the pre-exam escort intro screen. The back icon closes it, and the enter text opens
 * BuyPreexamEscortActivity with the courseId extra this screen received.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prisavan.R;

import account.AppPrefs;
import app.util.LoginChecker;

/**
 * 考前护卫
 */
public class PreexamEscortActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RadioButton agreeRadio;
    private TextView enterQuestionTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_pre_exam_escort_layout);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.gobcak2_iv);
        backButton.setOnClickListener(this);
        agreeRadio=findViewById(R.id.pre_exam_escort_rb);
        enterQuestionTv=findViewById(R.id.enter_the_question_tv);
        enterQuestionTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobcak2_iv:
                finish();
                break;
            case R.id.enter_the_question_tv:
                if(agreeRadio.isChecked()){
                    AppPrefs.getInstance();
                }
                // The purchase screen opens whether or not the agreement radio is checked. The
                // courseId extra is forwarded as received and may be null.
                Intent intent=new Intent(this,BuyPreexamEscortActivity.class);
                intent.putExtra("courseId",getIntent().getStringExtra("courseId"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setupStatusBar() {
        super.setupStatusBar();
        // If dark status bar icons cannot be set, the status bar falls back to black with alpha
        // 0x55 out of 0xFF.
        if (!LoginChecker.setStatusBarDarkTheme(this, true)) {
            LoginChecker.setStatusBarColor(this, 0x55000000);
        }
    }
}
