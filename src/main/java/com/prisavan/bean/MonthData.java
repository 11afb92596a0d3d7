/*
 * Wraps a list of entries, each with a title, an int state, a separate statename text, an
 * accuracy, start and end times and a paperid, all read-only here.
 */
package com.prisavan.bean;

import java.util.List;

public class MonthData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        /**
         * Kept as an int while statename is text; the class does not derive one from the other.
         */
        private int state;
        private String accuracy;
        private String statename;
        /**
         * Times are plain strings with no parsing here, so ordering or arithmetic on them needs
         * conversion by the caller.
         */
        private String starttime;
        private String endtime;
        private String paperid;

        public String getTitle() {
            return title;
        }

        public int getState() {
            return state;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getStatename() {
            return statename;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getPaperid() {
            return paperid;
        }
    }
}
