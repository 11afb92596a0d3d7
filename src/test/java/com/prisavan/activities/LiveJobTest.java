package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;

import org.junit.Test;

/** Job 7, live classes: a course's lives are listed, and a lesson opens its live room. */
public class LiveJobTest extends SignedInJobTest {

    @Test
    public void courseLivesAreListedAndALessonOpensItsRoom() throws Exception {
        signIn();
        // as the live-learning page opens a course's live module
        LiveHomeActivity home = start(LiveHomeActivity.class, new Intent(app, LiveHomeActivity.class).putExtra("courseid", "3001")
                .putExtra("categoryId", "1210").putExtra("liveid", "7001").putExtra("liveState", "1").putExtra("termid", "4001"));
        ListView lessons = home.findViewById(R.id.act_live_home_live_lesson_listview_fromfindfragment);
        assertEquals(1, lessons.getAdapter().getCount());
        View row = lessons.getAdapter().getView(0, null, lessons);
        assertEquals("技术实务直播串讲", ((TextView) row.findViewById(R.id.tvTitle_live_home_item)).getText().toString());

        lessons.performItemClick(row, 0, 0);
        Intent room = nextStarted(3000);
        assertNotNull(room);
        assertEquals(LiveChatRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("ch7001", room.getStringExtra("channelnumber"));
        assertEquals("3001", room.getStringExtra("courseId"));
    }
}
