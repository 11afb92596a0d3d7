package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.loginandregister.SplashActivity;
import com.prisavan.zhanshi.view.ChatFragmentRef;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** Job 7, live classes: a course's lives are listed, a lesson opens its live room, and its chat takes a message. */
public class LiveJobTest extends SignedInJobTest {

    @Test
    public void aLessonOpensItsLiveRoomWhoseChatShowsAMessageSent() throws Exception {
        signIn();
        Intent room = openRoom();
        assertEquals(LiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("ch7001", room.getStringExtra("channelnumber"));
        assertEquals("3001", room.getStringExtra("courseId"));
        follow(room);

        // the chat input opens the input dialog, whose send button posts the message to the room's chat
        tap(ChatFragmentRef.INSTANCE.getView().findViewById(R.id.chat_room_input_text));
        Activity input = follow(nextStarted(1000));
        ((TextView) input.findViewById(R.id.etContent_act_chat_room)).setText("老师好，请问第三章讲吗");
        tap(input.findViewById(R.id.zhanshi_send_msg));
        settle(1000);
        ListView chat = ChatFragmentRef.INSTANCE.getView().findViewById(R.id.chat_room_lv);
        int n = chat.getAdapter().getCount();
        assertTrue(n > 0 && textsOf(chat.getAdapter().getView(n - 1, null, chat)).contains("学员小王：老师好，请问第三章讲吗"));
        List<JsonObject> kept = server.data().find("chatlogs", "channelnumber", "ch7001");
        assertEquals("老师好，请问第三章讲吗", kept.get(kept.size() - 1).get("chatcontent").getAsString());
    }

    /** The 直播 tab lists a course's lives as rows; a row opens its live room. */
    @Test
    public void theLiveTabsRowOpensItsRoom() throws Exception {
        HomeSelectCourse.CourseListBean before = MainActivity.defaultCourse;
        try {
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
        } finally {
            MainActivity.defaultCourse = before;   // the home screen keeps this user's course, which later classes that skip it would read
        }
    }

    /** A push tapped in the app opens the appointment live room it names (page 100), whose chat input opens the input screen. */
    @Test
    public void aPushOpensTheAppointmentLiveRoom() throws Exception {
        signIn();
        MainActivity.isForeground = true;
        try {
            start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("pageId", "100").putExtra("transmissionContent",
                    "{\"isUrl\":\"-1\",\"specifiedPageId\":\"100\",\"anyPage\":\"" + AppointmentLiveActivity.class.getName() + "\","
                    + "\"starttime\":\"2026-12-20 19:00\",\"title\":\"技术实务直播串讲\",\"channelnumber\":\"ch7001\",\"courseId\":\"3001\",\"roomid\":\"70010001\"}"));
            Activity room = follow(nextStarted(5000));
            assertEquals(AppointmentLiveActivity.class, room.getClass());
            assertEquals("技术实务直播串讲", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
            tap(room.findViewById(R.id.tvChat));
            assertEquals(ChatLiveActivity.class.getName(), screen(nextStarted(1000)));
        } finally {
            MainActivity.isForeground = false;
        }
    }

    /** Opens course 3001's live list and clicks its lesson; returns the room screen it starts. */
    private Intent openRoom() throws Exception {
        // as the live-learning page opens a course's live module
        LiveHomeActivity home = start(LiveHomeActivity.class, new Intent(app, LiveHomeActivity.class).putExtra("courseid", "3001")
                .putExtra("categoryId", "1210").putExtra("liveid", "7001").putExtra("liveState", "1").putExtra("termid", "4001"));
        ListView lessons = home.findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment);
        assertEquals(1, lessons.getAdapter().getCount());
        View row = lessons.getChildAt(0);
        assertEquals("技术实务直播串讲", ((TextView) row.findViewById(R.id.tvTitle_live_home_item)).getText().toString());

        tap(row);
        Intent room = nextStarted(3000);
        assertNotNull(room);
        return room;
    }
}
