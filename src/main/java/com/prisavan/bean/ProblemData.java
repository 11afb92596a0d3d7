/*
 * Holds one question and its answer as text, with read-only getters.
 */
package com.prisavan.bean;

public class ProblemData {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
