/*
 * Holds a course name, with the nested ListBean carrying one service's pricing, discount,
 * activity, expiry and parent details. The outer class has no field that refers to ListBean. Both
 * classes are Serializable, and every field type is a String, an int or a Double, so a whole
 * ListBean can be passed as one serialized value.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class SelectServices implements Serializable {

    private String courseName;

    public String getCourseName() {
        return courseName;
    }

    public static class ListBean implements Serializable {

        /**
         * Flags such as isActivity, isShowFree and isJoinExtension are text, not booleans, so
         * callers compare strings. Prices and discount are also text and need parsing before any
         * arithmetic.
         */
        private String isActivity;
        private String discount;
        private String expirationDate;
        private String memberSystemid;
        private String commissionProportion;
        private String price;
        private String costPrice;
        private String isShowFree;
        private String isJoinExtension;
        private String zfActivityId;
        private String uDesk;
        private String endtime;
        private String title;
        private String coverUrl;
        private String parentId;
        /**
         * notBuyCount and buyAllDiscount are ints that default to 0. notBuyPrice is a boxed Double
         * that stays null when unset, and unboxing a null to double throws.
         */
        private int notBuyCount;
        private int buyAllDiscount;
        private Double notBuyPrice;

        public String getIsActivity() {
            return isActivity;
        }

        public String getDiscount() {
            return discount;
        }

        public String getExpirationDate() {
            return expirationDate;
        }

        public String getMemberSystemid() {
            return memberSystemid;
        }

        /**
         * memberSystemid, commissionProportion, price, costPrice, isShowFree, isJoinExtension,
         * zfActivityId and uDesk have setters, so a caller can change them after the bean is
         * filled. The other fields can only be read.
         */
        public void setMemberSystemid(String memberSystemid) {
            this.memberSystemid = memberSystemid;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion) {
            this.commissionProportion = commissionProportion;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getIsShowFree() {
            return isShowFree;
        }

        public void setIsShowFree(String isShowFree) {
            this.isShowFree = isShowFree;
        }

        public String getIsJoinExtension() {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension) {
            this.isJoinExtension = isJoinExtension;
        }

        public String getZfActivityId() {
            return zfActivityId;
        }

        public void setZfActivityId(String zfActivityId) {
            this.zfActivityId = zfActivityId;
        }

        /**
         * The getter and setter names getuDesk and setuDesk keep the lowercase u of the field
         * name.
         */
        public String getuDesk() {
            return uDesk;
        }

        public void setuDesk(String uDesk) {
            this.uDesk = uDesk;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getTitle() {
            return title;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getParentId() {
            return parentId;
        }

        public int getNotBuyCount() {
            return notBuyCount;
        }

        public int getBuyAllDiscount() {
            return buyAllDiscount;
        }

        public Double getNotBuyPrice() {
            return notBuyPrice;
        }
    }
}
