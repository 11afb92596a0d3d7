/*
 * Describes a course entry with icon, title, isBuy and isUpdate flags, restDay, module and
 * courseId, plus a nested PushBean that prints itself as JSON.
 */
package com.prisavan.bean;

import com.google.gson.Gson;

public class MyCourseNewModel {

    private String icon;
    private String title;
    private String isBuy;
    /**
     * A string, so a day count needs parsing before any arithmetic.
     */
    private String restDay;
    private String isUpdate;
    private String module;
    private PushBean push;
    private String courseId;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getRestDay() {
        return restDay;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getModule() {
        return module;
    }

    public PushBean getPush() {
        return push;
    }

    public String getCourseId() {
        return courseId;
    }

    public static class PushBean {

        private String isUrl;

        public String getIsUrl() {
            return isUrl;
        }

        @Override
        public String toString() {
            // Builds a new Gson on each call; isUrl "b" prints as {"isUrl":"b"}, and a null isUrl
            // prints as {} because Gson omits nulls by default.
            return new Gson().toJson(this);
        }
    }
}
