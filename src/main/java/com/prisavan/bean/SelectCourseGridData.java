/*
 * Holds one grid cell with an id, a short title, a title, card-state text and a selection flag.
 */
package com.prisavan.bean;

public class SelectCourseGridData {

    private int id;
    private String shortTitle;
    private String title;
    private String cardState;
    /**
     * The selection flag defaults to false and is changed through setState. id and shortTitle can
     * also be set after construction.
     */
    private boolean state;

    /**
     * title and cardState are set only through this constructor and have no setters. The
     * no-argument constructor leaves both null.
     */
    public SelectCourseGridData(String title, String cardState) {
        this.title = title;
        this.cardState = cardState;
    }

    public SelectCourseGridData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getCardState() {
        return cardState;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
