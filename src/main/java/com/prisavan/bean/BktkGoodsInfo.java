/*
 * A read-only goods record with getters only; price is text, so it must be parsed before any
 * arithmetic.
 */
package com.prisavan.bean;

public class BktkGoodsInfo {

    /**
     * A primitive int, so a missing value reads as 0.
     */
    private int memberType;
    private String cover;
    private String id;
    private String title;
    private String description;
    private String price;

    public int getMemberType() {
        return memberType;
    }

    public String getCover() {
        return cover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
