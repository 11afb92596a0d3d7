/*
 * Shows the first ad of a banner passed in the launch intent, then moves on to the screen named by
 * the "act" extra. Three triggers lead on: a tap on the image, a tap on skip, and a three-second
 * timer. All of them go through route, which acts at most once. With no banner or an empty list,
 * no layout is set and the next screen opens at once.
 */
package com.prisavan.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.SelectExaminActivity;
import com.prisavan.bean.ADMData;


/**
 * 开屏广告页：显示广告后按启动页的结果跳转（main 首页，login 登录，selectExamin 选择考试）
 */
public class AdvertisementOneActivity extends BaseActivity {

    /**
     * Set on the first route call, so later triggers (such as the timer firing after a tap) do not
     * start a second screen.
     */
    private boolean routed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADMData banner = (ADMData) getIntent().getSerializableExtra("banner");
        if (banner == null || banner.getList() == null || banner.getList().isEmpty()) {
            route();
            return;
        }
        setContentView(R.layout.act_advertisement_one);
        final ADMData.ListBean ad = banner.getList().get(0);
        NetworkImageView adIv = findViewById(R.id.ad_iv);
        // img is used when it is non-empty, otherwise imgUrl.
        adIv.setImageUrl(TextUtils.isEmpty(ad.getImg()) ? ad.getImgUrl() : ad.getImg(), App.imageLoader);
        adIv.setOnClickListener(v -> {
            // route runs before the link page opens, so the link page is started last and sits
            // above the next screen.
            route();
            if (!TextUtils.isEmpty(ad.getLink())) {
                startActivity(new Intent(context, AdvertisementActivity.class)
                        .putExtra("link", ad.getLink()).putExtra("title", ad.getTitle()));
            }
        });
        findViewById(R.id.skip_tv).setOnClickListener(v -> route());
        handler.postDelayed(this::route, 3000);
    }

    private void route() {
        if (routed) {
            return;
        }
        routed = true;
        Intent intent;
        // String.valueOf turns a missing extra into "null", which falls to the default case and
        // opens the login mode screen.
        switch (String.valueOf(getIntent().getStringExtra("act"))) {
            case "main":
                intent = new Intent(this, MainActivity.class)
                        .putExtra("homeSelectCourse", getIntent().getSerializableExtra("homeSelectCourse"));
                break;
            case "selectExamin":
                intent = new Intent(this, SelectExaminActivity.class);
                break;
            default:
                intent = new Intent(this, ChooseLoginModeActivity.class);
                break;
        }
        startActivity(intent);
        finish();
    }
}
