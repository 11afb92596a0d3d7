/*
 * Describes one video course entry with cover, title, an int rate, type, memberSystemId and
 * module, all read-only.
 */
package com.prisavan.bean;

public class VideoCourseBean {

    private String cover;
    private String title;
    /**
     * rate is the only numeric field, so callers can use it in arithmetic without parsing.
     */
    private int rate;
    private String type;
    private String memberSystemId;
    private String module;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public int getRate() {
        return rate;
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
