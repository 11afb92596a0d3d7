/*
 * Holds an order's state, total and real prices, its id and a list of CourselistBean lines. Each
 * line carries its own title and cover strings for three sources (course name, commodity and
 * member system), plus emptyCourseName, emptyCommodityTitle and emptyMemberSystemTitle booleans
 * that are stored apart from those strings.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail {

    private String state;
    private String realprice;
    /**
     * Starts as an empty ArrayList, so getCourselist returns a list rather than null unless
     * something replaces the field, and callers can iterate it without a null check in that case.
     */
    private List<CourselistBean> courselist = new ArrayList<>();
    private String totalprice;
    private String orderid;

    public String getState() {
        return state;
    }

    public String getRealprice() {
        return realprice;
    }

    public List<CourselistBean> getCourselist() {
        return courselist;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getOrderid() {
        return orderid;
    }

    public static class CourselistBean {

        private String price;
        private String type;
        /**
         * These booleans default to false and are not derived from the title fields, so callers
         * read each flag and its string separately.
         */
        private boolean emptyCommodityTitle;
        private String coursename;
        private String commodity_title;
        private boolean emptyCourseName;
        private boolean emptyMemberSystemTitle;
        private String memberSystemTitle;
        private String commodity_cover;
        private String memberSystemCover;

        public String getPrice() {
            return price;
        }

        public String getType() {
            return type;
        }

        public boolean isEmptyCommodityTitle() {
            return emptyCommodityTitle;
        }

        public String getCoursename() {
            return coursename;
        }

        public String getCommodity_title() {
            return commodity_title;
        }

        public boolean isEmptyCourseName() {
            return emptyCourseName;
        }

        public boolean isEmptyMemberSystemTitle() {
            return emptyMemberSystemTitle;
        }

        public String getMemberSystemTitle() {
            return memberSystemTitle;
        }

        public String getCommodity_cover() {
            return commodity_cover;
        }

        public String getMemberSystemCover() {
            return memberSystemCover;
        }
    }
}
