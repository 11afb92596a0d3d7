/*
 * Wraps a list of live entries. VipListBean holds the same string fields as LiveList.Vip_list,
 * minus state, startTime, teacherdetail, homeLiveModuleDateLately and the start and end date
 * objects. The two types are unrelated, so code written for one cannot take the other.
 */
package com.prisavan.bean;

import java.util.List;

public class LiveListData {

    /**
     * The list stays null, not empty, until it is filled.
     */
    private List<VipListBean> vip_list;

    public List<VipListBean> getVip_list() {
        return vip_list;
    }

    public static class VipListBean {

        private String channelNumber;
        private String type;
        private String courseId;
        private String courseName;
        private String timerHintDateLately;
        private String liveday;
        /**
         * liveDuration and liveday are strings, and nothing in this class parses them.
         */
        private String liveDuration;
        private String teachericon;
        private String title;
        private String teacher;
        private String livemodule_title;

        public String getChannelNumber() {
            return channelNumber;
        }

        public String getType() {
            return type;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public String getTimerHintDateLately() {
            return timerHintDateLately;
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
    }
}
