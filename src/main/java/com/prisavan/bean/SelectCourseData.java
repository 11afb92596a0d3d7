/*
 * Holds a list of course entries, each with a name, title, price text, a tag list, a list of
 * teacher icons and an id. The outer and inner lists stay null until assigned.
 */
package com.prisavan.bean;

import java.util.List;

public class SelectCourseData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String coursename;
        private String title;
        private String price;
        /**
         * tagList and teacherIconList are returned as stored, so changes a caller makes to them
         * show up in the entry.
         */
        private List<String> tagList;
        private List<String> teacherIconList;
        private String id;

        public String getCoursename() {
            return coursename;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getTagList() {
            return tagList;
        }

        public List<String> getTeacherIconList() {
            return teacherIconList;
        }

        public String getId() {
            return id;
        }
    }
}
