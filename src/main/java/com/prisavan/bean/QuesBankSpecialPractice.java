/*
 * Holds one practice unit's id and title for reading.
 */
package com.prisavan.bean;

public class QuesBankSpecialPractice {

    private String unitid;
    private String title;

    public String getUnitid() {
        return unitid;
    }

    public String getTitle() {
        return title;
    }
}
