/*
 * Middle level of the video list. It owns a list of VideolistThree leaves, an expland flag and a
 * two label, and it also carries title, vid, cover, isfree and isbuy the way a leaf does.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class VideolistTwo implements Serializable {

    /**
     * This list is null until setTwolist is called, so callers iterating it need a null check.
     */
    private List<VideolistThree> twolist;
    /**
     * expland is the only flag here with both a getter and a setter; it starts false.
     */
    private boolean expland;
    private String two;
    private String title;
    private boolean check;
    private int isfree;
    private int isbuy;
    private String vid;
    private boolean down;
    private String cover;
    private boolean ischeck;

    public List<VideolistThree> getTwolist() {
        return twolist;
    }

    public void setTwolist(List<VideolistThree> twolist) {
        this.twolist = twolist;
    }

    public boolean isExpland() {
        return expland;
    }

    public void setExpland(boolean expland) {
        this.expland = expland;
    }

    public String getTwo() {
        return two;
    }

    public void setTwo(String two) {
        this.two = two;
    }

    public String getTitle() {
        return title;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public int getIsfree() {
        return isfree;
    }

    public int getIsbuy() {
        return isbuy;
    }

    public String getVid() {
        return vid;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public String getCover() {
        return cover;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
