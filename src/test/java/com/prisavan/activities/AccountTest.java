/*
 * Drives the account screens end to end under Robolectric against the test server. It covers the
 * my page, the service line, signing out, cancelling an account, binding a phone, nickname,
 * password, wallet, promotion-centre paging and signing an agreement. Each test signs in through
 * ScreenTest helpers, starts screens, taps views and then checks both the UI and the records the
 * server stored. One server serves the whole run, so tests that change server records put them
 * back in finally blocks.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.loginandregister.ChooseLoginModeActivity;
import com.prisavan.loginandregister.ShortMessageLoginActivity;
import com.prisavan.loginandregister.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Account and settings — sign out, nickname, password, wallet, promotion centre, agreements. */
public class AccountTest extends ScreenTest {

    @Test
    public void myPageShowsTheAccountAndOpensSettings() throws Exception {
        // The intent that signIn returns is the screen it would open next, and it is used here to
        // start the home screen.
        Intent home = signIn("13800000001", "123456");
        MainActivity main = start(MainActivity.class, home);
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        // Taps every bottom-bar item whose texts include "我的"; the loop does not break, so it
        // relies on exactly one item matching.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (texts(bar.getChildAt(i)).contains("我的")) tap(bar.getChildAt(i));
        }
        settle(2000);
        View page = main.findViewById(R.id.main_content_fl);
        // The texts found are used as the failure message, so a failure shows what the page did
        // show.
        assertTrue(texts(page).toString(), texts(page).contains("学员小王"));
        tap(page.findViewById(R.id.set_up_rl));
        assertEquals(SetUpActivity.class.getName(), screen(nextStarted(1000)));
    }

    /** 客服中心's 拨打电话 asks for the call permission; granted in the system's prompt, the service line is dialled. */
    @Test
    public void serviceLineIsDialledOnceTheCallPermissionIsGranted() throws Exception {
        MainActivity main = openTab("13800000003", "我的");
        tap(main.findViewById(R.id.service_center_rl));
        // The short settle lets the service-centre dialog appear before it is read back as the
        // latest dialog.
        settle(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dial_phone_tv));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Compares the requested permissions as an array string, so any extra permission in the
        // request fails the test.
        assertEquals("[" + Manifest.permission.CALL_PHONE + "]", java.util.Arrays.toString(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric records the request but gives no answer itself, so the test grants the
        // permission and then calls back with the recorded request code.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted(1000);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void signingOutInSettingsEndsTheSession() throws Exception {
        signIn("13800000001", "123456");
        SetUpActivity a = start(SetUpActivity.class, null);
        tap(a.findViewById(R.id.loginout_rl));
        settle(100);
        // The sign-out confirmation reuses the dial_phone_tv id for its confirm button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.dial_phone_tv));
        Intent next = nextStarted(5000);
        assertEquals(ChooseLoginModeActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("isFromLogout", false));
        assertEquals("退出成功", toast());
        // Defaults to true, so a missing key fails as well as a key still set to signed in.
        assertFalse(prefs().getBoolean("login_state", true));

        // the next start goes to sign-in, not home
        start(SplashActivity.class, new Intent(app, SplashActivity.class));
        // With login_state cleared, the splash screen's next intent must carry act "login" rather
        // than open the home screen.
        assertEquals("login", nextStarted(5000).getStringExtra("act"));
    }

    @Test
    public void cancellingAnAccountNeedsTheCodeSentToItsPhone() throws Exception {
        String phone = "13900000088";
        ShortMessageLoginActivity sms = start(ShortMessageLoginActivity.class, null);
        ((EditText) sms.findViewById(R.id.phone_et)).setText(phone);
        tap(sms.findViewById(R.id.get_code_tv));
        settle(1000);
        ((EditText) sms.findViewById(R.id.code_et)).setText(server.data().smsCode(phone));
        tap(sms.findViewById(R.id.login_btn));
        assertEquals(MainActivity.class.getName(), screen(nextStarted(5000)));

        DestroyAccountActivity a = start(DestroyAccountActivity.class, null);
        assertFalse(a.findViewById(R.id.tv_readRisk2).isShown());   // the risks are read for a minute first
        // Advancing the paused looper by 60 seconds runs the reading timer, after which
        // tv_readRisk2 shows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        tap(a.findViewById(R.id.tv_readRisk2));
        settle(1000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sevaluate_leave));
        Intent check = nextStarted(3000);
        assertEquals(GetSettingCodeActivity.class.getName(), screen(check));
        assertEquals("ACTIONID_CHECKSMS", check.getStringExtra("actionType"));

        GetSettingCodeActivity code = start(GetSettingCodeActivity.class, check);
        EditText codeEt = code.findViewById(R.id.telphone_num_et);
        // Picks a code that surely differs from the one sent: "111111" if the sent code happens to
        // be "000000", and "000000" otherwise.
        codeEt.setText("000000".equals(server.data().smsCode(phone)) ? "111111" : "000000");
        settle(100);
        tap(code.findViewById(R.id.finsh_ok_btn));
        settle(1000);
        assertTrue(dialog().toString(), dialog().contains("验证码错误"));
        // After a wrong code the user record must still exist.
        assertFalse(server.data().find("users", "tel", phone).isEmpty());

        codeEt.setText(server.data().smsCode(phone));
        settle(100);
        tap(code.findViewById(R.id.finsh_ok_btn));
        assertEquals(DestroyAccountSuccessActivity.class.getName(), screen(nextStarted(3000)));
        // Only the correct code removes the user record.
        assertNull(server.data().first("users", "tel", phone));
    }

    /** 注销账号 with no phone bound offers 绑定手机; the code sent to the typed number is not shown on screen. */
    @Test
    public void bindingAPhoneDoesNotShowTheCodeSentToIt() throws Exception {
        signIn("13800000001", "123456");
        JsonObject user = server.data().first("users", "tel", "13800000001");
        try {
            // An empty tel makes the account look phone-less; the finally block restores it for
            // the other tests.
            user.addProperty("tel", "");
            DestroyAccountActivity a = start(DestroyAccountActivity.class, null);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
            tap(a.findViewById(R.id.tv_readRisk2));
            settle(1000);
            // evaluate_evaluate is the dialog's bind-phone choice, taken here instead of the leave
            // choice used when cancelling.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_evaluate));
            Activity bind = follow(nextStarted(1000));
            ((EditText) bind.findViewById(R.id.telphone_num_et)).setText("13900000066");
            tap(bind.findViewById(R.id.getshortokenter_btn));
            assertEquals(GetSettingCodeActivity.class.getName(), screen(nextStarted(3000)));
            String sent = server.data().smsCode("13900000066");
            // Fails if the toast text contains the code the server sent to the typed number.
            assertFalse(toast(), toast().contains(sent));
        } finally {
            user.addProperty("tel", "13800000001");
        }
    }

    @Test
    public void nicknameIsShownCutToTwelveAndABlankOneIsNotSent() throws Exception {
        signIn("13800000001", "123456");
        // The nickname is 14 characters long; the field must show only the first 12.
        App.getAccount(app).setNickname("一二三四五六七八九十甲乙丙丁");
        ModifyNicknameActivity a = start(ModifyNicknameActivity.class, null);
        EditText name = a.findViewById(R.id.enternickname_et);
        assertEquals("一二三四五六七八九十甲乙", name.getText().toString());

        // A name of spaces alone is refused, so the screen does not finish.
        name.setText("   ");
        tap(a.findViewById(R.id.confirm_tv));
        settle(500);
        assertFalse(a.isFinishing());

        name.setText("新昵称");
        tap(a.findViewById(R.id.confirm_tv));
        settle(1000);
        JsonObject user = server.data().first("users", "tel", "13800000001");
        try {
            assertTrue(a.isFinishing());
            assertEquals("新昵称", App.getAccount(app).getNickname());
            assertEquals("新昵称", user.get("nickname").getAsString());
        } finally {
            // The server nickname is restored even if an assertion failed, because later tests
            // expect the seed value.
            user.addProperty("nickname", "学员小王");
        }
    }

    @Test
    public void passwordChangeChecksTheOldOneFirst() throws Exception {
        assertEquals(MainActivity.class.getName(), screen(signIn("13800000002", "abc123")));
        ModifyPassWordActivity a = start(ModifyPassWordActivity.class, null);
        ((EditText) a.findViewById(R.id.enter_used_pwd_et)).setText("abc999");
        ((EditText) a.findViewById(R.id.enter_new_pwd_et)).setText("xyz789");
        settle(100);
        tap(a.findViewById(R.id.finsh_ok_btn));
        settle(500);
        assertEquals("原密码错误，请重新输入", toast());

        ((EditText) a.findViewById(R.id.enter_used_pwd_et)).setText("abc123");
        tap(a.findViewById(R.id.finsh_ok_btn));
        settle(1000);
        try {
            assertEquals("密码修改成功", toast());
            assertNull(signIn("13800000002", "abc123"));
            assertEquals(MainActivity.class.getName(), screen(signIn("13800000002", "xyz789")));
        } finally {
            // Puts the seed password back so that other tests can still sign in with it.
            restorePassword("13800000002", "abc123");
        }
    }

    @Test
    public void walletAndPromotionCentreShowTheirOffers() throws Exception {
        start(MainActivity.class, signIn("13800000001", "123456"));
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        assertTrue(texts(wallet.getWindow().getDecorView()).contains("100学币"));
        PromotionCenterActivity promotion = start(PromotionCenterActivity.class, null);
        java.util.List<String> shown = texts(promotion.findViewById(R.id.cumulative_xlv));
        assertTrue(shown.toString(), shown.contains("2027一消技术实务精讲班") && shown.contains("￥98.00"));
        // 累计客户 and 累计订单 count what their lists show: 学员小李 and the 980 order that earned the 98
        assertEquals("1", ((TextView) promotion.findViewById(R.id.customer_tv)).getText().toString());
        assertEquals("1", ((TextView) promotion.findViewById(R.id.order_tv)).getText().toString());
    }

    /** 推广中心's offers, a page at a time: a page that failed to load, whether its error ends the load or the gateway retries it, comes next, and none shows twice. */
    @Test
    public void thePromotionCentreLoadsThePageThatFailedAndNoneTwice() throws Exception {
        start(MainActivity.class, signIn("13800000001", "123456"));
        // Copies of offer 801 bring the total to 32. deepCopy keeps the seed record itself
        // unchanged.
        for (int i = 1; i <= 28; i++) {   // 32 offers of the exam: four pages of eight
            JsonObject offer = server.data().first("commodities", "id", "801").deepCopy();
            offer.addProperty("id", String.valueOf(9600 + i));
            offer.addProperty("longTitle", "推广测试商品" + i);
            server.data().add("commodities", offer);
        }
        try {
            PromotionCenterActivity promotion = start(PromotionCenterActivity.class, null);
            android.widget.ListView list = promotion.findViewById(R.id.cumulative_xlv);
            tapMore(list);   // page 2
            // With the server stopped, the page-3 request fails; the next tap must ask for page 3
            // again rather than page 4.
            server.stop();
            tapMore(list);   // page 3: the network is down
            server.start();
            tapMore(list);
            // With isNetworkReady set, requests go through the gateway, which retries failures;
            // the server is stopped and restarted while it retries.
            App.isNetworkReady = true;   // the start-up config's API gateway, whose failures are retried
            server.stop();
            tapMore(list);   // page 4: the network is down, then back
            server.start();
            settle(2000);
            android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            java.util.List<String> titles = new java.util.ArrayList<>();
            for (int i = 0; i < rows.getCount(); i++)
                titles.add(((TextView) rows.getView(i, null, list).findViewById(R.id.commdity_title_tv)).getText().toString());
            // 32 distinct titles means no page was shown twice, and 32 rows means none is missing
            // or added.
            assertEquals(titles.toString(), 32, new java.util.HashSet<>(titles).size());
            assertEquals(titles.toString(), 32, titles.size());
        } finally {
            // Stopping and restarting here leaves the server running even if the test failed while
            // it was stopped.
            server.stop();
            server.start();
            for (int i = 1; i <= 28; i++) server.data().remove("commodities", "id", String.valueOf(9600 + i));   // other test classes share the server
        }
    }

    /** Scrolls the list to its end and taps its 查看更多. */
    private void tapMore(android.widget.ListView list) throws Exception {
        // Twenty half-height scrolls reach the end of the list, so the footer is the last child
        // laid out.
        for (int i = 0; i < 20; i++) list.scrollListBy(list.getHeight() / 2);
        settle(300);
        View footer = list.getChildAt(list.getChildCount() - 1);
        // The cast fails unless the last child is the footer's TextView, so a list that has not
        // reached its end fails here.
        assertEquals("查看更多", ((TextView) footer).getText().toString());
        tap(footer);
        settle(1000);
    }

    /** 我的 → 我的协议: 未签署 lists the agreement of the seed's course 3102; signing it verifies the email first and records the sitting confirmed in the picker. */
    @Test
    public void signingAnAgreementVerifiesTheEmailFirst() throws Exception {
        try {
            tap(openTab("13800000003", "我的").findViewById(R.id.my_agreement_rl));
            View row = follow(nextStarted(1000)).findViewById(R.id.not_signe_rl);
            assertEquals("[建设工程法规及相关知识课程服务协议]", texts(row).toString());
            tap(row);
            Activity form = follow(nextStarted(1000));
            fillAgreementForm(form, "张三", "13800000003", "zhang@example.com");
            tap(form.findViewById(R.id.rl_time));
            clickDialogButton("确定");
            tap(form.findViewById(R.id.tv_submit));
            settle(1000);

            // an email not yet verified is verified with the code sent to it, then the agreement opens
            Intent verify = nextStarted(1000);
            SetEmailActivity email = start(SetEmailActivity.class, verify);
            tap(email.findViewById(R.id.id_get_code));
            settle(1000);
            ((EditText) email.findViewById(R.id.id_code)).setText(server.data().first("codes", "email", "zhang@example.com").get("code").getAsString());
            settle(100);
            tap(email.findViewById(R.id.loginok_btn));
            settle(1000);
            // Robolectric does not deliver activity results by itself, so the email screen's
            // result is fed to the form by hand.
            shadowOf(form).receiveResult(verify, shadowOf(email).getResultCode(), shadowOf(email).getResultIntent());
            settle(1000);
            Activity details = follow(nextStarted(1000));
            settle(3000);
            tap(details.findViewById(R.id.sign_agreement_tv));
            settle(100);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.queren_iv));
            settle(1000);
            assertEquals("协议签署成功！", toast());
            JsonObject signed = server.data().first("signed", "uid", "10003");
            assertEquals("2", signed.get("supplementid").getAsString());
            assertEquals("张三", signed.get("linkman").getAsString());
            assertEquals("122001", signed.get("kaoqi").getAsString());
        } finally {
            server.data().remove("signed", "uid", "10003");
            // Clears the email so that the next run has to verify it again.
            server.data().first("users", "tel", "13800000003").addProperty("email", "");
        }
    }
}
