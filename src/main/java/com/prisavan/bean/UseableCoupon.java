/*
 * Models a coupon in two shapes. In the outer class every field has a getter and a setter. The
 * nested BkktData uses lowercase field names and lets callers change only select. Both are
 * Serializable, which works because all their fields are strings or booleans.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class UseableCoupon implements Serializable {

    /**
     * Starts false. A caller that marks one coupon selected must clear the others itself, because
     * nothing here enforces a single selection.
     */
    private boolean select;
    private String couponType;
    /**
     * discountMoney and needMoney are strings, so numeric checks against them need parsing;
     * compared as text, "100" sorts before "20".
     */
    private String discountMoney;
    private String needMoney;
    private String starttime;
    private String endtime;
    private String commodityScope;
    private String title;
    private String couponId;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCouponType() {
        return couponType;
    }

    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public void setNeedMoney(String needMoney) {
        this.needMoney = needMoney;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getCommodityScope() {
        return commodityScope;
    }

    public void setCommodityScope(String commodityScope) {
        this.commodityScope = commodityScope;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * The class is static, so it can be created without an outer UseableCoupon. Its field names
     * differ from the outer class, so converting between the two shapes means copying each value
     * by hand.
     */
    public static class BkktData implements Serializable {

        private boolean select;
        private String coupontype;
        private String price;
        private String needamount;
        private String starttime;
        private String validtime;
        private String title;
        private String couponid;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getCoupontype() {
            return coupontype;
        }

        public String getPrice() {
            return price;
        }

        public String getNeedamount() {
            return needamount;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getValidtime() {
            return validtime;
        }

        public String getTitle() {
            return title;
        }

        public String getCouponid() {
            return couponid;
        }
    }
}
