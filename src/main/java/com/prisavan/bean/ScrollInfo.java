/*
 * Holds one title string for reading.
 */
package com.prisavan.bean;

public class ScrollInfo {

    private String title;

    public String getTitle() {
        return title;
    }
}
