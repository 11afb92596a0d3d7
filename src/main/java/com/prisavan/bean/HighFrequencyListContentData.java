/*
 * Immutable row of a title, an int pro and a number string, fixed at construction.
 */
package com.prisavan.bean;

public class HighFrequencyListContentData {

    private String title;
    private int pro;
    private String number;

    /**
     * All three fields are set here once; with no setters, a changed row needs a new instance.
     */
    public HighFrequencyListContentData(String title, int pro, String number, boolean lock) {
        this.title = title;
        this.pro = pro;
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public int getPro() {
        return pro;
    }

    public String getNumber() {
        return number;
    }
}
