/*
 * Checks where a push message takes the user. PushNextActivity hands its extras on to
 * SplashActivity. SplashActivity either starts the target page itself, saves the jump as a
 * JumpParam in AppPrefs, or, on a cold start, goes through AdvertisementOneActivity and
 * MainActivity before the page named in the push opens. The tests share the static
 * MainActivity.isForeground, which picks between these paths, so each test sets it and the @After
 * method clears it.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.prisavan.AccountJobTestBase;
import com.prisavan.R;
import com.prisavan.bean.JumpParam;
import com.prisavan.loginandregister.AdvertisementOneActivity;
import com.prisavan.loginandregister.SplashActivity;

import account.AppPrefs;

import org.junit.After;
import org.junit.Test;

/** A push message opens its page. */
public class PushTest extends AccountJobTestBase {

    /**
     * The flag is static and outlives a test, so it is cleared after each one; left true, the next
     * test would take the foreground path instead of a cold start.
     */
    @After
    public void leaveForeground() {
        MainActivity.isForeground = false;
    }

    @Test
    public void pushWhileSignedInOpensItsPage() throws Exception {
        signIn("13800000001", "123456");
        // With the app marked as in the foreground, the splash screen is expected to open the
        // target page at once rather than going through the advertisement and home screens.
        MainActivity.isForeground = true;
        PushNextActivity relay = start(PushNextActivity.class, new Intent(app, PushNextActivity.class)
                .putExtra("CLIENT_ID", "cid-1").putExtra("MSG_ID", "msg-1").putExtra("transmissionContent", "notice"));
        // The relay must finish and hand its extras to the splash screen; MSG_ID is checked to
        // show they carried over.
        Intent splash = nextStarted(1000);
        assertTrue(relay.isFinishing());
        assertEquals(SplashActivity.class.getName(), screen(splash));
        assertEquals("msg-1", splash.getStringExtra("MSG_ID"));

        // The pageId "11" with a noticeId sends the splash screen straight to that notice's detail
        // page, carrying the id along.
        SplashActivity s = start(SplashActivity.class, splash.putExtra("pageId", "11").putExtra("noticeId", "N1"));
        Intent page = nextStarted(5000);
        assertEquals(NoticeDetailActivity.class.getName(), screen(page));
        assertEquals("N1", page.getStringExtra("noticeId"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void aNoticePushOpensItsNotice() throws Exception {
        signIn("13800000002", "abc123");   // not the first user, whose unread notices the home test counts
        MainActivity.isForeground = true;
        // The push arrives as JSON in transmissionContent, with page 11 and notice 301; the title
        // asserted below is the notice's own, not the push's title or body.
        start(SplashActivity.class, new Intent(app, SplashActivity.class)
                .putExtra("transmissionContent", "{\"title\":\"公告\",\"body\":\"新公告\",\"isUrl\":\"-1\",\"specifiedPageId\":\"11\",\"noticeId\":\"301\"}"));
        Activity notice = start(NoticeDetailActivity.class, nextStarted(5000));
        assertEquals("2027年考试报名通知", ((TextView) notice.findViewById(R.id.notice_title_tv)).getText().toString());
    }

    @Test
    public void aPage100PushOpensItsPageFromAColdStart() throws Exception {
        signIn("13800000002", "abc123");
        MainActivity.isForeground = false;   // a cold start: no screen of the app is open, whatever an earlier test left
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("transmissionContent", "{\"title\":\"公告\","
                + "\"body\":\"直播安排\",\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\"" + NoticeDetailActivity.class.getName() + "\",\"noticeId\":\"302\"}"));
        // The cold start goes in order: the advertisement screen, then home, and only then the
        // page that anyPage names.
        start(AdvertisementOneActivity.class, nextStarted(5000));
        start(MainActivity.class, nextStarted(1000));
        Activity notice = start(NoticeDetailActivity.class, nextStarted(3000));
        assertEquals("直播课程安排", ((TextView) notice.findViewById(R.id.notice_title_tv)).getText().toString());
    }

    /** A number in a page-100 push (noticeId 302, not "302") reaches the page as the same text. */
    @Test
    public void aPage100PushWithANumberOpensItsPage() throws Exception {
        signIn("13800000002", "abc123");
        MainActivity.isForeground = false;
        // Here noticeId is a JSON number, 302, rather than the string "302".
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("transmissionContent", "{\"title\":\"公告\","
                + "\"body\":\"直播安排\",\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\"" + NoticeDetailActivity.class.getName() + "\",\"noticeId\":302}"));
        start(AdvertisementOneActivity.class, nextStarted(5000));
        start(MainActivity.class, nextStarted(1000));
        Intent page = nextStarted(3000);
        // The number must arrive as a String extra; getStringExtra returns null for an extra
        // stored as an int.
        assertEquals("302", page.getStringExtra("noticeId"));
        Activity notice = start(NoticeDetailActivity.class, page);
        assertEquals("直播课程安排", ((TextView) notice.findViewById(R.id.notice_title_tv)).getText().toString());
    }

    @Test
    public void pushPageIdsOneToSevenBecomeHomeModulesAndOthersKeepTheirParams() throws Exception {
        // A pageId from 1 to 7 is stored as a home module: "3" is saved as pageId "1" with
        // moduleId "11".
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "3"));
        // The flag shows that a push parameter was stored and is waiting to be read.
        assertTrue(AppPrefs.getInstance().consumePushParamFlag(app));
        JumpParam saved = AppPrefs.getInstance().popPushParam(app);
        assertEquals("1", saved.getPageId());
        assertEquals("11", saved.getModuleId());

        // The pageId "11" is outside 1 to 7, so it is saved unchanged.
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "11"));
        assertEquals("11", AppPrefs.getInstance().popPushParam(app).getPageId());

        // Other pages keep their own extras, such as the channel number and the mini program id.
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "14").putExtra("channelNumber", "ch7001")
                .putExtra("smallProgramAppId", "gh_1"));
        saved = AppPrefs.getInstance().popPushParam(app);
        assertEquals("ch7001", saved.getChannelNumber());
        assertEquals("gh_1", saved.getSmallProgramAppId());
    }
}
