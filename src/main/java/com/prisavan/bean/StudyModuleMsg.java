/*
 * Carries a study-module summary: overall total, count, accuracy and sign flag as strings, plus a
 * list of Module entries, each giving a title, icon, activity flag, module key and sort value.
 */
package com.prisavan.bean;

import java.util.List;

public class StudyModuleMsg {

    private String total;
    private String count;
    private String accuracy;
    private String isSign;
    private List<Module> moduleList;

    public String getTotal() {
        return total;
    }

    public String getCount() {
        return count;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getIsSign() {
        return isSign;
    }

    public List<Module> getModuleList() {
        return moduleList;
    }

    /**
     * The class is static, so it can be built without an enclosing StudyModuleMsg. sort is a
     * string, so ordering by it compares text unless callers parse it; for example "10" sorts
     * before "9".
     */
    public static class Module {

        private String title;
        private String icon;
        private String isActivity;
        private String module;
        private String sort;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public String getModule() {
            return module;
        }

        public String getSort() {
            return sort;
        }
    }
}
