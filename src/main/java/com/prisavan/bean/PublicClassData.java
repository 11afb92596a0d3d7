/*
 * Holds a list of class entries, each with its teacher, title, day, start and end time, duration,
 * booking flag, channel and course id. The outer list stays null until something assigns it,
 * because it has no initializer.
 */
package com.prisavan.bean;

import java.util.List;

public class PublicClassData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * All fields are text, including the timing values, so callers must parse startTime, endTime
     * and liveDuration before comparing or adding them.
     */
    public static class ListBean {

        private String teachericon;
        private String liveday;
        private String liveDuration;
        private String teacher;
        private String title;
        private String startTime;
        private String endTime;
        /**
         * isBook is the only field with a setter, so it is the one value a caller can change on an
         * entry after it is filled. It is text, not a boolean, so callers compare strings to read
         * it.
         */
        private String isBook;
        private String channelNumber;
        private String type;
        private String courseId;

        public String getTeachericon() {
            return teachericon;
        }

        public String getLiveday() {
            return liveday;
        }

        public String getLiveDuration() {
            return liveDuration;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getIsBook() {
            return isBook;
        }

        public void setIsBook(String isBook) {
            this.isBook = isBook;
        }

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getType() {
            return type;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
