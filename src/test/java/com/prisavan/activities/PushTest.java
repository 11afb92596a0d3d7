package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.prisavan.AccountJobTestBase;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.SplashActivity;

import account.AppPrefs;

import org.junit.After;
import org.junit.Test;

/** Job 13: a push message opens its page. */
public class PushTest extends AccountJobTestBase {

    @After
    public void leaveForeground() {
        MainActivity.isForeground = false;
    }

    @Test
    public void pushWhileSignedInOpensItsPage() throws Exception {
        signIn("13800000001", "123456");
        MainActivity.isForeground = true;
        PushNextActivity relay = start(PushNextActivity.class, new Intent(app, PushNextActivity.class)
                .putExtra("CLIENT_ID", "cid-1").putExtra("MSG_ID", "msg-1").putExtra("transmissionContent", "notice"));
        Intent splash = nextStarted(1000);
        assertTrue(relay.isFinishing());
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertEquals("msg-1", splash.getStringExtra("MSG_ID"));

        SplashActivity s = start(SplashActivity.class, splash.putExtra("pageId", "11").putExtra("noticeId", "N1"));
        Intent page = nextStarted(5000);
        assertEquals(NoticeDetailActivity.class.getName(), screen(page));
        assertEquals("N1", page.getStringExtra("noticeId"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void pushPageIdsOneToSevenBecomeHomeModules() throws Exception {
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "3"));
        assertTrue(AppPrefs.getInstance().consumePushParamFlag(app));
        JumpParam saved = AppPrefs.getInstance().popPushParam(app);
        assertEquals("1", saved.getPageId());
        assertEquals("11", saved.getModuleId());

        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "11"));
        assertEquals("11", AppPrefs.getInstance().popPushParam(app).getPageId());
    }
}
