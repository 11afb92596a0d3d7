/*
 * Holds a cover and a list of live entries, each Vip_list carrying its title, state, teacher,
 * course, channel and timing fields. Start and end times come as nested objects holding one long
 * each, while other times such as startTime and liveday are strings.
 */
package com.prisavan.bean;

import java.text.ParseException;
import java.util.List;

public class LiveList {

    private String cover;
    /**
     * vip_list stays null if never set, so callers must null-check before iterating.
     */
    private List<Vip_list> vip_list;

    public String getCover() {
        return cover;
    }

    public List<Vip_list> getVip_list() {
        return vip_list;
    }

    public static class Vip_list {

        private String title;
        private String state;
        /**
         * startDate and endDate are objects, not numbers, so reading a time takes
         * getStartDate().getTime() and throws NullPointerException if the object is absent.
         */
        private StartDateBean startDate;
        private String startTime;
        private String liveday;
        private String liveDuration;
        private String teachericon;
        private String teacher;
        private String courseName;
        private String livemodule_title;
        /**
         * timerHintDateLately and homeLiveModuleDateLately are strings, unlike the long-valued
         * start and end times.
         */
        private String timerHintDateLately;
        private String channelNumber;
        private String type;
        private String courseId;
        private String teacherdetail;
        private EndDateBean endDate;
        private String homeLiveModuleDateLately;

        public String getTitle() {
            return title;
        }

        public String getState() {
            return state;
        }

        public StartDateBean getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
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

        public String getTeacher() {
            return teacher;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getLivemodule_title() {
            return livemodule_title;
        }

        public String getTimerHintDateLately() {
            return timerHintDateLately;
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

        public String getTeacherdetail() {
            return teacherdetail;
        }

        public EndDateBean getEndDate() {
            return endDate;
        }

        public String getHomeLiveModuleDateLately() {
            return homeLiveModuleDateLately;
        }

        public static class StartDateBean {

            private long time;

            /**
             * The throws clause obliges callers to catch or declare ParseException; the value
             * itself is returned from the field as stored.
             */
            public long getTime() throws ParseException {
                return time;
            }
        }

        /**
         * EndDateBean mirrors StartDateBean, so a change to one must be made to both to keep start
         * and end handled alike.
         */
        public static class EndDateBean {

            private long time;

            public long getTime() throws ParseException {
                return time;
            }
        }
    }
}
