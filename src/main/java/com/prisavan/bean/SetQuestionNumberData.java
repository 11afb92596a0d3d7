/*
 * Holds one choosable option with a title, a chosen flag and an optional course id.
 */
package com.prisavan.bean;

public class SetQuestionNumberData {

    private boolean choose;
    private String courseid;
    private String title;

    public SetQuestionNumberData(String title, boolean choose, String courseid) {
        this.title = title;
        this.choose = choose;
        this.courseid = courseid;
    }

    /**
     * This constructor leaves courseid null, so getCourseid returns null for entries built this
     * way.
     */
    public SetQuestionNumberData(String title, boolean choose) {
        this.title = title;
        this.choose = choose;
    }

    public boolean isChoose() {
        return choose;
    }

    /**
     * choose is the only field that changes after construction.
     */
    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getTitle() {
        return title;
    }
}
