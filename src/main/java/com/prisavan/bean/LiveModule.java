/*
 * Read-only live module state: ids and titles as strings, isBuy and isfree as ints that read 0
 * until filled, and livestate as a string; no setters exist.
 */
package com.prisavan.bean;

public class LiveModule {

    private String shorttitle;
    private int isBuy;
    private String courseId;
    private String liveid;
    private int isfree;
    private String memberSysId;
    private String livestate;

    public String getShorttitle() {
        return shorttitle;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getLiveid() {
        return liveid;
    }

    public int getIsfree() {
        return isfree;
    }

    public String getMemberSysId() {
        return memberSysId;
    }

    public String getLivestate() {
        return livestate;
    }
}
