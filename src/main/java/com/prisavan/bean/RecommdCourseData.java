/*
 * Holds recommended courses in three levels. The outer commodityList holds groups, each group has
 * a title, a bigClassId and a goodslist, and each CourseGoods item carries one course's cover,
 * title, timing, activity and price data. Every list stays null until assigned, so callers walking
 * the levels must check each one.
 */
package com.prisavan.bean;

import java.util.List;

public class RecommdCourseData {

    private List<CommodityListBean> commodityList;

    public List<CommodityListBean> getCommodityList() {
        return commodityList;
    }

    public static class CommodityListBean {

        private List<CourseGoods> goodslist;
        private String title;
        private String bigClassId;

        public List<CourseGoods> getGoodslist() {
            return goodslist;
        }

        public String getTitle() {
            return title;
        }

        public String getBigClassId() {
            return bigClassId;
        }

        /**
         * Prices, sales volume and start and end times are all text, so sorting or summing them
         * needs parsing first. isActivity is an int that defaults to 0 when unset, while
         * activityTag is text.
         */
        public static class CourseGoods {

            private String coverUrl;
            private String state;
            private String endtime;
            private String starttime;
            private int isActivity;
            private String activityTag;
            private String longTitle;
            private String salesVolume;
            private String goodsPrice;
            private String costPrice;
            private String price;
            private String id;

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getState() {
                return state;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getStarttime() {
                return starttime;
            }

            public int getIsActivity() {
                return isActivity;
            }

            public String getActivityTag() {
                return activityTag;
            }

            public String getLongTitle() {
                return longTitle;
            }

            public String getSalesVolume() {
                return salesVolume;
            }

            public String getGoodsPrice() {
                return goodsPrice;
            }

            public String getCostPrice() {
                return costPrice;
            }

            public String getPrice() {
                return price;
            }

            public String getId() {
                return id;
            }
        }
    }
}
