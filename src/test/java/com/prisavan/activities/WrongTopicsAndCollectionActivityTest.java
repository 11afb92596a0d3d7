package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.question.QuestionAct;

import org.junit.Test;

/** Job 9: a wrong answer in point practice, then the wrong-question and collected lists by course and chapter. */
public class WrongTopicsAndCollectionActivityTest extends SignedInJobTest {

    /** The count a course row of the wrong (or collected) list shows, "none" when it shows none. */
    private static String countOf(ListView list, String course, int numLayout, int num) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (course.equals(((TextView) row.findViewById(R.id.course_title_tv)).getText().toString())) {
                return row.findViewById(numLayout).getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(num)).getText().toString() : "none";
            }
        }
        return null;
    }

    @Test
    public void wrongAnswerInPointPracticeIsKeptOnScreenAndListedForReview() throws Exception {
        signIn();
        ExaminationPointExercisesActivity points = start(ExaminationPointExercisesActivity.class, new Intent(app, ExaminationPointExercisesActivity.class)
                .putExtra("courseId", "3001").putExtra("type", 17).putExtra("typeTitle", "考点练习"));
        points.onGroupClick(0);
        settle(1000);
        points.onChildClick(0, 0);
        QuestionAct q = (QuestionAct) follow(nextStarted(5000));
        assertEquals(QuestionAct.StudyMode.EnumStudyMode_Practice, QuestionAct.studyMode);

        all(q.fragments.get(0).getView(), R.id.question_option_tab).get(0).performClick();   // A; the answer is D
        settle(500);
        assertEquals("a wrong answer stays on its question", 0, q.currentIndex);
        q.findViewById(R.id.title_collect_btn).performClick();
        q.viewPager.setCurrentItem(1);
        settle(1000);

        WrongTopicsAndCollectionActivity lists = start(WrongTopicsAndCollectionActivity.class,
                new Intent(app, WrongTopicsAndCollectionActivity.class).putExtra("isWrong", true));
        ListView wrong = lists.findViewById(R.id.wrong_topics_lv);
        assertEquals("1", countOf(wrong, "消防安全技术实务", R.id.topics_num_ll, R.id.topics_num_tv));
        assertEquals("none", countOf(wrong, "消防安全技术综合能力", R.id.topics_num_ll, R.id.topics_num_tv));

        View row = wrong.getAdapter().getView(0, null, wrong);
        row.findViewById(R.id.item_container).performClick();
        Intent units = nextStarted(3000);
        assertEquals(WrongOrCollectUnitListActivity.class.getName(), units.getComponent().getClassName());
        assertTrue(texts(follow(units).getWindow().getDecorView()).contains("第一章 燃烧基础知识"));

        lists.findViewById(R.id.collection_ll).performClick();
        settle(1500);
        ListView collected = lists.findViewById(R.id.collection_lv);
        assertEquals("1", countOf(collected, "消防安全技术实务", R.id.collection_num_ll, R.id.collection_num_tv));
    }
}
