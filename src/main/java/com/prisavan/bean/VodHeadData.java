/*
 * Read-only watch statistics (video count, total length, watched length), all strings that stay
 * null unless filled reflectively.
 */
package com.prisavan.bean;

public class VodHeadData {

    private String watch_video_number;
    private String total_timelength;
    private String watch_video_timelength;

    public String getWatch_video_number() {
        return watch_video_number;
    }

    public String getTotal_timelength() {
        return total_timelength;
    }

    public String getWatch_video_timelength() {
        return watch_video_timelength;
    }
}
