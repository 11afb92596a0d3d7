/*
 * Holds one order record with ids (orderid, orderguid, courseid, commodityId, agreementId),
 * display text, price, state and several time fields, all as strings. It implements Serializable,
 * and because every field is a String the whole object serializes with no further types. Nothing
 * here sets the fields, so every getter returns null until the object is filled from outside.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class Order implements Serializable {

    private String orderid;
    private String statename;
    private String cover;
    private String commodityTitle;
    private String orderType;
    private String coursename;
    /**
     * A string, so totals or comparisons need parsing; as plain text "100" sorts before "20".
     */
    private String realPrice;
    private String validTime;
    private String curState;
    private String agreementId;
    private String courseid;
    private String orderguid;
    private String commodityId;
    private String cModule;
    private String goodsNum;
    /**
     * finishtime, createtime, validTime and expirationDate are separate raw strings, and nothing
     * here compares or converts them.
     */
    private String finishtime;
    private String createtime;
    private String module;
    private String expirationDate;

    public String getOrderid() {
        return orderid;
    }

    public String getStatename() {
        return statename;
    }

    public String getCover() {
        return cover;
    }

    public String getCommodityTitle() {
        return commodityTitle;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getCoursename() {
        return coursename;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public String getValidTime() {
        return validTime;
    }

    public String getCurState() {
        return curState;
    }

    public String getAgreementId() {
        return agreementId;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getOrderguid() {
        return orderguid;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getcModule() {
        return cModule;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getFinishtime() {
        return finishtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getModule() {
        return module;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
