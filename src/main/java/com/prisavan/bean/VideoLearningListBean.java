/*
 * Describes one video learning list entry: cover, title, videocount, module and termid, all
 * read-only strings.
 */
package com.prisavan.bean;

public class VideoLearningListBean {

    private String cover;
    private String title;
    /**
     * videocount is text, so counting with it needs parsing first.
     */
    private String videocount;
    private String module;
    private String termid;

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public String getVideocount() {
        return videocount;
    }

    public String getModule() {
        return module;
    }

    public String getTermid() {
        return termid;
    }
}
