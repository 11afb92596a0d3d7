/*
 * Walks each sign-in path against the test server and checks what it leaves: the login_state and
 * account preferences, the account's session id, a dialog message, or the screen started next. SMS
 * codes are read from server.data() after the get-code tap and a settle, so every code entry needs
 * both first. The password-reset test changes a shared account's password and restores it in
 * finally, so other tests keep the password they expect. The WeChat test sets static auth fields
 * on BaseActivity and hands WXEntryActivity an intent built by fromWeChat.
 */
package com.prisavan.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.prisavan.AccountJobTestBase;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.GetSettingCodeActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.BindTelPhoneNumActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

/** Sign in or up — password, SMS code, one-key falling back, WeChat, forgotten password, bind a phone. */
public class SignInTest extends AccountJobTestBase {

    @Test
    public void passwordSignInOpensHomeAndKeepsTheAccount() throws Exception {
        // signIn returns the intent started after signing in, or null when nothing starts, which
        // the refused cases below rely on.
        Intent home = signIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), screen(home));
        // The home screen receives the chosen exam in homeSelectCourse; for this account it is
        // 1210.
        assertEquals(1210, ((HomeSelectCourse) home.getSerializableExtra("homeSelectCourse")).getCategoryId());
        // A successful sign-in leaves login_state true, the account name in account_user and a
        // non-empty session id on the App's account.
        assertTrue(prefs().getBoolean("login_state", false));
        assertEquals("13800000001", prefs().getString("account_user", null));
        assertFalse(App.getAccount(app).getSessionid().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() throws Exception {
        // A refused password starts nothing, shows the server's message in a dialog and leaves
        // login_state false.
        assertNull(signIn("13800000001", "wrong"));
        assertTrue(dialog().toString(), dialog().contains("账号或密码错误"));
        assertFalse(prefs().getBoolean("login_state", false));

        // An empty password is refused with the prompt to enter account and password.
        assertNull(signIn("13800000001", ""));
        assertTrue(dialog().toString(), dialog().contains("请输入账号和密码"));
    }

    @Test
    public void smsCodeSignsInOrUpAndAWrongCodeIsRefused() throws Exception {
        ShortMessageLoginActivity a = start(ShortMessageLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.phone_et)).setText("13800000002");
        tap(a.findViewById(R.id.get_code_tv));
        settle(1000);
        // The code is read from the server's data for that number once the send has settled.
        String code = server.data().smsCode("13800000002");

        ((EditText) a.findViewById(R.id.code_et)).setText(code + "9");
        tap(a.findViewById(R.id.login_btn));
        // A code with an extra digit appended starts nothing and leaves the user signed out.
        assertNull(nextStarted(2000));
        assertTrue(dialog().toString(), dialog().contains("验证码错误"));
        assertFalse(prefs().getBoolean("login_state", false));

        ((EditText) a.findViewById(R.id.code_et)).setText(code);
        tap(a.findViewById(R.id.login_btn));
        assertEquals(MainActivity.class.getName(), screen(nextStarted(5000)));
        assertTrue(prefs().getBoolean("login_state", false));
        // A known number only signs in; the default here is "0", so this also passes when
        // isNewRegister was never written.
        assertEquals("0", prefs().getString("isNewRegister", "0"));

        // a number the server doesn't know signs up
        a = start(ShortMessageLoginActivity.class, null);
        ((EditText) a.findViewById(R.id.phone_et)).setText("13900000077");
        tap(a.findViewById(R.id.get_code_tv));
        settle(1000);
        ((EditText) a.findViewById(R.id.code_et)).setText(server.data().smsCode("13900000077"));
        tap(a.findViewById(R.id.login_btn));
        assertEquals(MainActivity.class.getName(), screen(nextStarted(5000)));
        // The default is null here, so "1" must have been written: the unknown number was
        // registered.
        assertEquals("1", prefs().getString("isNewRegister", null));
    }

    @Test
    public void oneKeySignInFallsBackToTheSmsCode() throws Exception {
        // isFirstOpen false keeps the privacy agreement from showing so the one-key button can be
        // tapped.
        prefs().edit().putBoolean("isFirstOpen", false).commit();
        ChooseLoginModeActivity a = start(ChooseLoginModeActivity.class, null);
        // The tap is expected to end on the SMS-code screen rather than to sign in.
        tap(a.findViewById(R.id.btn_layout));
        assertEquals(ShortMessageLoginActivity.class.getName(), screen(nextStarted(2000)));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPwdUernameActivity a = start(ForgetPwdUernameActivity.class,
                new Intent(app, ForgetPwdUernameActivity.class).putExtra("phoneNumber", "13800000002"));
        tap(a.findViewById(R.id.get_code_tv));
        settle(1000);
        ((EditText) a.findViewById(R.id.code_et)).setText(server.data().smsCode("13800000002"));
        ((EditText) a.findViewById(R.id.new_pwd_et)).setText("123");
        tap(a.findViewById(R.id.finsh_ok_btn));
        // A 3-character password is refused with the 6-16 character prompt.
        assertTrue(dialog().toString(), dialog().contains("请输入6-16位新密码"));

        ((EditText) a.findViewById(R.id.new_pwd_et)).setText("newpass1");
        tap(a.findViewById(R.id.finsh_ok_btn));
        settle(1000);
        // The checks run in try so the password is restored even when one fails.
        try {
            assertTrue(a.isFinishing());
            // After the reset the old password no longer signs in and the new one does.
            assertNull(signIn("13800000002", "abc123"));
            assertEquals(MainActivity.class.getName(), screen(signIn("13800000002", "newpass1")));
        } finally {
            restorePassword("13800000002", "abc123");
        }
    }

    @Test
    public void weChatSignInHandsTheAuthorisationCodeBack() throws Exception {
        start(WxLoginActivity.class, null);
        // Without WeChat installed the screen only shows the install prompt.
        assertTrue(dialog().toString(), dialog().contains("请先安装微信"));

        // wxAuthInProgress is set first, as a pending login would leave it, so the check below
        // proves the entry screen clears it.
        BaseActivity.wxAuthInProgress = true;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code";
        WXEntryActivity a = start(WXEntryActivity.class, fromWeChat(resp));
        // The response's code comes back through the static wxAuthCode, and the entry screen
        // finishes.
        assertEquals("wx-code", BaseActivity.wxAuthCode);
        assertFalse(BaseActivity.wxAuthInProgress);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bindingAPhoneSendsTheCodeToTheTypedNumber() throws Exception {
        signIn("13800000001", "123456");
        BindTelPhoneNumActivity a = start(BindTelPhoneNumActivity.class, null);
        EditText phone = a.findViewById(R.id.telphone_num_et);
        phone.setText("13912345678");
        // The field shows the typed number in groups of 3, 4 and 4, while the telphone extra
        // carries the digits alone.
        assertEquals("139 1234 5678", phone.getText().toString());
        tap(a.findViewById(R.id.getshortokenter_btn));
        Intent code = nextStarted(5000);
        assertEquals(GetSettingCodeActivity.class.getName(), screen(code));
        assertEquals("13912345678", code.getStringExtra("telphone"));
        assertEquals("ACTIONID_BINDPHONE", code.getStringExtra("actionType"));
        // The code the server sent to that number is passed on in the code extra.
        assertEquals(server.data().smsCode("13912345678"), code.getStringExtra("code"));
    }

    /** The intent WeChat sends back to WXEntryActivity with a response. */
    private Intent fromWeChat(SendAuth.Resp resp) throws Exception {
        // toBundle writes the response into the Bundle, whose extras then go onto the intent.
        Bundle b = new Bundle();
        resp.toBundle(b);
        String pkg = "com.tencent.mm";
        int version = 0x27000D00;
        // The package, version and checksum extras are all set from the same pkg and version
        // values.
        return new Intent(app, WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, version, pkg));
    }
}
