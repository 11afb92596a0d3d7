/*
 * Holds one commodity entry inside the static nested class CommodityListBean; the outer class has
 * no fields of its own. Every value can only be read, because nothing in the class assigns a field
 * after the object is built.
 */
package com.prisavan.bean;

public class PromotionCenterData {


    public static class CommodityListBean {

        /**
         * The prices and commissionProportion are text, so any arithmetic on them has to parse
         * them first. isActivity is the only int, and it reads 0 when no value was set.
         */
        private String longTitle;
        private String activityTag;
        private int isActivity;
        private String price;
        private String commissionProportion;
        private String goodsPrice;
        private String coverUrl;
        private String state;
        private String costPrice;
        private String id;

        public String getLongTitle() {
            return longTitle;
        }

        public String getActivityTag() {
            return activityTag;
        }

        public int getIsActivity() {
            return isActivity;
        }

        public String getPrice() {
            return price;
        }

        public String getCommissionProportion() {
            return commissionProportion;
        }

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getState() {
            return state;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public String getId() {
            return id;
        }
    }
}
