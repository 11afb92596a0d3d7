/*
 * Holds one display string given at construction, which getShowConetnt reads back.
 */
package com.prisavan.bean;

public class Pickers {

    private String showConetnt;

    public Pickers(String showConetnt, String showId) {
        this.showConetnt = showConetnt;
    }

    public String getShowConetnt() {
        return showConetnt;
    }
}
