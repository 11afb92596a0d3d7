package com.prisavan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import stub.StandInServer;

/** The app under Robolectric against the stand-in server: starts screens and lets Volley answer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class JobTestBase {
    protected static StandInServer server;
    protected Application app;
    private final List<ActivityController<?>> built = new ArrayList<>();

    /** One server for the whole run: started by the first test class, stopped with the JVM. */
    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
    }

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // as in a new process: no start-up config read yet, no push opened, and no course chosen on the home screen or the study tab
        App.isNetworkReady = App.isPushEnabled = false;
        App.isNotificationOn = true;
        App.courseId = null;
        com.prisavan.activities.MainActivity.defaultCourse = null;
    }

    /**
     * Leaves the screens the test opened, as a user or the end of the process does: their timers and reporters stop, so
     * none of them answers into the next test (a position report on a signed-out session starts the sign-in screen).
     */
    @After
    public void leaveScreens() {
        for (int i = built.size() - 1; i >= 0; i--) {
            if (!built.get(i).get().isDestroyed()) built.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds, creates, starts and resumes the activity; it is destroyed when the test ends. */
    protected <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent);
        built.add(c);
        return c.setup();
    }

    /** Starts the activity with the intent and lets its requests answer. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T a = build(cls, intent).get();
        settle(2000);
        return a;
    }

    /** Idles the main looper with the clock advancing and short real sleeps, so network answers arrive. */
    protected void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /** The next activity started, waiting up to ms for it; null if none. */
    protected Intent nextStarted(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        return null;
    }

    /** Taps the view as a user does: fails unless it is shown with a width and a height. A list's row is tapped through its list. */
    public static void tap(View v) {
        assertNotNull("a view to tap", v);
        String name = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int at = list.getPositionForView(v);
            list.performItemClick(v, at, list.getItemIdAtPosition(at));
        } else {
            v.performClick();
        }
    }

    /** Pulls the view down by touch, as a finger does. */
    protected static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        for (float[] at : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) at[0], v.getWidth() / 2f, at[1], 0));
    }

    /** The texts a view and its children show. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || !v.isShown()) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
