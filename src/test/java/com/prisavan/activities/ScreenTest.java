/*
 * Helpers shared by the screen tests. signInAtHome and openTab reach the home screen and then
 * empty the queue of started screens, so a later nextStarted returns only what the test itself
 * triggers. listRow turns a label into the list row that a user would tap. told and
 * clickDialogButton read and answer what the screen shows.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;

import org.robolectric.shadows.ShadowDialog;

/** A signed-in job test that opens the home screen first, reads what a screen tells the user and answers its dialogs. */
public abstract class ScreenTest extends SignedInJobTest {

    /** Signs in and opens the home screen, which holds the chosen exam and subject that the other screens read. */
    protected void signInAtHome() throws Exception {
        signIn();
        start(MainActivity.class, null);
        // Each call takes one started intent off the shadow application's queue, so the loop
        // empties it.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    /** Signs in as the seed user and taps the tab of the home screen's bar with the title. */
    protected MainActivity openTab(String phone, String title) throws Exception {
        // Follows the intent that signIn returns, which gives the home screen; every seed user
        // here signs in with "123456".
        MainActivity main = (MainActivity) follow(signIn(phone, "123456"));
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Taps every bar item whose label matches; only the children currently laid out are
            // checked.
            if (title.contentEquals(((TextView) bar.getChildAt(i).findViewById(R.id.main_mybar_tv)).getText())) tap(bar.getChildAt(i));
        }
        // Gives the tapped tab time to load before the screens it started are discarded.
        settle(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** The row of a list under root whose view with the id shows the text, as a user taps it. */
    protected static View listRow(View root, int id, String text) {
        View item = null;
        // If several views match, the last one wins; if none does, the assertion message lists
        // every text under root.
        for (View v : all(root, id)) if (text.contentEquals(((TextView) v).getText())) item = v;
        assertNotNull(texts(root).toString(), item);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        return item;
    }

    /** Template one's 学习 tab, its 录播课 entry tapped: the list of video modules, loaded. */
    protected RecyclerView recordedClassModules(MainActivity main) throws Exception {
        tap(listRow(main.findViewById(R.id.main_content_fl), R.id.subject_tv, "录播课"));
        RecyclerView modules = follow(nextStarted(1000)).findViewById(R.id.video_module_gridlistview);
        // The modules load asynchronously, so the method waits for a known module title before
        // returning.
        until(() -> texts(modules).contains("国家教材精讲"));
        return modules;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast and the dialog still showing. */
    protected static String told() {
        // Joins both into one string so that a single contains check matches whichever the screen
        // used.
        return toast() + " " + dialog();
    }

    /** Clicks the button of the latest dialog that shows the label. */
    protected void clickDialogButton(String label) throws Exception {
        // Lets the dialog appear before it is read; the later settle lets the click's effects run.
        settle(100);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Taps every TextView whose text equals the label.
        for (View v : all(root, View.NO_ID)) if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) tap(v);
        settle(1500);
    }
}
