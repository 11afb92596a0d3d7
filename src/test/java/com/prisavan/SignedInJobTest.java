/*
 * Helpers for jobs that start signed in as a seed user and walk through the app's screens. follow
 * and show build the activity an intent names and register it for teardown. until then polls a
 * condition while the looper and the server run. ownCourse and paidOrder add server records before
 * the screens ask for them. textsOf, rowShowing and all search view trees in ways that texts alone
 * does not.
 */
package com.prisavan;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.activities.AppointmentLiveActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.loginandregister.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;


/** A job test that starts signed in (the seed users), follows the screens it opens and looks into lists. */
public abstract class SignedInJobTest extends AccountJobTestBase {

    protected static final String PHONE = "13800000001";

    /** Signs in as the first seed user; the app stores the account and the chosen exam's courses (3001 first). */
    protected void signIn() throws Exception {
        // Fails the test unless the password screen starts another screen.
        assertNotNull("signed in", signIn(PHONE, "123456"));
    }

    /** The first seed user (10001) has bought course 3001: a paid order, orderguid bought-3001. */
    protected void ownCourse() {
        paidOrder("uid", "10001", "orderguid", "bought-3001", "courseid", "3001", "coursename", "消防安全技术实务", "categoryId", "1210", "curState", "0");
    }

    /** Adds an order of the fields given (name, value, ...) and marks it paid. */
    protected void paidOrder(String... fields) {
        JsonObject o = new JsonObject();
        // Fields are taken in name, value pairs; an odd last name has no value and is dropped.
        for (int i = 0; i + 1 < fields.length; i += 2) o.addProperty(fields[i], fields[i + 1]);
        server.data().add("orders", o);
        // The orderguid pair has to be among the fields, or get returns null here and getAsString
        // throws.
        server.markOrderPaid(o.get("orderguid").getAsString());
    }

    /** Signs in as the second seed user, who has answered, asked and bought nothing. */
    protected void signInSecondUser() throws Exception {
        assertNotNull("signed in", signIn("13800000002", "abc123"));
    }

    /** A push tapped in the app (page 100) naming the appointment live room of live 7002, on air (started an hour ago); returns the room it opens. */
    protected Activity pushAppointmentRoom() throws Exception {
        // An hour before now, at minute precision, so the live has already begun when the push
        // arrives.
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - 3600000));
        // The flag is static, so it is reset in finally and cannot leak into later tests.
        MainActivity.isForeground = true;
        try {
            start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100").putExtra("transmissionContent",
                    "{\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\"" + AppointmentLiveActivity.class.getName() + "\","
                    + "\"starttime\":\"" + start + "\",\"title\":\"技术实务直播串讲\",\"channelnumber\":\"ch7002\",\"courseId\":\"3002\",\"liveId\":\"7002\",\"roomid\":\"70020001\"}"));
            // follow fails the test when nothing is started within 5 s.
            return follow(nextStarted(5000));
        } finally {
            MainActivity.isForeground = false;
        }
    }

    /** Starts the activity that the intent names and lets its requests answer. */
    protected Activity follow(Intent intent) throws Exception {
        assertNotNull("a screen was started", intent);
        // The class comes from the intent's component, so the intent must be explicit; asSubclass
        // throws if the class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = build(cls, intent).get();
        settle(1500);
        return a;
    }

    /** Builds the screen the intent names; until() then waits for what it loads. */
    protected <T extends Activity> T show(Intent intent) throws Exception {
        // Unchecked cast: if the caller's T differs from the class the intent names, a
        // ClassCastException is thrown where the result is assigned.
        T a = (T) build(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
        // Only 100 ms, where follow settles 1.5 s, so the caller can use until to wait for exactly
        // what it needs.
        settle(100);
        return a;
    }

    /** Lets the looper and the server run until done holds, up to 5 s. */
    protected void until(BooleanSupplier done) throws Exception {
        // The condition is checked before each settle(50), so the method returns at once when it
        // already holds. After 100 steps it returns without failing and leaves the check to the
        // caller.
        for (int t = 0; t < 5000 && !done.getAsBoolean(); t += 50) settle(50);
    }

    /** The texts a view holds, shown or not (a list row built from its adapter). */
    protected static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        // Unlike texts, it does not check isShown, so rows an adapter has built but that are not
        // yet laid out or shown still count.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** My courses, then the course's row: the course's catalogue, as a user reaches it. */
    protected Activity myCourseCatalogue() throws Exception {
        MyCourseActivityNew mine = start(MyCourseActivityNew.class, new Intent(app, MyCourseActivityNew.class).putExtra("examId", "1210"));
        RecyclerView courses = mine.findViewById(R.id.video_course_rv);
        // The RecyclerView has no rows until its adapter's data arrives from the server.
        until(() -> courses.getChildAt(0) != null);
        assertNotNull("video_course_rv shows no course: it is " + courses.getWidth() + "x" + courses.getHeight(), courses.getChildAt(0));
        // The inner layout of the row is tapped, not the row's root view.
        tap(courses.getChildAt(0).findViewById(R.id.video_course_item_rl));
        return follow(nextStarted(1500));
    }

    /** The row of the list that shows the text, scrolled to as a user scrolls; fails if no row shows it. */
    protected View rowShowing(ListView list, String text) throws Exception {
        for (int p = 0; p < list.getCount(); p++) {
            // setSelection scrolls so that position is among the list's children; only the
            // children present after settling are searched.
            list.setSelection(p);
            settle(50);
            // Uses texts, so only a row's visible text counts.
            for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row of the list shows " + text);
    }

    /** Every view under root with the id, in layout order. */
    protected static List<View> all(View root, int id) {
        List<View> out = new ArrayList<>();
        if (root == null) return out;
        // The root is included when it has the id itself; the search is depth-first.
        if (root.getId() == id) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), id));
        }
        return out;
    }
}
