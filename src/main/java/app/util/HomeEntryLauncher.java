/*
 * Routes a numeric feature type from the home screen to the screen that serves it. A constructor
 * takes the type, a title and the launching BaseActivity, and fills in a default title when the
 * given one is empty. Optional setters then supply course, category, source page and a course
 * list, and launch is called last to build and start the Intent. Most question-bank types need a
 * course id, which getCourseId takes from the setter or else from App's current course; when
 * neither exists, launch returns without doing anything. Types without their own case fall through
 * to content-type article pages or to the course picker.
 */
package app.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.ClosedPassVolumeActivity;
import com.prisavan.activities.DailyPracticeActivity;
import com.prisavan.activities.ExaminationPointExercisesActivity;
import com.prisavan.activities.FindDetailActivity;
import com.prisavan.activities.HighFrequencyQuestionBankActivity;
import com.prisavan.activities.HomeVideoModuleActivity;
import com.prisavan.activities.HotPaperActivity;
import com.prisavan.activities.MyNotesActivity;
import com.prisavan.activities.PreexamQuestionsActivity;
import com.prisavan.activities.SelectSubjectActivity;
import com.prisavan.activities.TopicOfThePastYearsActivity;
import com.prisavan.activities.WrongTopicsAndCollectionActivity;
import com.prisavan.activities.module2.IntelligencecombinationTestAct;
import com.prisavan.bean.HeadNews;
import com.prisavan.bean.HomeSelectCourse;

import java.util.List;

/**
 * 功能入口跳转统一工具
 */
public class HomeEntryLauncher {
    /**
     * This serves as the Context for the Intent and starts the Activity, and it is also passed on
     * to PaperLoader and SelectSubjectActivity.
     */
    private BaseActivity activity;
    private int type;
    private String typeTitle;
    private String linkUrl;//外链type文章地址
    private String contentType;//详情type 文件/link
    /**
     * It starts empty so that getCourseId falls back to the app's current course until setCourseId
     * supplies a value.
     */
    private String courseId = "";//考试科目参数
    /**
     * Only the video-course type 4353 reads this; when it is null, that case uses the category of
     * App's home course selection.
     */
    private String categoryId;//考试参数
    /**
     * It starts empty so launch can call isEmpty without a null check. A value set here is
     * forwarded only by types 5, 11, 17, 31 and 333.
     */
    private String fromClass = "";//来源页面
    /**
     * Read only in the default branch of launch, and only when contentType is empty.
     */
    private List<HomeSelectCourse.CourseListBean> courseList;//考试科目集合
    private int courseListPosition;//考试科目单选
    private String courseListTitle;//考试科目标题

    /**
     * 功能入口跳转
     *
     * @param type      功能type
     * @param typeTitle 功能title
     * @param activity
     */
    public HomeEntryLauncher(int type, String typeTitle, BaseActivity activity) {
        this.type = type;
        this.typeTitle = typeTitle;
        this.activity = activity;
        // Only the exact empty string triggers the default. A null title stays null, and a type
        // missing from initTypeTitle keeps the empty title.
        if ("".equals(typeTitle))
            initTypeTitle();
    }

    /**
     * 资讯跳转-带type参数
     *
     * @param type        type
     * @param typeTitle   title
     * @param contentType 详情type 文件/link
     * @param linkUrl     外链type文章地址
     * @param activity
     */
    public HomeEntryLauncher(int type, String typeTitle, String contentType, String linkUrl, BaseActivity activity) {
        this.type = type;
        this.typeTitle = typeTitle;
        this.contentType = contentType;
        this.linkUrl = linkUrl;
        this.activity = activity;
        if ("".equals(typeTitle))
            initTypeTitle();
    }

    /**
     * 设置考试科目参数
     *
     * @param courseList      考试科目集合
     * @param courseListTitle 考试科目标题
     * @param courseListPosition 考试科目单选
     */
    public void setCourseList(List<HomeSelectCourse.CourseListBean> courseList, String courseListTitle, int courseListPosition) {
        this.courseList = courseList;
        this.courseListTitle = courseListTitle;
        this.courseListPosition = courseListPosition;
    }

    /**
     * 设置考试科目
     *
     * @param courseId 考试科目
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Consulted only for type 4353.
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 设置来源页面
     *
     * @param fromClass 来源
     */
    public void setFromClass(String fromClass) {
        // Must not be null, because launch calls isEmpty on it for types 5, 11, 17, 31 and 333.
        this.fromClass = fromClass;
    }

    private void initTypeTitle() {
        // Types without a case here, such as 6 or 4353, leave typeTitle as the empty string.
        switch (type) {
            case 11://历年真题
                typeTitle = "历年真题";
                break;
            case 133://每日一练
                typeTitle = "每日一练";
                break;
            case 5://模拟测试
                typeTitle = "模拟测试";
                break;
            case 17://考点练习
                typeTitle = "考点练习";
                break;
            case 31://智能刷题
                typeTitle = "智能刷题";
                break;
            case 30://针对性练习
                typeTitle = "针对性练习";
                break;
            case 333://智能组卷
                typeTitle = "智能组卷";
                break;
            case 7://错题回顾
                typeTitle = "错题回顾";
                break;
            case 12://收藏练习
                typeTitle = "收藏练习";
                break;
            case 13://笔记试题
                typeTitle = "笔记试题";
                break;
        }

    }

    /**
     * 统一跳转
     */
    public void launch() {
        Intent mIntent = new Intent();
        Class<?> mClass = null;
        // Each case either sets mClass and extras for the shared start at the end, or leaves
        // mClass null so nothing is started. Types 30 and 154 take the second route, as does the
        // default branch when contentType is empty.
        switch (type) {
            case 5:// 模拟测试
            case 11:// 历年真题
                // With no course from the setter or from the current course, the tap is ignored
                // and no message is shown.
                if (getCourseId() == null) {
                    return;
                }
                mClass = TopicOfThePastYearsActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);
                if (!fromClass.isEmpty())
                    mIntent.putExtra("fromClass", fromClass);

                break;
            case 133: // 每日一练
                if (getCourseId() == null) {
                    return;
                }
                mClass = DailyPracticeActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);

                break;
            case 6:
            case 293:
                if (getCourseId() == null) {
                    return;
                }
                mClass = PreexamQuestionsActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);

                break;
            case 17:// 考点练习
            case 31: // 智能刷题
                if (getCourseId() == null) {
                    return;
                }
                mClass = ExaminationPointExercisesActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);
                if (!fromClass.isEmpty())
                    mIntent.putExtra("fromClass", fromClass);

                break;
            case 12:// 收藏练习
                // Type 12 adds isWrong=false and then runs into type 7's branch. Type 7 on its own
                // adds no isWrong extra, and neither type passes a course id.
                mIntent.putExtra("isWrong", false);
                // 收藏练习与错题回顾共用同一页面
            case 7:// 错题回顾
                mClass = WrongTopicsAndCollectionActivity.class;

                break;
            case 13:// 笔记试题
                if (getCourseId() == null) {
                    return;
                }
                mClass = MyNotesActivity.class;
                // This screen gets the lowercase key "courseid", unlike the "courseId" key used by
                // the other cases.
                mIntent.putExtra("courseid", getCourseId());

                break;
            // Unlike most course-based types, 333, 294 and 4353 do not return when getCourseId is
            // null, so their screens may receive a null courseId extra.
            case 333:// 智能组卷
                mClass = IntelligencecombinationTestAct.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);
                if (!fromClass.isEmpty())
                    mIntent.putExtra("fromClass", fromClass);

                break;
            case 20:
            case 21:
                if (getCourseId() == null) {
                    return;
                }
                mClass = HighFrequencyQuestionBankActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);
                break;
            case 156:
                if (getCourseId() == null) {
                    return;
                }
                mClass = ClosedPassVolumeActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("type", type);
                mIntent.putExtra("typeTitle", typeTitle);
                break;
            case 294:
                mClass = HotPaperActivity.class;
                mIntent.putExtra("courseId", getCourseId());
                mIntent.putExtra("typeTitle", typeTitle);
                break;
            case 154:
                // Type 154 opens nothing, because the end of launch starts an activity only for a
                // non-null mClass.
                mClass = null;
                break;
            case 4353:// 视频课程
                mClass = HomeVideoModuleActivity.class;
                mIntent.putExtra("categoryId", categoryId == null ? String.valueOf(App.getAppInstance().homeCourseSelection.getCategoryId()) : categoryId);
                mIntent.putExtra("courseId", getCourseId());
                break;
            case 30:// 针对性练习
                if (getCourseId() == null) {
                    return;
                }
                // The work is handed to PaperLoader.loadLastPaper with "-5". mClass stays null, so
                // the shared start below is skipped.
                new PaperLoader(activity, type, typeTitle, getCourseId())
                        .loadLastPaper("-5");
                break;
            default:
                // Any other non-empty contentType still opens FindDetailActivity, but without a
                // toType or title extra.
                if (!TextUtils.isEmpty(contentType)) {
                    mClass = FindDetailActivity.class;
                    switch (contentType) {
                        case "link"://外链文章
                            Bundle linkData = new Bundle();
                            linkData.putString("link", linkUrl);
                            mIntent.putExtra("toType", FindDetailActivity.PageType.MODULE2_LINK).putExtra("title", typeTitle).putExtra("otherData", linkData);
                            break;
                        case "ziliao"://文件
                            mIntent.putExtra("toType", FindDetailActivity.PageType.MODULE2_DATA).putExtra("title", typeTitle);
                            break;
                        case "zixun"://资讯详情
                            Bundle bundle = new Bundle();
                            HeadNews news = new HeadNews();
                            news.setType("3");
                            // The feature type doubles as the news id: type 1024 yields a HeadNews
                            // with id "1024" and type "3".
                            news.setId(String.valueOf(type));
                            bundle.putSerializable("news", news);
                            mIntent.putExtra("toType", FindDetailActivity.PageType.MODULE2_LINK).putExtra("title", typeTitle).putExtra("otherData", bundle);
                            break;
                    }
                } else if (courseList != null) {
                    // When contentType is empty, the course picker is opened from courseList; if
                    // courseList is also null, launch does nothing.
                    SelectSubjectActivity.submitCourses(activity, courseList, courseListTitle, 4, courseListPosition);
                }
                break;
        }
        if (mClass != null) {
            mIntent.setClass(activity, mClass);
            activity.startActivity(mIntent);
        }
    }

    /**
     * 获取考试科目
     */
    public String getCourseId() {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to App's currentCourse.
        // Null is returned only when that is also null, and the guarded cases in launch then stop.
        if (TextUtils.isEmpty(courseId)) {
            return App.getAppInstance().currentCourse != null ? App.getAppInstance().currentCourse.getId() : null;
        }
        return courseId;
    }

}
