/*
 * Holds the details of one sellable course record as a plain bean: private fields with public
 * getters and setters and no validation. Most values, including prices, flags such as isBuy and
 * counts such as salesVolume, are kept as strings and returned unparsed. A few fields start with
 * non-null defaults, and getExpirationDate turns a missing expiration date into an empty string;
 * every other getter returns its field as stored, null included.
 */
package com.prisavan.bean;

import android.text.TextUtils;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at the initial
 * value given in its declaration, or null.
 */
public class CommodityDetails {

    //课程ID
    private String courseId;

    // 商品名称
    private String courseName;
    //班主任二维码图片
    private String banzhurenQrcodeUrl;
    //班主任描述
    private String banzhurenDescribe;
    //班主任标题
    private String banzhurenLabelTitle;
    //班主任二维码文本
    private String banzhurenQrcodeTitle;
    //课程副标题
    private String activityTitle;
    //是否显示班主任
    private String isShowBanzhuren;
    //过期时间
    private String expirationDate;
    //活动开始时间
    private String starttime;
    //课程标题
    private String title;
    /**
     * Boxed Integer starting at 0; setRest can replace it with null, which throws
     * NullPointerException for any caller that unboxes it to int.
     */
    private Integer rest = 0;
    //课程类型
    private String type;
    /**
     * Kept as a string; this class neither parses nor checks it.
     */
    private String isShowFree;
    /**
     * Sales count held as text rather than a number, so callers must parse it themselves.
     */
    private String salesVolume;
    /**
     * Like rest, an Integer defaulting to 0 that a setter may set to null.
     */
    private Integer isActivity = 0;
    //课程id
    private String id;
    /**
     * Price as text, neither parsed nor formatted here.
     */
    private String price;
    private String activityTag;// 活动标签
    /**
     * Status value stored verbatim as a string.
     */
    private String state;

    //活动图标
    private String activityIcon;

    //封面
    private String coverUrl;
    // 是否购买
    private String isBuy;
    //是否参与推广
    private String isJoinExtension;

    //课程详细介绍
    private String courseDetail;


    //过期时间
    private String endtime;
    //是否被限定参与活动
    private String isLimited;
    //商品价格
    private String goodsPrice;

    //    微信二维码
    private String gzhQrCode;
    //二维码标题提示语 (没有时显示默认值)
    private String qrCodeTitle = "关注“示例学堂”公众号\n免费领取资料";
    //    课程类型
    private String goodsType;

    /**
     * Category identifier kept as a string, unlike the int categoryId held by HomeSelectCourse.
     */
    private String categoryId;

    // 原价
    private String costPrice;

    // 预热时间
    private String preheatHour = "-1";
    /**
     * Starts as an empty string rather than null, so getZfActivityId returns "" until a setter
     * supplies another value.
     */
    private String zfActivityId = "";

    /**
     * Stored as a string flag; its values are not interpreted in this class.
     */
    private String isUnit;
    //一句话介绍
    private String description;
    //全称
    private String longTitle;
    /**
     * Commission proportion held as text.
     */
    private String commissionProportion;
    //班主任微信号
    private String banzhurenwx;
    /**
     * Starts as "" rather than null.
     */
    private  String uDesk = "";

    public String getIsUnit() {
        return isUnit;
    }


    public void setIsUnit(String isUnit) {
        this.isUnit = isUnit;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }


    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }


    /**
     * The accessor pair for uDesk keeps the lower-case u after get and set.
     */
    public String getuDesk() {
        return uDesk;
    }

    public void setuDesk(String uDesk) {
        this.uDesk = uDesk;
    }

    /**
     * Returns the built-in prompt text unless setQrCodeTitle has replaced it, possibly with null.
     */
    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    public void setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
    }


    /**
     * Returns "-1" until a value is set.
     */
    public String getPreheatHour() {
        return preheatHour;
    }

    public void setPreheatHour(String preheatHour) {
        this.preheatHour = preheatHour;
    }

    public String getZfActivityId() {
        return zfActivityId;
    }

    public void setZfActivityId(String zfActivityId) {
        this.zfActivityId = zfActivityId;
    }


    public String getGzhQrCode() {
        return gzhQrCode;
    }

    public void setGzhQrCode(String gzhQrCode) {
        this.gzhQrCode = gzhQrCode;
    }

    public String getIsLimited() {
        return isLimited;
    }

    public void setIsLimited(String isLimited) {
        this.isLimited = isLimited;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getIsShowFree() {
        return isShowFree;
    }

    public void setIsShowFree(String isShowFree) {
        this.isShowFree = isShowFree;
    }

    public String getBanzhurenwx() {
        return banzhurenwx;
    }

    public void setBanzhurenwx(String banzhurenwx) {
        this.banzhurenwx = banzhurenwx;
    }

    public String getCommissionProportion() {
        return commissionProportion;
    }

    public void setCommissionProportion(String commissionProportion) {
        this.commissionProportion = commissionProportion;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public void setActivityIcon(String activityIcon) {
        this.activityIcon = activityIcon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getIsJoinExtension() {
        return isJoinExtension;
    }

    public void setIsJoinExtension(String isJoinExtension) {
        this.isJoinExtension = isJoinExtension;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(String salesVolume) {
        this.salesVolume = salesVolume;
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

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    /**
     * Reads a field declared just below its accessors; Java allows a field declaration anywhere in
     * the class body.
     */
    public String getShowBanzhurenType() {
        return showBanzhurenType;
    }

    public void setShowBanzhurenType(String showBanzhurenType) {
        this.showBanzhurenType = showBanzhurenType;
    }

    /**
     * Declared after its getter and setter; the position of a field in the class does not affect
     * access to it.
     */
    private String showBanzhurenType;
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

    public String getBanzhurenQrcodeTitle() {
        return banzhurenQrcodeTitle;
    }

    public void setBanzhurenQrcodeTitle(String banzhurenQrcodeTitle) {
        this.banzhurenQrcodeTitle = banzhurenQrcodeTitle;
    }

    public String getBanzhurenQrcodeUrl() {
        return banzhurenQrcodeUrl;
    }

    public void setBanzhurenQrcodeUrl(String banzhurenQrcodeUrl) {
        this.banzhurenQrcodeUrl = banzhurenQrcodeUrl;
    }

    /**
     * Returns the boxed value, which is null after setIsActivity(null).
     */
    public Integer getIsActivity() {
        return isActivity;
    }

    public void setIsActivity(Integer isActivity) {
        this.isActivity = isActivity;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public String getBanzhurenDescribe() {
        return banzhurenDescribe;
    }

    public void setBanzhurenDescribe(String banzhurenDescribe) {
        this.banzhurenDescribe = banzhurenDescribe;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        // Stores the purchase flag exactly as given, with no check on its value.
        this.isBuy = isBuy;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getExpirationDate() {
        // TextUtils.isEmpty is true for both null and "", so a null date is replaced by "" and
        // written back into the field, meaning this getter changes the object's state.
        if (TextUtils.isEmpty(expirationDate)){
          expirationDate = "";
        }
        // After the normalization above, callers never receive null from this getter.
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * Returns 0 unless a setter changed it.
     */
    public Integer getRest() {
        return rest;
    }

    public void setRest(Integer rest) {
        this.rest = rest;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    /**
     * Unlike getExpirationDate, this returns the stored value unchanged, null included.
     */
    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getIsShowBanzhuren() {
        return isShowBanzhuren;
    }

    public void setIsShowBanzhuren(String isShowBanzhuren) {
        this.isShowBanzhuren = isShowBanzhuren;
    }

    /**
     * Returns the cover address as stored; it may be null.
     */
    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBanzhurenLabelTitle() {
        return banzhurenLabelTitle;
    }

    public void setBanzhurenLabelTitle(String banzhurenLabelTitle) {
        this.banzhurenLabelTitle = banzhurenLabelTitle;
    }

    /**
     * Returns the detailed course text as stored, possibly null.
     */
    public String getCourseDetail() {
        return courseDetail;
    }

    public void setCourseDetail(String courseDetail) {
        this.courseDetail = courseDetail;
    }
}
