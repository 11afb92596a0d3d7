/*
 * A unit record holding a list of KnowPoint entries, plus counts and an accuracy value. The list,
 * the has flag, accuracy and unitStudyNum have setters, so callers can update them in place after
 * loading.
 */
package com.prisavan.bean;

import java.util.List;

public class ChapterUnti {

    private List<KnowPoint> knowPoints;
    private String title;
    /**
     * unitQuestionNum is an int and reads 0 when absent, while accuracy and unitStudyNum are
     * strings that stay null.
     */
    private int unitQuestionNum;
    private boolean has;
    private String unitid;
    private String accuracy;
    private String unitStudyNum;

    public List<KnowPoint> getKnowPoints() {
        return knowPoints;
    }

    public void setKnowPoints(List<KnowPoint> knowPoints) {
        this.knowPoints = knowPoints;
    }

    public String getTitle() {
        return title;
    }

    public int getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getUnitStudyNum() {
        return unitStudyNum;
    }

    public void setUnitStudyNum(String unitStudyNum) {
        this.unitStudyNum = unitStudyNum;
    }
}
