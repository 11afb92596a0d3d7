/*
 * Holds one entry's text fields plus two nested time holders, EndDateBean and StartDateBean, each
 * wrapping a single long value. Every field is read-only here and starts as null or 0 until filled
 * from outside.
 */
package com.prisavan.bean;

import java.text.ParseException;

public class LivePreview {

    private String courseId;
    private String courseName;
    private String channelNumber;
    private String type;
    /**
     * May be null, and then getEndDate().getTime() throws NullPointerException, so check it before
     * reading the time.
     */
    private EndDateBean endDate;
    private String timerHintDateLately;
    private StartDateBean startDate;
    private String liveday;
    private String liveDuration;
    private String teachericon;
    private String title;
    private String teacher;
    private String livemodule_title;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public String getType() {
        return type;
    }

    public EndDateBean getEndDate() {
        return endDate;
    }

    public String getTimerHintDateLately() {
        return timerHintDateLately;
    }

    public StartDateBean getStartDate() {
        return startDate;
    }

    public String getLiveday() {
        return liveday;
    }

    public String getLiveDuration() {
        return liveDuration;
    }

    public String getTeachericon() {
        return teachericon;
    }

    public String getTitle() {
        return title;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getLivemodule_title() {
        return livemodule_title;
    }

    public static class EndDateBean {

        private long time;

        /**
         * Declares ParseException although it only returns the field, so every caller must still
         * catch or declare it.
         */
        public long getTime() throws ParseException {
            return time;
        }
    }

    public static class StartDateBean {

        private long time;

        /**
         * Has the same contract as EndDateBean.getTime: the checked exception must be handled even
         * though this body never raises it.
         */
        public long getTime() throws ParseException {
            return time;
        }
    }
}
