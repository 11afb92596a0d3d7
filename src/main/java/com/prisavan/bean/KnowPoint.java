/*
 * Record of one knowledge point whose answer count, accuracy and study count can be updated in
 * place, while id, title and question count stay as read.
 */
package com.prisavan.bean;

public class KnowPoint {

    private String knowPointId;
    private String title;
    private int knowPointQuestionNum;
    /**
     * answerNum is an int but accuracy is a string, so updating both after an answer requires the
     * caller to format accuracy itself.
     */
    private int answerNum;
    private String accuracy;
    private String knowPointStudyNum;

    public String getKnowPointId() {
        return knowPointId;
    }

    public String getTitle() {
        return title;
    }

    public int getKnowPointQuestionNum() {
        return knowPointQuestionNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getKnowPointStudyNum() {
        return knowPointStudyNum;
    }

    public void setKnowPointStudyNum(String knowPointStudyNum) {
        this.knowPointStudyNum = knowPointStudyNum;
    }
}
