/*
 * Read-only entry with icon, title, id and two counts; queNum and unReadNum are text, so a check
 * such as unread greater than zero needs parsing first.
 */
package com.prisavan.bean;

public class CourseList {

    private String iconUrl;
    private String title;
    private String queNum;
    private String unReadNum;
    private String id;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getQueNum() {
        return queNum;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public String getId() {
        return id;
    }
}
