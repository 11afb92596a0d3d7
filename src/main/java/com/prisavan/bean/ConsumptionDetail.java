/*
 * One spending record with amount, title, order id and time, all read-only.
 */
package com.prisavan.bean;

public class ConsumptionDetail {

    /**
     * Boxed Double, so an absent amount is null and auto-unboxing it throws NullPointerException.
     */
    private Double amount;
    private String title;
    private String orderid;
    private String addtime;

    public Double getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getAddtime() {
        return addtime;
    }
}
