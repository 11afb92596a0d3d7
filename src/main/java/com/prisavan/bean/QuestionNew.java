/*
 * Holds one exam question with its stem, options, answer, explanation, video, note and statistics
 * data, plus the learner's answer and the grading of that answer. Options and option ids arrive as
 * text joined by "|" and are split into arrays. setUseranswer then maps the chosen ids to letters
 * by their position in optionIDs and compares the letters with answerTxt to set right and isright.
 * A question can hold sub-questions of the same type, and the class is Serializable so the whole
 * object can travel as one value.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class QuestionNew implements Serializable {

    /**
     * setUseranswer reads struct, enginemode, optionIDs and answerTxt, so these must hold their
     * final values before it is called. Changing any of them later does not regrade the question.
     */
    private int struct;
    /**
     * Sub-questions are QuestionNew objects too. This list stays null until something assigns it.
     */
    private List<QuestionNew> subquestionList;
    /**
     * Holds the verdict as text, "0" to "3", while isright holds the same value as an int. In this
     * class, only setUseranswer sets either field.
     */
    private String right;
    private int enginemode;
    private boolean hasLoadDetail;
    private int curSubQuestionIndex;
    private String qid;
    private String knowcontent;
    private String collectstate;
    private String userAnswerTxt;
    private String qwastetime;
    private String useranswer;
    private String notecontent;
    private String quetypename;
    private String answerTxt;
    private String extent;
    private String statistics;
    private String explanation;
    private String zhishidian;
    private String vid;
    private String videocode;
    private String lastposition;
    private double fenzhi;
    private String title;
    private String unitId;
    private String qGuid;
    private String stem;
    private String thisType;
    private String pageCode;
    private String[] option;
    private String[] optionIDs;
    private String optionList;
    private String parentqid;
    private boolean showAnswer;
    private boolean lookParsing;
    private int isright;

    public int getStruct() {
        return struct;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public List<QuestionNew> getSubquestionList() {
        return subquestionList;
    }

    /**
     * Returns the verdict string, not a boolean. It is null until setUseranswer has run.
     */
    public String isRight() {
        return right;
    }

    public int getEnginemode() {
        return enginemode;
    }

    public void setEnginemode(int enginemode) {
        this.enginemode = enginemode;
    }

    public boolean isHasLoadDetail() {
        return hasLoadDetail;
    }

    public void setHasLoadDetail(boolean hasLoadDetail) {
        this.hasLoadDetail = hasLoadDetail;
    }

    public int getCurSubQuestionIndex() {
        return curSubQuestionIndex;
    }

    public void setCurSubQuestionIndex(int curSubQuestionIndex) {
        this.curSubQuestionIndex = curSubQuestionIndex;
    }

    public String getQid() {
        return qid;
    }

    public String getKnowcontent() {
        return knowcontent;
    }

    public void setKnowcontent(String knowcontent) {
        this.knowcontent = knowcontent;
    }

    public String getCollectstate() {
        return collectstate;
    }

    public void setCollectstate(String collectstate) {
        this.collectstate = collectstate;
    }

    public String getUserAnswerTxt() {
        return userAnswerTxt;
    }

    public String getQwastetime() {
        return qwastetime;
    }

    public void setQwastetime(String qwastetime) {
        this.qwastetime = qwastetime;
    }

    public String getUseranswer() {
        return useranswer;
    }

    /**
     * Takes the chosen option ids (several joined by ",") or the typed text, and fills the letters
     * ("A,C") and the verdict: "0" unanswered, "1" right, "2" wrong, "3" not graded. A group's
     * own verdict stays "0", its sub-questions carry theirs.
     */
    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
        // Letters follow the order of optionIDs, not the order the ids were given in. With
        // optionIDs [11,12,13,14], both "11,13" and "13,11" give "A,C", because index 0 maps to
        // 'A', index 1 to 'B', and so on.
        StringBuilder letters = new StringBuilder();
        // If optionIDs or useranswer is null, the loop stops at once and userAnswerTxt becomes "".
        for (int i = 0; optionIDs != null && useranswer != null && i < optionIDs.length; i++) {
            // Matching is exact on whole ids after splitting on commas. An id "1" does not match
            // "11", and a space after a comma stops a match.
            if (Arrays.asList(useranswer.split(",")).contains(optionIDs[i])) {
                letters.append(letters.length() > 0 ? "," : "").append((char) ('A' + i));
            }
        }
        userAnswerTxt = letters.toString();
        // The checks run in order. A null or empty answer, or struct 2, gives "0" before
        // enginemode is looked at. Next, enginemode 4 gives "3" whatever was chosen. Otherwise the
        // letters must equal answerTxt exactly, so "A,C" checked against "C,A" or "AC" gives "2".
        right = useranswer == null || useranswer.isEmpty() || struct == 2 ? "0" : enginemode == 4 ? "3" : userAnswerTxt.equals(answerTxt) ? "1" : "2";
        // right is always one of "0" to "3" at this point, so the parse cannot fail.
        isright = Integer.parseInt(right);
    }

    public String getNotecontent() {
        return notecontent;
    }

    public void setNotecontent(String notecontent) {
        this.notecontent = notecontent;
    }

    public String getQuetypename() {
        return quetypename;
    }

    public void setQuetypename(String quetypename) {
        this.quetypename = quetypename;
    }

    public String getAnswerTxt() {
        return answerTxt;
    }

    public String getExtent() {
        return extent;
    }

    public void setExtent(String extent) {
        this.extent = extent;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getZhishidian() {
        return zhishidian;
    }

    public void setZhishidian(String zhishidian) {
        this.zhishidian = zhishidian;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideocode() {
        return videocode;
    }

    public void setVideocode(String videocode) {
        this.videocode = videocode;
    }

    public String getLastposition() {
        return lastposition;
    }

    public void setLastposition(String lastposition) {
        this.lastposition = lastposition;
    }

    public void setFenzhi(double fenzhi) {
        this.fenzhi = fenzhi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setqGuid(String qGuid) {
        this.qGuid = qGuid;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setThisType(String thisType) {
        this.thisType = thisType;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String[] getOption() {
        return option;
    }

    public String[] getOptionIDs() {
        return optionIDs;
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }

    public String getParentqid() {
        return parentqid;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }

    public boolean isLookParsing() {
        return lookParsing;
    }

    public void setLookParsing(boolean lookParsing) {
        this.lookParsing = lookParsing;
    }

    public int getIsright() {
        return isright;
    }

    /** Options and their ids arrive from the question content as one text, separated by "|". */
    public void setOption(String option) {
        // The argument must not be null. Trailing empty pieces are dropped, so "x|y|" gives two
        // options. option and optionIDs are split separately, and grading reads only optionIDs.
        this.option = option.split("\\|");
    }

    public void setOptionIDs(String optionIDs) {
        this.optionIDs = optionIDs.split("\\|");
    }
}
