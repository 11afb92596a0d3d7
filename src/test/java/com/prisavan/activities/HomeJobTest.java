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

import java.util.List;

import org.junit.Test;

/** Job 4, home and its modules: the module grid, notices, daily sign-in. */
public class HomeJobTest extends ScreenTest {

    @Test
    public void homeShowsTheExamsModulesAndOpensOne() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        View home = main.findViewById(R.id.main_content_fl);
        List<String> shown = texts(home);
        assertTrue(shown.toString(), shown.contains("每日一练") && shown.contains("历年真题"));

        View item = null;
        for (View v : all(home, R.id.subject_tv)) if ("每日一练".contentEquals(((TextView) v).getText())) item = v;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        tap(item);
        Intent next = nextStarted(3000);
        assertNotNull(next);
        assertEquals(DailyPracticeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3001", next.getStringExtra("courseId"));
    }

    @Test
    public void recordedClassesListTheExamsVideoModules() throws Exception {
        signIn();
        View home = start(MainActivity.class, null).findViewById(R.id.main_content_fl);
        View item = null;
        for (View v : all(home, R.id.subject_tv)) if ("录播课".contentEquals(((TextView) v).getText())) item = v;
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        tap(item);
        Activity videos = show(nextStarted(3000));
        RecyclerView list = videos.findViewById(R.id.video_module_gridlistview);
        until(() -> list.getChildCount() > 0);
        assertTrue(texts(list).toString(), texts(list).contains("消防安全技术实务"));
    }

    private static List<View> unreadMarks(ListView list) {
        List<View> marks = all(list, R.id.notice_isread_tv);
        marks.removeIf(v -> v.getVisibility() != View.VISIBLE);
        return marks;
    }

    @Test
    public void anOpenedNoticeIsNoLongerMarkedUnread() throws Exception {
        signInAtHome();
        NoticeActivity notices = start(NoticeActivity.class, null);
        ListView list = notices.findViewById(R.id.notices_list_xl);
        assertTrue(texts(list).toString(), texts(list).contains("2027年考试报名通知"));
        List<View> unread = unreadMarks(list);
        assertTrue(unread.size() > 0);
        View row = (View) unread.get(0).getParent();
        String title = ((TextView) row.findViewById(R.id.notice_title_tv)).getText().toString();

        tap(row);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity detail = follow(open);
        assertEquals(title, text(detail, R.id.notice_title_tv));
        shadowOf(notices).receiveResult(open, Activity.RESULT_CANCELED, null);
        settle(1500);
        assertEquals(unread.size() - 1, unreadMarks(list).size());
    }

    @Test
    public void openingDailySignInSignsToday() throws Exception {
        signInAtHome();
        SignInActivity signIn = start(SignInActivity.class, null);
        assertEquals("1天", text(signIn, R.id.clock_day));
        assertTrue(signIn.findViewById(R.id.clock_in).isShown());
    }
}
