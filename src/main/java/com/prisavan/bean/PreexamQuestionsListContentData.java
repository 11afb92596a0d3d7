/*
 * Holds a title, an int pro value, a studyPeople text and a unitid. Each has a setter except pro,
 * which has only a getter and so stays 0 unless filled from outside.
 */
package com.prisavan.bean;

public class PreexamQuestionsListContentData {

    private String title;
    private int pro;
    private String studyPeople;
    private String unitid;
    private int isbuy;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPro() {
        return pro;
    }

    public String getStudyPeople() {
        return studyPeople;
    }

    public void setStudyPeople(String studyPeople) {
        this.studyPeople = studyPeople;
    }

    public String getUnitid() {
        return unitid;
    }

    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }
}
