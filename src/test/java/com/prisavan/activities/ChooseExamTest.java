/*
 * Robolectric tests that drive the exam-choice screens by tapping views found by their text, using
 * the sign-in, start, tap and wait helpers of AccountJobTestBase. Most tests sign in, start one
 * activity directly, then check the next started intent, a dialog's text, the saved choice in
 * preferences or the activity's result intent. Since started activities are not followed on their
 * own, a test that goes on to the next screen starts it itself from the captured intent. The local
 * find walks a view tree for a text, and pick scans a ListView's adapter by city name.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prisavan.AccountJobTestBase;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.HomeSelectCourse;

import org.junit.Test;

/** Choose the exam, its subjects, a province and an exam date. */
public class ChooseExamTest extends AccountJobTestBase {

    @Test
    public void chosenExamAndSubjectOpenTheHomePage() throws Exception {
        signIn("13800000001", "123456");
        // Both the stored choice and the in-memory one are cleared, so the exam list opens with
        // nothing chosen and the later checks see only this test's choice.
        prefs().edit().remove("App_category").commit();
        App.getAppInstance().homeCourseSelection = null;

        SelectExaminActivity exams = start(SelectExaminActivity.class, null);
        tap(find(exams.findViewById(R.id.examin_lv), "一消"));
        // Tapping 一消 must lead to the subject screen with exam id "1210", which the rest of the
        // test relies on.
        Intent subjects = nextStarted(1000);
        assertEquals(SelectSubjectActivity.class.getName(), screen(subjects));
        assertEquals("1210", subjects.getStringExtra("examinid"));

        SelectSubjectActivity s = start(SelectSubjectActivity.class, subjects);
        // Confirming before any subject is ticked must be refused with a dialog, and no screen is
        // started.
        tap(s.findViewById(R.id.select_ok_tv));
        assertTrue(dialog().toString(), dialog().contains("至少选择一项"));
        // Under subjectlist_rv, find returns the whole row rather than the text, so the tap
        // reaches the row's own click handling.
        tap(find(s.findViewById(R.id.subjectlist_rv), "消防安全技术综合能力"));
        tap(s.findViewById(R.id.select_ok_tv));

        Intent home = nextStarted(5000);
        assertEquals(MainActivity.class.getName(), screen(home));
        assertEquals(1, home.getIntExtra("showtag", 0));
        // The confirmed choice is stored as JSON under "App_category" and is read back with Gson
        // to check the exam 1210 and its single course 3002.
        HomeSelectCourse chosen = new Gson().fromJson(prefs().getString("App_category", null), HomeSelectCourse.class);
        assertEquals(1210, chosen.getCategoryId());
        assertEquals(1, chosen.getCourseList().size());
        assertEquals("3002", chosen.getCourseList().get(0).getId());
        assertEquals("3002", App.getAppInstance().currentCourse.getId());
    }

    /** Subjects toggled but not confirmed leave the app's saved subjects of the exam as they were. */
    @Test
    public void subjectsToggledWithoutConfirmingLeaveTheSavedOnes() throws Exception {
        signIn("13800000001", "123456");
        // A saved choice of exam 1210 with course 3001 is made the app's in-memory selection
        // before the subject screen opens.
        HomeSelectCourse saved = new Gson().fromJson("{\"categoryId\":1210,\"courseList\":[{\"id\":\"3001\"}]}", HomeSelectCourse.class);
        App.getAppInstance().homeCourseSelection = saved;

        SelectSubjectActivity s = start(SelectSubjectActivity.class, new Intent(app, SelectSubjectActivity.class).putExtra("examinid", "1210"));
        tap(find(s.findViewById(R.id.subjectlist_rv), "消防安全技术综合能力"));
        s.onBackPressed();
        // The same object that was installed is checked, so any in-place change made to its course
        // list by the toggle would show up here.
        assertEquals(1, saved.getCourseList().size());
    }

    /** The icon grid of exams (SelectExaminTwoActivity; its starters open it only for another package): a tapped exam opens the home page on it. */
    @Test
    public void examChosenFromTheIconGridOpensTheHomePage() throws Exception {
        signIn("13800000001", "123456");
        SelectExaminTwoActivity exams = start(SelectExaminTwoActivity.class, null);
        // In the grid the clickable view is examin_rv, a sibling of the exam's text, so the search
        // climbs to the text's parent and taps from there.
        tap(((View) find(exams.findViewById(R.id.examin_lv), "一消").getParent()).findViewById(R.id.examin_rv));
        Intent home = nextStarted(1000);
        assertEquals(MainActivity.class.getName(), screen(home));
        assertEquals("1210", home.getStringExtra("examinid"));
    }

    @Test
    public void provinceCityAndDistrictAreChosenInTurn() throws Exception {
        ProvinceCityActivity a = start(ProvinceCityActivity.class, null);
        ListView list = a.findViewById(R.id.id_my_list);
        pick(list, "广东");
        tap(a.findViewById(R.id.id_tv_choose_one));   // back to the provinces, as the tab reads the one chosen
        settle(200);
        pick(list, "广东");
        pick(list, "深圳");
        pick(list, "南山区");
        assertTrue(a.isFinishing());
        // Picking a district finishes the activity and returns all three levels as extras with
        // RESULT_OK.
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("广东", result.getStringExtra("cityOne"));
        assertEquals("深圳", result.getStringExtra("cityTwo"));
        assertEquals("南山区", result.getStringExtra("cityThree"));
    }

    @Test
    public void examDateIsChosenOnlyAfterSigningUpOnTheOfficialSite() throws Exception {
        signIn("13800000001", "123456");
        ChangeTimeActivity a = start(ChangeTimeActivity.class, null);
        // With the option at index 1 of the sign-up group chosen, confirming is refused with a
        // dialog that points to the official site.
        choose(a, R.id.layoutSignIn_act_change_time, 1);
        tap(a.findViewById(R.id.btnSure_act_change_time));
        assertTrue(dialog().toString(), dialog().contains("请到官网报名"));

        choose(a, R.id.layoutSignIn_act_change_time, 0);
        tap(a.findViewById(R.id.btnSure_act_change_time));
        assertTrue(dialog().toString(), dialog().contains("请选择考试时间"));

        choose(a, R.id.layoutTime_act_change_time, 1);
        // The expected date is read from the fake server's data (the second sitting of exam 1210),
        // so the shown text must match whatever that data holds.
        String second = server.data().first("exams", "id", "1210").getAsJsonArray("sittings").get(1).getAsJsonObject().get("startTime").getAsString();
        assertEquals(second, ((TextView) a.findViewById(R.id.tvTime_act_change_time)).getText().toString());
        tap(a.findViewById(R.id.btnSure_act_change_time));
        // Once a date is chosen, confirming leads to the code-validation screen, and the screen is
        // given a token.
        Intent validate = nextStarted(2000);
        assertEquals(ValidateCodeActivity.class.getName(), screen(validate));
        assertNotNull(validate.getStringExtra("token"));
    }

    /**
     * Matches items by getCityName in adapter order and taps the first match. The child index is
     * shifted by getFirstVisiblePosition because a ListView holds children only for its visible
     * rows. For example, item 7 with the first visible row at 5 is child 2. The 200 ms settle lets
     * the list switch to the next level before the next pick. If no item matches, an
     * AssertionError naming the missing entry is thrown.
     */
    private void pick(ListView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.prisavan.bean.ProvinceCityData) list.getAdapter().getItem(i)).getCityName())) {
                tap(list.getChildAt(i - list.getFirstVisiblePosition()));
                settle(200);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The shown view under root whose text is the given one, or the list item holding it. */
    private static View find(View root, String text) {
        // The search is depth-first in child order, and the first matching TextView wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                View hit = find(child, text);
                // When the parent is the subject list, the direct child row holding the match is
                // returned instead of the text itself.
                if (hit != null) return g.getId() == R.id.subjectlist_rv ? child : hit;
            }
        }
        return null;
    }
}
