/*
 * Robolectric tests reach screens the way a user would: taps, raw touch events on star bars, and a
 * direct call on a text span. They assert what opens next, what shows, or what the shared fake
 * server stored. Tests that change the exam's template, favourites, chapters or records undo it in
 * finally blocks. The helper rate turns a star count into a touch position on a five-star bar.
 */
package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.module2.IntelligencecombinationTestAct;
import com.prisavan.question.QuestionAct;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Screens that hung or crashed as a user reached them. */
public class FoundByUseTest extends ScreenTest {

    /** A star bar rates as a finger puts the given star down. */
    private void rate(Activity a, int id, int stars) throws Exception {
        View bar = a.findViewById(id);
        // The bar must be laid out, because a zero width would put every touch at x 0.
        assertTrue(bar.isShown() && bar.getWidth() > 0);
        // Aims at the centre of the chosen star. On a 500 px bar with stars 3, x is 500 × 2.5 / 5
        // = 250.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, since the bar rates on the finger going down. settle then lets
        // the bar's text update.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        settle(100);
    }

    @Test
    public void theExamTitleOnTheStudyTabOpensTheSubjectChoice() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, null);
        tap(main.findViewById(R.id.main_content_fl).findViewById(R.id.title_tv));
        Intent choice = nextStarted(2000);
        assertEquals(SelectSubjectActivity.class.getName(), screen(choice));
        // The subject choice receives the exam id 1210 under the examinid key.
        assertEquals("1210", choice.getStringExtra("examinid"));
    }

    @Test
    public void theDefaultTemplatesMyPageOpensAndItsOrdersEntryWorks() throws Exception {
        JsonObject exam = server.data().first("exams", "id", "1210");
        // templateId 0 gives the default template's 我的 page. The finally block sets it back to 1.
        exam.addProperty("templateId", 0);
        try {
            MainActivity main = start(MainActivity.class, signIn("13800000001", "123456"));
            RecyclerView bar = main.findViewById(R.id.mainbar_rv);
            // Every bar item showing 我的 is tapped.
            for (int i = 0; i < bar.getChildCount(); i++) if (texts(bar.getChildAt(i)).contains("我的")) tap(bar.getChildAt(i));
            settle(1500);
            View page = main.findViewById(R.id.main_content_fl);
            // The page must show the signed-in user's name and the 订单列表 entry.
            assertTrue(texts(page).toString(), texts(page).contains("学员小王") && texts(page).contains("订单列表"));
            tap(page.findViewById(R.id.order_ll));
            assertEquals(MyOrderActivity.class.getName(), screen(nextStarted(1000)));
        } finally {
            exam.addProperty("templateId", 1);
        }
    }

    @Test
    public void aClassTypeIsChosenInTheCatalogue() throws Exception {
        signInAtHome();
        CourseCatalogueActivity course = start(CourseCatalogueActivity.class,
                new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", "801"));
        // id_rl_two opens the dialog of class types for commodity 801.
        tap(course.findViewById(R.id.id_rl_two));
        settle(500);
        Dialog choice = ShadowDialog.getLatestDialog();
        ListView types = choice.findViewById(R.id.id_list);
        assertTrue(types.getAdapter().getCount() > 0);
        tap(types.getChildAt(0));
        tap(choice.findViewById(R.id.id_commit));
        settle(500);
        assertFalse(choice.isShowing());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Every dialog shown after the choice must be closed or textless, so no message popped up
        // once the choice was committed.
        for (Dialog d : shown.subList(shown.indexOf(choice) + 1, shown.size()))
            assertFalse("no message after the choice", d.isShowing() && !texts(d.getWindow().getDecorView()).isEmpty());
    }

    @Test
    public void anInvoicesProjectIsChosenInItsDialog() throws Exception {
        signInAtHome();
        InvoiceApplyActivity a = start(InvoiceApplyActivity.class, null);
        tap(a.findViewById(R.id.id_choose_tv));
        settle(500);
        // id_tv_two is the option whose text 技术培训费 is copied into the field.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_two));
        assertEquals("技术培训费", text(a, R.id.id_choose_tv));
    }

    @Test
    public void aBuiltPapersPointsAreChosenInTheirDialog() throws Exception {
        signIn();
        IntelligencecombinationTestAct a = start(IntelligencecombinationTestAct.class, new Intent(app, IntelligencecombinationTestAct.class)
                .putExtra("courseId", "3001").putExtra("type", 333).putExtra("typeTitle", "智能组卷"));
        tap(a.findViewById(R.id.part_know_point));
        settle(500);
        android.app.Dialog points = ShadowDialog.getLatestDialog();
        assertTrue(((ListView) points.findViewById(R.id.test_history_lists)).getAdapter().getCount() > 0);
        // sure_btn accepts the points and closes the dialog.
        tap(points.findViewById(R.id.sure_btn));
        assertTrue(!points.isShowing());
    }

    @Test
    public void aLectureIsCollectedByAUserWithNoClassTab() throws Exception {
        signInAtHome();
        // Clearing the current category makes the user look like one with no class tab.
        App.getAppInstance().currentCategory = null;
        // as my courses opens a bought lecture
        Activity lecture = start(PlayIntensiveLectureVideoActivityNew.class, new Intent(app, PlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", "801").putExtra("courseId", "3001"));
        tap(lecture.findViewById(R.id.collection_cb));
        settle(1000);
        try {
            assertEquals("收藏成功", toast());
            // Exactly one favourite row exists, so a second tap would show up as a duplicate.
            assertEquals(1, server.data().find("favourites", "uid", "10001", "commodityid", "801").size());
            // my collected lessons open it in the lecture player again
            ListView collected = start(CollectedLessonsActivity.class, null).findViewById(R.id.collected_lessons_lv);
            // rowShowing picks the list row that shows the lecture's title.
            tap(rowShowing(collected, "消防安全技术实务-技术实务精讲班"));
            assertEquals(PlayIntensiveLectureVideoActivityNew.class.getName(), screen(nextStarted(1000)));
        } finally {
            server.data().remove("favourites", "uid", "10001", "commodityid", "801");   // other test classes share the server
        }
    }

    @Test
    public void settingsServiceAgreementOpensTheUserAgreement() throws Exception {
        signIn();
        SetUpActivity a = start(SetUpActivity.class, null);
        TextView links = a.findViewById(R.id.userpt_tv);
        assertTrue(links.isShown() && links.getWidth() > 0);
        Spanned shown = (Spanned) links.getText();
        // Finds where 服务协议 starts in the shown text.
        int at = shown.toString().indexOf("服务协议");
        // The ClickableSpan covering those four characters is invoked directly, with the TextView
        // as its widget.
        shown.getSpans(at, at + 4, ClickableSpan.class)[0].onClick(links);
        // The started intent is run, and the new screen's title must read 用户注册协议.
        assertEquals("用户注册协议", text(start(RegistrationAgreementActivity.class, nextStarted(1000)), R.id.tetle_tv));
    }

    @Test
    public void aLiveIsRatedStarByStarAndSent() throws Exception {
        signIn();
        // as the live room's evaluate dialog opens it
        LiveEvaluationActivity a = start(LiveEvaluationActivity.class, new Intent(app, LiveEvaluationActivity.class)
                .putExtra("module", "7").putExtra("courseid", "3001").putExtra("liveType", "2").putExtra("videoid", "ch7001"));
        int[] bars = {R.id.star1, R.id.star2, R.id.star3, R.id.star5};
        // star1, star2, star3 and star5 get 2, 3, 4 and 5 stars, and star4 is left untouched.
        for (int i = 0; i < bars.length; i++) rate(a, bars[i], i + 2);
        // star2's 3 stars show as 6 points, two points a star.
        assertEquals("6分 不错", text(a, R.id.text_star2));
        tap(a.findViewById(R.id.submit_layout));
        settle(1000);
        List<JsonObject> kept = server.data().find("videoEvaluations", "uid", "10001", "vid", "ch7001");
        // The latest stored row is read, because earlier runs may have left others. The touched
        // bars give 4, 6, 8 and 10, and the untouched star4 is stored as 10.
        assertEquals("4,6,8,10,10", kept.get(kept.size() - 1).get("evaluation").getAsString());
    }

    @Test
    public void aLectureIsRatedStarByStarAndSent() throws Exception {
        signIn();
        // as the lecture player's evaluate dialog opens it
        VideoEvaluationActivity a = start(VideoEvaluationActivity.class, new Intent(app, VideoEvaluationActivity.class)
                .putExtra("module", "6").putExtra("type", "3").putExtra("videoid", "6001").putExtra("courseid", "3001"));
        int[] bars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4};
        // star1 to star4 get 5, 4, 3 and 2 stars.
        for (int i = 0; i < bars.length; i++) rate(a, bars[i], 5 - i);
        // star2's 4 stars show as 8 points.
        assertEquals("8分 满意", text(a, R.id.text_star2));
        tap(a.findViewById(R.id.tv_send));
        settle(1000);
        List<JsonObject> kept = server.data().find("videoEvaluations", "uid", "10001");
        // The first three values, 4.0, 3.0 and 2.0, match the ratings of star2 to star4.
        assertEquals("4.0,3.0,2.0,5,5.0", kept.get(kept.size() - 1).get("xing").getAsString());
    }

    @Test
    public void templateOnesStudyTabSwitchesSubjectsWithAChapterOpen() throws Exception {
        MainActivity main = openTab("13800000001", "学习");
        ExpandableListView chapters = main.findViewById(R.id.eList);
        // Tapping the right part of the first chapter opens its points, so 燃烧的条件 appears.
        tap(all(chapters, R.id.id_view_right).get(0));
        settle(1500);
        assertTrue(texts(chapters).toString(), texts(chapters).contains("燃烧的条件"));
        for (String subject : new String[] {"综合能力", "技术实务"}) {
            for (View v : all(main.findViewById(R.id.tb_home), View.NO_ID))
                if (v instanceof TextView && subject.contentEquals(((TextView) v).getText())) tap((View) v.getParent());
            settle(1500);
        }
        List<String> shown = texts(chapters);
        // After the switch, both chapters are listed and the opened chapter's point is gone.
        assertTrue(shown.toString(), shown.contains("第一章 燃烧基础知识") && shown.contains("第二章 建筑防火") && !shown.contains("燃烧的条件"));
    }

    /** Template one's 学习 with 第一章 open: a tap on a chapter without points (第三章) leaves 第一章's points, and 燃烧的条件 opens its questions. */
    @Test
    public void templateOnesStudyTabKeepsTheOpenChaptersPointsPastAnEmptyChapter() throws Exception {
        JsonObject empty = new JsonObject();
        // Adds chapter 4003 to course 3001 with no points under it.
        for (String[] kv : new String[][] {{"unitid", "4003"}, {"courseid", "3001"}, {"title", "第三章 安全疏散"}}) empty.addProperty(kv[0], kv[1]);
        server.data().add("chapters", empty);
        server.data().remove("records", "uid", "10001", "unitid", "4001");   // an earlier test's paper of 第一章 would ask to be resumed
        try {
            MainActivity main = openTab("13800000001", "学习");
            ExpandableListView chapters = main.findViewById(R.id.eList);
            tap(all(chapters, R.id.id_view_right).get(0));
            settle(1500);
            for (int i = 0; i < chapters.getChildCount(); i++)
                if (texts(chapters.getChildAt(i)).contains("第三章 安全疏散")) tap(chapters.getChildAt(i).findViewById(R.id.id_view_left));
            settle(1500);
            View point = null;
            for (View v : all(chapters, R.id.know_point_title)) if ("燃烧的条件".contentEquals(((TextView) v).getText())) point = v;
            assertTrue(texts(chapters).toString(), point != null);
            // The title's grandparent is the point's row, which takes the tap.
            tap((View) point.getParent().getParent());
            // The point's questions open in QuestionAct.
            assertEquals(QuestionAct.class.getName(), screen(nextStarted(10000)));
        } finally {
            // Deletes the added chapter so other tests see only the seeded ones.
            server.data().remove("chapters", "unitid", "4003");
            server.data().remove("records", "uid", "10001", "kpid", "5001");   // the point's paper opens anew in the other tests
        }
    }
}
