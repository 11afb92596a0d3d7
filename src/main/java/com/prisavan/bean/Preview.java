/*
 * Holds one entry's icon, names, title, channel and chatroom ids, date, start and end times,
 * state, and a nested StartDateBean with a long time. It implements Comparable, so lists of these
 * can be sorted with Collections.sort, ordered by the date text followed by the start time text.
 */
package com.prisavan.bean;

import java.text.ParseException;

public class Preview implements Comparable<Preview> {

    private String icon;
    private String truename;
    private String title;
    private String channelnumber;
    private String chatroomid;
    private String chatroomtitle;
    private String date;
    private String starttime;
    private String endtime;
    private String state;
    private String timerHintDateLately;
    private StartDateBean startDate;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannelnumber() {
        return channelnumber;
    }

    public void setChannelnumber(String channelnumber) {
        this.channelnumber = channelnumber;
    }

    public String getChatroomid() {
        return chatroomid;
    }

    public void setChatroomid(String chatroomid) {
        this.chatroomid = chatroomid;
    }

    public void setChatroomtitle(String chatroomtitle) {
        this.chatroomtitle = chatroomtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimerHintDateLately() {
        return timerHintDateLately;
    }

    public StartDateBean getStartDate() {
        return startDate;
    }

    @Override
    public int compareTo(Preview other) {
        // Compares the joined strings character by character, so the order matches time order only
        // when both parts are fixed-width: on the same date, starttime "9:00" against "10:00"
        // compares '9' with '1' and places "9:00" after "10:00". A null field joins as the text
        // "null" instead of throwing, while a null other throws NullPointerException.
        return (date + starttime).compareTo(other.date + other.starttime);
    }

    public static class StartDateBean {

        private long time;

        /**
         * Declares ParseException though it only returns the field, so callers must still catch or
         * declare it.
         */
        public long getTime() throws ParseException {
            return time;
        }
    }
}
