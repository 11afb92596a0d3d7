/*
 * Read-only holder for a VIP centre response: a purchase flag and a list of display modules whose
 * fields are all strings. Nothing here assigns a field, so each one stays null unless filled
 * reflectively, for example by a JSON mapper.
 */
package com.prisavan.bean;

import java.util.List;

public class VipCentreDetailsData {

    /**
     * Kept as a String, so callers compare its text rather than read a boolean.
     */
    private String isBuy;
    private List<ModuleListBean> moduleList;

    public String getIsBuy() {
        return isBuy;
    }

    public List<ModuleListBean> getModuleList() {
        return moduleList;
    }

    public static class ModuleListBean {

        private String icon;
        private String cover;
        private String title;
        private String oneSentenceIntroduction;
        private String privilegeContent;

        public String getIcon() {
            return icon;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getOneSentenceIntroduction() {
            return oneSentenceIntroduction;
        }

        public String getPrivilegeContent() {
            return privilegeContent;
        }
    }

    public static class ModuleBean {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
