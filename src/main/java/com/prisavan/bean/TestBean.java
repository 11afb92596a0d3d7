/*
 * Describes one test entry: title, add time, state, times, question count, type, level, and its
 * id, unitid and paperid, all as read-only strings.
 */
package com.prisavan.bean;

public class TestBean {

    private String title;
    private String addTime;
    private String state;
    private String times;
    /**
     * questionNum and times are strings, so arithmetic on them needs parsing first and fails on
     * empty or non-numeric text.
     */
    private String questionNum;
    private String type;
    private String level;
    private String id;
    private String unitid;
    private String paperid;

    public String getTitle() {
        return title;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getState() {
        return state;
    }

    public String getTimes() {
        return times;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public String getType() {
        return type;
    }

    public String getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getPaperid() {
        return paperid;
    }
}
