/*
 * Helpers for account jobs built on JobTestBase. signIn drives the password screen and waits until
 * a new screen starts or a dialog with text appears. toast and dialog read what a screen last
 * showed. choose and fillAgreementForm work pickers and forms as a user would. dialogSince counts
 * dialogs by their place in Robolectric's shown-dialog list, so signIn records that count before
 * tapping and earlier dialogs are ignored. restorePassword edits the server's shared data
 * directly, so a test that changes a password must call it to leave the seed user as it was.
 */
package com.prisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.loginandregister.PassWordLoginActivity;

import java.util.Collections;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and account jobs: sign-in through the password screen, and what a screen shows in toasts and dialogs. */
public abstract class AccountJobTestBase extends JobTestBase {

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Opens the choice dialog of the row, picks the item and closes the dialog. */
    protected void choose(Activity a, int row, int item) throws Exception {
        // The latest dialog is read right after this tap, so the row's click has to show its
        // dialog before it returns.
        tap(a.findViewById(row));
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.listView_layout_dialog_choice);
        // The list lays out its rows only when the looper runs; without this, getChildAt(item) is
        // null and tap fails.
        settle(100);
        tap(list.getChildAt(item));
        tap(d.findViewById(R.id.btnClose_layout_dialog_choice));
        // Gives the choice and any request it sends time to answer before the caller reads the
        // screen.
        settle(1000);
    }

    /** Fills the agreement's sign form as its user: name, ID number, phone, email, address, postcode, and the region picked on its screen. */
    protected void fillAgreementForm(Activity form, String name, String tel, String email) throws Exception {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_identifier_number)).setText("110101199003071234");
        ((EditText) form.findViewById(R.id.et_mobile_number)).setText(tel);
        ((EditText) form.findViewById(R.id.et_email)).setText(email);
        ((EditText) form.findViewById(R.id.et_address)).setText("朝阳路1号");
        ((EditText) form.findViewById(R.id.et_address_coding)).setText("100020");
        tap(form.findViewById(R.id.layout_choose_city));
        // The region screen is never run: the start it asked for is taken and answered directly
        // with RESULT_OK and the cityOne, cityTwo and cityThree extras.
        shadowOf(form).receiveResult(nextStarted(1000), Activity.RESULT_OK,
                new Intent().putExtra("cityOne", "北京").putExtra("cityTwo", "北京").putExtra("cityThree", "朝阳区"));
    }

    /** Signs in on the password screen; returns the screen it opened, or null once it shows a message instead. */
    protected Intent signIn(String user, String pwd) throws Exception {
        PassWordLoginActivity a = start(PassWordLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.user_et)).setText(user);
        ((EditText) a.findViewById(R.id.pwd_et)).setText(pwd);
        // Dialogs already shown before the tap are counted here, so an older message cannot end
        // the wait at once.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(a.findViewById(R.id.login_btn));
        // Each step is one nextStarted(250), which is five 200 ms clock advances, so 32 steps at
        // most. The loop ends on a started screen, on a new dialog with text, or with null once
        // the steps run out.
        for (int t = 0; t < 8000 && dialogSince(shown).isEmpty(); t += 250) {
            Intent next = nextStarted(250);
            if (next != null) return next;
        }
        return null;
    }

    /** Puts a seed user's password back on the stand-in server, which later test classes may share. */
    protected static void restorePassword(String tel, String pwd) {
        // The server field is static, so this record outlives the test class that changed it.
        server.data().first("users", "tel", tel).addProperty("password", pwd);
    }

    /** The text of the latest toast (CustomToast shows its text in its view). */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Null when no toast has been shown.
        if (t == null) return null;
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the last dialog shown that is still showing and shows any text. */
    protected static List<String> dialog() {
        return dialogSince(0);
    }

    /** As dialog(), among the dialogs shown after the first n. */
    private static List<String> dialogSince(int n) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back to index n and skips dismissed dialogs and dialogs
        // with no visible text. A newer dialog with no text therefore does not hide a message
        // below it.
        for (int i = shown.size() - 1; i >= n; i--) {
            List<String> texts = shown.get(i).isShowing() ? texts(shown.get(i).getWindow().getDecorView()) : Collections.emptyList();
            if (!texts.isEmpty()) return texts;
        }
        return Collections.emptyList();
    }

    protected static String screen(Intent intent) {
        // The class name of the activity the intent targets, to compare with
        // SomeActivity.class.getName(); null when no screen was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
