/*
 * Holds one study-history record: the exercise's type and title, its unit, paper and course ids,
 * state, time spent and result counts, all read through getters.
 */
package com.prisavan.bean;

public class StudyHistory {

    private String type;
    private String title;
    private String unitid;
    private String paperid;
    private String courseid;
    private String typename;
    private String state;
    /**
     * This is the only numeric field. The counts and accuracy below are strings, so any arithmetic
     * on them needs parsing first, and non-numeric text would fail at that step.
     */
    private int wastetime;
    private String rightnum;
    private String total;
    private String accuracy;
    private String createtime;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getPaperid() {
        return paperid;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getTypename() {
        return typename;
    }

    public String getState() {
        return state;
    }

    public int getWastetime() {
        return wastetime;
    }

    public String getRightnum() {
        return rightnum;
    }

    public String getTotal() {
        return total;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getCreatetime() {
        return createtime;
    }
}
