/*
 * Runs the app's question-bank screens under Robolectric against the shared server. Each test
 * signs in as the first, second or third user, opens a paper list, chapter list, report or history
 * screen for course 3001, taps rows and follows each activity that starts next. The helpers
 * openPaper and chapterOnePoints lead to a paper or to chapter one's two points, and choose taps
 * answer options by index. Tests that add or create server records remove them in finally blocks,
 * so a later test opens a fresh paper instead of a saved one.
 */
package com.prisavan.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.activities.DailyPracticeActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.LearningReportActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.MyCourseActivityNew;
import com.prisavan.activities.QuestionBankStudyHistoryActivity;
import com.prisavan.activities.StudyHistoryActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Answering a paper of every question type, the answer card, hand-in and report; correcting a question; a bought course's pre-exam paper. */
public class QuestionActTest extends SignedInJobTest {

    /**
     * Set by each openPaper call. unansweredPaperAsksBeforeHandInAndThenReopensAtItsReport reads
     * it after hand-in to tap the same list again.
     */
    private TopicOfThePastYearsActivity papers;

    /** Opens the first paper of the mock (type 5) or past (type 11) list of course 3001. */
    private Intent openPaper(int type) throws Exception {
        papers = show(new Intent(app, TopicOfThePastYearsActivity.class).putExtra("courseId", "3001").putExtra("type", type));
        ListView list = papers.findViewById(R.id.topic_past_years_lv);
        // An empty list has no child 0, so the tap waits until at least one row is laid out.
        until(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0));
        // The paper screen's intent, which each caller starts with show.
        return nextStarted(5000);
    }

    /** 章节练习 of course 3001 as the second user, with its first chapter opened on its two points. */
    private ExpandableListView chapterOnePoints() throws Exception {
        signInSecondUser();
        ExaminationPointExercisesActivity chapters = show(new Intent(app, ExaminationPointExercisesActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 17).putExtra("typeTitle", "章节练习"));
        ExpandableListView list = chapters.findViewById(R.id.eList);
        // Header views are the list's first children, so a group row exists only once the child
        // count exceeds the header count.
        until(() -> list.getChildCount() > list.getHeaderViewsCount());
        tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.id_view_left));
        // Exactly two point titles are awaited because callers take index 1 (燃烧的类型) as the point
        // to practise.
        until(() -> all(list, R.id.know_point_title).size() == 2);
        return list;
    }

    /** The texts the screen shows once it shows text (or after 5 s). */
    private List<String> shownOnceIn(Activity a, String text) throws Exception {
        until(() -> texts(a.getWindow().getDecorView()).contains(text));
        // The texts are read again after the wait, so a failing caller's message shows what the
        // screen held.
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Indices count the question_option_tab views in layout order, 0 being A. The taps are made in
     * the order given, so 0, 1, 2 selects A, B and C.
     */
    private static void choose(View root, int... options) {
        List<View> tabs = all(root, R.id.question_option_tab);
        for (int i : options) tap(tabs.get(i));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text, or null if there is
     * none. It finds a dialog button by its label when the button has no id to look it up by.
     */
    private static View clickable(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = clickable(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }


    @Test
    public void mockPaperOfEveryQuestionTypeIsHandedInFromTheAnswerCardToItsReport() throws Exception {
        signIn();
        QuestionAct q = show(openPaper(5));
        // Four top-level pages: multiple choice, judgement, subjective and one case question whose
        // two sub-questions are pages of their own inside the case.
        assertEquals(4, q.paper.getQuestionList().size());
        assertEquals("交卷", ((TextView) q.findViewById(R.id.id_commit_answer)).getText().toString());

        choose(q.fragments.get(0).getView(), 0, 1, 2);                    // multiple choice: A, B, C (right)
        q.viewPager.setCurrentItem(1);
        settle(200);
        choose(q.fragments.get(1).getView(), 0);                          // judgement: A (right), moves on by itself
        settle(500);
        // Index 2 shows that the judgement answer moved the pager on without a setCurrentItem
        // call.
        assertEquals(2, q.currentIndex);
        ((EditText) q.fragments.get(2).getView().findViewById(R.id.id_subjective_questions_answer)).setText("控制可燃物");
        q.viewPager.setCurrentItem(3);
        settle(200);
        // The case's sub-questions live in a GroupOBJFragmentNew, the first child fragment of page
        // 3, with its own pager and fragments.
        GroupOBJFragmentNew group = (GroupOBJFragmentNew) q.fragments.get(3).getChildFragmentManager().getFragments().get(0);
        choose(group.fragments.get(0).getView(), 0);                      // case, single choice: A (right)
        settle(500);
        // The case's single-choice answer advanced the inner pager to its second sub-question.
        assertEquals(1, group.currentIndex);
        choose(group.fragments.get(1).getView(), 0, 2, 3);                // case, multiple choice: A, C, D (right)

        tap(q.findViewById(R.id.id_answer_card));
        settle(100);
        Dialog card = ShadowDialog.getLatestDialog();
        // Every question is answered, so the commit goes straight to the report without the
        // unanswered-questions prompt that the next test meets.
        tap(card.findViewById(R.id.id_commit));
        Intent report = nextStarted(5000);
        assertEquals(ReportActNew.class.getName(), report.getComponent().getClassName());
        assertTrue(q.isFinishing());

        Activity reportScreen = show(report);
        // "未做(0)" is the signal that the report has loaded. The counts add up to 2 right + 0 wrong
        // + 0 undone + 3 not scored = 5, with the case's two sub-questions counted apart.
        List<String> shown = shownOnceIn(reportScreen, "未做(0)");
        assertTrue(shown.toString(), shown.contains("做对(2)"));
        assertTrue(shown.toString(), shown.contains("做错(0)"));
        assertTrue(shown.toString(), shown.contains("未做(0)"));
        assertTrue(shown.toString(), shown.contains("不支持判分(3)"));
        tap(reportScreen.findViewById(R.id.id_error_correction));
        Intent analysis = nextStarted(1000);
        assertEquals(QuestionAct.class.getName(), analysis.getComponent().getClassName());
        // The analysis mode flag is passed as the string "1", not as a boolean extra.
        assertEquals("1", analysis.getStringExtra("isAnalysisMode"));

        // the learning report of the course counts its points mastered by these answers
        ListView reports = show(new Intent(app, LearningReportActivity.class)).findViewById(R.id.learning_report_lv);
        // The learning report lists the course rows only after loading, so the tap waits for a
        // first row.
        until(() -> reports.getChildCount() > 0);
        tap(reports.getChildAt(0));
        Activity details = show(nextStarted(3000));
        // After this paper, two of the course's points count as mastered and one as not mastered.
        List<String> points = shownOnceIn(details, "已掌握(2)");
        assertTrue(points.toString(), points.contains("已掌握(2)"));
        assertTrue(points.toString(), points.contains("未掌握(1)"));
        // the unmastered point's chapter is practised from its row under the tabs
        tap(details.findViewById(R.id.not_mastered_ll));
        settle(300);
        // The not-mastered tab shows the chapter of the unmastered point.
        assertTrue(texts(details.findViewById(R.id.report_fl)).toString(), texts(details.findViewById(R.id.report_fl)).contains("第一章 燃烧基础知识"));
        tap(details.findViewById(R.id.report_point_practice));
        // The practice opened from the report carries unitid 4001, the id of that point's chapter.
        assertEquals("4001", nextStarted(5000).getStringExtra("unitid"));
        server.data().remove("records", "uid", "10001", "type", "31");   // the chapter's practice opens anew in the other tests
    }

    @Test
    public void unansweredPaperAsksBeforeHandInAndThenReopensAtItsReport() throws Exception {
        signIn();
        QuestionAct q = show(openPaper(11));
        // Nothing is answered, so handing in first asks for confirmation.
        tap(q.findViewById(R.id.id_commit_answer));
        settle(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("检测到您还有未答的题目，确认提交？"));
        // While the prompt is open, no report starts within 500 ms.
        assertNull("not handed in before the answer", nextStarted(500));

        // The confirm button is looked up by its label "确认".
        tap(clickable(ask.getWindow().getDecorView(), "确认"));
        Intent report = nextStarted(5000);
        assertEquals(ReportActNew.class.getName(), report.getComponent().getClassName());
        Activity reportScreen = show(report);
        // All three questions of the past paper count as undone.
        assertTrue(shownOnceIn(reportScreen, "未做(3)").contains("未做(3)"));
        tap(reportScreen.findViewById(R.id.id_commit_answer));   // 重新练习 asks first
        assertTrue(dialog().toString(), dialog().contains("确认重新练习？"));

        // a handed-in paper opens at its report, not at a new paper
        tap(((ListView) papers.findViewById(R.id.topic_past_years_lv)).getChildAt(0));
        // Tapping the handed-in paper's row again starts a report, not a new paper.
        Intent again = nextStarted(5000);
        assertEquals(ReportActNew.class.getName(), again.getComponent().getClassName());
        // The same reportPaperId shows that the report reopens the sheet already handed in rather
        // than a new one.
        assertEquals(report.getStringExtra("reportPaperId"), again.getStringExtra("reportPaperId"));
    }

    @Test
    public void aCollectedFirstQuestionShowsItsBoxChecked() throws Exception {
        signInSecondUser();
        JsonObject collected = new JsonObject();
        collected.addProperty("uid", "10002");
        collected.addProperty("qid", "10001");   // the past paper's first question
        // The record is added before the paper opens, so the first question loads with its collect
        // state set.
        server.data().add("collected", collected);
        try {
            QuestionAct q = show(openPaper(11));
            assertTrue(((CheckBox) q.findViewById(R.id.title_collect_btn)).isChecked());
        } finally {
            server.data().remove("collected", "uid", "10002", "qid", "10001");   // other test classes share the server
        }
    }

    @Test
    public void correctionIsSentOnlyWithTypeRangeAndDescription() throws Exception {
        signInSecondUser();
        QuestionAct q = show(openPaper(5));
        // qid is taken from the loaded paper so the stored correction can be looked up by it.
        String qid = q.paper.getQuestionList().get(0).getQid();

        tap(q.findViewById(R.id.id_error_correction));
        settle(100);
        Dialog d = ShadowDialog.getLatestDialog();
        // Each commit toasts the first field still missing, in the order type, range, description.
        tap(d.findViewById(R.id.id_commit));
        assertEquals("请完善反馈类型~", toast());
        tap(d.findViewById(R.id.id_check_three));
        tap(d.findViewById(R.id.id_commit));
        assertEquals("请完善纠错范围~~", toast());
        tap(d.findViewById(R.id.id_check_five));
        tap(d.findViewById(R.id.id_commit));
        assertEquals("请完善详细描述信息~~", toast());
        // None of the incomplete submissions reached the server.
        assertTrue(server.data().find("corrections").isEmpty());

        ((EditText) d.findViewById(R.id.id_subjective_questions_answer)).setText("答案应为A、B、C");
        tap(d.findViewById(R.id.id_commit));
        // The dialog closes only after the correction is sent, so the toast and the stored record
        // are checked after this wait.
        until(() -> !d.isShowing());
        assertEquals("已成功提交纠错内容", toast());
        assertFalse(d.isShowing());
        // Tapping id_check_three gives the type "答案错误"; id_check_five gave the range.
        assertEquals("答案错误", server.data().first("corrections", "qid", qid).get("type").getAsString());
        assertEquals("答案应为A、B、C", server.data().first("corrections", "qid", qid).get("content").getAsString());
    }

    @Test
    public void aChapterPointIsPractisedAndAConfirmedMultipleChoiceShowsItsExplanation() throws Exception {
        ExpandableListView list = chapterOnePoints();
        View point = (View) all(list, R.id.know_point_title).get(1).getParent().getParent();   // 燃烧的类型
        // A point row must fit within the list's height; the message gives both heights when it
        // does not.
        assertTrue("a point row of " + point.getHeight() + " px in a list of " + ((View) point.getParent()).getHeight(),
                point.getHeight() <= ((View) point.getParent()).getHeight());
        tap(point);
        QuestionAct q = show(nextStarted(5000));
        // The first page's view is created after the activity shows, so the test waits for it
        // before looking up options.
        until(() -> q.fragments.size() > 0 && q.fragments.get(0).getView() != null);
        View page = q.fragments.get(0).getView();
        List<View> options = all(page, R.id.question_option_tab);
        tap(options.get(0));
        // The tapped option A and the untouched option D must draw different backgrounds; the
        // current drawable's constant state tells selected from plain.
        assertNotSame(options.get(0).getBackground().getCurrent().getConstantState(), options.get(3).getBackground().getCurrent().getConstantState());
        // Only A is chosen for a multiple-choice question, so confirming with buy_tv shows "回答错误".
        tap(page.findViewById(R.id.buy_tv));
        settle(300);
        assertTrue(texts(page).toString(), texts(page).contains("回答错误"));
        tap(q.findViewById(R.id.id_set));
        settle(100);
        View auto = ShadowDialog.getLatestDialog().findViewById(R.id.id_switch);
        // getGlobalVisibleRect returns false when the switch lies outside the visible sheet.
        assertTrue("the switch shows within its sheet", auto.getGlobalVisibleRect(new Rect()));
        tap(auto);   // continuous answering off
        // Toggling the switch once turns continuous answering off, which showSettings reflects.
        assertFalse(q.showSettings);

        // 做题记录 opens at 未完成, which lists the practice not handed in
        Activity history = show(new Intent(app, QuestionBankStudyHistoryActivity.class).putExtra("categoryId", "1210").putExtra("courseid", ""));
        // The 考点练习 record is the point's practice opened above and left without hand-in.
        until(() -> texts(history.findViewById(R.id.list)).contains("考点练习"));
        assertTrue(texts(history.findViewById(R.id.list)).toString(), texts(history.findViewById(R.id.list)).contains("考点练习"));
    }

    /** Continuous answering on: a right answer on the practice's last question hands the paper in, then opens its report once. */
    @Test
    public void aRightAnswerOnThePracticesLastQuestionOpensItsReportOnceHandedIn() throws Exception {
        ExpandableListView list = chapterOnePoints();
        tap((View) all(list, R.id.know_point_title).get(1).getParent().getParent());   // 燃烧的类型: one multiple choice
        try {
            QuestionAct q = show(nextStarted(5000));
            // The test waits until all four options are laid out, so choose can index option 2.
            until(() -> q.fragments.size() > 0 && q.fragments.get(0).getView() != null && all(q.fragments.get(0).getView(), R.id.question_option_tab).size() == 4);
            View page = q.fragments.get(0).getView();
            choose(page, 0, 1, 2);   // A, B, C (right)
            tap(page.findViewById(R.id.buy_tv));
            Intent report = nextStarted(5000);
            assertEquals(ReportActNew.class.getName(), report.getComponent().getClassName());
            // The record named by the report's reportPaperId has state "1", handed in.
            assertEquals("handed in", "1", server.data().first("records", "id", report.getStringExtra("reportPaperId")).get("state").getAsString());
            // A second started activity within 2 s would mean the report opened twice.
            assertNull("a second report", nextStarted(2000));
        } finally {
            // Removes the right answer saved here, so other tests see the question unanswered.
            server.data().remove("answers", "uid", "10002", "qid", "10002", "isright", "1");
            server.data().remove("records", "uid", "10002", "unitid", "4001");   // the point's paper opens anew in the other tests
        }
    }

    /** Back on the chapter list after a point of chapter one was practised and chapter two opened: the reload opens chapter one, not chapter two with chapter one's points. */
    @Test
    public void theReloadedChapterListOpensThePractisedChapter() throws Exception {
        signInSecondUser();
        // build returns a controller, so the test can drive pause, stop and resume by hand as if
        // leaving the screen and returning.
        ActivityController<ExaminationPointExercisesActivity> screen = build(ExaminationPointExercisesActivity.class, new Intent(app, ExaminationPointExercisesActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 17).putExtra("typeTitle", "章节练习"));
        ExpandableListView list = screen.get().findViewById(R.id.eList);
        until(() -> list.getChildCount() > list.getHeaderViewsCount());
        tap(chapterRow(list, "第一章 燃烧基础知识"));
        until(() -> all(list, R.id.know_point_title).size() == 2);
        tap((View) all(list, R.id.know_point_title).get(1).getParent().getParent());
        try {
            assertEquals(QuestionAct.class.getName(), screen(nextStarted(5000)));
            screen.pause().stop().restart().start().resume();   // back from the paper
            // After returning from the paper, the reload reopens chapter one, the group that was
            // practised.
            until(() -> list.isGroupExpanded(0));
            tap(chapterRow(list, "第二章 建筑防火"));
            until(() -> list.isGroupExpanded(1));
            screen.pause().stop().restart().start().resume();   // away and back again
            // Waits for the second reload to finish before the expanded state of each group is
            // checked.
            settle(2000);
            assertTrue("chapter one is open", list.isGroupExpanded(0));
            assertFalse("chapter two is open", list.isGroupExpanded(1));
        } finally {
            server.data().remove("records", "uid", "10002", "unitid", "4001");   // the point's paper opens anew in the other tests
        }
    }

    /** The tappable left part of the chapter row that shows the title. */
    private static View chapterRow(ExpandableListView list, String title) {
        // Matches the full title text, then climbs parents to the list's direct child (the whole
        // row) and takes its left, tappable part.
        for (View t : all(list, R.id.parentGroupTV)) {
            if (title.contentEquals(((TextView) t).getText())) {
                View row = t;
                while (row.getParent() != list) row = (View) row.getParent();
                return row.findViewById(R.id.id_view_left);
            }
        }
        // The failure message lists every text in the list, to show which chapters were there.
        throw new AssertionError("no chapter " + title + " in " + texts(list));
    }

    /** A paper saved part-way is listed under 刷题记录's 未完成, not 已完成, and opens there to answer on. */
    @Test
    public void aPapersRecordOpensFromTheStudyHistory() throws Exception {
        signInSecondUser();
        show(openPaper(11));
        try {
            Activity history = show(new Intent(app, StudyHistoryActivity.class).putExtra("log", "刷题学习"));
            ViewPager tabs = history.findViewById(R.id.viewPager);
            // The supplier reads the current tab on each call, so after the tap on 未完成 it returns
            // that tab's view.
            Supplier<View> shown = () -> ((FragmentStatePagerAdapter) tabs.getAdapter()).getItem(tabs.getCurrentItem()).getView();
            settle(1500);
            // The paper was only opened, not handed in, so 已完成 has no rows.
            assertTrue("已完成 lists " + texts(shown.get()), all(shown.get(), R.id.lbl_title).isEmpty());
            tap(history.findViewById(R.id.lbl_continue));   // 未完成
            until(() -> !all(shown.get(), R.id.lbl_title).isEmpty());
            // The title's parent is the row that takes the tap.
            tap((View) all(shown.get(), R.id.lbl_title).get(0).getParent());
            assertEquals(QuestionAct.class.getName(), screen(nextStarted(5000)));
        } finally {
            server.data().remove("records", "uid", "10002", "source", "8002");   // the past paper opens anew in the other tests
        }
    }

    /** 历年真题 with a second paper whose title is shorter than five characters: both papers are listed. */
    @Test
    public void pastPapersWithAShortTitleAreListed() throws Exception {
        signIn();
        JsonObject paper = new JsonObject();
        // The seeded past paper "冲刺卷" has a three-character title, under the five characters in
        // question.
        for (String[] kv : new String[][]{{"paperid", "8099"}, {"courseid", "3001"}, {"unitid", "9099"}, {"kind", "past"}, {"title", "冲刺卷"}, {"date", ""}})
            paper.addProperty(kv[0], kv[1]);
        server.data().add("papers", paper);
        try {
            papers = show(new Intent(app, TopicOfThePastYearsActivity.class).putExtra("courseId", "3001").putExtra("type", 11));
            ListView list = papers.findViewById(R.id.topic_past_years_lv);
            // More than one row means the added paper is listed next to the seeded one.
            until(() -> list.getChildCount() > 1);
            assertTrue(texts(list).toString(), texts(list).contains("冲刺卷") && texts(list).contains("2025年技术实务真题"));
        } finally {
            server.data().remove("papers", "paperid", "8099");
        }
    }

    /** 做题记录 pulled down: the list reloads and its header closes again. */
    @Test
    public void thePulledDownStudyRecordsCloseTheirHeaderOnceReloaded() throws Exception {
        ExpandableListView chapters = chapterOnePoints();
        tap((View) all(chapters, R.id.know_point_title).get(1).getParent().getParent());   // a paper left part-way
        try {
            show(nextStarted(5000));
            Activity history = show(new Intent(app, QuestionBankStudyHistoryActivity.class).putExtra("categoryId", "1210").putExtra("courseid", "3001"));
            ListView list = history.findViewById(R.id.list);
            until(() -> texts(list).contains("考点练习"));
            pullDown(list);
            // Right after the pull the header shows "正在加载...".
            assertTrue(texts(list).toString(), texts(list).contains("正在加载..."));
            settle(1500);
            // 1500 ms later the header is gone, and the reloaded list still shows the record.
            assertFalse(texts(list).toString(), texts(list).contains("正在加载..."));
            assertTrue(texts(list).toString(), texts(list).contains("考点练习"));
        } finally {
            server.data().remove("records", "uid", "10002", "unitid", "4001");   // the point's paper opens anew in the other tests
        }
    }

    @Test
    public void aBoughtCoursesModuleOpensFromMyCourses() throws Exception {
        // The third user signs in by phone number and password; the screen started next is
        // MainActivity.
        assertEquals(MainActivity.class.getName(), screen(signIn("13800000003", "123456")));
        MyCourseActivityNew mine = show(new Intent(app, MyCourseActivityNew.class).putExtra("examId", "1220"));
        // The module icons of the bought course load after the screen shows, so the test waits for
        // the first one.
        until(() -> !all(mine.findViewById(R.id.intelligent_quesbank_rv), R.id.mycourse_icon_ll).isEmpty());
        tap(all(mine.findViewById(R.id.intelligent_quesbank_rv), R.id.mycourse_icon_ll).get(0));   // 每日一练
        assertEquals(DailyPracticeActivity.class.getName(), screen(nextStarted(2000)));
    }
}
