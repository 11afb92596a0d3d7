/*
 * Follows the start sequence one intent at a time: the launcher opens the splash, the splash
 * starts the advertisement screen with an act extra, and that screen starts either the sign-in
 * choice or the main tabs. Each hop is started by hand from the intent the previous screen
 * started. Whether the agreement shows and whether the start counts as signed in both come from
 * the shared preferences.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.prisavan.AccountJobTestBase;
import com.prisavan.R;
import com.prisavan.activities.MainActivity;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start — splash, privacy agreement, then sign-in or the main tabs. */
public class StartTest extends AccountJobTestBase {

    @Test
    public void firstStartShowsTheAgreementThenSignIn() throws Exception {
        // The app's launcher intent must point at the splash.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), screen(launcher));
        start(SplashActivity.class, launcher);
        Intent ad = nextStarted(5000);
        assertEquals(AdvertisementOneActivity.class.getName(), screen(ad));
        // act tells the advertisement screen where to go next: login here, main once signed in.
        assertEquals("login", ad.getStringExtra("act"));
        start(AdvertisementOneActivity.class, ad);
        Intent choose = nextStarted(1000);
        assertEquals(ChooseLoginModeActivity.class.getName(), screen(choose));

        start(ChooseLoginModeActivity.class, choose);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertTrue(dialog().toString().contains("《隐私政策》"));
        tap(agreement.findViewById(R.id.okuse_tv));
        assertFalse(agreement.isShowing());
        // The default true makes this a real check that agreeing wrote isFirstOpen false.
        assertFalse(prefs().getBoolean("isFirstOpen", true));

        // once agreed, the sign-in choice opens without it
        int shown = ShadowDialog.getShownDialogs().size();
        start(ChooseLoginModeActivity.class, null);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signedInStartOpensTheMainTabsWithTheChosenExam() throws Exception {
        assertEquals(MainActivity.class.getName(), screen(signIn("13800000001", "123456")));

        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent ad = nextStarted(5000);
        assertEquals("main", ad.getStringExtra("act"));
        HomeSelectCourse course = (HomeSelectCourse) ad.getSerializableExtra("homeSelectCourse");
        assertEquals(1210, course.getCategoryId());
        // The splash passes the exam with its course list, not the id alone.
        assertFalse(course.getCourseList().isEmpty());
        start(AdvertisementOneActivity.class, ad);
        Intent main = nextStarted(1000);
        assertEquals(MainActivity.class.getName(), screen(main));
        // The main tabs receive the exam the splash chose.
        assertEquals(course.getCategoryId(), ((HomeSelectCourse) main.getSerializableExtra("homeSelectCourse")).getCategoryId());
    }

    @Test
    public void expiredStoredSessionSendsTheStartToSignIn() throws Exception {
        // A stored session the server no longer accepts: login_state true, with sessionid
        // "expired" both as its own key and inside the account JSON.
        prefs().edit().putBoolean("login_state", true).putString("sessionid", "expired")
                .putString("app_account", "{\"uid\":\"1\",\"sessionid\":\"expired\"}").commit();
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent next = nextStarted(5000);
        assertEquals(ChooseLoginModeActivity.class.getName(), screen(next));
        // The expiry is reported by toast and the start goes to the sign-in choice instead of the
        // main tabs.
        assertEquals("登录已过期，请重新登录", toast());
    }
}
