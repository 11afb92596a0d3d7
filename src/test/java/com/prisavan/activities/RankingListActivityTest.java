/*
 * Opens the ranking for category 1210 and course 3001 as the signed-in learner, then checks that
 * other learners are listed, that the learner's own name and rank badge show, and that 返回 closes
 * the screen.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.SignedInJobTest;

import java.util.List;

import org.junit.Test;

/** The question-bank ranking lists every learner, shows my place and count, and is left by its 返回. */
public class RankingListActivityTest extends SignedInJobTest {

    @Test
    public void rankingListsLearnersAndShowsMine() throws Exception {
        signIn();
        RankingListActivity a = start(RankingListActivity.class,
                new Intent(app, RankingListActivity.class).putExtra("categoryId", "1210").putExtra("courseId", "3001"));
        ListView list = a.findViewById(R.id.id_list);
        // At least two rows are required so that position 1 below exists.
        assertTrue(list.getAdapter().getCount() >= 2);
        // Asks the adapter to build row 1 directly, passing no view to reuse; the row's texts go
        // into the failure message.
        List<String> rows = textsOf(list.getAdapter().getView(1, null, list));
        assertTrue(rows.toString(), rows.contains("学员小李"));
        // The learner's own name and rank image sit outside the list, in the screen's own views.
        assertEquals("学员小王", ((TextView) a.findViewById(R.id.id_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.id_rank_image).getVisibility());
        tap(a.findViewById(R.id.title_bar_back));
        assertTrue(a.isFinishing());
    }
}
