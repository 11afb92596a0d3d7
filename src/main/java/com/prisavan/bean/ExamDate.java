/*
 * Holds two text fields filled from JSON by Gson.
 */
package com.prisavan.bean;

import com.google.gson.Gson;

public class ExamDate {

    private String kaoqi;
    private String starttime;

    public String getKaoqi() {
        return kaoqi;
    }

    public String getStarttime() {
        return starttime;
    }

    /**
     * Builds a new Gson on every call; malformed JSON makes Gson throw JsonSyntaxException, and a
     * null or empty input returns null.
     */
    public static ExamDate parseJson(String json) {
        return new Gson().fromJson(json, ExamDate.class);
    }
}
