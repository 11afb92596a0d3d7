/*
 * One page of live or on-demand items: a list of Details plus the page count.
 */
package com.prisavan.bean;

import java.util.List;

public class LiveOrVodListData {

    /**
     * pagecount is a string, so paging logic must parse it before comparing it with a page index.
     */
    private String pagecount;
    private List<Details> list;

    public String getPagecount() {
        return pagecount;
    }

    public List<Details> getList() {
        return list;
    }

    public static class Details {

        private String coverurl;
        private String title;
        /**
         * duration and addtime are strings; this class does no formatting or parsing of them.
         */
        private String duration;
        private String addtime;
        private String channelnumber;
        private String module;

        public String getCoverurl() {
            return coverurl;
        }

        public String getTitle() {
            return title;
        }

        public String getDuration() {
            return duration;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getChannelnumber() {
            return channelnumber;
        }

        public String getModule() {
            return module;
        }
    }
}
