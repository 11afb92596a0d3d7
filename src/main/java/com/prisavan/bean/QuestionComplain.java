/*
 * Holds one complaint's time, content, judgement text, star rating and whether it has been
 * evaluated.
 */
package com.prisavan.bean;

public class QuestionComplain {

    private boolean evaluated;
    private int starrank;
    private String complainttime;
    private String judge;
    private String content;

    /**
     * Treats 0 and any negative rank as no rating. starrank defaults to 0, so a complaint whose
     * rank was never set counts as empty.
     */
    public boolean isEmptyStarRank() {
        return starrank <= 0;
    }

    public boolean isEvaluated() {
        return evaluated;
    }

    public int getStarrank() {
        return starrank;
    }

    public String getComplainttime() {
        return complainttime;
    }

    public String getJudge() {
        return judge;
    }

    public String getContent() {
        return content;
    }
}
