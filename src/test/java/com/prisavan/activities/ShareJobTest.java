package com.prisavan.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisavan.R;

import org.junit.Test;

/** Job 12, share to WeChat: the course catalogue's share, with no WeChat app installed, says so and sends nothing. */
public class ShareJobTest extends ScreenTest {

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        signInAtHome();
        CourseCatalogueActivity course = start(CourseCatalogueActivity.class,
                new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "801"));
        assertTrue(course.findViewById(R.id.id_share).isShown());
        tap(course.findViewById(R.id.id_share));
        settle(500);
        assertTrue(told(), told().contains("安装微信可分享"));
    }
}
