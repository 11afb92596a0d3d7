/*
 * Read-only data holder for a coupon page: top-level text fields plus three lists of nested
 * entries for recommended courses, coupons and invites. Every field is a String or a List, and
 * there are no setters or constructors, so values arrive only through direct field writes; any
 * field left unset makes its getter return null. Unlike several sibling beans it does not
 * implement Serializable, so it cannot be passed where a Serializable is required.
 */
package com.prisavan.bean;

import java.util.List;

public class CollectCouponsData {

    private List<RecommendBean> recommendList;
    private String backgroundUrl;
    private String notice;
    /**
     * Held as text, so any time comparison needs parsing first; CouponBean keeps its own endTime,
     * separate from this one.
     */
    private String endTime;
    private String type;
    /**
     * state and useState are separate String flags, so checks on them are string equality, and an
     * absent value reads null rather than a default.
     */
    private String state;
    private String useState;
    /**
     * Each list stays null, not empty, when never filled, so iteration needs a null check first.
     */
    private List<CouponBean> couponList;
    private String title;
    private List<InviteBean> inviteList;

    public List<RecommendBean> getRecommendList() {
        return recommendList;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getNotice() {
        return notice;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getState() {
        return state;
    }

    public String getUseState() {
        return useState;
    }

    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public String getTitle() {
        return title;
    }

    public List<InviteBean> getInviteList() {
        return inviteList;
    }

    /**
     * One recommended course; id and courseId are distinct fields, and price is text that must be
     * parsed before any arithmetic.
     */
    public static class RecommendBean {

        private String id;
        private String courseId;
        private String cover;
        private String title;
        private String price;

        public String getId() {
            return id;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * One coupon; money is text, so amounts need parsing before arithmetic, and parsing fails on
     * null or non-numeric values.
     */
    public static class CouponBean {

        private String money;
        private String title;
        private String endTime;

        public String getMoney() {
            return money;
        }

        public String getTitle() {
            return title;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /**
     * One invite entry; costPrice and salesVolume are text, so they must be parsed before sorting
     * or any calculation.
     */
    public static class InviteBean {

        private String cover;
        private String title;
        private String description;
        private String costPrice;
        private String salesVolume;
        private String memberSysId;
        private String courseId;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public String getSalesVolume() {
            return salesVolume;
        }

        public String getMemberSysId() {
            return memberSysId;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
