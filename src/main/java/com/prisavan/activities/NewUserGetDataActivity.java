/*
 * Shows a full-screen ad image from the registeredAd url behind a seven-second skip countdown,
 * during which key presses do not reach the base class. When the countdown ends, the skip label
 * becomes clickable and closes the screen. Tapping the image opens the push target through
 * PageJumper and closes the screen, provided a push payload was passed in.
 */
package com.prisavan.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.JumpParam;
import com.prisavan.utils.OnSingleClickListener;
import app.util.PageJumper;
import com.cqwgquestionbank_firetfw.R;

/**
 * @描述: 广告页
 */

public class NewUserGetDataActivity extends BaseActivity {

    private TextView jumpText;
    //推送
    private ADMData.ListBean.PushBean pushBean;
    private CountDownTimer skipTimer;
    /**
     * Set when the countdown ends; onKeyDown passes keys to the base class only after that.
     */
    private boolean timeUp;
    private String registeredAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_get_data);
        pushBean = (ADMData.ListBean.PushBean) getIntent().getSerializableExtra("push");
        registeredAd = getIntent().getStringExtra("registeredAd");
        //初始化界面
        initViews();
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        jumpText = findViewById(R.id.id_tv_jump);
        // 跳过按钮倒计时
        int times = 7000;
        // Counts down 7000 ms in 1000 ms ticks; the label shows whole seconds left, e.g. 6999 ms
        // gives 6 by integer division.
        skipTimer = new CountDownTimer(times, 1000) {
            public void onTick(long millisUntilFinished) {
                @SuppressLint("StringFormatMatches")
                String countText = "跳过" + millisUntilFinished / 1000 + "s";
                jumpText.setText(countText);
            }

            public void onFinish() {
                timeUp = true;
                jumpText.setText("跳过");
                jumpText.setBackgroundResource(R.drawable.shape_new_user_get_data_two);
                // The skip listener is attached only here, so tapping the label before the
                // countdown ends does nothing.
                jumpText.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        finish();
                    }
                });
            }
        };
        skipTimer.start();
        ImageView view = findViewById(R.id.id_image_get_data);
        // With no url the image stays empty, but it can still be tapped.
        if (!TextUtils.isEmpty(registeredAd)) {
            ImageLoader.with(context)
                    .load(registeredAd)
                    .into(view);
        }

        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // pushBean comes from the intent and may be null;
                // the check rejects null and an empty string.
                if (pushBean != null && !TextUtils.isEmpty(pushBean.toString())) {
                    // 处理点击广告事件
                    PageJumper.getInstance()
                            .jump(context, new JumpParam().setGtPush(pushBean.toString()));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (skipTimer != null) {
            skipTimer.onFinish();
            skipTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the countdown ends, it returns false without calling super, so the base activity
        // never handles the key.
        if (timeUp) {
            return super.onKeyDown(keyCode, event);
        } else {
            return timeUp;
        }
    }
}
