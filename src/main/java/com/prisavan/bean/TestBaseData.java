/*
 * Wraps the moduleLists list, in which each ModuleListsBean gives an id, a module key and
 * descriptions text, all as read-only strings.
 */
package com.prisavan.bean;

import java.util.List;

public class TestBaseData {

    /**
     * This list is null until assigned; nothing here initializes it.
     */
    private List<ModuleListsBean> moduleLists;

    public List<ModuleListsBean> getModuleLists() {
        return moduleLists;
    }

    public static class ModuleListsBean {

        private String id;
        private String module;
        private String descriptions;

        public String getId() {
            return id;
        }

        public String getModule() {
            return module;
        }

        public String getDescriptions() {
            return descriptions;
        }
    }
}
