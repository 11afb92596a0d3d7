/*
 * Checks that buttons on account screens start the right next screen, and that changing the exam
 * sitting goes through an SMS code read back from the server's codes records. Each test starts
 * only the screens it needs and signs in first where a screen needs a session. It then reads the
 * started intent with nextStarted and screen.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.prisavan.AccountJobTestBase;
import com.prisavan.R;
import com.prisavan.loginandregister.ChooseLoginModeActivity;

import org.junit.Test;

/** The account pages' own buttons: wallet recharge, promotion centre pages, a new phone, the exam date, the cancelled account. */
public class AccountScreensTest extends AccountJobTestBase {

    @Test
    public void walletRechargesThroughPaymentAndThePromotionCentreOpensItsPages() throws Exception {
        // The home screen is built from the sign-in result first, so it has run before the wallet
        // screen opens.
        start(MainActivity.class, signIn("13800000001", "123456"));
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        tap(wallet.findViewById(R.id.immediate_recharge_tv));
        Intent pay = nextStarted(1000);
        assertEquals(SafePaymentActivity.class.getName(), screen(pay));
        // getBooleanExtra returns false when the extra is missing, so this fails unless the flag
        // was set to true.
        assertTrue(pay.getBooleanExtra("accountRecharge", false));

        PromotionCenterActivity promotion = start(PromotionCenterActivity.class, null);
        tap(promotion.findViewById(R.id.extension_tv));
        // nextStarted takes each intent off the queue, so each assertion sees only the screen its
        // own tap started.
        assertEquals(RecommendationRulesActivity.class.getName(), screen(nextStarted(1000)));
        tap(promotion.findViewById(R.id.immediate_withdrawals_tv));
        assertEquals(MyAccountActivity.class.getName(), screen(nextStarted(1000)));
        tap(promotion.findViewById(R.id.customer_rl));
        assertEquals(CumulativeCustomerActivity.class.getName(), screen(nextStarted(1000)));
    }

    @Test
    public void aNewPhoneAndANewExamDateAreCheckedWithACode() throws Exception {
        signIn("13800000001", "123456");
        ModifyTelPhoneNumActivity phone = start(ModifyTelPhoneNumActivity.class,
                new Intent(app, ModifyTelPhoneNumActivity.class).putExtra("telphone", "13800000001"));
        ((EditText) phone.findViewById(R.id.telphone_num_et)).setText("13900000077");
        // Lets the entered number reach the screen before the button is tapped.
        settle(100);
        tap(phone.findViewById(R.id.getshortokenter_btn));
        assertEquals(GetSettingCodeActivity.class.getName(), screen(nextStarted(3000)));

        ChangeTimeActivity time = start(ChangeTimeActivity.class, new Intent(app, ChangeTimeActivity.class).putExtra("courseId", "3001"));
        // Item 0 is picked in each choice dialog, in this order.
        choose(time, R.id.layoutSignIn_act_change_time, 0);
        choose(time, R.id.layoutTime_act_change_time, 0);
        tap(time.findViewById(R.id.btnSure_act_change_time));
        ValidateCodeActivity code = start(ValidateCodeActivity.class, nextStarted(3000));
        tap(code.findViewById(R.id.btnValidate_act_sms_verification));
        settle(1000);
        // The last code record for the user is the newest, which is the one entered when several
        // were sent.
        java.util.List<com.google.gson.JsonObject> sent = server.data().find("codes", "uid", "10001");
        ((EditText) code.findViewById(R.id.etCode_act_sms_verification)).setText(sent.get(sent.size() - 1).get("code").getAsString());
        tap(code.findViewById(R.id.btnSure_act_sms_verification));
        settle(1000);
        try {
            assertTrue(dialog().toString(), dialog().contains("更换考期成功"));
        } finally {
            // The sitting change is removed whether or not the assertion passes, as the server's
            // data is shared with later tests.
            server.data().remove("sittingChanges", "uid", "10001");
        }
    }

    @Test
    public void aCancelledAccountIsAcknowledgedBackToSignIn() throws Exception {
        // Started with no sign-in in this test.
        DestroyAccountSuccessActivity done = start(DestroyAccountSuccessActivity.class, null);
        tap(done.findViewById(R.id.know));
        assertEquals(ChooseLoginModeActivity.class.getName(), screen(nextStarted(1000)));
    }
}
