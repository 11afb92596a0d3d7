/*
 * Holds one study item with a title, an int size, a URL and an id.
 */
package com.prisavan.bean;

public class StudyData {

    private String title;
    private int size;
    private String url;
    private String id;

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }
}
