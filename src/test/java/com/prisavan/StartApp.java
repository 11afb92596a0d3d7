/*
 * Runs the app from its launcher intent as one scripted test and prints what each screen shows,
 * rather than asserting. follow builds each activity an intent starts, then keeps building the
 * activities those start until none starts within 5 s. show prints each screen's class and visible
 * texts, the latest dialog, and any new toast. The script accepts the first dialog, signs in once
 * with a wrong and once with the right password, and clicks each of MainActivity's tabs. It then
 * destroys every screen and starts again from the launcher. Unlike JobTestBase, this class owns
 * its server and stops it after the class.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StandInServer;

/**
 * The app's start (README): the stand-in server up, the App created from the manifest, the launcher
 * started and each activity that a screen starts followed, printing each screen's class and visible texts.
 * First start: splash, privacy agreement, sign-in choice; then sign-in with a seed user, MainActivity and
 * its tabs; then a second start, signed in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    /**
     * Started and stopped with this class alone.
     */
    private static StandInServer server;
    private Application app;
    /**
     * The toast printed last, so a later show does not print the same toast again.
     */
    private String lastToast;
    /**
     * Every activity built, kept so that the second start can destroy them all first.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getName() + " created from the manifest");
        // The manifest's launcher intent, used for both starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        System.out.println("== first start");
        Activity a = follow(launcher);
        // The latest dialog is taken as the agreement; if no dialog was shown it is null and the
        // next line throws.
        Dialog agreement = ShadowDialog.getLatestDialog();
        // Clicked directly, without tap's checks that the view is shown and has a size.
        agreement.findViewById(R.id.okuse_tv).performClick();
        settle(1000);

        System.out.println("== sign in (one-key login, then password)");
        a.findViewById(R.id.btn_layout).performClick();
        // follow(null) waits for whatever the click started instead of starting an intent itself.
        a = follow(null);
        // The password route is taken only when the screen reached has a link to it.
        if (a.findViewById(R.id.pwd_login_tv) != null) {
            a.findViewById(R.id.pwd_login_tv).performClick();
            a = follow(null);
        }
        // A wrong password first, to print the message the screen shows; signIn then returns the
        // same screen for the next attempt.
        signIn(a, "13800000001", "wrong");
        a = signIn(a, "13800000001", "123456");
        tabs(a);

        System.out.println("== the user leaves the app; second start, signed in");
        // Every screen is ended as when a user leaves; settle then runs what the teardown posted.
        for (ActivityController<? extends Activity> c : started) c.pause().stop().destroy();
        settle(500);
        // A second run of the same launcher intent, with the first run's stored state still in
        // place.
        a = follow(launcher);
        tabs(a);
    }

    private Activity signIn(Activity a, String user, String pwd) throws Exception {
        System.out.println("-- sign in as " + user + " / " + pwd);
        ((EditText) a.findViewById(R.id.user_et)).setText(user);
        ((EditText) a.findViewById(R.id.pwd_et)).setText(pwd);
        a.findViewById(R.id.login_btn).performClick();
        // Null means nothing started within 5 s, so the screen is printed with its message and
        // kept for the next attempt.
        Activity next = follow(null);
        if (next != null) return next;
        show(a);
        return a;
    }

    /** Each tab of MainActivity's bar in turn, with the texts its fragment shows once loaded. */
    private void tabs(Activity main) throws Exception {
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // Without the tab bar there are no tabs to print.
        if (bar == null) return;
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            System.out.println("-- tab " + i + ": " + texts(tab));
            tab.performClick();
            // Each tab gets 3 s of settling so its fragment's data can load before its texts are
            // printed.
            settle(3000);
            System.out.println("   " + texts(main.findViewById(R.id.main_content_fl)));
        }
    }

    /** Starts the intent (if any) and each activity started after it; returns the last screen, or null. */
    private Activity follow(Intent intent) throws Exception {
        Activity last = null;
        // With no intent given, whatever the screen already started is followed.
        if (intent == null) intent = nextStarted(5000);
        while (intent != null) {
            // Resolving through the package manager tells the app's own screens from intents meant
            // for other apps, which cannot be built here.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("   (started outside the app: " + intent + ")");
            } else {
                Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
                started.add(c);
                last = c.get();
            }
            // The next start is read before the current screen is printed, so a screen is printed
            // after it started another or settled for 5 s.
            intent = nextStarted(5000);
            // A pass that built nothing prints nothing, and last keeps the previous screen.
            if (target != null) show(last);
        }
        // Null only when no screen of the app was built.
        return last;
    }

    /** Idles the main looper with the clock advancing and short real sleeps, until an activity is started. */
    private Intent nextStarted(long ms) throws Exception {
        // Each step advances the clock 200 ms and sleeps 50 ms; the first started intent ends the
        // wait and is taken off Robolectric's queue.
        for (long t = 0; t < ms; t += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return null;
    }

    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private void show(Activity a) {
        // A screen that has finished is marked as such. The latest dialog is printed only while it
        // is showing and has text, and the toast only when it is new.
        System.out.println("[" + a.getClass().getName() + (a.isFinishing() ? ", finished" : "") + "] "
                + texts(a.getWindow().getDecorView()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && !texts(d.getWindow().getDecorView()).isEmpty()) System.out.println("   dialog: " + texts(d.getWindow().getDecorView()));
        toast();
    }

    private void toast() {
        Toast latest = ShadowToast.getLatestToast();
        // A toast whose whole view is a TextView holds its text there; other toasts fall back to
        // ShadowToast's recorded text.
        String toast = latest != null && latest.getView() instanceof TextView
                ? ((TextView) latest.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
        // The latest toast stays the latest until another is shown, so it is printed only when it
        // differs from the one before.
        if (toast != null && !toast.equals(lastToast)) System.out.println("   toast: " + toast);
        lastToast = toast;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only views that are shown count, with their children taken depth-first.
        if (v == null || !v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
