package com.prisavan.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.SignedInJobTest;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A signed-in job test that reads what a screen tells the user (its toasts and alerts) and answers its dialogs. */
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

    /** The latest toast's text and the texts of the latest dialog, if it still shows. */
    protected static String told() {
        StringBuilder out = new StringBuilder();
        Toast t = ShadowToast.getLatestToast();
        if (t != null) out.append(t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : ShadowToast.getTextOfLatestToast()).append(' ');
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) out.append(texts(d.getWindow().getDecorView()));
        return out.toString();
    }

    /** Clicks the button of the latest dialog that shows the label. */
    protected void clickDialogButton(String label) throws Exception {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : all(root, View.NO_ID)) if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) v.performClick();
        settle(1500);
    }
}
