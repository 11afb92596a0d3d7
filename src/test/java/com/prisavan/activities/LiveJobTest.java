package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.baijiayun.activity.BaiJiaYunLiveChatRoomActivity;
import com.prisavan.baijiayun.activity.BaiJiaYunReplayChatRoomActivity;
import com.prisavan.baijiayun.fragment.BaiJiaYunLiveVideoFragment;
import com.prisavan.baijiayun.view.BaiJiaYunReplayMediaController;
import com.prisavan.bean.PublicClassData;
import com.prisavan.bean.Shopping;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.view.LoadingDialog;
import com.prisavan.zhanshi.view.ChatFragmentRef;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Live classes: a course's lives are listed, a lesson opens its live room, and its chat takes a message. */
public class LiveJobTest extends SignedInJobTest {

    /** Opens the room the intent names, as follow() does. */
    private <T extends Activity> T enter(Intent intent) throws Exception {
        return (T) follow(intent);
    }

    @Test
    public void aLessonOpensItsLiveRoomWhoseChatShowsAMessageSent() throws Exception {
        signIn();
        Intent room = openRoom("3001", "7001");
        assertEquals(LiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("ch7001", room.getStringExtra("channelnumber"));
        assertEquals("3001", room.getStringExtra("courseId"));
        follow(room);

        ListView chat = say("老师好，请问第三章讲吗");
        int n = chat.getAdapter().getCount();
        assertTrue(n > 0 && textsOf(chat.getAdapter().getView(n - 1, null, chat)).contains("学员小王：老师好，请问第三章讲吗"));
        List<JsonObject> kept = server.data().find("chatlogs", "channelnumber", "ch7001");
        assertEquals("老师好，请问第三章讲吗", kept.get(kept.size() - 1).get("chatcontent").getAsString());
    }

    /** The room's chat input opens the input dialog, whose send button posts the text: the room's chat list after it. */
    private ListView say(String text) throws Exception {
        tap(ChatFragmentRef.INSTANCE.getView().findViewById(R.id.chat_room_input_text));
        Activity input = follow(nextStarted(1000));
        ((TextView) input.findViewById(R.id.etContent_act_chat_room)).setText(text);
        tap(input.findViewById(R.id.zhanshi_send_msg));
        settle(1000);
        return ChatFragmentRef.INSTANCE.getView().findViewById(R.id.chat_room_lv);
    }

    /** A user with no nickname yet cancels 请先设置您的昵称~ as the room asks: the room's chat still opens and takes a message. */
    @Test
    public void aUserWithNoNicknameStillChatsInTheRoom() throws Exception {
        JsonObject user = server.data().first("users", "uid", "10001");
        String was = user.get("nickname").getAsString();
        user.addProperty("nickname", "");
        try {
            signIn();
            follow(openRoom("3001", "7001"));
            for (View v : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), View.NO_ID)) if (v instanceof TextView && "取消".contentEquals(((TextView) v).getText())) tap(v);
            settle(1500);
            ListView chat = say("老师好");
            assertTrue("the chat shows the message", chat.getAdapter() != null && chat.getAdapter().getCount() > 0
                    && textsOf(chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat)).toString().contains("老师好"));
        } finally {
            user.addProperty("nickname", was);
        }
    }

    @Test
    public void aSourceOneReplayPlaysItsVideo() throws Exception {
        signIn();
        ExoVideoView player = this.<LiveChatRoomActivity>enter(openRoom("3002", "7002")).getVideoView();
        until(() -> player.getCurrentPosition() > 0);
        assertTrue("the replay plays", player.getCurrentPosition() > 0);
    }

    @Test
    public void highlightReplaysListOnlyPastLivesAndAZhanShiReplayPlaysAsAReplay() throws Exception {
        ListView list = publicClasses();
        List<String> past = new ArrayList<>();
        for (JsonObject v : server.data().find("lives", "courseid", App.getAppInstance().currentCourse.getId()))
            if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v.get("endtime").getAsString()).before(new Date())) past.add(v.get("title").getAsString());
        assertEquals(past, titles(list.getAdapter()));

        tap(rowShowing(list, "施工管理案例答疑（回放）").findViewById(R.id.id_to_state_tv));
        com.prisavan.zhanshi.activity.LiveChatRoomActivity room = enter(nextStarted(3000));
        assertEquals("chat and handouts, as a replay has", 2, ((ViewPager) room.findViewById(R.id.container_vp)).getAdapter().getCount());
        until(() -> room.getVideoController().progressSeekBar.getProgress() > 0);
        assertTrue("the replay plays", room.getVideoController().progressSeekBar.getProgress() > 0);
    }

    /** A ZhanShi replay's room that the system re-creates (a setting it does not handle changed) opens again and plays. */
    @Test
    public void aZhanShiReplayRoomReCreatedPlaysAgain() throws Exception {
        tap(rowShowing(publicClasses(), "施工管理案例答疑（回放）").findViewById(R.id.id_to_state_tv));
        this.<Activity>enter(nextStarted(3000)).recreate();
        settle(1500);
        com.prisavan.zhanshi.activity.LiveChatRoomActivity room = (com.prisavan.zhanshi.activity.LiveChatRoomActivity) ChatFragmentRef.INSTANCE.getActivity();
        until(() -> room.getVideoController().progressSeekBar.getProgress() > 0);
        assertTrue("the replay plays", room.getVideoController().progressSeekBar.getProgress() > 0);
    }

    /** A live's details page that a push opens (page 100), re-created by the system, shows the live's introduction again. */
    @Test
    public void aLiveDetailsPageReCreatedShowsItsIntroductionAgain() throws Exception {
        signIn();
        MainActivity.isForeground = true;
        try {
            start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100").putExtra("transmissionContent",
                    "{\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\"" + LiveDetailsActivity.class.getName() + "\",\"liveId\":\"7002\",\"liveState\":\"看回放\"}"));
            ActivityController<LiveDetailsActivity> details = build(LiveDetailsActivity.class, nextStarted(5000));
            settle(1500);
            details.recreate();
            WebView intro = details.get().findViewById(R.id.live_details_web);
            assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("综合能力答疑"));
        } finally {
            MainActivity.isForeground = false;
        }
    }

    @Test
    public void aZhanShiLiveOnAirOpensItsRoom() throws Exception {
        JsonObject was = putOnAir("7004");
        try {
            signIn("13800000003", "123456");
            com.prisavan.zhanshi.activity.LiveChatRoomActivity room = enter(openRoom("3101", "7004"));
            assertEquals("the chat alone, as a live has", 1, ((ViewPager) room.findViewById(R.id.container_vp)).getAdapter().getCount());
            backOffersLeaveOrEvaluate(room);
        } finally {
            restoreTimes(was);
        }
    }

    @Test
    public void aBaijiayunReplayEndsItsLoadingAndPlays() throws Exception {
        signIn("13800000003", "123456");
        BaiJiaYunReplayChatRoomActivity room = enter(openRoom("3101", "7005"));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("正在加载视频 closes", d instanceof LoadingDialog && d.isShowing());
        SeekBar progress = ((BaiJiaYunReplayMediaController) room.findViewById(R.id.videocontroller)).playSeekBar;
        until(() -> progress.getProgress() > 0);
        assertTrue("the replay plays", progress.getProgress() > 0);
    }

    /** 公开课 → 精彩回放: a Baijiayun replay's 观看回放 opens its room; back offers 离开 and 评价, and 评价 opens the live evaluation. */
    @Test
    public void aBaijiayunReplayOffersItsEvaluationOnBack() throws Exception {
        tap(rowShowing(publicClasses(), "施工进度控制串讲（回放）").findViewById(R.id.id_to_state_tv));
        BaiJiaYunReplayChatRoomActivity room = enter(nextStarted(3000));
        settle(500);
        tap(backOffersLeaveOrEvaluate(room).findViewById(R.id.evaluate_evaluate));
        assertEquals(LiveEvaluationActivity.class.getName(), screen(nextStarted(1000)));
    }

    /** Presses back in the room; returns the dialog it shows, which offers 离开 and 评价. */
    private Dialog backOffersLeaveOrEvaluate(Activity room) throws Exception {
        room.onBackPressed();
        settle(300);
        Dialog offer = ShadowDialog.getLatestDialog();
        List<String> shown = texts(offer.getWindow().getDecorView());
        assertTrue("back offers 离开 and 评价: " + shown, offer.isShowing() && shown.containsAll(List.of("离开", "评价")));
        return offer;
    }

    /**
     * 公开课's 直播预告 rows read each live's day and times (19:00-21:00); the row of a Baijiayun live on air opens its room, whose teacher is on
     * stage: the teacher's video shows in its window beside the courseware, and the controller's 全屏 turns the room landscape with the courseware
     * full and the teacher in the corner, and 退出全屏 back.
     */
    @Test
    public void aBaijiayunLiveOnAirShowsItsTeacherAndGoesFullscreen() throws Exception {
        JsonObject was = putOnAir("7006");
        try {
            ListView list = publicClasses();
            tap(list.getRootView().findViewById(R.id.id_rl_live_preview));
            settle(1500);
            String day = server.data().first("lives", "liveid", "7003").get("date").getAsString();   // a live to come reads its day and times
            assertTrue(texts(rowShowing(list, "施工管理直播精讲")).toString(), texts(rowShowing(list, "施工管理直播精讲")).contains(day + " 19:00-21:00"));
            tap(rowShowing(list, "施工成本控制直播").findViewById(R.id.id_to_state_image));
            BaiJiaYunLiveChatRoomActivity room = enter(nextStarted(3000));
            assertTrue("the teacher's video shows", teachersVideoIn(room, R.id.videoframelayout));

            tap(ShareJobTest.word(room.getWindow().getDecorView(), "全屏"));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, room.getRequestedOrientation());
            assertTrue("the teacher's video shows in the corner", teachersVideoIn(room, R.id.fullscreenframelayout));
            assertFalse("the chat hides", room.findViewById(R.id.bottomlayout).isShown());

            tap(ShareJobTest.word(room.getWindow().getDecorView(), "退出全屏"));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
            assertTrue("the teacher's video shows", teachersVideoIn(room, R.id.videoframelayout));
            assertTrue("the chat shows", room.findViewById(R.id.bottomlayout).isShown());
        } finally {
            restoreTimes(was);
        }
    }

    /** Whether the frame holds the teacher's video, shown with a size. */
    private boolean teachersVideoIn(BaiJiaYunLiveChatRoomActivity room, int frame) throws Exception {
        settle(100);
        View video = room.getSupportFragmentManager().findFragmentById(frame) instanceof BaiJiaYunLiveVideoFragment ? room.getSupportFragmentManager().findFragmentById(frame).getView() : null;
        return video != null && video.isShown() && video.getWidth() > 0 && video.getHeight() > 0;
    }

    /** Signs in as the user of the default template, whose bar holds 公开课, and opens that tab: its list, on 精彩回放 first. */
    private ListView publicClasses() throws Exception {
        MainActivity main = (MainActivity) follow(signIn("13800000003", "123456"));
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            View tab = bar.getLayoutManager().findViewByPosition(i);
            if ("公开课".contentEquals(((TextView) tab.findViewById(R.id.main_mybar_tv)).getText())) tap(tab);
        }
        settle(1500);
        return main.findViewById(R.id.id_list);
    }

    private static List<String> titles(ListAdapter list) {
        ListAdapter a = list instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list).getWrappedAdapter() : list;
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.add(((PublicClassData.ListBean) a.getItem(i)).getTitle());
        return out;
    }

    /** The 直播 tab lists a course's lives as rows; a row opens its live room. */
    @Test
    public void theLiveTabsRowOpensItsRoom() throws Exception {
        MainActivity main = (MainActivity) follow(signIn("13800000003", "123456"));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getChildCount(); i++) if (texts(bar.getChildAt(i)).contains("直播")) tap(bar.getChildAt(i));
        settle(1500);
        tap(rowShowing(main.findViewById(R.id.vipclass_lv), "施工管理直播精讲"));
        Intent room = nextStarted(3000);
        assertEquals(LiveChatRoomActivity.class.getName(), screen(room));
        assertEquals("ch7003", room.getStringExtra("channelnumber"));
    }

    /** The class tab's 直播课表 lists the course's lives by time and, under 按模块, its modules; a module opens its live page, counting down to the next live, or entering the one on air. */
    @Test
    public void aTimetableModuleOpensItsLivePage() throws Exception {
        Activity timetable = classTabEntry(R.id.class_study_live);
        TabLayout tabs = timetable.findViewById(R.id.act_livelist_tablayout);
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        tap(rowShowing(timetable.findViewById(R.id.listview_module), "施工管理直播精讲"));
        Activity home = follow(nextStarted(1000));
        assertEquals(LiveHomeActivity.class, home.getClass());
        assertTrue("the countdown to the next live shows", home.findViewById(R.id.live_countdown_layout).isShown());

        // with a later live on air (7006, seeded after 7003, which is to come), the page offers 进入直播 into that one
        JsonObject was = putOnAir("7006");
        try {
            tap(rowShowing(timetable.findViewById(R.id.listview_module), "施工管理直播精讲"));
            Activity onAir = follow(nextStarted(1000));
            assertTrue("进入直播 shows", onAir.findViewById(R.id.live_onliving_layout).isShown());
            tap(onAir.findViewById(R.id.live_imageview));
            assertEquals("ch7006", nextStarted(3000).getStringExtra("channelnumber"));
        } finally {
            restoreTimes(was);
        }
    }

    /** The class tab's 直播预习 row offers its preview material. */
    @Test
    public void aPreviewRowOffersItsMaterial() throws Exception {
        Activity previews = classTabEntry(R.id.linear_live_preview);
        tap(rowShowing(previews.findViewById(R.id.live_preview_listview), "施工管理直播精讲").findViewById(R.id.view_the_preview_material));
        settle(1000);
        assertTrue(dialog().toString(), dialog().contains("当前视频暂无直播预习资料"));
    }

    /** Signs in as the default template's user, opens the 班级 tab and taps the entry. */
    private Activity classTabEntry(int id) throws Exception {
        MainActivity main = (MainActivity) follow(signIn("13800000003", "123456"));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        for (int i = 0; i < bar.getChildCount(); i++) if (texts(bar.getChildAt(i)).contains("班级")) tap(bar.getChildAt(i));
        settle(1500);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        tap(main.findViewById(id));
        return follow(nextStarted(1000));
    }

    /**
     * A push tapped in the app opens the appointment live room it names (page 100), on air: its teacher's video shows in the small window and
     * 切换窗口 puts it in the big one; its chat input opens the input screen and its deposit card (after the coupon cards) reads its offer's cut
     * and, with no order of it yet, opens the deposit activity.
     */
    @Test
    public void aPushOpensTheAppointmentLiveRoom() throws Exception {
        signIn();
        Activity room = pushAppointmentRoom();
        assertEquals(AppointmentLiveActivity.class, room.getClass());
        assertEquals("技术实务直播串讲", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        View video = room.findViewById(R.id.playerView);
        assertTrue("the teacher's video shows", video.isShown() && video.getWidth() > 0 && video.getBackground() != null);
        tap(room.findViewById(R.id.id_tv_change_window));
        assertTrue("in the big window", video.isShown() && video.getParent() == room.findViewById(R.id.pptframelayout));
        tap(room.findViewById(R.id.tvChat));
        assertEquals(ChatLiveActivity.class.getName(), screen(nextStarted(1000)));
        RecyclerView cards = room.findViewById(R.id.red_recylelerview);
        until(() -> cards.getChildCount() > 0);
        for (int i = 1; i < 5 && !texts(cards.getChildAt(0)).contains("定金立减100元"); i++) {   // the strip moved on card by card, as it advances
            cards.scrollToPosition(i);
            settle(200);
        }
        assertEquals("定金立减100元", ((TextView) cards.getChildAt(0).findViewById(R.id.red_envelope_money_tv)).getText().toString());
        tap(cards.getChildAt(0));
        assertEquals(DepositActActActivity.class.getName(), screen(nextStarted(2000)));
    }

    /** A push naming the appointment room with no start time opens the room as on air. */
    @Test
    public void aPushToTheAppointmentRoomWithNoStartTimeOpensIt() throws Exception {
        signIn();
        MainActivity.isForeground = true;
        try {
            start(com.prisavan.loginandregister.SplashActivity.class, new Intent(app, com.prisavan.loginandregister.SplashActivity.class)
                    .putExtra("pageId", "100").putExtra("transmissionContent", "{\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\""
                    + AppointmentLiveActivity.class.getName() + "\",\"title\":\"技术实务直播串讲\",\"channelnumber\":\"ch7002\","
                    + "\"courseId\":\"3002\",\"liveId\":\"7002\",\"roomid\":\"70020001\"}"));
            Activity room = follow(nextStarted(5000));
            assertEquals(AppointmentLiveActivity.class, room.getClass());
            assertEquals("技术实务直播串讲", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            MainActivity.isForeground = false;
        }
    }

    /**
     * The appointment room's first card is a coupon for its live's goods that fewer than its total have drawn: it opens the coupon, whose
     * 立即使用 lists the goods it serves whose price reaches its 满100 (not the ¥0 803 nor the ¥99 807), and a row opens that goods' live
     * goods page, which for this user, who holds the coupon unused, reads 满100减50 and 券后价 ¥930.
     */
    @Test
    public void theAppointmentRoomsCouponCardOpensTheGoodsPageOfItsGoods() throws Exception {
        signIn();
        RecyclerView cards = pushAppointmentRoom().findViewById(R.id.red_recylelerview);
        until(() -> cards.getChildCount() > 0);
        assertEquals("50元", ((TextView) cards.getChildAt(0).findViewById(R.id.red_envelope_money_tv)).getText().toString());
        tap(cards.getChildAt(0));
        Activity coupon = follow(nextStarted(3000));
        assertEquals("新人立减券", ((TextView) coupon.findViewById(R.id.red_envelope_title_tv)).getText().toString());
        tap(coupon.findViewById(R.id.red_envelope_use_tv));
        Activity goods = follow(nextStarted(3000));
        ListView list = goods.findViewById(R.id.listview);
        until(() -> list.getCount() > 0);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) listed.add(((Shopping) list.getItemAtPosition(i)).getId());
        assertEquals(List.of("801", "802"), listed);
        tap(rowShowing(list, "2027一消技术实务精讲班"));
        Intent page = nextStarted(3000);
        assertEquals(LiveMerchandiseDetailActivity.class.getName(), screen(page));
        assertEquals("801", page.getStringExtra("commodityId"));
        View shown = follow(page).getWindow().getDecorView();
        until(() -> texts(shown).contains("¥930"));
        assertTrue(texts(shown).toString(), texts(shown).containsAll(List.of("满100减50", "券后价", "¥930")));
    }

    /** Opens the course's live list and clicks the live's lesson; returns the room screen it starts. */
    private Intent openRoom(String courseId, String liveId) throws Exception {
        // as the live-learning page opens a course's live module
        LiveHomeActivity home = start(LiveHomeActivity.class, new Intent(app, LiveHomeActivity.class).putExtra("courseid", courseId)
                .putExtra("categoryId", server.data().first("lives", "liveid", liveId).get("categoryId").getAsString()).putExtra("liveid", liveId).putExtra("liveState", "1").putExtra("termid", "4001"));
        View row = rowShowing(home.findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment),
                server.data().first("lives", "liveid", liveId).get("title").getAsString());

        tap(row);
        Intent room = nextStarted(3000);
        assertNotNull(room);
        return room;
    }

    /** Puts the seed's live on air (started an hour ago, ending in an hour); returns it as it was, for restoreTimes. */
    static JsonObject putOnAir(String liveid) {
        JsonObject live = server.data().first("lives", "liveid", liveid);
        JsonObject was = live.deepCopy();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        live.addProperty("starttime", f.format(new Date(System.currentTimeMillis() - 3600000)));
        live.addProperty("endtime", f.format(new Date(System.currentTimeMillis() + 3600000)));
        return was;
    }

    /** Gives the live its times back, as other test classes on the shared server expect them. */
    static void restoreTimes(JsonObject was) {
        JsonObject live = server.data().first("lives", "liveid", was.get("liveid").getAsString());
        live.addProperty("starttime", was.get("starttime").getAsString());
        live.addProperty("endtime", was.get("endtime").getAsString());
    }
}
