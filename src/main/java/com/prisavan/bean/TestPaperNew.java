/*
 * Models a test paper with its question list, state, ids, names, time spent, last question id and
 * a nested wrongQuestionPaper of the same type. parse turns an org.json JSONObject back into text
 * and lets Gson map its keys to these fields by name, so any key that differs from a field name is
 * ignored and that field keeps its default. The class is Serializable, so a whole paper, nested
 * paper included, can be written with Java serialization only if QuestionNew is serializable too.
 */
package com.prisavan.bean;

import com.google.gson.Gson;
import java.io.Serializable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class TestPaperNew implements Serializable {

    private List<QuestionNew> questionList;
    private String state;
    private String paperid;
    private String studyedSubjectQuestions;
    private String learnType;
    private String unitname;
    private String coursename;
    private long wastetime;
    private int lastqid;
    private String kaoqi;
    private String suff;
    private String currentaccuracy;
    private String studyedSubjectScore;
    /**
     * This field has the enclosing type, so papers nest. Gson fills it only when the JSON holds a
     * matching object; otherwise it stays null.
     */
    private TestPaperNew wrongQuestionPaper;

    public List<QuestionNew> getQuestionList() {
        return questionList;
    }

    public String getState() {
        return state;
    }

    public String getPaperid() {
        return paperid;
    }

    public String getStudyedSubjectQuestions() {
        return studyedSubjectQuestions;
    }

    public String getLearnType() {
        return learnType;
    }

    public void setLearnType(String learnType) {
        this.learnType = learnType;
    }

    public String getUnitname() {
        return unitname;
    }

    public String getCoursename() {
        return coursename;
    }

    public long getWastetime() {
        return wastetime;
    }

    public int getLastqid() {
        return lastqid;
    }

    public String getKaoqi() {
        return kaoqi;
    }

    public String getSuff() {
        return suff;
    }

    public String getCurrentaccuracy() {
        return currentaccuracy;
    }

    public void setCurrentaccuracy(String currentaccuracy) {
        this.currentaccuracy = currentaccuracy;
    }

    public String getStudyedSubjectScore() {
        return studyedSubjectScore;
    }

    public TestPaperNew getWrongQuestionPaper() {
        return wrongQuestionPaper;
    }

    public static TestPaperNew parse(JSONObject json) throws JSONException {
        return new Gson().fromJson(json.toString(), TestPaperNew.class);
    }
}
