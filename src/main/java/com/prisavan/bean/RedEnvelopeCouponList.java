/*
 * Holds one red-envelope coupon entry as a serializable bean: claim window, discount and threshold
 * amounts, claim counters, scope fields, the user's coupons and order-related fields. Nearly every
 * member is a plain getter/setter pair over a private field. The only computed members are
 * getEndDate, which parses the endtime string into a Date, and getTimerHintDate, which builds on
 * it to produce a countdown string. Call getEndDate only after endtime has been set, because it
 * dereferences the string directly.
 */
package com.prisavan.bean;

import app.util.TimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 领取状态列表对象
 */
public class RedEnvelopeCouponList implements Serializable{

    private String id;                //红包id
    private String title;               //红包标题
    /**
     * Raw integer type code with no mapping in this class; it is stored and returned as is.
     */
    private int redType;
    private String starttime;              //领取开始时间
    private String endtime;                  //领取结束时间
    private String discountMoney;		//优惠金额
    private String needMoney;           //满足金额
    private String useLimitTime;        //使用期限
    private int totalNum;               //领取总人数
    /**
     * Kept separate from totalDrawCouponCount; each has its own getter/setter, and nothing here
     * keeps the two in step.
     */
    private int drawCouponCout;         //领取总数量
    private int totalDrawCouponCount;         //领取总数量
    private int limitPerPerson;         //限领数量
    private String couponType;          //优惠券类型
    private String commidityType;       //商品类型
    private String commodityScope;      //商品范围
    private int receivingCardinality; //领取基数
    /**
     * Each element is an instance of the inner class UserCouponInfo, so each one is tied to an
     * enclosing RedEnvelopeCouponList.
     */
    private List<UserCouponInfo> userCouponInfo;
    private String orderId;
    private String orderGuid;
    private String commodityId; //优惠码使用的商品id
    private String cutPrice;
    private String zyOrderState;
    private String type;
    /**
     * Held as a String like the money fields; no parsing or range check happens here.
     */
    private String rate;// 优惠比例

    public String getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public int getTotalDrawCouponCount() {
        return totalDrawCouponCount;
    }

    public void setTotalDrawCouponCount(int totalDrawCouponCount) {
        this.totalDrawCouponCount = totalDrawCouponCount;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDrawCouponCout() {
        return drawCouponCout;
    }

    public void setDrawCouponCout(int drawCouponCout) {
        this.drawCouponCout = drawCouponCout;
    }

    public String getUseLimitTime() {
        return useLimitTime;
    }

    public void setUseLimitTime(String useLimitTime) {
        this.useLimitTime = useLimitTime;
    }

    public String getCommidityType() {
        return commidityType;
    }

    public void setCommidityType(String commidityType) {
        this.commidityType = commidityType;
    }

    public String getCommodityScope() {
        return commodityScope;
    }

    public void setCommodityScope(String commodityScope) {
        this.commodityScope = commodityScope;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public int getReceivingCardinality() {
        return receivingCardinality;
    }

    public void setReceivingCardinality(int receivingCardinality) {
        this.receivingCardinality = receivingCardinality;
    }

    public int getLimitPerPerson() {
        return limitPerPerson;
    }

    public void setLimitPerPerson(int limitPerPerson) {
        this.limitPerPerson = limitPerPerson;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRedType() {
        return redType;
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public List<UserCouponInfo> getUserCouponInfo() {
        return userCouponInfo;
    }

    public void setUserCouponInfo(List<UserCouponInfo> userCouponInfo) {
        this.userCouponInfo = userCouponInfo;
    }

    /**
     * 根据格式，获取结束时间
     * @throws ParseException
     */
    public Date getEndDate() throws ParseException {
        // A null endtime throws NullPointerException on the next line; getTimerHintDate catches
        // that case.
        String endTime = getEndtime();
        // Strips the trailing ".0" a timestamp string may carry, e.g. "… 12:30:45.0" becomes "…
        // 12:30:45". replace removes every occurrence, not just the last one.
        endTime = endTime.replace(".0", "");
        // A new formatter is built on each call, so no formatter state is shared between calls. It
        // parses in the JVM default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.parse(endTime);
    }

    /**
     * 获取结束时间与当前时间的差，已结束则为 00:00:00
     */
    public String getTimerHintDate() {
        // Fallback returned on every failure path, including a null or unparsable endtime.
        String timer = "00:00:00";
        long nowTime = System.currentTimeMillis();
        try {
            Date date = getEndDate();
            // Epoch milliseconds, the same unit as System.currentTimeMillis, so the two can be
            // compared directly.
            long seckillTime = date.getTime();
            if (seckillTime > nowTime) {
                // Despite its name, this holds the remaining time in milliseconds. For example, an
                // end 90 seconds ahead gives 90000, which is passed to TimeUtil.formatDuration.
                long day = seckillTime - nowTime;
                timer = TimeUtil.formatDuration(day);
            } else if (nowTime >= seckillTime) {
                timer = "00:00:00";
            }
        } catch (Exception e) {
        }
        return timer;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    /**
     * Non-static inner class: it can only be created through an existing RedEnvelopeCouponList
     * instance and holds an implicit reference to it. Serializing it therefore also writes that
     * enclosing object.
     */
    public class UserCouponInfo implements  Serializable{
      private String couponId;   //优惠券id
    /**
     * Status kept as a raw String; this class defines no values for it.
     */
    private String status;          //状态

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
