/*
 * Read-only paper entry with title, unitid and an int studyPeople that is 0 until filled.
 */
package com.prisavan.bean;

public class HotPaper {

    private String title;
    private int studyPeople;
    private String unitid;

    public String getTitle() {
        return title;
    }

    public int getStudyPeople() {
        return studyPeople;
    }

    public String getUnitid() {
        return unitid;
    }
}
