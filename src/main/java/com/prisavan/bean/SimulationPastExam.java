/*
 * Holds one exam unit's question count, study count, number of people, title, accuracy and unit
 * id.
 */
package com.prisavan.bean;

public class SimulationPastExam {

    private int unitQuestionNum;
    /**
     * unitStudyNum is a float while unitQuestionNum and studyPeople are ints, and accuracy is text
     * that must be parsed for arithmetic.
     */
    private float unitStudyNum;
    private int studyPeople;
    private String title;
    private String accuracy;
    private String unitid;

    public int getUnitQuestionNum() {
        return unitQuestionNum;
    }

    public float getUnitStudyNum() {
        return unitStudyNum;
    }

    public int getStudyPeople() {
        return studyPeople;
    }

    public String getTitle() {
        return title;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getUnitid() {
        return unitid;
    }
}
