/*
 * Reaches each share or WeChat entry of the app and checks both outcomes. With no WeChat package
 * present, the screen must say that WeChat is needed, read through told or toast. installWeChat
 * then registers a package named com.tencent.mm, signed with the certificate taken from the SDK's
 * own class, so the SDK accepts it. toWeChat reads the next started intent, which must target that
 * package, and the asserts check the SDK's extras. WeChatProvider stands in for WeChat's content
 * provider and keeps the arguments of the last query, which is how mini program launches are
 * checked.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.WeChatConfig;
import com.prisavan.fragments.TitleHomeFragment;
import com.prisavan.loginandregister.SplashActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share to WeChat: the course catalogue's share, the live tab's timetable and live room, a Baijiayun live on air's room, the promotion centre's invitation poster, the settings' WeChat bind, a
 * promoted course's 赚￥ and 邀请购买, and the mini programs of 免费领 and a page-16 push. Without WeChat each says to install it; with it, the
 * request goes to WeChat.
 */
public class ShareJobTest extends ScreenTest {

    @Test
    public void shareWithoutWeChatSaysSo() throws Exception {
        signInAtHome();
        CourseCatalogueActivity course = start(CourseCatalogueActivity.class,
                new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "801"));
        // No WeChat package is installed by default, so this share can only report that WeChat is
        // missing.
        tap(course.findViewById(R.id.id_share));
        settle(500);
        assertTrue(told(), told().contains("安装微信可分享"));
    }

    @Test
    public void theTimetableAndALiveRoomShareToWeChat() throws Exception {
        MainActivity main = openTab("13800000003", "直播");
        tap(main.findViewById(R.id.calendar_watch_text));
        SyllabusActivity timetable = (SyllabusActivity) follow(nextStarted(1000));
        // The timetable's share button is the right image of its title fragment.
        tap(((TitleHomeFragment) timetable.getSupportFragmentManager().findFragmentById(R.id.fragment_title)).getRightImage());
        settle(100);
        // This share sheet is a popup window, while the live room below uses a dialog; each shows
        // its own wording.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_WXFriend));
        assertTrue(told(), told().contains("安装微信客户端方可分享"));

        tap(rowShowing(main.findViewById(R.id.vipclass_lv), "施工管理直播精讲"));
        Activity room = follow(nextStarted(3000));
        View share = word(room.getWindow().getDecorView(), "分享");
        tap(share);
        settle(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx));
        settle(100);
        assertTrue(told(), told().contains("请安装微信客户端后重试"));

        // Once the package is present, the same share button reaches WeChat instead of showing the
        // message.
        installWeChat();
        tap(share);
        settle(100);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_wx_sceneTimeline));
        Intent sent = toWeChat();
        // Scene 1 is the SDK's timeline scene, chosen by the timeline button.
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(sent.getStringExtra("_wxobject_title"), sent.getStringExtra("_wxobject_title").contains("施工管理直播精讲"));
    }

    /** 公开课's 直播预告 row of a Baijiayun live on air opens its room, whose controller's 分享 offers the room's page to WeChat. */
    @Test
    public void aBaijiayunLiveOnAirSharesItsRoomToWeChat() throws Exception {
        // putOnAir changes shared live data; restoreTimes in the finally block puts it back even
        // when an assertion fails, so later tests see the original times.
        JsonObject was = LiveJobTest.putOnAir("7006");
        try {
            MainActivity main = openTab("13800000003", "公开课");
            tap(main.findViewById(R.id.id_rl_live_preview));
            settle(1500);
            // The row's state image opens the room; a tap on the rest of the row is not used here.
            tap(rowShowing(main.findViewById(R.id.id_list), "施工成本控制直播").findViewById(R.id.id_to_state_image));
            Activity room = follow(nextStarted(3000));
            View share = word(room.getWindow().getDecorView(), "分享");
            tap(share);
            settle(100);
            tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_WXFriend));
            assertTrue(told(), told().contains("安装微信客户端方可分享"));

            installWeChat();
            tap(share);
            settle(100);
            tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.share_WXFriendCircle));
            Intent sent = toWeChat();
            assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals("正在直播-施工成本控制直播", sent.getStringExtra("_wxobject_title"));
            // The shared page must name both the room and the channel of live 7006.
            assertTrue(sent.getStringExtra("_wxwebpageobject_webpageUrl"), sent.getStringExtra("_wxwebpageobject_webpageUrl").contains("roomid=room7006&channelnumber=ch7006"));
        } finally {
            LiveJobTest.restoreTimes(was);
        }
    }

    @Test
    public void thePromotionCentresPosterIsSharedToWeChat() throws Exception {
        MainActivity main = openTab("13800000003", "我的");
        tap(main.findViewById(R.id.extension_ll));
        Activity promotion = follow(nextStarted(1000));
        tap(rowShowing(promotion.findViewById(R.id.cumulative_xlv), "2027一消技术实务精讲班"));
        Activity invite = follow(nextStarted(1000));
        tap(invite.findViewById(R.id.share_rqcode_tv));
        settle(100);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vitamio_media_controller_share_wx));
        assertEquals("安装微信可分享", toast());

        installWeChat();
        tap(invite.findViewById(R.id.share_rqcode_tv));
        settle(100);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.vitamio_media_controller_share_wxfriend_circle));
        Intent sent = toWeChat();
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // The poster goes as an image object, not as a web page.
        assertEquals("com.tencent.mm.sdk.openapi.WXImageObject", sent.getStringExtra("_wxobject_identifier_"));
    }

    @Test
    public void settingsBindWeChat() throws Exception {
        MainActivity main = openTab("13800000003", "我的");
        tap(main.findViewById(R.id.set_up_rl));
        Activity settings = follow(nextStarted(1000));
        tap(settings.findViewById(R.id.wx_bind_iv));
        assertTrue(toast(), toast().contains("您的设备未安装微信"));

        installWeChat();
        tap(settings.findViewById(R.id.wx_bind_iv));
        // Binding sends an auth request asking for the user-info scope.
        assertEquals("snsapi_userinfo", toWeChat().getStringExtra("_wxapi_sendauth_req_scope"));
    }

    /** A course joined to the promotion (the seed's 802) shows its commission, 赚￥, on its page and 邀请购买 on its order, each opening its invitation poster. */
    @Test
    public void aPromotedCourseInvitesFromItsPageAndItsOrder() throws Exception {
        signInAtHome();
        CommodityDetailsActivity details = start(CommodityDetailsActivity.class,
                new Intent(app, CommodityDetailsActivity.class).putExtra("id", "802"));
        assertEquals("赚￥19.80", text(details, R.id.money_tv));
        tap(details.findViewById(R.id.money_tv));
        assertEquals(InvitationFriend.class.getName(), screen(nextStarted(1000)));

        settle(1000);   // the page takes one tap a second
        tap(details.findViewById(R.id.btn_go));
        Activity order = follow(nextStarted(3000));
        assertEquals(ConfirmationOrdersActivity.class, order.getClass());
        tap(order.findViewById(R.id.invita_buy));
        Intent invite = nextStarted(1000);
        assertEquals(InvitationFriend.class.getName(), screen(invite));
        // The order hands the course id to the poster screen under the extra "commdityid".
        assertEquals("802", invite.getStringExtra("commdityid"));
    }

    /** 免费领 on a free course's page, and a page-16 push, open their mini programs: the WeChat SDK asks WeChat's provider for the program and its path. */
    @Test
    public void theFreeCourseAndAPushOpenTheirMiniProgramsInWeChat() throws Exception {
        installWeChat();
        // Registers the provider under the authority that the SDK queries, so its queries reach
        // this object.
        WeChatProvider weChat = Robolectric.buildContentProvider(WeChatProvider.class).create("com.tencent.mm.sdk.comm.provider").get();
        signInAtHome();
        CommodityDetailsActivity free = start(CommodityDetailsActivity.class, new Intent(app, CommodityDetailsActivity.class).putExtra("id", "803"));
        tap(free.findViewById(R.id.free_tv));
        // The launch may happen asynchronously, so the test waits until the provider has been
        // queried.
        until(() -> weChat.asked != null);
        // Argument 1 of the query carries the mini program id and argument 2 its path, as the
        // assertions here read them.
        assertEquals(WeChatConfig.originalId, weChat.asked[1]);
        assertTrue(weChat.asked[2], weChat.asked[2].startsWith(WeChatConfig.servicePath) && weChat.asked[2].contains("zfActivityId=1301"));

        // Set to the foreground so that the splash screen opens the page-16 mini program at once;
        // the finally block clears the flag even if an assertion fails.
        MainActivity.isForeground = true;
        try {
            start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "16").putExtra("smallProgramAppId", "gh_0016")
                    .putExtra("minProgramPath", "pages/exam").putExtra("transmissionContent", "exam"));
            assertEquals("gh_0016", weChat.asked[1]);
            assertEquals("pages/exam", weChat.asked[2]);
        } finally {
            MainActivity.isForeground = false;
        }
    }

    @Test
    public void theInvitationPosterIsSavedFromItsShareSheet() throws Exception {
        signIn();
        InvitationFriend invite = start(InvitationFriend.class, new Intent(app, InvitationFriend.class).putExtra("commdityid", "801"));
        tap(invite.findViewById(R.id.share_rqcode_tv));
        settle(100);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.xiangce_ll));
        // the poster is written to the share folder; the gallery's own copy needs native graphics, which this runner lacks
        File share = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? app.getExternalFilesDir("") : Environment.getDataDirectory(),
                "YTKShare/Image");
        // list() returns null when the folder does not exist, so both a missing folder and an
        // empty one fail.
        assertTrue(share + " holds no poster", share.list() != null && share.list().length > 0);
    }

    /** Installs WeChat: its package signed with the certificate that the WeChat SDK checks (a constant of its WXApiImplComm). */
    private void installWeChat() throws Exception {
        // Reads the raw bytes of the SDK class from the test classpath.
        byte[] sdk = getClass().getClassLoader().getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes();
        // ISO_8859_1 maps each byte to exactly one char, so the index found is also the byte
        // offset of the marker.
        int at = new String(sdk, StandardCharsets.ISO_8859_1).indexOf("308202eb");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The two bytes before the marker are read as a big-endian length, as a class file stores
        // it before a string constant; bytes 0x01 and 0x2C give 300 characters, taken from the
        // marker onward as the signature.
        weChat.signatures = new Signature[]{new Signature(new String(sdk, at, (sdk[at - 2] & 0xff) << 8 | sdk[at - 1] & 0xff, StandardCharsets.ISO_8859_1))};
        // Adds the package to the shadow package manager, where the SDK looks it up.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** The request the WeChat SDK handed to WeChat's entry screen. */
    private Intent toWeChat() throws Exception {
        Intent sent = nextStarted(1000);
        // Fails unless the intent was addressed to WeChat's package.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent;
    }

    /** The shown view under root that shows the word. */
    static View word(View root, String word) {
        // Returns the first view that is shown and shows the word, so hidden views with the same
        // text are skipped.
        for (View v : all(root, View.NO_ID)) if (v instanceof TextView && v.isShown() && word.contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("nothing shows " + word);
    }

    /** WeChat's provider, which the SDK asks to open a mini program: keeps what it was asked. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * Null until the first query; then holds that query's selection arguments.
         */
        String[] asked;

        @Override public boolean onCreate() { return true; }
        /**
         * Records the arguments and returns no cursor; the tests check only what was asked.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { asked = args; return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
