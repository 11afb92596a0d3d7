package com.prisavan.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.question.QuestionAct;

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
}
