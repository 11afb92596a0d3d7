/*
 * Wraps a list of entries, each pairing a courseid with a courseName. Both fields have setters, so
 * entries can be built or edited in code as well as filled from outside.
 */
package com.prisavan.bean;

import java.util.List;

public class PoseExam {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String courseid;
        private String courseName;

        public String getCourseid() {
            return courseid;
        }

        public void setCourseid(String courseid) {
            this.courseid = courseid;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }
}
