/*
 * Lists categories, each with a title, a VIP course id, exam and template fields, and two course
 * lists with different element types. Callers read course ids through the nested CourseListBean.
 * They use isEmptyVipCourseId to check whether a usable VIP course exists.
 */
package com.prisavan.bean;

import java.util.List;

public class BuyedCategory {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String categoryId;
        private String title;
        private String vipCourseId;
        /**
         * This is only a raw flag; isEmptyVipCourseId combines it with the vipCourseId value
         * itself.
         */
        private boolean emptyVipCourseId;
        private List<HomeSelectCourse.CourseListBean> homeCourseList;
        private List<CourseListBean> courseList;
        private String examTitle;
        private String templateId;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVipCourseId() {
            return vipCourseId;
        }

        public void setVipCourseId(String vipCourseId) {
            this.vipCourseId = vipCourseId;
        }

        public boolean isEmptyVipCourseId() {
            // Returns true if the flag is set or vipCourseId is null or empty. For example, flag
            // false with vipCourseId 12 gives false, while flag false with vipCourseId null gives
            // true.
            return emptyVipCourseId || android.text.TextUtils.isEmpty(vipCourseId);
        }

        public void setHomeCourseList(List<HomeSelectCourse.CourseListBean> homeCourseList) {
            this.homeCourseList = homeCourseList;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public String getExamTitle() {
            return examTitle;
        }

        public String getTemplateId() {
            return templateId;
        }

        public static class CourseListBean {

            private String courseId;

            public String getCourseId() {
                return courseId;
            }
        }

        public static class CourseBean {

        }
    }
}
