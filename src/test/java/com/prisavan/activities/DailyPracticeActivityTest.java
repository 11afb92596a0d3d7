package com.prisavan.activities;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.question.QuestionAct;

import java.time.LocalDate;

import org.junit.Test;

/** Job 9: daily practice lists the day's paper and opens it to answer. */
public class DailyPracticeActivityTest extends SignedInJobTest {

    @Test
    public void dailyPaperIsListedAndOpensToAnswer() throws Exception {
        signIn();
        DailyPracticeActivity a = start(DailyPracticeActivity.class, new Intent(app, DailyPracticeActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 133).putExtra("typeTitle", "每日一练"));
        ListView today = a.findViewById(R.id.id_list_one), earlier = a.findViewById(R.id.id_list_two);
        assertEquals(1, today.getAdapter().getCount() + earlier.getAdapter().getCount());
        tap((today.getAdapter().getCount() > 0 ? today : earlier).getChildAt(0));

        Intent paper = nextStarted(3000);
        assertEquals(QuestionAct.class.getName(), paper.getComponent().getClassName());
        assertEquals("133", paper.getStringExtra("learnType"));
        QuestionAct q = (QuestionAct) follow(paper);
        assertEquals(2, q.paper.getQuestionList().size());
        assertEquals(0, q.currentIndex);
    }

    @Test
    public void anotherDaysPaperIsChosenOnTheMonthCalendarAndOpens() throws Exception {
        signInSecondUser();
        JsonObject paper = server.data().first("papers", "paperid", "8004");
        String date = paper.get("date").getAsString();
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        paper.addProperty("date", day.toString());
        try {
            DailyPracticeAct a = start(DailyPracticeAct.class, new Intent(app, DailyPracticeAct.class).putExtra("courseid", "3001"));
            tap(a.findViewById(R.id.linear_monthly_popup));
            settle(300);
            View month = shadowOf(app).getLatestPopupWindow().getContentView();
            for (View cell : all(month, View.NO_ID)) {
                if (cell instanceof TextView && (day.getDayOfMonth() + "\n•").contentEquals(((TextView) cell).getText()) && cell.getGlobalVisibleRect(new Rect())) tap(cell);
            }
            settle(1000);
            tap(a.findViewById(R.id.button_today_topic));
            Intent opened = nextStarted(3000);
            assertEquals(QuestionAct.class.getName(), opened.getComponent().getClassName());
            assertEquals("8004", opened.getStringExtra("unitid"));
            assertEquals(2, ((QuestionAct) follow(opened)).paper.getQuestionList().size());
        } finally {
            paper.addProperty("date", date);
            server.data().remove("records", "uid", "10002", "source", "8004");
        }
    }
}
