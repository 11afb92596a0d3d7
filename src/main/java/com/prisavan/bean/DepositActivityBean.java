/*
 * Holds a deposit activity's fields and its attached goods as plain mutable properties, with one
 * getter and one setter per field and no validation or logic. Every field starts at Java's default
 * until a setter fills it: null for strings and lists, 0 for ints and false for the boolean. The
 * nested DepositGoods type reuses several outer names, such as price, cover, banxing and
 * depositAmount, but carries its own values. The outer bean holds those goods in its list field.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists, and all fields begin
 * unset.
 */
public class DepositActivityBean {

    /**
     * Price fields here and in DepositGoods are held as String, so any arithmetic on them needs
     * parsing by the caller.
     */
    private String costPrice;
    private String errmsg;
    private String coursename;
    private String subtitle;
    private String price;
    private String validity;
    private String banxing;
    private String teachType;
    /**
     * courseid is an int and defaults to 0 when never set, while commodityId and orderGuid are
     * Strings that default to null.
     */
    private int courseid;
    private String title;
    private String cover;
    private String startTime;
    private int receivedNumber;
    private String state;
    private String deadline;
    private String zyOrderState;
    /**
     * An int here, whereas DepositGoods.isBuy is a String, so the two flags cannot be compared
     * directly.
     */
    private int isBuy;
    private String ishaveagreement;
    private String description;
    private String wap_coursedetail;
    private String app_coursedetail;
    /**
     * An int that reads 0 when never set, so an unset errcode cannot be told apart from a set
     * value of 0.
     */
    private int errcode;
    private String coursedetail;
    private String favorablePrice;
    private String courseType;
    private String balancePrice;
    private String commodityId;
    private String coursefeature;
    /**
     * number and receivedNumber are separate int counters, each defaulting to 0.
     */
    private int number;// 报名人数
    private String depositAmount;// 定金
    private String delState;// 删除状态
    private String endTime;// 结束时间
    private String orderCourseDetail;
    private String orderGuid;// 商品Guid
    /**
     * Stays null until setList is called; callers iterating getList must handle null.
     */
    private List<DepositGoods> list;// 参加活动对应的课程/套餐

    /**
     * Returns the stored list itself, so changes made through it are seen by this bean.
     */
    public List<DepositGoods> getList() {
        return list;
    }

    /**
     * A non-static inner class, so each DepositGoods instance can only be created with an
     * enclosing DepositActivityBean instance.
     */
    public class DepositGoods {
        private String costPrice;
        private String title;
        private String id;
        private String price;
        private String favorablePrice;
        private String cover;
        private String rate;
        private String banxing;
        private String cutPrice;
        private String balancePrice;

        /**
         * Like the outer depositAmount, this is text, but it belongs to one goods entry rather
         * than the whole activity.
         */
        private String depositAmount;// 定金
        private String coursename;// 课程/套餐名称
        /**
         * Null until setTagList is called; the setter stores the passed list reference without
         * copying it.
         */
        private List<String> tagList;
        /**
         * A String here, unlike the int isBuy of the outer bean.
         */
        private String isBuy;// 是否已购买
        /**
         * The only non-String, non-list field of DepositGoods. It starts false and changes only
         * through setChecked.
         */
        private boolean isChecked;

        /**
         * Accessor pair is isChecked/setChecked, not getIsChecked, following the boolean property
         * style.
         */
        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public List<String> getTagList() {
            return tagList;
        }

        public void setTagList(List<String> tagList) {
            this.tagList = tagList;
        }

        public String getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(String depositAmount) {
            this.depositAmount = depositAmount;
        }

        public String getCoursename() {
            return coursename;
        }

        public void setCoursename(String coursename) {
            this.coursename = coursename;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public void setCostPrice(String costPrice) {
            this.costPrice = costPrice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFavorablePrice() {
            return favorablePrice;
        }

        public void setFavorablePrice(String favorablePrice) {
            this.favorablePrice = favorablePrice;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getBanxing() {
            return banxing;
        }

        public void setBanxing(String banxing) {
            this.banxing = banxing;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * The id is a String, while the outer bean's courseid is an int.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCutPrice() {
            return cutPrice;
        }

        public void setCutPrice(String cutPrice) {
            this.cutPrice = cutPrice;
        }

        public String getBalancePrice() {
            return balancePrice;
        }

        public void setBalancePrice(String balancePrice) {
            this.balancePrice = balancePrice;
        }

        public String getIsBuy() {
            return isBuy;
        }

        /**
         * Stores the given String as is; no check restricts it to particular values.
         */
        public void setIsBuy(String isBuy) {
            this.isBuy = isBuy;
        }
    }

    /**
     * Stores the reference it is given; later changes to that list show through getList.
     */
    public void setList(List<DepositGoods> list) {
        this.list = list;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    /**
     * Returns the int flag of the activity itself, distinct from each goods entry's String isBuy.
     */
    public int getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(int isBuy) {
        this.isBuy = isBuy;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    /**
     * wap_coursedetail, app_coursedetail, coursedetail and orderCourseDetail are four independent
     * String fields; setting one does not affect the others.
     */
    public String getWap_coursedetail() {
        return wap_coursedetail;
    }

    public void setWap_coursedetail(String wap_coursedetail) {
        this.wap_coursedetail = wap_coursedetail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIshaveagreement() {
        return ishaveagreement;
    }

    public void setIshaveagreement(String ishaveagreement) {
        this.ishaveagreement = ishaveagreement;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getOrderCourseDetail() {
        return orderCourseDetail;
    }

    public void setOrderCourseDetail(String orderCourseDetail) {
        this.orderCourseDetail = orderCourseDetail;
    }

    public String getOrderGuid() {
        return orderGuid;
    }

    public void setOrderGuid(String orderGuid) {
        this.orderGuid = orderGuid;
    }

    public String getBanxing() {
        return banxing;
    }

    public void setBanxing(String banxing) {
        this.banxing = banxing;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDelState() {
        return delState;
    }

    public void setDelState(String delState) {
        this.delState = delState;
    }

    public String getCoursefeature() {
        return coursefeature;
    }

    public void setCoursefeature(String coursefeature) {
        this.coursefeature = coursefeature;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getReceivedNumber() {
        return receivedNumber;
    }

    public void setReceivedNumber(int receivedNumber) {
        this.receivedNumber = receivedNumber;
    }

    /**
     * state, delState and zyOrderState are separate Strings with no values enforced here.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getBalancePrice() {
        return balancePrice;
    }

    public void setBalancePrice(String balancePrice) {
        this.balancePrice = balancePrice;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getCoursedetail() {
        return coursedetail;
    }

    public void setCoursedetail(String coursedetail) {
        this.coursedetail = coursedetail;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getFavorablePrice() {
        return favorablePrice;
    }

    public void setFavorablePrice(String favorablePrice) {
        this.favorablePrice = favorablePrice;
    }

    public String getApp_coursedetail() {
        return app_coursedetail;
    }

    public void setApp_coursedetail(String app_coursedetail) {
        this.app_coursedetail = app_coursedetail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * startTime, endTime and deadline are kept as Strings, so comparing them as times needs
     * parsing outside this class.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getZyOrderState() {
        return zyOrderState;
    }

    public void setZyOrderState(String zyOrderState) {
        this.zyOrderState = zyOrderState;
    }

    /**
     * Returns 0 when the course id was never set.
     */
    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }
}
