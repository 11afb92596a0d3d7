/*
 * Describes one scheduled session: its channel number, type, course id and name, a timer hint
 * date, a livemodule_title, a title, and start and end times.
 */
package com.prisavan.bean;

public class Syllabus {

    private String channelNumber;
    private String type;
    private String courseId;
    private String courseName;
    private String timerHintDate;
    private String livemodule_title;
    private String title;
    /**
     * Start, end and hint times are all text, so any comparison or countdown must first parse them
     * in whatever format the source supplies.
     */
    private String starttime;
    private String endtime;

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

    public String getTimerHintDate() {
        return timerHintDate;
    }

    public String getLivemodule_title() {
        return livemodule_title;
    }

    public String getTitle() {
        return title;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
