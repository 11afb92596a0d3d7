/*
 * Read-only holder of an exam title, a tip and a list of collect entries, each with a count, a
 * title and a course id.
 */
package com.prisavan.bean;

import java.util.List;

public class Collectiontips {

    private List<CollectBean> collectList;
    private String examTitle;
    private String tip;

    public List<CollectBean> getCollectList() {
        return collectList;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getTip() {
        return tip;
    }

    public static class CollectBean {

        /**
         * Primitive int, so a missing count reads 0 and cannot be told apart from a real zero.
         */
        private int num;
        private String title;
        private String courseId;

        public int getNum() {
            return num;
        }

        public String getTitle() {
            return title;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
