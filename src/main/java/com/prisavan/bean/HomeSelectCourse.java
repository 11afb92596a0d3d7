/*
 * Carries home page course data (exam title, category id, tab bar list, course list and template
 * id) as one serializable object. Several getters do not just return their field. When the global
 * App.uploadCount equals 5 they substitute values from the App instance's currentCategory or
 * pendingCourse, and in the classroom app getCategoryId and getCourseIds read the current category
 * instead. The flagged overloads in CourseListBean return stored fields, so those substitutes can
 * be read without the override.
 */
package com.prisavan.bean;

import android.text.TextUtils;

import com.prisavan.App;
import com.prisavan.activities.MainActivity;

import java.io.Serializable;
import java.util.List;

import app.util.ListUtils;

public class HomeSelectCourse implements Serializable{

    private String examTitle;
    private int categoryId;
    private int isShowUnit;//是否展示单元
    private List<MainBarList> appTabbarList;
    private List<CourseListBean> courseList;
    private int templateId=0;

    /**
     * True when appTabbarList is empty as judged by ListUtils.isEmpty.
     */
    public boolean isEmptyBarList(){
        return ListUtils.isEmpty(appTabbarList);
    }

        public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getExamTitle() {
        // Only when uploadCount is exactly 5 and a current category exists does its title replace
        // the stored one.
        if (App.uploadCount == 5) {
            if (App.getAppInstance().currentCategory != null) {
                return App.getAppInstance().currentCategory.getTitle();
            }
        }
        return examTitle;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public int getCategoryId() {
        // With uploadCount 5 and a current category id of "12" this returns 12; a non-numeric id
        // here lets NumberFormatException propagate to the caller.
        if (App.uploadCount == 5) {
            if (App.getAppInstance().currentCategory != null && App.getAppInstance().currentCategory.getCategoryId() != null) {
                return Integer.valueOf(App.getAppInstance().currentCategory.getCategoryId());
            }
        }else if (MainActivity.isClassroomApp() && App.getAppInstance().currentCategory != null && !TextUtils.isEmpty(App.getAppInstance().currentCategory.getCategoryId())) {
            // A parse failure is printed and the method falls through to the stored categoryId.
            try {
                return Integer.parseInt(App.getAppInstance().currentCategory.getCategoryId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Also reached when uploadCount is 5 but no category id is available, since the classroom
        // branch is then skipped.
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseListBean> courseList) {
        this.courseList = courseList;
    }

    public int getIsShowUnit() {
        return isShowUnit;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }
    public static class CourseListBean implements Serializable{

        private String id;
        private String title;
        private String shortTitle;
        /**
         * Starts as "" rather than null.
         */
        private String isSelect="";

        public String getIsSelect() {
            return isSelect;
        }

        public void setIsSelect(String isSelect) {
            this.isSelect = isSelect;
        }

        /**
         * Ignores its argument and returns the stored field, bypassing the App override.
         */
        public String getShortTitle(boolean isNull) {
            return shortTitle;
        }
        public String getShortTitle() {
            if (App.uploadCount == 5) {
                if (App.getAppInstance().pendingCourse != null) {
                    return App.getAppInstance().pendingCourse.getShortTitle(true);
                }
            }
            return shortTitle;
        }

        public void setShortTitle(String shortTitle) {
            this.shortTitle = shortTitle;
        }

        public String getTitle(boolean isNull) {
            // Returns "" in place of a null title.
            return title==null?"":title;
        }
        public String getTitle() {
            if (App.uploadCount == 5) {
                if (App.getAppInstance().pendingCourse != null) {
                    return App.getAppInstance().pendingCourse.getTitle(true);
                }
            }
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getId(boolean isNull) {
            // true reads the stored id; false behaves exactly like getId().
            if (isNull){
                return id;
            }
           return getId();
        }
        public String getId() {
            if (App.uploadCount == 5) {
                if (App.getAppInstance().pendingCourse != null) {
                    // Reads the pending course's stored id through the flagged overload.
                    return App.getAppInstance().pendingCourse.getId(true);
                }
            }
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }

    /**
     * 以逗号拼接的课程id
     * @return
     */
    public String getCourseIds() {
        StringBuffer ids = new StringBuffer();
        // The current category's ids are used only in the classroom app when that category's
        // course list is non-empty; otherwise courseList must be non-null for the loop below.
        if (MainActivity.isClassroomApp() && App.getAppInstance().currentCategory != null
                && App.getAppInstance().currentCategory.getCourseList()!=null && App.getAppInstance().currentCategory.getCourseList().size()>0) {
            for (BuyedCategory.ListBean.CourseListBean courseId : App.getAppInstance().currentCategory.getCourseList()) {
                ids.append(courseId.getCourseId()).append(",");
            }
        }else {
            for(CourseListBean course: courseList){
                // getId() may substitute the pending course's id for every entry when uploadCount
                // is 5.
                ids.append(course.getId()).append(",");
            }
        }
        if(ids.length() > 0){
            // Drops the trailing comma, so ids "3" and "7" build "3,7," and become "3,7"; with no
            // ids the result is "".
            ids.replace(ids.length()-1,ids.length(),"");
        }

        return ids.toString();
    }
}
