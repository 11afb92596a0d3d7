/*
 * Read-only daily practice entry with date, course title, study count and paper id.
 */
package com.prisavan.bean;

public class DailyPracticeBean {

    private String date;
    private String courseTitle;
    private String studyNum;
    private String paperid;
    /**
     * Primitive int, so a missing value reads 0.
     */
    private int isStudy;

    public String getDate() {
        return date;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getStudyNum() {
        return studyNum;
    }

    public String getPaperid() {
        return paperid;
    }

    public int getIsStudy() {
        return isStudy;
    }
}
