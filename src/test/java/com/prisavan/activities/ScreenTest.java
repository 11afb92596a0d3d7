package com.prisavan.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prisavan.SignedInJobTest;

import org.robolectric.shadows.ShadowDialog;

/** A signed-in job test that opens the home screen first, reads what a screen tells the user and answers its dialogs. */
public abstract class ScreenTest extends SignedInJobTest {

    /** Signs in and opens the home screen, which holds the chosen exam and subject that the other screens read. */
    protected void signInAtHome() throws Exception {
        signIn();
        start(MainActivity.class, null);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest toast and the dialog still showing. */
    protected static String told() {
        return toast() + " " + dialog();
    }

    /** Clicks the button of the latest dialog that shows the label. */
    protected void clickDialogButton(String label) throws Exception {
        settle(100);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : all(root, View.NO_ID)) if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) tap(v);
        settle(1500);
    }
}
