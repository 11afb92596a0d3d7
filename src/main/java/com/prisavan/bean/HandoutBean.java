/*
 * Read-only holder for one item's name, cover, lecturenotes, videocode and related flags, all kept
 * as strings.
 */
package com.prisavan.bean;

public class HandoutBean {

    private String name;
    private String cover;
    private String isEvaluation;
    private String lecturenotes;
    /**
     * lastposition is a string here, unlike the long lastposition in IntensiveLecture's SndBean,
     * so it needs parsing before use as a number.
     */
    private String lastposition;
    private String videocode;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIsEvaluation() {
        return isEvaluation;
    }

    public String getLecturenotes() {
        return lecturenotes;
    }

    public String getLastposition() {
        return lastposition;
    }

    public String getVideocode() {
        return videocode;
    }
}
