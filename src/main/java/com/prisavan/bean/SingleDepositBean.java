/*
 * Serializable record of a single deposit-style order: ids used at payment time, a purchase flag,
 * a serial number, a discount rate, and price fields including a deposit and a balance. Every
 * member is a direct getter/setter over its field, with no derived values or validation. All money
 * and rate values are kept as Strings, so any arithmetic or formatting is left to callers.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class SingleDepositBean implements Serializable {
    private String id;                              //订单id
    /**
     * An int flag whose allowed values are not enforced here; an unset field reads as 0.
     */
    private int isBuy;                              //是否购买
    private String orderId;				            //对应支付时的orderId
    private String type;                            //对应的支付类型
    /**
     * Primitive int, so an unset number reads as 0 rather than null.
     */
    private int number;					        //所创订单的唯一标号
    private String orderGuid;                       //对应支付时的orderGuid
    private String rate;                            //优惠比例
    private String commodityId;					    //商品id
    private String cutPrice;						//划线价格
    private String zyOrderState;			//订单状态
    /**
     * The deposit and balance are independent Strings; nothing here checks that they add up to any
     * total.
     */
    private String depositAmount;//定金
    private String balancePrice;//尾款


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCutPrice() {
        return cutPrice;
    }

    public void setCutPrice(String cutPrice) {
        this.cutPrice = cutPrice;
    }

    public String getZyOrderState() {
        return zyOrderState;
    }

    public void setZyOrderState(String zyOrderState) {
        this.zyOrderState = zyOrderState;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(String balancePrice) {
        // Plain assignment; a null or non-numeric string is stored unchanged.
        this.balancePrice = balancePrice;
    }
}
