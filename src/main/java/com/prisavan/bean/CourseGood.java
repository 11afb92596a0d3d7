/*
 * Mutable product-card record with title, pricing, activity, timing, display, commission and
 * membership fields. Every field has a getter and setter except longTitle, which only has a
 * getter. Values are stored and returned exactly as given, with no validation, parsing or link
 * between related fields such as the three prices or the start and end times.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * Serializable bean for one product card. It can travel in a Bundle or Intent as a whole.
 */
public class CourseGood implements Serializable {

    private String type;
    private String title;
    /**
     * Flag held as a String, so comparisons are string equality, not boolean tests.
     */
    private String isFree;
    private String activityTitle;
    /**
     * Prices are Strings; any arithmetic or comparison needs parsing first, and parsing fails on
     * null or non-numeric text.
     */
    private String price;
    /**
     * Separate from price and goodsPrice; nothing here keeps the three price fields consistent, so
     * each must be set on its own.
     */
    private String costPrice;
    private String activityTag;//活动标签
    /**
     * Primitive int, so it reads 0 when never set. Unlike the String flags, it cannot tell
     * "absent" from 0.
     */
    private int isActivity;//活动状态
    private String id;
    /**活动专用id**/
    private String zfActivityId;
    private String module;
    private String coverUrl;// 商品封面
    private String goodsPrice;// 价格
    private String salesVolume;// 销量
    /**
     * Like isFree, this and the other String flags below compare by string equality, and null
     * means the value was never supplied.
     */
    private String isUnit;// 是否单元班活动

    private String goodsType;
    /** 是否为免费 **/
    private String isShowFree;

    /** 是否抽奖 **/
    private String isDraw;
    /**
     * Free text; no check here restricts which values it may hold.
     */
    private String state;// 状态
    /**
     * starttime and endtime are text, so ordering them or measuring time between them needs
     * parsing to a date first.
     */
    private String starttime;// 开始时间
    private String endtime;// 结束时间
    /**
     * Hours, held as text; it must be parsed before any time arithmetic.
     */
    private String preheatHour;// 预热时间（小时）
    private String courseId;// 课程id
    /**
     * Has a getter but no setter, so it holds a value only when written directly to the field.
     */
    private String longTitle;
    /**
     * Primitive int, defaulting to 0 when not set.
     */
    private int isShow; // 是否显示
    private String isJoinExtension;
    /**
     * Held as text like the prices, so it needs parsing before use in any calculation.
     */
    private String commissionProportion;
    private String memberType;// 会员类型

    /**
     * Returns the stored text unchanged; turning it into a number, e.g. Double.parseDouble("0.1")
     * giving 0.1, is left to the caller.
     */
    public String getCommissionProportion() {
        return commissionProportion;
    }

    public void setCommissionProportion(String commissionProportion) {
        this.commissionProportion = commissionProportion;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
    }

    public String getPreheatHour() {
        return preheatHour;
    }

    public void setPreheatHour(String preheatHour) {
        this.preheatHour = preheatHour;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public void setActivityTag(String activityTag) {
        this.activityTag = activityTag;
    }

    public int getIsActivity() {
        return isActivity;
    }

    /**
     * Stores any int with no range check, so values other than 0 and 1 pass through unchanged.
     */
    public void setIsActivity(int isActivity) {
        this.isActivity = isActivity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getZfActivityId() {
        return zfActivityId;
    }

    public void setZfActivityId(String zfActivityId) {
        this.zfActivityId = zfActivityId;
    }

    public String getIsUnit() {
        return isUnit;
    }

    public void setIsUnit(String isUnit) {
        this.isUnit = isUnit;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIsShowFree() {
        return isShowFree;
    }

    public void setIsShowFree(String isShowFree) {
        this.isShowFree = isShowFree;
    }

    public String getIsDraw() {
        return isDraw;
    }

    public void setIsDraw(String isDraw) {
        this.isDraw = isDraw;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public int getIsShow() {
        return isShow;
    }

    /**
     * Stores any int without a range check; a card never set keeps 0.
     */
    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getIsJoinExtension() {
        return isJoinExtension;
    }

    public void setIsJoinExtension(String isJoinExtension) {
        this.isJoinExtension = isJoinExtension;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getLongTitle() {
        return longTitle;
    }
}
