/*
 * Read-only record of one customer deal: icon, nickname, deal price and day, all text, so the
 * price needs parsing before any arithmetic.
 */
package com.prisavan.bean;

public class CumulativeCustomer {

    private String icon;
    private String nickname;
    private String dealPrice;
    private String day;

    public String getIcon() {
        return icon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public String getDay() {
        return day;
    }
}
