package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.prisavan.AccountJobTestBase;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 11: account and settings — sign out, nickname, password. */
public class AccountTest extends AccountJobTestBase {

    @Test
    public void signingOutInSettingsEndsTheSession() throws Exception {
        signIn("13800000001", "123456");
        SetUpActivity a = start(SetUpActivity.class, null);
        a.findViewById(R.id.loginout_rl).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dial_phone_tv).performClick();
        Intent next = nextStarted(5000);
        assertEquals(ChooseLoginModeActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("isFromLogout", false));
        assertEquals("退出成功", toast());
        assertFalse(prefs().getBoolean("login_state", true));

        // the next start goes to sign-in, not home
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        assertEquals("login", nextStarted(5000).getStringExtra("act"));
    }

    @Test
    public void nicknameIsShownCutToTwelveAndABlankOneIsNotSent() throws Exception {
        signIn("13800000001", "123456");
        App.getAccount(app).setNickname("一二三四五六七八九十甲乙丙丁");
        ModifyNicknameActivity a = start(ModifyNicknameActivity.class, null);
        EditText name = a.findViewById(R.id.enternickname_et);
        assertEquals("一二三四五六七八九十甲乙", name.getText().toString());

        name.setText("   ");
        a.findViewById(R.id.confirm_tv).performClick();
        settle(500);
        assertFalse(a.isFinishing());

        name.setText("新昵称");
        a.findViewById(R.id.confirm_tv).performClick();
        settle(1000);
        assertTrue(a.isFinishing());
        assertEquals("新昵称", App.getAccount(app).getNickname());
        assertEquals("新昵称", server.data().first("users", "tel", "13800000001").get("nickname").getAsString());
    }

    @Test
    public void passwordChangeChecksTheOldOneFirst() throws Exception {
        signIn("13800000002", "abc123");
        ModifyPassWordActivity a = start(ModifyPassWordActivity.class, null);
        ((EditText) a.findViewById(R.id.enter_used_pwd_et)).setText("abc999");
        ((EditText) a.findViewById(R.id.enter_new_pwd_et)).setText("xyz789");
        a.findViewById(R.id.finsh_ok_btn).performClick();
        settle(500);
        assertEquals("原密码错误，请重新输入", toast());

        ((EditText) a.findViewById(R.id.enter_used_pwd_et)).setText("abc123");
        a.findViewById(R.id.finsh_ok_btn).performClick();
        settle(1000);
        assertEquals("密码修改成功", toast());
        assertNull(signIn("13800000002", "abc123"));
        assertEquals(MainActivity.class.getName(), screen(signIn("13800000002", "xyz789")));
    }
}
