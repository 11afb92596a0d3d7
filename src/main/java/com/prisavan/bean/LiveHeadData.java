/*
 * Read-only summary of live viewing: a count and two time lengths, all strings whose units this
 * class does not state.
 */
package com.prisavan.bean;

public class LiveHeadData {

    private String watch_live_number;
    private String total_timelength;
    private String watch_live_timelength;

    public String getWatch_live_number() {
        return watch_live_number;
    }

    public String getTotal_timelength() {
        return total_timelength;
    }

    public String getWatch_live_timelength() {
        return watch_live_timelength;
    }
}
