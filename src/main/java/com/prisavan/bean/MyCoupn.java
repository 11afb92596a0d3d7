/*
 * Models two coupon records with differently named fields. The outer class uses couponType,
 * discountMoney, needMoney, endtime and status, while the nested BkktData holds a similar set
 * under other names (coupontype, price, needamount, validtime, state). Nothing here converts one
 * shape to the other, so code that handles both must map each name itself. In both shapes only the
 * time fields have setters, so those are the values callers can rewrite after the object is
 * filled.
 */
package com.prisavan.bean;

public class MyCoupn {

    private String couponType;
    /**
     * Amounts are strings, so comparing or adding them needs parsing; as plain text "10" sorts
     * before "9".
     */
    private String discountMoney;
    private String needMoney;
    private String commodityScope;
    private String title;
    private String starttime;
    private String endtime;
    private String status;
    private String couponId;

    public String getCouponType() {
        return couponType;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public String getCommodityScope() {
        return commodityScope;
    }

    public String getTitle() {
        return title;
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

    public String getStatus() {
        return status;
    }

    public String getCouponId() {
        return couponId;
    }

    /**
     * A separate static type, not a subclass, so a BkktData cannot be passed where a MyCoupn is
     * expected.
     */
    public static class BkktData {

        private String coupontype;
        private String price;
        private String needamount;
        private String title;
        private String starttime;
        private String validtime;
        private String state;
        private String couponid;

        public String getCoupontype() {
            return coupontype;
        }

        public String getPrice() {
            return price;
        }

        public String getNeedamount() {
            return needamount;
        }

        public String getTitle() {
            return title;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getValidtime() {
            return validtime;
        }

        public void setValidtime(String validtime) {
            this.validtime = validtime;
        }

        public String getState() {
            return state;
        }

        public String getCouponid() {
            return couponid;
        }
    }
}
