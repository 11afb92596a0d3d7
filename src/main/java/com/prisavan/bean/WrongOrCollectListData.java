/*
 * Read-only list of entries holding title, quecount and id as strings; an absent list stays null
 * rather than empty, so callers check before iterating.
 */
package com.prisavan.bean;

import java.util.List;

public class WrongOrCollectListData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String quecount;
        private String id;

        public String getTitle() {
            return title;
        }

        public String getQuecount() {
            return quecount;
        }

        public String getId() {
            return id;
        }
    }
}
