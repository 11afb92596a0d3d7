/*
 * Leaf of the video list: one video's title, vid, cover, isfree and isbuy ints, and several flags
 * that callers set.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class VideolistThree implements Serializable {

    private String title;
    /**
     * check has no accessor here, while ischeck is read through ischeck() and set through
     * setIscheck, so selection state lives in ischeck.
     */
    private boolean check;
    private int isfree;
    private int isbuy;
    private String vid;
    /**
     * down and state can only be written in this class; no getter returns them.
     */
    private boolean down;
    private String cover;
    private int state;
    private boolean ischeck;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public int getIsfree() {
        return isfree;
    }

    public void setIsfree(int isfree) {
        this.isfree = isfree;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(int isbuy) {
        this.isbuy = isbuy;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
