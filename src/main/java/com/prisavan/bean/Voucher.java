/*
 * Read-only voucher record: discount and threshold amounts, validity window, timestamps, price,
 * cover and the ids it applies to. Every field has only a getter, so values come from reflective
 * filling such as JSON mapping, and amounts and times stay strings that callers must parse.
 */
package com.prisavan.bean;

public class Voucher {

    private String discountMoney;
    private String needMoney;
    private String title;
    private String startTime;
    private String endTime;
    private String id;
    private String addTime;
    private String useTime;
    private String price;
    private String cover;
    private String mid;
    private String categoryId;
    private String courseId;
    /**
     * The only primitive field, so it reads 0, not null, when the source leaves it out.
     */
    private int type;

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getPrice() {
        return price;
    }

    public String getCover() {
        return cover;
    }

    public String getMid() {
        return mid;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCourseId() {
        return courseId;
    }

    public int getType() {
        return type;
    }
}
