/*
 * Wraps a list of courses, each a title and an id; the list stays null if never set.
 */
package com.prisavan.bean;

import java.util.List;

public class InterestExam {

    private List<CourseListBean> courseList;

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public static class CourseListBean {

        private String title;
        private String id;

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }
    }
}
