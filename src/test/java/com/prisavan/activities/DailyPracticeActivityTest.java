/*
 * Robolectric tests drive the daily practice screens against a fake server whose data is shared
 * with other test classes. Each test signs in, starts or follows a screen, and taps its views. It
 * then follows the next started intent into QuestionAct or ReportActNew and checks extras and
 * shown text. Tests that move a paper's date or hand a paper in restore the date and delete their
 * records in finally blocks, so later tests see the seeded data unchanged.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.prisavan.R;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;

/** Daily practice lists the day's paper and opens it to answer. */
public class DailyPracticeActivityTest extends ScreenTest {

    /** The day's paper opens to answer; started but not handed in, the list counts nobody who has done it. */
    @Test
    public void dailyPaperIsListedAndOpensToAnswer() throws Exception {
        signIn();
        DailyPracticeActivity a = start(DailyPracticeActivity.class, new Intent(app, DailyPracticeActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 133).putExtra("typeTitle", "每日一练"));
        ListView today = a.findViewById(R.id.id_list_one), earlier = a.findViewById(R.id.id_list_two);
        // Exactly one paper is seeded, and it may land in today's list or the earlier list, so the
        // two counts are summed.
        assertEquals(1, today.getAdapter().getCount() + earlier.getAdapter().getCount());
        // Taps the first row of whichever list holds the paper.
        tap((today.getAdapter().getCount() > 0 ? today : earlier).getChildAt(0));

        Intent paper = nextStarted(3000);
        assertEquals(QuestionAct.class.getName(), paper.getComponent().getClassName());
        // The screen was started with the int extra 133, yet learnType arrives as the string
        // "133".
        assertEquals("133", paper.getStringExtra("learnType"));
        QuestionAct q = (QuestionAct) follow(paper);
        // The seeded paper has two questions and opens at the first, index 0.
        assertEquals(2, q.paper.getQuestionList().size());
        assertEquals(0, q.currentIndex);
        // Starting the screen again with the same intent reloads the list. texts gathers the text
        // of every view under the window, so the count is read from the fresh screen.
        List<String> again = texts(start(DailyPracticeActivity.class, a.getIntent()).getWindow().getDecorView());
        // The paper was opened but never submitted, so nobody is counted yet.
        assertTrue("started, not handed in: " + again, again.contains("0人做过"));
    }

    /**
     * Moves paper 8004 onto another day of this month, picks that day on the month calendar, and
     * opens it from the today button.
     */
    @Test
    public void anotherDaysPaperIsChosenOnTheMonthCalendarAndOpens() throws Exception {
        signInSecondUser();
        JsonObject paper = server.data().first("papers", "paperid", "8004");
        String date = paper.get("date").getAsString();
        // The chosen day is never today and stays in this month: on the 15th it picks the 1st, and
        // on the 1st it picks the 2nd.
        LocalDate day = LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        paper.addProperty("date", day.toString());
        try {
            // This is DailyPracticeAct, not DailyPracticeActivity, and it takes the lower-case
            // courseid extra.
            DailyPracticeAct a = start(DailyPracticeAct.class, new Intent(app, DailyPracticeAct.class).putExtra("courseid", "3001"));
            tap(a.findViewById(R.id.linear_monthly_popup));
            settle(300);
            View month = shadowOf(app).getLatestPopupWindow().getContentView();
            for (View cell : all(month, View.NO_ID)) {
                // A day cell reads the day number, a newline and a dot, for example "1\n•".
                // getGlobalVisibleRect keeps only cells on screen, so hidden cells with the same
                // text are not tapped.
                if (cell instanceof TextView && (day.getDayOfMonth() + "\n•").contentEquals(((TextView) cell).getText()) && cell.getGlobalVisibleRect(new Rect())) tap(cell);
            }
            settle(1000);
            tap(a.findViewById(R.id.button_today_topic));
            Intent opened = nextStarted(3000);
            assertEquals(QuestionAct.class.getName(), opened.getComponent().getClassName());
            // unitid 8004 shows that the button opened the moved paper, not today's.
            assertEquals("8004", opened.getStringExtra("unitid"));
            assertEquals(2, ((QuestionAct) follow(opened)).paper.getQuestionList().size());
        } finally {
            paper.addProperty("date", date);
            // Opening the paper may leave a record for uid 10002, which would change what other
            // tests see.
            server.data().remove("records", "uid", "10002", "source", "8004");
        }
    }

    /** 班级 -> 日练: the day's paper handed in (立即练习 -> 提交) reads done, and 查看习题 opens it to review, not a blank paper. */
    @Test
    public void aHandedInDayPaperReadsDoneOnTheClassPagesDailyPractice() throws Exception {
        JsonObject paper = server.data().first("papers", "paperid", "8112");
        String date = paper.get("date").getAsString();
        // Dating paper 8112 today makes it the day's paper on the class page.
        paper.addProperty("date", LocalDate.now().toString());
        try {
            tap(openTab("13800000003", "班级").findViewById(R.id.linear_a_daily_practice));
            DailyPracticeAct a = (DailyPracticeAct) follow(nextStarted(2000));
            // Before any submission the label counts the paper's 2 questions and 0 done.
            assertEquals("今日习题：共2道/已完成0道", text(a, R.id.textview_today_topic));
            tap(a.findViewById(R.id.button_today_topic));
            Intent practice = nextStarted(3000);
            QuestionAct q = (QuestionAct) follow(practice);
            // The paper is handed in with no answers, after the confirm dialog.
            tap(q.findViewById(R.id.id_commit_answer));
            clickDialogButton("确认");
            assertEquals(ReportActNew.class.getName(), screen(nextStarted(3000)));
            // Robolectric does not pass QuestionAct's result back by itself, so the result is
            // delivered to the waiting screen by hand, and settle lets it reload.
            shadowOf(a).receiveResult(practice, shadowOf(q).getResultCode(), null);
            settle(1500);
            assertEquals("今日习题已完成", text(a, R.id.textview_today_topic));
            tap(a.findViewById(R.id.button_today_topic));
            // The second tap opens the same paper in review mode, marked by isAnalysisMode "1".
            assertEquals("1", nextStarted(3000).getStringExtra("isAnalysisMode"));
        } finally {
            paper.addProperty("date", date);
            server.data().remove("records", "uid", "10003", "source", "8112");
        }
    }

    /**
     * A daily paper handed in from template 4's 首页 counts its user on the card (今日已有1人完成), opens at its report
     * from 题库's 每日一练 row, and 做题记录 lists it under 已完成, not 未完成.
     */
    @Test
    public void aHandedInDailyPaperOpensAtItsReport() throws Exception {
        MainActivity main = openTab("13800000005", "首页");
        try {
            // start_problem_tv opens the day's paper straight from the home card.
            tap(main.findViewById(R.id.start_problem_tv));
            Intent practice = nextStarted(3000);
            QuestionAct q = (QuestionAct) follow(practice);
            tap(q.findViewById(R.id.id_commit_answer));
            clickDialogButton("确认");
            assertEquals(ReportActNew.class.getName(), screen(nextStarted(3000)));
            shadowOf(main).receiveResult(practice, shadowOf(q).getResultCode(), null);
            settle(1500);
            // After the result is delivered, the card counts this one user.
            assertEquals("今日已有1人完成", text(main, R.id.study_number_tv));

            RecyclerView bar = main.findViewById(R.id.mainbar_rv);
            // The bottom bar is searched by text, and every item showing 题库 is tapped.
            for (int i = 0; i < bar.getChildCount(); i++) if (texts(bar.getChildAt(i)).contains("题库")) tap(bar.getChildAt(i));
            settle(1500);
            GridView modules = main.findViewById(R.id.id_my_grid);
            for (int i = 0; i < modules.getChildCount(); i++) if (texts(modules.getChildAt(i)).contains("每日一练")) tap(modules.getChildAt(i));
            DailyPracticeActivity daily = (DailyPracticeActivity) follow(nextStarted(3000));
            // The handed-in paper is expected as the first row of the second list, and it opens
            // the report instead of the questions.
            tap(((ListView) daily.findViewById(R.id.id_list_two)).getChildAt(0));
            assertEquals(ReportActNew.class.getName(), screen(nextStarted(3000)));

            tap(main.findViewById(R.id.id_record));
            Activity history = follow(nextStarted(3000));
            assertEquals("未完成", text(history, R.id.id_ywc));
            // The history opens on 未完成, which shows its empty image because nothing is left
            // unfinished.
            assertTrue("未完成 lists nothing", history.findViewById(R.id.history_none_img).isShown());
            tap(history.findViewById(R.id.lbl_continue));
            settle(1000);
            assertEquals("已完成", text(history, R.id.lbl_continue));
            List<String> done = texts(history.findViewById(R.id.list));
            // The submitted paper had no answers, so 已完成 shows it at 0%.
            assertTrue(done.toString(), done.contains("每日一练") && done.contains("0%"));
        } finally {
            server.data().remove("records", "uid", "10005", "source", "8302");
        }
    }
}
