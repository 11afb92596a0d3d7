/*
 * Robolectric tests of the home screen and the screens it opens. They build on ScreenTest helpers
 * that sign in, start or follow intents, tap, read texts, wait and settle, and on a fake server
 * whose data some tests change in place. Every test that changes the server's ads puts them back
 * in a finally block, because that data is shared with later tests. Popup-ad tests set the 首页
 * entry of MainActivity.tabEnabledMap before signing in. They then find the showing AdDialog among
 * ShadowDialog's shown dialogs, and drive its pager with raw MotionEvents when a real touch is
 * needed.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.exoplayer.ExoVideoPlayer;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.loginandregister.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ui.AdDialog;

/** Home and its modules: the popup ad and banner, the module grid, the study tab, headlines, notices, daily sign-in. */
public class HomeJobTest extends ScreenTest {

    @Test
    public void homeShowsTheExamsModulesAndOpensOne() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View home = main.findViewById(R.id.main_content_fl);
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("每日一练") && shown.contains("历年真题"));

        // The 每日一练 row's window position is compared with the page's height, so the row must end
        // within the page's visible height and be reachable without scrolling.
        View item = listRow(home, R.id.subject_tv, "每日一练");
        int[] at = new int[2];
        item.getLocationInWindow(at);
        assertTrue("每日一练 at y=" + at[1] + " of a " + home.getHeight() + " px page", at[1] + item.getHeight() <= home.getHeight());
        tap(item);
        Intent next = nextStarted(3000);
        assertNotNull(next);
        assertEquals(DailyPracticeActivity.class.getName(), next.getComponent().getClassName());
        // Opening the module must carry the current course, 3001, to the daily-practice screen.
        assertEquals("3001", next.getStringExtra("courseId"));
    }

    @Test
    public void recordedClassesListTheExamsVideoModules() throws Exception {
        signIn();
        View home = start(MainActivity.class, null).findViewById(R.id.main_content_fl);
        tap(listRow(home, R.id.subject_tv, "录播课"));
        Activity videos = show(nextStarted(3000));
        RecyclerView list = videos.findViewById(R.id.video_module_gridlistview);
        // The module grid fills after it opens, so the test waits until at least one child is laid
        // out before it reads the texts.
        until(() -> list.getChildCount() > 0);
        assertTrue(texts(list).toString(), texts(list).contains("消防安全技术实务"));
    }

    /**
     * Collects every unread mark in the list and drops the hidden ones, so the size is the number
     * of rows now shown as unread.
     */
    private static List<View> unreadMarks(ListView list) {
        List<View> marks = all(list, R.id.notice_isread_tv);
        marks.removeIf(v -> v.getVisibility() != View.VISIBLE);
        return marks;
    }

    @Test
    public void anOpenedNoticeIsNoLongerMarkedUnread() throws Exception {
        signInAtHome();
        NoticeActivity notices = start(NoticeActivity.class, null);
        ListView list = notices.findViewById(R.id.notices_list_xl);
        assertTrue(texts(list).toString(), texts(list).contains("2027年考试报名通知"));
        List<View> unread = unreadMarks(list);
        assertTrue(unread.size() > 0);
        // The mark's parent is taken as the notice row, and that row's title is compared with the
        // detail screen.
        View row = (View) unread.get(0).getParent();
        String title = ((TextView) row.findViewById(R.id.notice_title_tv)).getText().toString();

        tap(row);
        // getNextStartedActivity takes the intent off the queue, so the detail is opened from it
        // by hand.
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity detail = follow(open);
        assertEquals(title, text(detail, R.id.notice_title_tv));
        // Delivering a cancelled result to the list stands for returning from the detail. The 1500
        // ms settle gives the reload time, after which exactly one mark must be gone.
        shadowOf(notices).receiveResult(open, Activity.RESULT_CANCELED, null);
        settle(1500);
        assertEquals(unread.size() - 1, unreadMarks(list).size());
    }

    /** Back from a notice the list reloads; a notice tapped before the reload answers still opens. */
    @Test
    public void aNoticeTappedWhileTheListReloadsOpens() throws Exception {
        signInAtHome();
        NoticeActivity notices = start(NoticeActivity.class, null);
        ListView list = notices.findViewById(R.id.notices_list_xl);
        // Both rows are captured before the reload, and the second is tapped right after the
        // result arrives, while the old row views may still be on screen.
        View first = rowShowing(list, "2027年考试报名通知"), second = rowShowing(list, "直播课程安排");
        tap(first);
        Intent open = shadowOf(app).getNextStartedActivity();
        shadowOf(notices).receiveResult(open, Activity.RESULT_CANCELED, null);
        tap(second);
        assertEquals(NoticeDetailActivity.class.getName(), screen(nextStarted(1000)));
    }

    @Test
    public void openingDailySignInSignsToday() throws Exception {
        signInAtHome();
        SignInActivity signIn = start(SignInActivity.class, null);
        // A first sign-in on a fresh account must show a streak of "1天".
        assertEquals("1天", text(signIn, R.id.clock_day));
        assertTrue(signIn.findViewById(R.id.clock_in).isShown());
        tap(signIn.findViewById(R.id.share_img));
        try {
            settle(300);
        } catch (NullPointerException gallery) {   // the sheet's copy of the page in the gallery needs native graphics, which this runner lacks
        }
        // The share sheet is the latest popup window, and it must be showing.
        assertTrue("the share sheet", shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void templateZerosHomeShowsItsHotPapersAndItsBannerOpensItsLink() throws Exception {
        // This account's home is the template-zero layout, with a hot-papers list and its own
        // banner, homepage_vp_adm.
        MainActivity main = (MainActivity) follow(signIn("13800000003", "123456"));
        ListView papers = main.findViewById(R.id.hot_paper_lv);
        assertTrue(texts(main.findViewById(R.id.main_content_fl)).toString(), texts(papers).contains("2025年施工管理真题"));
        tap(main.findViewById(R.id.homepage_vp_adm).findViewById(R.id.id_image));
        Intent ad = nextStarted(1000);
        assertEquals(AdvertisementActivity.class.getName(), screen(ad));
        assertEquals("http://api.example:8091/page/ad508.html", ad.getStringExtra("link"));
    }

    @Test
    public void aNewUserClosesTheCouponDialog() throws Exception {
        ShortMessageLoginActivity a = start(ShortMessageLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.phone_et)).setText("13900000078");
        tap(a.findViewById(R.id.get_code_tv));
        settle(1000);
        ((EditText) a.findViewById(R.id.code_et)).setText(server.data().smsCode("13900000078"));
        tap(a.findViewById(R.id.login_btn));
        follow(nextStarted(5000));
        Dialog coupon = null;
        // The coupon dialog is recognised by holding ikonw_ll; if several match, the last one
        // listed is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.ikonw_ll) != null) coupon = d;
        assertNotNull("the new-user coupon dialog", coupon);
        tap(coupon.findViewById(R.id.ikonw_ll));
        assertFalse(coupon.isShowing());
    }

    @Test
    public void aShortVideoShowsItsTitleAndSummary() throws Exception {
        Activity play = follow(tapFirstShortVideo());
        assertEquals("消防设施操作要点", text(play, R.id.id_tv_title));
        // Opening the summary shows the description, and closing it brings the open button back.
        tap(play.findViewById(R.id.open_tv));
        settle(100);
        assertEquals("一分钟了解消防栓使用", text(play, R.id.id_tv_describe));
        tap(play.findViewById(R.id.close_tv));
        settle(100);
        assertTrue(play.findViewById(R.id.open_tv).isShown());
    }

    /** A short video that the user leaves is kept in the watch history under its address, with its title. */
    @Test
    public void aShortVideoLeftIsKeptInTheWatchHistory() throws Exception {
        // build gives a controller, so the test can pause the player itself. Pausing is when the
        // history entry, keyed by the video's address under "video_history", is expected to be
        // written.
        ActivityController<ShortVideoPlayActivity> play = build(ShortVideoPlayActivity.class, tapFirstShortVideo());
        settle(1500);
        play.pause();
        String saved = app.getSharedPreferences("video_history", Context.MODE_PRIVATE).getString("http://api.example:8091/media/1201.mp4", "");
        assertTrue(saved, saved.contains("消防设施操作要点"));
    }

    /** The short-video list (a push's page 100), its first video tapped: the player it starts. */
    private Intent tapFirstShortVideo() throws Exception {
        // The splash is started with push extras (page 100, the target class and exam 1210) and
        // forwards to the target list. The first grid cell is tapped, and the player intent is
        // returned without being started.
        signInAtHome();
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100")
                .putExtra("anyPage", ShortVideoListActivity.class.getName()).putExtra("categoryId", "1210"));
        Activity list = follow(nextStarted(5000));
        tap(((GridView) list.findViewById(R.id.id_grid_view)).getChildAt(0));
        return nextStarted(3000);
    }

    /** The micro-class list (a push's page 100) opens the tapped class in the player: its page fills the screen under the guide and its video is set to play. */
    @Test
    public void aTappedMicroClassShowsItsPageAndPlays() throws Exception {
        signInAtHome();
        start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100")
                .putExtra("anyPage", MicroclassActivity.class.getName()).putExtra("categoryId", "1210"));
        Activity list = follow(nextStarted(5000));
        tap(listRow(list.findViewById(R.id.microclassrecyclerview), R.id.micro_class_title, "三分钟看懂燃烧三角"));
        // The player's page list must lay out a first page that is visible, has a height and shows
        // the class title.
        RecyclerView pages = follow(nextStarted(3000)).findViewById(R.id.microclassplay_recyclerview);
        View page = pages.getChildAt(0);
        assertNotNull("no page in a " + pages.getWidth() + "x" + pages.getHeight() + " list", page);
        assertTrue(page.isShown() && page.getHeight() > 0 && texts(page).contains("三分钟看懂燃烧三角"));
        Player player = ((ExoVideoPlayer) page.findViewById(R.id.exoplayer)).getPlayer();
        // The player's current media item must be the class's video, "v1101", with play-when-ready
        // set.
        assertEquals("v1101", String.valueOf(player.getCurrentMediaItem().playbackProperties.uri));
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void homeAfterSignInPopsUpItsAdAndItsBannerOpensItsLink() throws Exception {
        MainActivity.tabEnabledMap.put("首页", true);   // the home's popup shows once a process
        MainActivity main = (MainActivity) follow(signIn(PHONE, "123456"));
        Dialog popup = null;
        // The last showing AdDialog is taken as the popup.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AdDialog && d.isShowing()) popup = d;
        assertNotNull(popup);
        // The popup's pager must hold at least one ad page.
        assertTrue(((ViewPager) popup.findViewById(R.id.pop_up_pager)).getAdapter().getCount() > 0);
        tap(popup.findViewById(R.id.id_dialog_cancel));
        assertTrue(!popup.isShowing());

        ViewPager banner = main.findViewById(R.id.homepage_vp);
        // The first imageView found in the banner pager is tapped, and it must open the banner's
        // link in AdvertisementActivity.
        tap(banner.findViewById(R.id.imageView));
        Intent ad = nextStarted(1000);
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://api.example:8091/page/ad502.html", ad.getStringExtra("link"));
    }

    /** A leftward swipe on the popup ad, released within a second, is no tap: it opens no ad and leaves the popup up. */
    @Test
    public void aSwipeOnThePopupAdOpensNoAd() throws Exception {
        MainActivity.tabEnabledMap.put("首页", true);   // the home's popup shows once a process
        follow(signIn(PHONE, "123456"));
        Dialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AdDialog && d.isShowing()) popup = d;
        assertNotNull(popup);
        View pager = popup.findViewById(R.id.pop_up_pager);
        // The swipe starts at three quarters of the pager's width and moves 200 px left over 100
        // ms: down, a move at 50 ms, then up at 100 ms.
        float x = pager.getWidth() * 3 / 4f, y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        assertNull(nextStarted(1000));
        assertTrue(popup.isShowing());
    }

    /** A popup ad the server gives another position than modalBanner leaves no empty popup up. */
    @Test
    public void aPopupAdOfAnotherPositionPopsUpNothing() throws Exception {
        MainActivity.tabEnabledMap.put("首页", true);   // the home's popup shows once a process
        JsonObject ad = server.data().first("ads", "id", "504");
        // The shared ad 504 is changed in place, so the finally block puts back "modalBanner" for
        // the tests that follow.
        ad.addProperty("position", "1");
        try {
            follow(signIn(PHONE, "123456"));
            assertNull(shownPopupAd());
        } finally {
            ad.addProperty("position", "modalBanner");
        }
    }

    /** Of three popup ads, the third closed leaves the second shown, and the close button then closes that one: the first is left. */
    @Test
    public void closingAPopupAdClosesTheOneShownNext() throws Exception {
        MainActivity.tabEnabledMap.put("首页", true);   // the home's popup shows once a process
        JsonObject ad = server.data().first("ads", "id", "504");
        // Ad 504 is copied twice as 510 and 511, each with its own link, so the opened link shows
        // which ad was tapped.
        for (String id : new String[] {"510", "511"}) {
            JsonObject more = ad.deepCopy();
            more.addProperty("id", id);
            more.addProperty("link", "http://api.example:8091/page/ad" + id + ".html");
            server.data().add("ads", more);
        }
        try {
            follow(signIn(PHONE, "123456"));
            Dialog popup = shownPopupAd();
            ViewPager pager = popup.findViewById(R.id.pop_up_pager);
            pager.setCurrentItem(pager.getCurrentItem() + 2, false);   // swiped to the third
            tap(popup.findViewById(R.id.id_dialog_cancel));
            tap(popup.findViewById(R.id.id_dialog_cancel));
            // After both closes only ad 504 should remain, so a touch on the pager must open 504's
            // link.
            tapByTouch(pager);
            assertEquals("http://api.example:8091/page/ad504.html", nextStarted(1000).getStringExtra("link"));
        } finally {
            server.data().remove("ads", "id", "510");
            server.data().remove("ads", "id", "511");
        }
    }

    /** Of two popup ads, the second tapped opens its page and leaves the first, which the close button then closes. */
    @Test
    public void aTappedPopupAdLeavesTheOtherToClose() throws Exception {
        MainActivity.tabEnabledMap.put("首页", true);   // the home's popup shows once a process
        // One copy of ad 504 is added as 510, giving exactly two popup ads.
        JsonObject more = server.data().first("ads", "id", "504").deepCopy();
        more.addProperty("id", "510");
        server.data().add("ads", more);
        try {
            follow(signIn(PHONE, "123456"));
            Dialog popup = shownPopupAd();
            ViewPager pager = popup.findViewById(R.id.pop_up_pager);
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);   // swiped to the second
            tapByTouch(pager);
            // The tap on the second ad must start a screen, while the popup stays up for the close
            // button.
            assertNotNull(nextStarted(1000));
            tap(popup.findViewById(R.id.id_dialog_cancel));
            assertFalse(popup.isShowing());
        } finally {
            server.data().remove("ads", "id", "510");
        }
    }

    /** The popup ad shown now, or null. */
    private static Dialog shownPopupAd() {
        // Scans every shown dialog and keeps the last AdDialog still showing.
        Dialog popup = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AdDialog && d.isShowing()) popup = d;
        return popup;
    }

    /** Taps the view by touch, down and up at one point, as a finger does. */
    private static void tapByTouch(View v) {
        // Down and up are sent at the same point, (50, 50), 50 ms apart, so the gesture is read as
        // a tap and not a swipe.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    /** Template one's home shows its exam's notice in its scroller, reaches the lives through its banner of page 14, and TV mode through its 录播课's 国家教材精讲 module. */
    @Test
    public void templateOnesBannerOpensTheLiveAndItsVideoModulesTvMode() throws Exception {
        MainActivity main = openTab(PHONE, "学习");
        List<String> notice = texts(main.findViewById(R.id.home_notification));
        assertTrue(notice.toString(), notice.contains("2027年考试报名通知"));
        ViewPager banners = main.findViewById(R.id.homepage_vp);
        // Rounding the current index down to an even one and adding 1 lands on the second banner
        // of its pair. For example, index 4 and index 5 both give 5.
        banners.setCurrentItem(banners.getCurrentItem() / 2 * 2 + 1, false);   // swiped to the second of its two banners: 技术实务直播串讲
        settle(100);
        View shown = null;
        // The pager lays its pages side by side, so the child whose left edge equals the scroll
        // offset is the page now on screen.
        for (int i = 0; i < banners.getChildCount(); i++) if (banners.getChildAt(i).getLeft() == banners.getScrollX()) shown = banners.getChildAt(i);
        tap(shown.findViewById(R.id.imageView));
        Intent room = nextStarted(3000);
        // told() supplies the failure message if the banner opens another screen.
        assertEquals(told(), LiveChatRoomActivity.class.getName(), screen(room));

        // Tapping the 国家教材精讲 module among the recorded-class modules must open TV mode.
        tap(listRow(recordedClassModules(main), R.id.vip_module_title, "国家教材精讲"));
        assertEquals(TvActivity.class.getName(), screen(nextStarted(2000)));
    }

    @Test
    public void templateThreesHeadlinesShowTheirTextAndItsStudyTabItsModules() throws Exception {
        MainActivity main = (MainActivity) follow(signIn("13800000004", "123456"));
        ListView headlines = main.findViewById(R.id.main_content_fl).findViewById(R.id.head_news_lv);
        // Template three's headlines list must show the headline's own text.
        assertTrue(texts(headlines).toString(), texts(headlines).contains("新大纲变化要点。"));

        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // Every tab-bar item whose texts include 学习 is tapped to switch the content to the study
        // tab.
        for (int i = 0; i < bar.getChildCount(); i++) if (texts(bar.getChildAt(i)).contains("学习")) tap(bar.getChildAt(i));
        View study = main.findViewById(R.id.main_content_fl);
        // The study content loads after the switch, so the test waits until 错题回顾 appears before
        // tapping it.
        until(() -> texts(study).contains("错题回顾"));
        tap(listRow(study, R.id.subject_tv, "错题回顾"));
        assertEquals(WrongTopicsAndCollectionActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }
}
