/*
 * Mutable daily practice entry holding a date, a study flag and a paper id.
 */
package com.prisavan.bean;

public class DailyPracticeList {

    private String date;
    /**
     * Primitive int, 0 until setIsStudy is called.
     */
    private int isStudy;
    private String paperid;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsStudy(int isStudy) {
        this.isStudy = isStudy;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }
}
