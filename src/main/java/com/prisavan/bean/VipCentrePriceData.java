/*
 * Read-only list of VIP price plans, each with price, per-day price, expiration, title, activity
 * flag and memberSystemid. Every value is a String with no setter, so it stays null unless filled
 * reflectively, and callers must parse any number themselves.
 */
package com.prisavan.bean;

import java.util.List;

public class VipCentrePriceData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String price;
        private String expirationDate;
        private String title;
        private String isActivity;
        private String dayPrice;
        private String memberSystemid;

        public String getPrice() {
            return price;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getTitle() {
            return title;
        }

        public String getIsActivity() {
            return isActivity;
        }

        public String getDayPrice() {
            return dayPrice;
        }

        public String getMemberSystemid() {
            return memberSystemid;
        }
    }
}
