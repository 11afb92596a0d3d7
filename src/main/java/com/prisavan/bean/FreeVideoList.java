/*
 * Wraps a list of video entries, each holding title, cover, termid, grad and a watch count, all as
 * strings.
 */
package com.prisavan.bean;

import java.util.List;

public class FreeVideoList {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * watchedTimes is a string, so it must be parsed before any numeric counting or
         * comparison.
         */
        private String watchedTimes;
        private String title;
        private String cover;
        private String termid;
        private String grad;

        public String getWatchedTimes() {
            return watchedTimes;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getTermid() {
            return termid;
        }

        public String getGrad() {
            return grad;
        }
    }
}
