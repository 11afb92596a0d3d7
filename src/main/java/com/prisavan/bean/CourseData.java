/*
 * Read-only set of course statistics and status flags: accuracy, practice count, live and
 * on-demand durations, exam day, and flags for purchase, agreement, sign-in, daily exam and live
 * sessions. There are no setters, so unset values read null.
 */
package com.prisavan.bean;

public class CourseData {

    /**
     * accuracy, shuatiCount and both time lengths are text, so any sum or comparison needs parsing
     * first and fails on null or non-numeric values.
     */
    private String accuracy;
    private String shuatiCount;
    private String liveTimeLength;
    private String vodTimeLength;
    /**
     * Every is* field is a String, not a boolean, so checks are string equality, and an absent
     * flag reads null rather than false.
     */
    private String isSignAgreetment;
    private String examDay;
    private String isBuy;
    private String isShowDayExam;
    private String isShowSignIn;
    private String isShowLiveYx;
    private String isStudyLiveYx;
    private String isStudyDayExam;
    private String isSignIn;

    public String getAccuracy() {
        return accuracy;
    }

    public String getShuatiCount() {
        return shuatiCount;
    }

    public String getLiveTimeLength() {
        return liveTimeLength;
    }

    public String getVodTimeLength() {
        return vodTimeLength;
    }

    public String getIsSignAgreetment() {
        return isSignAgreetment;
    }

    public String getExamDay() {
        return examDay;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsShowDayExam() {
        return isShowDayExam;
    }

    public String getIsShowSignIn() {
        return isShowSignIn;
    }

    public String getIsShowLiveYx() {
        return isShowLiveYx;
    }

    public String getIsStudyLiveYx() {
        return isStudyLiveYx;
    }

    public String getIsStudyDayExam() {
        return isStudyDayExam;
    }

    public String getIsSignIn() {
        return isSignIn;
    }
}
