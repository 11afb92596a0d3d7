/*
 * Covers the intelligent-paper builder, started each time for course 3001 with type 333. Each test
 * taps some choices, taps create, and reads the extras of the intent that starts. The first
 * follows that intent into the answering screen to see the paper and its running timer; the others
 * check the history list and that a chosen chapter reaches the paper as its unit id.
 */
package com.prisavan.activities.module2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;
import com.prisavan.question.QuestionAct;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** An intelligent paper is built with the chosen time limit, which the answering screen counts down. */
public class IntelligencecombinationTestActTest extends SignedInJobTest {

    @Test
    public void intelligentPaperOpensWithItsTimeLimitCountingDown() throws Exception {
        signIn();
        IntelligencecombinationTestAct a = start(IntelligencecombinationTestAct.class, new Intent(app, IntelligencecombinationTestAct.class)
                .putExtra("courseId", "3001").putExtra("type", 333).putExtra("typeTitle", "智能组卷"));
        // Picks the 90-minute option, which the next intent must carry as the string zqtimer.
        tap(a.findViewById(R.id.text_90_time));
        tap(a.findViewById(R.id.create_new_test_btn));
        Intent paper = nextStarted(3000);
        assertEquals("90", paper.getStringExtra("zqtimer"));

        // Shows the paper screen from that intent so its loaded questions and timer can be read.
        QuestionAct q = (QuestionAct) follow(paper);
        assertTrue(q.paper.getQuestionList().size() > 0);
        assertEquals("交卷", ((TextView) q.findViewById(R.id.id_commit_answer)).getText().toString());
        String left = ((TextView) q.findViewById(R.id.lbl_time)).getText().toString();
        // A 90-minute limit that has started counting reads 01:29 plus some seconds, so only the
        // seconds are left open in the pattern.
        assertTrue(left, left.matches("01:29:\\d\\d"));
    }

    @Test
    public void builtPapersAloneAreListedInTheHistoryByTheirTitles() throws Exception {
        signIn();
        IntelligencecombinationTestAct a = start(IntelligencecombinationTestAct.class, new Intent(app, IntelligencecombinationTestAct.class)
                .putExtra("courseId", "3001").putExtra("type", 333).putExtra("typeTitle", "智能组卷"));
        tap(a.findViewById(R.id.create_new_test_btn));
        // The title the builder gave this paper, kept to look for in the history.
        String title = nextStarted(3000).getStringExtra("zqtitle");
        tap(a.findViewById(R.id.test_history_tv));
        // texts gathers every text in the history screen's window, so matching on a whole title is
        // enough.
        List<String> shown = texts(follow(nextStarted(1000)).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(title));
        // A chapter exercise title must be absent: the history lists built papers alone.
        assertFalse(shown.toString(), shown.contains("第一章 燃烧基础知识练习"));
    }

    @Test
    public void aChosenChapterIsThePapersOnly() throws Exception {
        signIn();
        IntelligencecombinationTestAct a = start(IntelligencecombinationTestAct.class, new Intent(app, IntelligencecombinationTestAct.class)
                .putExtra("courseId", "3001").putExtra("type", 333).putExtra("typeTitle", "智能组卷"));
        tap(a.findViewById(R.id.part_know_point));
        // Lets the chapter dialog show before ShadowDialog.getLatestDialog reads it.
        settle(100);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The second row's item_rv is the view that takes the choice.
        tap(((ListView) dialog.findViewById(R.id.test_history_lists)).getChildAt(1).findViewById(R.id.item_rv));   // 第二章 建筑防火
        tap(dialog.findViewById(R.id.sure_btn));
        tap(a.findViewById(R.id.create_new_test_btn));
        // The chosen chapter's id travels as unitid, so the paper covers that chapter only.
        assertEquals("4002", nextStarted(3000).getStringExtra("unitid"));
    }
}
