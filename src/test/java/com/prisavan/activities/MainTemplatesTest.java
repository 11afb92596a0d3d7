package com.prisavan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prisavan.R;
import com.prisavan.question.QuestionAct;
import com.prisavan.question.ReportActNew;
import com.prisavan.view.FreeCollarPopup;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The exam of each seed user picks MainActivity's template; each tab of its bar and each home module opens its page. */
public class MainTemplatesTest extends ScreenTest {

    /** Signs in as the user and taps each tab of the bar; the tab titles with the pages they opened. */
    private Map<String, String> tabsOf(String phone) throws Exception {
        Intent home = signIn(phone, "123456");
        assertEquals(MainActivity.class.getName(), screen(home));
        MainActivity main = (MainActivity) follow(home);
        RecyclerView bar = main.findViewById(R.id.mainbar_rv);
        Map<String, String> pages = new LinkedHashMap<>();
        for (int i = 0; i < bar.getAdapter().getItemCount(); i++) {
            View tab = bar.getLayoutManager().findViewByPosition(i);
            String title = ((TextView) tab.findViewById(R.id.main_mybar_tv)).getText().toString();
            tap(tab);
            settle(800);
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl);
            pages.put(title, page.getClass().getSimpleName());
            if (!main.findViewById(R.id.main_menu).isShown()) main.onBackPressed(); // 免费领 hides the bar until back
        }
        return pages;
    }

    @Test
    public void defaultTemplateBarOpensEachTab() throws Exception {
        assertEquals("{首页=HomeFragment, 班级=MyClassFragment, 直播=LiveFragmentNew, 题库=QuestionBankFragment, 精选=FeaturedCourseFragment, "
                + "精品课=FeaturedCourseFragment, 分类=ClassFragment, 免费领=FreeCollarFragment, 公开课=PublicClassFragment, 学习=StudyFragment, "
                + "问答=MyQuestionsFragment, 我的=MyFragment}", tabsOf("13800000003").toString());
    }

    @Test
    public void templateOneBar() throws Exception {
        assertEquals("{学习=ModuleHomeFragment1, 精选=FeaturedCourseOneFragment, 我的=MineFragment}", tabsOf("13800000001").toString());
    }

    @Test
    public void templateThreeBar() throws Exception {
        assertEquals("{发现=FindFragment, 学习=StudyFragment, 热卖=FeaturedCourseTowFragment, 我的=MTowMineFragment}", tabsOf("13800000004").toString());
    }

    @Test
    public void templateFourBar() throws Exception {
        assertEquals("{首页=HomeFragmentTwo, 题库=QuestionBankFragment, 我的=MyBKTKFragment}", tabsOf("13800000005").toString());
    }

    @Test
    public void eachHomeModuleOpensItsScreen() throws Exception {
        signInAtHome();
        MainActivity main = start(MainActivity.class, null);
        Map<String, String> opened = new LinkedHashMap<>();
        for (View v : all(main.findViewById(R.id.main_content_fl), R.id.subject_tv)) {
            View item = v;
            while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
            tap(item);
            Intent next = nextStarted(1000);
            assertNotNull(((TextView) v).getText().toString(), next);
            follow(next);
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            opened.put(((TextView) v).getText().toString(), next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals("{每日一练=DailyPracticeActivity, 章节练习=ExaminationPointExercisesActivity, 历年真题=TopicOfThePastYearsActivity, "
                + "模拟试卷=TopicOfThePastYearsActivity, 考前押题=PreexamQuestionsActivity, 录播课=HomeVideoModuleActivity, "
                + "高频考点=HighFrequencyQuestionBankActivity, 高频错题=HighFrequencyQuestionBankActivity, 智能组卷=IntelligencecombinationTestAct, "
                + "错题回顾=WrongTopicsAndCollectionActivity}", opened.toString());
    }

    /** The 学习 tab counts the user's answers (累计答题, 今日答题, 正确率: one of two right, one today) and signs today from its button. */
    @Test
    public void studyTabSignsTodayFromItsButton() throws Exception {
        for (String[] a : new String[][] {{"2026-01-02 10:00:00", "0"}, {java.time.LocalDate.now() + " 10:00:00", "1"}}) {
            JsonObject o = new JsonObject();
            for (String[] kv : new String[][] {{"uid", "10004"}, {"courseid", "3201"}, {"addTime", a[0]}, {"isright", a[1]}}) o.addProperty(kv[0], kv[1]);
            server.data().add("answers", o);
        }
        try {
            MainActivity main = openTab("13800000004", "学习");
            TextView sign = main.findViewById(R.id.now_day_dk);
            until(() -> "今日未打卡".contentEquals(sign.getText()));
            assertEquals("[2, 1, 50]", List.of(text(main, R.id.answer_count_num_tv), text(main, R.id.answer_count_day_num_tv),
                    text(main, R.id.answer_count_percentage_tv)).toString());
            tap(sign);
            until(() -> "今日已打卡".contentEquals(sign.getText()));
            assertEquals("今日已打卡", sign.getText().toString());
        } finally {
            server.data().remove("answers", "uid", "10004");
        }
    }

    /**
     * The 学习 tab's chapter row counts this user's answers in the chapter, not another user's: its point's practice (施工组织设计的内容)
     * answered right, the row reads 正确率 100% 已答题 1/3.
     */
    @Test
    public void studyTabsChapterRowCountsTheUsersAnswersInIt() throws Exception {
        JsonObject other = new JsonObject();
        for (String[] kv : new String[][] {{"uid", "10002"}, {"courseid", "3101"}, {"unitid", "4111"}, {"qid", "10001"}, {"isright", "0"}}) other.addProperty(kv[0], kv[1]);
        server.data().add("answers", other);
        try {
            RecyclerView chapters = openTab("13800000003", "学习").findViewById(R.id.course);
            until(() -> chapters.getChildCount() > 0);
            assertEquals("[第一章 施工组织设计, 正确率 0%, 已答题 0/3]", texts(chapters).toString());
            tap(chapters.getChildAt(0));
            until(() -> all(chapters, R.id.leaf_node_list).get(0).isShown());
            tap(((ListView) all(chapters, R.id.leaf_node_list).get(0)).getChildAt(0));
            QuestionAct q = show(nextStarted(5000));
            until(() -> q.fragments.size() > 0 && q.fragments.get(0).getView() != null);
            tap(all(q.fragments.get(0).getView(), R.id.question_option_tab).get(0));   // A, right
            tap(q.findViewById(R.id.id_commit_answer));
            assertEquals(ReportActNew.class.getName(), screen(nextStarted(2000)));
            RecyclerView again = openTab("13800000003", "学习").findViewById(R.id.course);
            until(() -> again.getChildCount() > 0);
            assertEquals("[第一章 施工组织设计, 正确率 100%, 已答题 1/3, 继续做题]", texts(again).toString());
        } finally {
            server.data().remove("answers", "uid", "10002", "unitid", "4111");
            server.data().remove("answers", "uid", "10003", "unitid", "4111");
            server.data().remove("records", "uid", "10003", "source", "8111");
        }
    }

    /** The 学习 tab pulled down while the network is down, then pulled again once it is back: the second pull reloads the chapters. */
    @Test
    public void theStudyTabReloadsOnAPullAfterAFailedOne() throws Exception {
        MainActivity main = openTab("13800000003", "学习");
        RecyclerView chapters = main.findViewById(R.id.course);
        until(() -> chapters.getChildCount() > 0);
        JsonObject answer = new JsonObject();
        for (String[] kv : new String[][] {{"uid", "10003"}, {"courseid", "3101"}, {"unitid", "4111"}, {"qid", "10001"}, {"isright", "1"}}) answer.addProperty(kv[0], kv[1]);
        try {
            server.stop();
            pullDownToRefresh(main.findViewById(R.id.swipe_container));
            server.start();
            server.data().add("answers", answer);
            pullDownToRefresh(main.findViewById(R.id.swipe_container));
            until(() -> texts(chapters).contains("已答题 1/3"));
            assertTrue(texts(chapters).toString(), texts(chapters).contains("已答题 1/3"));
        } finally {
            server.stop();
            server.start();
            server.data().remove("answers", "uid", "10003", "unitid", "4111");
        }
    }

    /** Pulls the swipe layout down and lets its refresh run. */
    private void pullDownToRefresh(View v) throws Exception {
        pullDown(v);
        settle(300);
        // Robolectric draws no frame, so the spinner (the layout's second child) is told its settling animation ended, as a drawn frame tells it
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        ended.invoke(((ViewGroup) v).getChildAt(1));
        settle(2500);
    }

    /** The 题库 tab's entry reaches questions: template four's only point (火灾报警控制器). */
    @Test
    public void questionBankTabsPointOpensItsQuestions() throws Exception {
        try {
            tap(entry(openTab("13800000005", "题库"), "考点练习"));
            ExpandableListView points = follow(nextStarted(2000)).findViewById(R.id.eList);
            until(() -> points.getChildCount() > points.getHeaderViewsCount());
            tap(points.getChildAt(points.getHeaderViewsCount()).findViewById(R.id.id_view_left));
            until(() -> !all(points, R.id.know_point_title).isEmpty());
            tap((View) all(points, R.id.know_point_title).get(0).getParent().getParent());   // 火灾报警控制器
            assertEquals(QuestionAct.class.getName(), screen(nextStarted(5000)));
        } finally {
            server.data().remove("records", "uid", "10005", "source", "8301");   // other test classes share the server
        }
    }

    /** 题库's 指定试卷 follow the subject chosen: the paper bought for 施工管理 leaves the grid when a subject without one (经济) is chosen. */
    @Test
    public void questionBankTabsPapersFollowTheChosenSubject() throws Exception {
        JsonObject economy = new JsonObject();
        for (String[] kv : new String[][] {{"id", "3103"}, {"examId", "1220"}, {"title", "建设工程经济"}, {"shortTitle", "经济"}}) economy.addProperty(kv[0], kv[1]);
        server.data().add("courses", economy);
        paidOrder("uid", "10003", "orderguid", "bought-809", "commodityId", "809", "courseid", "3101", "curState", "0");
        try {
            MainActivity main = openTab("13800000003", "题库");
            View papers = main.findViewById(R.id.id_my_grid_paper);
            until(() -> texts(papers).contains("施工管理考前押题卷"));
            tap(main.findViewById(R.id.id_name));
            settle(500);
            View chooser = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            tap(rowShowing((ListView) chooser.findViewById(R.id.subjectlist_rv), "建设工程经济"));
            tap(chooser.findViewById(R.id.select_ok_tv));
            until(() -> !texts(papers).contains("施工管理考前押题卷"));
            assertEquals("建设工程经济", text(main, R.id.id_name));
            assertEquals("[]", texts(papers).toString());
        } finally {
            server.data().remove("courses", "id", "3103");
            server.data().remove("orders", "orderguid", "bought-809");
        }
    }

    /**
     * 考前押题 reads one rule in 题库 and in 班级's 做题: its papers come with the course's pre-exam product (809), not with the course
     * (804 held). Unbought, 题库's page offers 立即购买 and its paper asks to be bought, its 购买 opening 809's order, and 班级's says
     * so; bought, ten days before the sitting, both list the paper and 题库's opens it.
     */
    @Test
    public void preExamPapersAreBoughtWithTheirProductInBothPlaces() throws Exception {
        JsonObject exam = server.data().first("exams", "id", "1220");
        String examDay = exam.get("examDay").getAsString();
        try {
            tap(entry(openTab("13800000003", "题库"), "考前押题"));
            Activity preExam = follow(nextStarted(2000));
            assertTrue("立即购买 for a product not bought", preExam.findViewById(R.id.id_buy).isShown());
            tap(rowShowing(preExam.findViewById(R.id.id_list_question_bank), "施工管理考前押题卷"));
            assertEquals("[该试卷需要购买才能做\n题，请先购买, 购买, 取消]", dialog().toString());
            clickDialogButton("购买");
            Activity order = follow(nextStarted(2000));
            assertEquals(ConfirmationOrdersActivity.class, order.getClass());
            assertTrue(texts(order.getWindow().getDecorView()).toString(), texts(order.getWindow().getDecorView()).contains("施工管理考前押题卷"));
            assertEquals("￥69.00", text(order, R.id.id_total));
            assertEquals("[本科目押题开放未购买，详情请咨询您的私人学习顾问, 确定]", classPreExam().toString());
            clickDialogButton("确定");

            paidOrder("uid", "10003", "orderguid", "bought-809", "commodityId", "809", "courseid", "3101", "curState", "0");
            exam.addProperty("examDay", java.time.LocalDate.now().plusDays(10).toString());
            List<String> listed = classPreExam();
            assertTrue(listed.toString(), listed.contains("施工管理考前押题卷"));
            tap(entry(openTab("13800000003", "题库"), "考前押题"));
            preExam = follow(nextStarted(2000));
            assertFalse("立即购买 for a bought product", preExam.findViewById(R.id.id_buy).isShown());
            tap(rowShowing(preExam.findViewById(R.id.id_list_question_bank), "施工管理考前押题卷"));
            assertEquals(QuestionAct.class.getName(), screen(nextStarted(5000)));
        } finally {
            exam.addProperty("examDay", examDay);
            server.data().remove("orders", "orderguid", "bought-809");
            server.data().remove("records", "uid", "10003", "source", "8114");
        }
    }

    /** 班级's 做题, then its 考前押题 row: the texts of the dialog it shows, or else of the page it opened. */
    private List<String> classPreExam() throws Exception {
        tap(openTab("13800000003", "班级").findViewById(R.id.class_study_do_exercise));
        Activity base = follow(nextStarted(2000));
        tap(rowShowing(base.findViewById(R.id.listview), "考前押题"));
        Activity units = follow(nextStarted(2000));
        return dialog().isEmpty() ? texts(units.getWindow().getDecorView()) : dialog();
    }

    /** The default template's 免费领 offers its exam's free lecture class, and my courses' row of it opens the lecture player. */
    @Test
    public void theDefaultTemplatesFreeTabAndMyCoursesOfferTheLectureClass() throws Exception {
        View free = openTab("13800000003", "免费领").findViewById(R.id.main_content_fl);
        until(() -> texts(free).contains("施工管理精讲课堂（免费领）"));
        assertTrue(texts(free).toString(), texts(free).contains("施工管理精讲课堂（免费领）"));
        // the user holds 804 of the same course but has not claimed 808: its 领取 opens the claim's code
        for (View row : all(free, R.id.goto_course_details_ll)) if (texts(row).contains("施工管理精讲课堂（免费领）")) tap(row.findViewById(R.id.is_receive_iv));
        until(() -> shadowOf(app).getLatestPopupWindow() instanceof FreeCollarPopup);
        assertTrue(String.valueOf(shadowOf(app).getLatestPopupWindow()), shadowOf(app).getLatestPopupWindow() instanceof FreeCollarPopup);
        shadowOf(app).getLatestPopupWindow().dismiss();

        tap(openTab("13800000003", "我的").findViewById(R.id.my_course_tv));
        RecyclerView courses = follow(nextStarted(1000)).findViewById(R.id.video_course_rv);
        until(() -> courses.getAdapter().getItemCount() > 1);
        View row = null;
        for (int p = 0; p < courses.getAdapter().getItemCount() && row == null; p++) {
            courses.scrollToPosition(p);   // as a user scrolls the list
            settle(50);
            for (View v : all(courses, R.id.video_course_item_rl)) if (texts(v).contains("施工管理精讲课堂")) row = v;
        }
        tap(row);
        assertEquals(PlayIntensiveLectureVideoActivityNew.class.getName(), screen(nextStarted(2000)));
    }

    /** The entry of the 题库 tab's grid that shows the title. */
    private static View entry(MainActivity main, String title) {
        android.widget.GridView grid = main.findViewById(R.id.id_my_grid);
        for (int i = 0; i < grid.getChildCount(); i++) if (texts(grid.getChildAt(i)).contains(title)) return grid.getChildAt(i);
        throw new AssertionError(title + " is not in " + texts(grid));
    }

    /** Template four's 首页 opened offline has no teacher data yet: its 领取资料 opens no dialog. */
    @Test
    public void templateFoursMaterialsWaitForTheHomeData() throws Exception {
        Intent home = signIn("13800000005", "123456");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = (MainActivity) follow(home);
        tap(main.findViewById(R.id.materials_ll));
        settle(500);
        assertEquals("[]", dialog().toString());
    }

    @Test
    public void templateFourPagesOpenTheirEntries() throws Exception {
        MainActivity main = openTab("13800000005", "首页");
        tap(main.findViewById(R.id.start_problem_tv));
        assertEquals(QuestionAct.class.getName(), screen(nextStarted(2000)));
        tap(main.findViewById(R.id.start_rewriting_tv));
        settle(800);
        assertEquals("QuestionBankFragment", main.getSupportFragmentManager().findFragmentById(R.id.main_content_fl).getClass().getSimpleName());
        tap(main.findViewById(R.id.id_record));
        assertEquals(QuestionBankStudyHistoryActivity.class.getName(), screen(nextStarted(1000)));

        main = openTab("13800000005", "我的");
        tap(main.findViewById(R.id.my_course_tv_bktk));
        assertEquals(MyCourseActivityNew.class.getName(), screen(nextStarted(1000)));
        tap(main.findViewById(R.id.study_report));
        assertEquals(LearningReportActivity.class.getName(), screen(nextStarted(1000)));
    }
}
