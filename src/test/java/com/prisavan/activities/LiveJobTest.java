package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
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
