package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.baijiayun.activity.BJYPlayIntensiveLectureVideoActivityNew;
import com.prisavan.exoplayer.ExoVideoView;
import com.prisavan.offline.activity.PDFLookActivity;

import app.util.PlaybackReporter;

import java.time.Duration;
import java.util.List;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Learn by video: from my courses, the catalogue plays what may be watched and offers an unbought lesson for sale; the study history. */
public class VideoJobTest extends ScreenTest {

    @Test
    public void freeLessonPlaysAndUnboughtLessonOffersItsPurchase() throws Exception {
        signIn();
        ListView catalogue = myCourseCatalogue().findViewById(R.id.classlist_v);
        tap(rowShowing(catalogue, "第一章 燃烧基础知识"));
        tap(rowShowing(catalogue, "燃烧的条件"));
        tap(rowShowing(catalogue, "燃烧的必要条件"));
        Activity free = follow(nextStarted(3000));
        String url = ((ExoVideoView) free.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6001"));
        // below the player, the 讲义 tab shows the lesson's handout page
        tap(free.findViewById(R.id.handout_rl));
        assertEquals(0, ((ViewPager) free.findViewById(R.id.id_view_pager)).getCurrentItem());

        settle(4000);   // the catalogue opens nothing within 4 s of the last screen it opened
        tap(rowShowing(catalogue, "燃烧的类型"));
        tap(rowShowing(catalogue, "燃烧的类型与特点"));
        Intent buy = nextStarted(3000);
        assertEquals(CommodityDetailsActivity.class.getName(), buy.getComponent().getClassName());

        // leaving the player after playback offers the evaluation; 评价 opens it
        free.onBackPressed();
        settle(300);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_evaluate));
        assertEquals(VideoEvaluationActivity.class.getName(), screen(nextStarted(1000)));

        // the catalogue, opened again, offers 继续学习 with the lesson played
        tap(myCourseCatalogue().findViewById(R.id.continue_study_btn));
        Intent resumed = nextStarted(3000);
        assertEquals(PlayChaptersAndLessonsActivityNew.class.getName(), resumed.getComponent().getClassName());
        assertEquals("6001", resumed.getStringExtra("kpid"));
    }

    /** My courses' bought question-bank module (每日一练) opens its practice. */
    @Test
    public void myCoursesModuleOpensItsPractice() throws Exception {
        signIn("13800000003", "123456");
        MyCourseActivityNew mine = start(MyCourseActivityNew.class, new Intent(app, MyCourseActivityNew.class).putExtra("examId", "1220"));
        RecyclerView pages = mine.findViewById(R.id.intelligent_quesbank_rv);
        until(() -> pages.getChildAt(0) != null);
        RecyclerView icons = pages.getChildAt(0).findViewById(R.id.intelligent_quesbank_page_rv);
        assertEquals("每日一练", ((TextView) icons.getChildAt(0).findViewById(R.id.subject_tv)).getText().toString());
        tap(icons.getChildAt(0).findViewById(R.id.mycourse_icon_ll));
        assertEquals(DailyPracticeActivity.class.getName(), screen(nextStarted(2000)));
    }

    /** My VIP courses pulled down: the list reloads and its header closes again. */
    @Test
    public void thePulledDownVipCoursesCloseTheirHeaderOnceReloaded() throws Exception {
        signIn("13800000003", "123456");
        ListView list = show(new Intent(app, MyVIPCourseActivity.class)).findViewById(R.id.list_expired_course);
        until(() -> texts(list).toString().contains("建设工程施工管理"));
        pullDown(list);
        assertTrue(texts(list).toString(), texts(list).contains("正在加载..."));
        settle(1500);
        assertFalse(texts(list).toString(), texts(list).contains("正在加载..."));
        assertTrue(texts(list).toString(), texts(list).toString().contains("建设工程施工管理"));
    }

    /** My VIP courses' 查看更多 that failed with the network down asks for the same page again once it is back: no course is skipped. */
    @Test
    public void aFailedLoadMoreOfVipCoursesLoadsTheSamePageAgain() throws Exception {
        for (int i = 1; i <= 15; i++) server.data().add("orders", new Gson().fromJson("{uid:'10003',orderid:'more" + i + "',courseid:'9999',coursename:'加购课程" + i + "',curState:'1'}", JsonObject.class));
        try {
            signIn("13800000003", "123456");   // 17 courses: a page of 15, then 加购课程14 and 15
            ListView list = show(new Intent(app, MyVIPCourseActivity.class)).findViewById(R.id.list_expired_course);
            until(() -> texts(list).toString().contains("建设工程施工管理"));
            server.stop();
            tap(rowShowing(list, "查看更多"));
            settle(1000);
            server.start();
            tap(rowShowing(list, "查看更多"));
            settle(1000);
            rowShowing(list, "加购课程15");
        } finally {
            server.stop();
            server.start();
            server.data().remove("orders", "uid", "10003", "courseid", "9999");
        }
    }

    /** The BJY intensive lecture whose chapter lists answer more than 1.5 s late still cues its first lesson. */
    @Test
    public void theBjyLectureCuesItsFirstLessonWhenItsChaptersAnswerLate() throws Exception {
        signIn("13800000003", "123456");   // owns course 3101
        Activity lecture = build(BJYPlayIntensiveLectureVideoActivityNew.class, new Intent(app, BJYPlayIntensiveLectureVideoActivityNew.class)
                .putExtra("videoProductID", "804").putExtra("courseId", "3101")).get();
        View buyBar = lecture.findViewById(R.id.id_ll_one);
        // once the detail has answered (a bought course hides the buy bar), the server holds its data while 2 s pass on the phone
        for (boolean late = false; !late; Thread.sleep(10)) {
            synchronized (server.data()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (late = buyBar.getVisibility() == View.GONE) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            }
        }
        settle(2000);
        List<String> shown = textsOf(lecture.findViewById(R.id.fragment_video_alivc_controller));
        assertTrue(shown.toString(), shown.contains("施工组织设计概述"));
    }

    /** The product page's 继续学习 opens the course's schedule player on its first lesson, its 讲义 tab underlined; its catalogue opens the course module's chapters. */
    @Test
    public void productPagesContinueLearningOpensTheCoursePlayer() throws Exception {
        signIn("13800000003", "123456");
        Intent player = continueLearning("804");
        assertEquals(PlayCourseScheduleActivityNew.class.getName(), screen(player));
        assertEquals("6111", player.getStringExtra("kpid"));
        Activity schedule = follow(player);
        // it opens on 讲义: only that tab is underlined
        assertTrue(schedule.findViewById(R.id.handout_v).isShown());
        assertFalse(schedule.findViewById(R.id.catalog_v).isShown());
        tap(schedule.findViewById(R.id.catalog_rl));
        RecyclerView modules = schedule.findViewById(R.id.class_list_rv);
        assertTrue(texts(modules).toString(), texts(modules).contains("【试题】试题列表"));
        tap(modules.getChildAt(0));
        settle(1000);
        assertTrue(texts(modules).toString(), texts(modules).contains("第一章 施工组织设计"));
    }

    /** In the schedule player's 目录, opening 试题列表 closes the course module's chapters opened before. */
    @Test
    public void openingAnotherCatalogueModuleClosesTheFirst() throws Exception {
        App.loginState = -1;   // no catalogue row remembered from an earlier visit, as in a new process
        try {
            signIn("13800000003", "123456");
            Activity schedule = follow(continueLearning("804"));
            tap(schedule.findViewById(R.id.catalog_rl));
            RecyclerView modules = schedule.findViewById(R.id.class_list_rv);
            tap(modules.getChildAt(0));
            settle(1000);
            View chapters = modules.getChildAt(0).findViewById(R.id.shiti_lv);
            assertTrue(texts(modules).toString(), chapters.isShown());
            tap(listRow(modules, R.id.parentGroupTV, "【试题】试题列表"));
            settle(1000);
            assertFalse(texts(modules).toString(), chapters.isShown());
        } finally {
            App.loginState = -1;   // the row opened here is not to reopen in the next test's player
        }
    }

    /** The schedule player (继续学习) of a lesson not yet evaluated, after playback, offers the evaluation on back; 评价 opens it. */
    @Test
    public void theSchedulePlayerOffersTheEvaluationOfAPlayedLesson() throws Exception {
        signIn("13800000003", "123456");
        Activity schedule = follow(continueLearning("804"));
        settle(1000);
        schedule.onBackPressed();
        settle(300);
        assertFalse(schedule.isFinishing());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.evaluate_evaluate));
        assertEquals(VideoEvaluationActivity.class.getName(), screen(nextStarted(1000)));
    }

    /** For an exam of two subjects, the schedule player's 目录 (after 继续学习) lists the subjects by name. */
    @Test
    public void theSchedulePlayersCatalogueNamesEachSubject() throws Exception {
        signIn();
        Activity schedule = follow(continueLearning("801"));
        tap(schedule.findViewById(R.id.catalog_rl));
        settle(500);
        ListView subjects = schedule.findViewById(R.id.class_list_lv);
        rowShowing(subjects, "消防安全技术实务");
        rowShowing(subjects, "消防安全技术综合能力");
    }

    /** A lesson the player reported as watched for 3725 s shows in the video study history and its totals. */
    @Test
    public void watchedLessonIsInTheStudyHistory() throws Exception {
        signIn();
        // the player's reporter, enabled as the player does on resume, reports the position reached
        PlaybackReporter reporter = new PlaybackReporter(app);
        reporter.setEnabled(true);
        reporter.uploadVideoPosition("6001", "3725", "6", "燃烧的必要条件", "3001");
        settle(500);
        // as the class page's video count opens it
        LiveOrVideoCountActivity history = start(LiveOrVideoCountActivity.class, new Intent(app, LiveOrVideoCountActivity.class)
                .putExtra("examid", "1210").putExtra("courseId", "3001"));
        assertEquals("1时2分5秒", ((TextView) history.findViewById(R.id.alerady_watch_time)).getText().toString());
        ListView rows = history.findViewById(R.id.have_data);
        View row = rowShowing(rows, "燃烧的必要条件");
        assertEquals("已观看1时2分5秒", ((TextView) row.findViewById(R.id.alerady_watch_time)).getText().toString());
        // the row plays that lesson again
        tap(row);
        Activity replay = follow(nextStarted(1000));
        String url = ((ExoVideoView) replay.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6001"));
    }

    /** Opened on the second course, the history's dropdown marks the second course, not the first. */
    @Test
    public void theHistoryDropdownMarksTheCourseItWasOpenedOn() throws Exception {
        signIn();
        LiveOrVideoCountActivity history = start(LiveOrVideoCountActivity.class, new Intent(app, LiveOrVideoCountActivity.class)
                .putExtra("examid", "1210").putExtra("courseId", "3002"));
        TextView title = history.findViewById(R.id.tetle_tv);
        assertEquals("消防安全技术综合能力", title.getText().toString());
        tap(title);
        settle(200);
        ListView courses = history.findViewById(R.id.course_list);
        int marked = app.getResources().getColor(R.color.alivc_gesture_text_color);
        assertEquals(marked, ((TextView) rowShowing(courses, "消防安全技术综合能力").findViewById(R.id.course_title_tv)).getCurrentTextColor());
        assertNotEquals(marked, ((TextView) rowShowing(courses, "消防安全技术实务").findViewById(R.id.course_title_tv)).getCurrentTextColor());
    }

    /** 班级's 视频学习 lists the course's modules: its chapters' module plays its first lesson, marked playing; 国家教材精讲 plays its first point's lesson in TV mode. */
    @Test
    public void classPagesVideoModulesPlayTheirFirstLessons() throws Exception {
        tap(openTab("13800000003", "班级").findViewById(R.id.class_study_video));
        RecyclerView list = follow(nextStarted(1000)).findViewById(R.id.video_learning_rv);
        tap(listRow(list, R.id.title, "第一章 施工组织设计").findViewById(R.id.image));
        ViewVideoAct lessons = (ViewVideoAct) follow(nextStarted(1500));
        // its row is marked playing (gold)
        View playing = all(lessons.getWindow().getDecorView(), R.id.childChildTV).stream().filter(v -> "施工组织设计概述".contentEquals(((TextView) v).getText())).findFirst().get();
        assertEquals(0xFFFFAF02, ((TextView) playing).getCurrentTextColor());
        String url = ((ExoVideoView) lessons.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6111"));

        tap(listRow(list, R.id.title, "国家教材精讲").findViewById(R.id.image));
        Activity tv = follow(nextStarted(1500));
        assertEquals(TvActivity.class, tv.getClass());
        url = ((ExoVideoView) tv.findViewById(R.id.exo_video_player)).getDownloadUrl();
        assertTrue(url, url != null && url.contains("6111"));
        // the player bar shows the lesson's title; 讲义 offers its handout, which opens in the PDF page
        assertEquals("施工组织设计概述", ((ExoVideoView) tv.findViewById(R.id.exo_video_player)).getTitle());
        tap(tv.findViewById(R.id.jiangyi_ll));
        settle(500);
        TextView handout = tv.findViewById(R.id.handout_title);
        assertEquals("施工组织设计概述", handout.getText().toString());
        tap(handout);
        assertEquals(PDFLookActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    /** A course whose first chapter holds no lesson yet: the class page's video module still plays the course's first lesson. */
    @Test
    public void aChapterWithoutLessonsLeavesThePlayerOnTheFirstLesson() throws Exception {
        JsonObject empty = new JsonObject();
        for (String[] kv : new String[][] {{"unitid", "4100"}, {"courseid", "3101"}, {"title", "导学"}}) empty.addProperty(kv[0], kv[1]);
        JsonArray chapters = server.data().all("chapters");
        chapters.add(empty);
        for (int i = chapters.size() - 1; i > 0; i--) chapters.set(i, chapters.get(i - 1));
        chapters.set(0, empty);   // listed before 第一章
        ViewVideoAct.selectedGroup = ViewVideoAct.selectedChild = ViewVideoAct.selectedGrandchild = 0;   // as the app starts
        try {
            tap(openTab("13800000003", "班级").findViewById(R.id.class_study_video));
            RecyclerView list = follow(nextStarted(1000)).findViewById(R.id.video_learning_rv);
            tap(listRow(list, R.id.title, "第一章 施工组织设计").findViewById(R.id.image));
            ViewVideoAct lessons = (ViewVideoAct) follow(nextStarted(1500));
            String url = ((ExoVideoView) lessons.findViewById(R.id.exo_video_player)).getDownloadUrl();
            assertTrue(url, url != null && url.contains("6111"));
        } finally {
            chapters.remove(empty);
        }
    }

    /** Template one's 学习, its module pager swiped to 录播课: 国家教材精讲 plays the lesson tapped in TV mode, the course's module its first lesson; each reports its position. */
    @Test
    public void recordedClassesModulesPlayTheirLessonsAndReportThePosition() throws Exception {
        server.data().remove("positions", "uid", "10001", "code", "6001");
        MainActivity main = openTab(PHONE, "学习");
        ((ViewPager) main.findViewById(R.id.icon_vp)).setCurrentItem(1);   // 录播课 is on the pager's second page
        settle(500);
        RecyclerView modules = recordedClassModules(main);
        for (String module : new String[] {"国家教材精讲", "消防安全技术实务"}) {
            tap(listRow(modules, R.id.vip_module_title, module));
            Activity player = follow(nextStarted(3000));
            if (player instanceof TvActivity) {
                ListView points = player.findViewById(R.id.course_shipingclass_lv);
                tap(rowShowing(points, "第一章 燃烧基础知识"));
                tap(rowShowing(points, "燃烧的条件"));
                tap(rowShowing(points, "燃烧的必要条件"));
                settle(1000);
            }
            String url = ((ExoVideoView) player.findViewById(R.id.exo_video_player)).getDownloadUrl();
            assertTrue(module + " plays " + url + ", told " + toast(), url != null && url.contains("6001"));
            String type = player instanceof TvActivity ? "14" : "6";
            // the player reports every 10 s of real time while it plays
            JsonObject report = null;
            for (int t = 0; t < 15000 && (report = server.data().first("positions", "uid", "10001", "code", "6001", "courseid", "3001", "type", type)) == null; t += 50) settle(50);
            assertNotNull(module + " reported no position", report);
        }
    }

    /** The product page's 继续学习, once the home screen has set the current course: the player it starts. */
    private Intent continueLearning(String commodityId) throws Exception {
        start(MainActivity.class, null);   // the home screen sets the current course
        CourseCatalogueActivity product = start(CourseCatalogueActivity.class, new Intent(app, CourseCatalogueActivity.class).putExtra("commodityId", commodityId));
        tap(product.findViewById(R.id.play_contiune_tv));
        return nextStarted(2000);
    }
}
