/*
 * Signs in, enters a new number on the binding screen and asks for a code. It then types the code
 * the server issued for that number on the next screen and confirms. Afterwards the server's
 * record of user 10001 must hold the new number.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.prisavan.R;

import org.junit.Test;

/** An answer the stand-in works out from the request: binding another phone number to the account. */
public class StandInRequestAnswersTest extends ScreenTest {

    @Test
    public void bindingAnotherNumberBindsItAndKeepsTheAccount() throws Exception {
        signIn();
        try {
            BindTelPhoneNumActivity bind = start(BindTelPhoneNumActivity.class, null);
            ((EditText) bind.findViewById(R.id.telphone_num_et)).setText("13900000009");
            tap(bind.findViewById(R.id.getshortokenter_btn));
            Activity code = follow(nextStarted(3000));
            ((EditText) code.findViewById(R.id.telphone_num_et)).setText(server.data().smsCode("13900000009"));
            settle(100);
            tap(code.findViewById(R.id.finsh_ok_btn));
            settle(1500);
            assertEquals("13900000009", server.data().first("users", "uid", "10001").get("tel").getAsString());
        } finally {
            // Runs even when an assertion fails, so later tests that sign in with PHONE find it on
            // user 10001 again.
            server.data().first("users", "uid", "10001").addProperty("tel", PHONE);
        }
    }
}
