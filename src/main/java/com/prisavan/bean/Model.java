/*
 * Describes one module entry with a title, icon, link, activity and type strings and an int module
 * code, plus a nested PushBean whose toString renders it as JSON through Gson.
 */
package com.prisavan.bean;

import com.google.gson.Gson;

public class Model {

    private PushBean push;
    private int module;
    private String title;
    private String icon;
    private String isActivity;
    private String moduleType;
    private String link;

    public PushBean getPush() {
        return push;
    }

    public int getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public String getModuleType() {
        return moduleType;
    }

    public String getLink() {
        return link;
    }

    public static class PushBean {

        private String isUrl;
        private String jumpUrl;

        public String getIsUrl() {
            return isUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        @Override
        public String toString() {
            // A fresh Gson writes the fields by name and by default leaves out nulls, so isUrl "a"
            // with jumpUrl null gives {"isUrl":"a"}.
            return new Gson().toJson(this);
        }
    }
}
