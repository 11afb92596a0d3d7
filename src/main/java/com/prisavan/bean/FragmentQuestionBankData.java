/*
 * Carries one question-bank response: two lists of entries that share the same title, icon and
 * module shape, plus summary figures kept as strings.
 */
package com.prisavan.bean;

import java.util.List;

public class FragmentQuestionBankData {

    /**
     * Both lists stay null, not empty, if never filled, so callers must null-check before
     * iterating.
     */
    private List<ModuleListBean> moduleList;
    private List<AuthArrayBean> authArray;
    /**
     * accuracy, shuatiTimeLength, totalDay and totalNum are strings; any sorting or arithmetic on
     * them needs parsing first.
     */
    private String accuracy;
    private String shuatiTimeLength;
    private String totalDay;
    private String totalNum;
    private String courseId;

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public List<AuthArrayBean> getAuthArray() {
        return authArray;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getShuatiTimeLength() {
        return shuatiTimeLength;
    }

    public String getTotalDay() {
        return totalDay;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getCourseId() {
        return courseId;
    }

    /**
     * AuthArrayBean and ModuleListBean declare identical fields but are separate types, so one
     * cannot be passed where the other is expected.
     */
    public static class AuthArrayBean {

        private String title;
        private String icon;
        private String module;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getModule() {
            return module;
        }
    }

    public static class ModuleListBean {

        private String title;
        private String icon;
        private String module;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getModule() {
            return module;
        }
    }
}
