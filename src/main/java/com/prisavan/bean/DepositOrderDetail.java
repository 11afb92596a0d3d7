/*
 * Read-only detail of a deposit order: several state fields, price fields held as text, creation,
 * completion and deletion times, the payment way for the rest, and a list of the courses in the
 * order. There are no setters or constructors, so values come only from direct field writes, and
 * unset ones read null.
 */
package com.prisavan.bean;

import java.util.List;

public class DepositOrderDetail {

    /**
     * zyState, state and delState are independent String flags; nothing here derives one from
     * another.
     */
    private String zyState;
    /**
     * amountdue, zyDingjin, zyRest, totalprice and realprice are all text; any sum or difference
     * between them needs parsing first, and no check here keeps them consistent.
     */
    private String amountdue;
    private List<CourselistBean> courselist;
    private String zyDingjin;
    private String cover;
    private String zyRest;
    private String state;
    private String delState;
    private String totalprice;
    private String subTitle;
    private String completeTime;
    private String orderid;
    private String createtime;
    private String delDate;
    private String realprice;
    private String restPayTime;
    private String payWayRest;

    public String getZyState() {
        return zyState;
    }

    public String getAmountdue() {
        return amountdue;
    }

    public List<CourselistBean> getCourselist() {
        return courselist;
    }

    public String getZyDingjin() {
        return zyDingjin;
    }

    public String getCover() {
        return cover;
    }

    public String getZyRest() {
        return zyRest;
    }

    public String getState() {
        return state;
    }

    public String getDelState() {
        return delState;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDelDate() {
        return delDate;
    }

    public String getRealprice() {
        return realprice;
    }

    public String getRestPayTime() {
        return restPayTime;
    }

    public String getPayWayRest() {
        return payWayRest;
    }

    public static class CourselistBean {

        private String commodity_title;
        /**
         * String flag for each course, compared as text, and null when absent.
         */
        private String isDepositStudy;

        public String getCommodity_title() {
            return commodity_title;
        }

        public String getIsDepositStudy() {
            return isDepositStudy;
        }
    }
}
