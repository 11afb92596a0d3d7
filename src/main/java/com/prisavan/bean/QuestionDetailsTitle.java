/*
 * Holds the opening post of a question thread, with its author, description, attachment text, time
 * and an int state. All fields are read-only because nothing in the class assigns them.
 */
package com.prisavan.bean;

public class QuestionDetailsTitle {

    private String userid;
    private String username;
    private String problem_description;
    private String problem_attachment;
    private String addtime;
    private int state;

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getProblem_description() {
        return problem_description;
    }

    public String getProblem_attachment() {
        return problem_attachment;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getState() {
        return state;
    }
}
