/*
 * Holds a title, end time, type, memberSystemId and module, all as read-only strings; nothing is
 * parsed, so callers must convert endTime themselves before comparing times.
 */
package com.prisavan.bean;

public class MyCourseDetail {

    private String title;
    private String endTime;
    private String type;
    private String memberSystemId;
    private String module;

    public String getTitle() {
        return title;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getMemberSystemId() {
        return memberSystemId;
    }

    public String getModule() {
        return module;
    }
}
