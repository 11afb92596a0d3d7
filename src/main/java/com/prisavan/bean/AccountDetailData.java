/*
 * A paged list of account detail rows; the page count and every row field arrive as read-only
 * strings.
 */
package com.prisavan.bean;

import java.util.List;

public class AccountDetailData {

    /**
     * This is a String, so callers must parse it before any arithmetic; parsing null or
     * non-numeric text fails.
     */
    private String pageCount;
    private List<ListBean> list;

    public String getPageCount() {
        return pageCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String addTime;
        /**
         * money and applicationAmount are also text, so totals need parsing first.
         */
        private String money;
        private String type;
        private String status;
        private String applicationAmount;
        private String reason;

        public String getTitle() {
            return title;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getMoney() {
            return money;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getApplicationAmount() {
            return applicationAmount;
        }

        public String getReason() {
            return reason;
        }
    }
}
