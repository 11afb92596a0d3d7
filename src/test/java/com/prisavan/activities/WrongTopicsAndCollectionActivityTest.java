/*
 * Tests, as a signed-in user, how a wrong answer in point practice reaches the wrong-question list
 * and then leaves it, and how 高频题库 opens a unit's paper. The first test runs in order: answer one
 * question wrongly and collect it, read the wrong list's course counts, open the unit list and
 * redo the question correctly, read the counts again, and finally check the collected list on the
 * first lists screen. The second test seeds wrong-question records on the shared server and
 * removes them afterwards, since other test classes see the same data.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.question.QuestionAct;


import org.junit.Test;

/** A wrong answer in point practice, then the wrong-question and collected lists by course and chapter. */
public class WrongTopicsAndCollectionActivityTest extends SignedInJobTest {

    /** The count a course row of the wrong (or collected) list shows, "none" when it shows none. */
    private static String countOf(ListView list, String course, int numLayout, int num) {
        // Builds each row afresh through the adapter instead of reading on-screen children, so
        // rows that are scrolled out of view are still checked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (course.equals(((TextView) row.findViewById(R.id.course_title_tv)).getText().toString())) {
                // A hidden count layout means the row shows no number, so it is reported as "none"
                // rather than as the stale text of the TextView.
                return row.findViewById(numLayout).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(num)).getText().toString() : "none";
            }
        }
        // A null result means the course has no row yet; the waits below use this to tell a list
        // that has not loaded from one that shows no count.
        return null;
    }

    private static boolean filled(ListView list) {
        // Each check is null-safe, so it can be polled before the list view or its adapter exists.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    @Test
    public void wrongAnswerInPointPracticeIsKeptOnScreenAndListedForReview() throws Exception {
        signIn();
        ExpandableListView chapters = show(new Intent(app, ExaminationPointExercisesActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 17).putExtra("typeTitle", "考点练习")).findViewById(R.id.eList);
        ExpandableListAdapter ad = chapters.getExpandableListAdapter();
        // Chapters arrive asynchronously; rows can only be looked up once the adapter has groups.
        until(() -> ad.getGroupCount() > 0);
        tap(rowShowing(chapters, "第一章 燃烧基础知识").findViewById(R.id.id_view_left));
        tap(((ListView) rowShowing(chapters, "燃烧的条件")).getChildAt(0));
        QuestionAct q = show(nextStarted(5000));
        // studyMode is static on QuestionAct, so this checks the mode set for the question screen
        // that was just started.
        assertEquals(QuestionAct.StudyMode.EnumStudyMode_Practice, QuestionAct.studyMode);

        tap(all(q.fragments.get(0).getView(), R.id.question_option_tab).get(0));   // A; the answer is D
        settle(300);
        // Index 0 is the first question, so the pager did not advance after the wrong option.
        assertEquals("a wrong answer stays on its question", 0, q.currentIndex);
        tap(q.findViewById(R.id.title_collect_btn));
        q.viewPager.setCurrentItem(1);

        WrongTopicsAndCollectionActivity lists = show(new Intent(app, WrongTopicsAndCollectionActivity.class).putExtra("isWrong", true));
        ListView wrong = lists.findViewById(R.id.wrong_topics_lv);
        // The count loads asynchronously, so the test polls until it reads "1" before asserting.
        until(() -> "1".equals(countOf(wrong, "消防安全技术实务", R.id.topics_num_ll, R.id.topics_num_tv)));
        assertEquals("1", countOf(wrong, "消防安全技术实务", R.id.topics_num_ll, R.id.topics_num_tv));
        assertEquals("none", countOf(wrong, "消防安全技术综合能力", R.id.topics_num_ll, R.id.topics_num_tv));

        tap(wrong.getChildAt(0).findViewById(R.id.item_container));
        Intent units = nextStarted(3000);
        assertEquals(WrongOrCollectUnitListActivity.class.getName(), units.getComponent().getClassName());
        ListView unitList = show(units).findViewById(R.id.id_list);
        until(() -> filled(unitList));
        // Rows come from the adapter, so the first unit's text is read even if it is not laid out.
        assertTrue(textsOf(unitList.getAdapter().getView(0, null, unitList)).contains("第一章 燃烧基础知识"));

        // answered right in its review, the question leaves the wrong ones
        tap(unitList.getChildAt(0));
        QuestionAct review = show(nextStarted(5000));
        tap(all(review.fragments.get(0).getView(), R.id.question_option_tab).get(3));   // D
        settle(300);
        ListView after = show(new Intent(app, WrongTopicsAndCollectionActivity.class).putExtra("isWrong", true)).findViewById(R.id.wrong_topics_lv);
        // The test waits until the course row exists, so the "none" below comes from a loaded list
        // and not from an empty one.
        until(() -> countOf(after, "消防安全技术实务", R.id.topics_num_ll, R.id.topics_num_tv) != null);
        assertEquals("none", countOf(after, "消防安全技术实务", R.id.topics_num_ll, R.id.topics_num_tv));

        // Uses the first lists screen, started before the review, and switches it to its collected
        // tab.
        tap(lists.findViewById(R.id.collection_ll));
        until(() -> filled(lists.findViewById(R.id.collection_lv)));
        ListView collected = lists.findViewById(R.id.collection_lv);
        assertEquals("1", countOf(collected, "消防安全技术实务", R.id.collection_num_ll, R.id.collection_num_tv));
    }

    /** 高频题库 of a bought course lists 高频易错 under 高频考点; a tap on the fourth wrong unit (高频考点 has three rows) opens that unit's paper. */
    @Test
    public void highFrequencyWrongRowOpensItsOwnUnitsPaper() throws Exception {
        signIn();
        ownCourse();
        String[] units = {"4001", "4002", "9001", "9005"};   // two chapters, the past paper, the month's paper
        // One wrong record for user 10001 in course 3001 per unit; the "hf" prefix makes each qid
        // unique and lets the cleanup below match it.
        for (String unit : units) {
            JsonObject wrong = new JsonObject();
            wrong.addProperty("uid", "10001");
            wrong.addProperty("qid", "hf" + unit);
            wrong.addProperty("courseid", "3001");
            wrong.addProperty("unitid", unit);
            server.data().add("wrong", wrong);
        }
        try {
            ListView sections = show(new Intent(app, HighFrequencyQuestionBankActivity.class).putExtra("courseId", "3001")).findViewById(R.id.id_list_question_bank_title);
            // Two sections are expected, 高频考点 and 高频易错, and the nested lists are read only once
            // both are there.
            until(() -> sections.getCount() == 2);
            ListView wrongUnits = rowShowing(sections, "高频易错").findViewById(R.id.id_list_question_bank);
            // Index 3 is the fourth row of the 高频易错 list, which the assertion below expects to be
            // the month's paper.
            tap(wrongUnits.getChildAt(3));
            QuestionAct q = show(nextStarted(5000));
            until(() -> q.paper != null);
            assertEquals("12月月考", q.paper.getUnitname());
        } finally {
            for (String unit : units) server.data().remove("wrong", "uid", "10001", "qid", "hf" + unit);   // other test classes share the server
            // Also removes this user's type-21 records so they do not carry over into later tests.
            server.data().remove("records", "uid", "10001", "type", "21");
        }
    }
}
