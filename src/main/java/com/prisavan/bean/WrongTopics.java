/*
 * Read-only exam summary: examTitle, tip and a list of entries carrying title, courseId and an int
 * count. No field is assigned here, so all come from reflective filling.
 */
package com.prisavan.bean;

import java.util.List;

public class WrongTopics {

    private List<WrongListBean> wrongList;
    private String examTitle;
    private String tip;

    public List<WrongListBean> getWrongList() {
        return wrongList;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getTip() {
        return tip;
    }

    public static class WrongListBean {

        private String title;
        /**
         * Primitive, so an absent value reads 0.
         */
        private int num;
        private String courseId;

        public String getTitle() {
            return title;
        }

        public int getNum() {
            return num;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
