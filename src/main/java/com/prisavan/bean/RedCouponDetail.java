/*
 * Models a coupon detail response as plain holders: an error code and message, a total count, a
 * category id, a goods-type code, one CouponInfo and a list of GoodsList entries. Every method
 * only reads or writes one field, so nothing is derived, validated or copied, and unset fields
 * stay null or 0. The outer class, the static CouponInfo and the inner GoodsList all implement
 * Serializable, so a filled instance can pass through Java serialization provided the List objects
 * it holds are serializable too. GoodsList, being non-static, binds each entry to an enclosing
 * RedCouponDetail. Amounts, times and most flags are strings that callers must convert.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可使用的优惠券详情
 */
public class RedCouponDetail implements Serializable
{

    /**
     * Unset reads as 0, indistinguishable from an explicit 0; nothing here checks it before
     * couponInfo or goodsList are used.
     */
    private  int errcode;
    private  String errmsg;
    /**
     * A count held as text and not tied to goodsList; nothing keeps it equal to goodsList.size(),
     * so the two can differ.
     */
    private  String totalCount;
    private  String categoryId;
    /**
     * An int here while GoodsList.goodsType is a String, so comparing them needs a conversion such
     * as String.valueOf(goodsType).equals(item.getGoodsType()).
     */
    private  int goodsType;
    /**
     * Null until setCouponInfo runs; the detail holds at most one coupon.
     */
    private  CouponInfo couponInfo;
    /**
     * Elements are inner-class objects, each created through an enclosing instance, for example
     * detail.new GoodsList().
     */
    private  List<GoodsList> goodsList;

    public int getErrcode()
    {
        return errcode;
    }

    public void setErrcode(int errcode)
    {
        this.errcode = errcode;
    }

    /**
     * Null until setErrmsg runs; no default message is supplied.
     */
    public String getErrmsg()
    {
        return errmsg;
    }

    public void setErrmsg(String errmsg)
    {
        this.errmsg = errmsg;
    }

    public String getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(String totalCount)
    {
        this.totalCount = totalCount;
    }

    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(String categoryId)
    {
        this.categoryId = categoryId;
    }

    public int getGoodsType()
    {
        return goodsType;
    }

    public void setGoodsType(int goodsType)
    {
        this.goodsType = goodsType;
    }

    public CouponInfo getCouponInfo()
    {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo)
    {
        this.couponInfo = couponInfo;
    }

    /**
     * Returns the stored list itself, so changes made through the result show up in this object.
     */
    public List<GoodsList> getGoodsList()
    {
        return goodsList;
    }

    public void setGoodsList(List<GoodsList> goodsList)
    {
        this.goodsList = goodsList;
    }

    /**
     * Static and Serializable, so a coupon can be created and serialized on its own without a
     * RedCouponDetail.
     */
    public static  class CouponInfo implements Serializable
    {
        /**
         * Counts and ids in this class are mostly text; only rest, commidityType, drawCouponCount
         * and limitPerPerson are int.
         */
        private  String totalNum;//0,
        private  String couponId;//15904441852921000,
        private  String title;//"2.12调试优惠券2",
        /**
         * price and needMoney are strings, so any threshold test needs numeric parsing: new
         * BigDecimal("100.00").compareTo(new BigDecimal("49.00")) is positive, while plain String
         * compareTo puts "100.00" before "49.00" because '1' sorts below '4'.
         */
        private  String price;//"50.0",
        private  String activityTitle;//"满49可用",
        /**
         * A signed int with no clamp, so it can hold values below zero, and any display of it must
         * handle that.
         */
        private  int rest;//-78,
        private  String needMoney;//49.00,
        /**
         * A type code held as text; tests must use string equality, and a missing value is null
         * rather than 0.
         */
        private  String couponType;//2,
        /**
         * Start and end stay unparsed text; nothing checks their format or that the end follows
         * the start.
         */
        private  String starttime;//"2020-03-25 00:00",
        private  String endtime;//"2024-03-24 00:00",


        private  String teachType;//1,
        /**
         * rulesOfUse and isDraw are plain text with no parsing; GoodsList has its own isDraw,
         * stored separately from this one.
         */
        private  String rulesOfUse;
        private  String isDraw;
        /**
         * Share content comes in two sets: H5 has a title, subtitle and image, while the Miniwx
         * set has only a title and image.
         */
        private  String shareH5Title;
        private  String shareH5SubTitle;
        private  String shareH5Img;
        private  String shareMiniwxTitle;
        private  String shareMiniwxImg;

        /**
         * customName and preferentialName are text labels separate from title; nothing here picks
         * one of them or fills one from another when it is empty.
         */
        private  String customName;//"自定义名称",
        /**
         * discountMoney and costPrice are separate strings; nothing computes one from price or
         * from the other, so callers must not assume they agree.
         */
        private  String discountMoney;//"34.00",
        private  String costPrice;//"15.00",
        /**
         * commodityId and courseId are separate text fields; nothing converts between them or
         * checks that they match.
         */
        private  String commodityId;//1.119978814317E13,
        private  String courseId;//1.119978814317E13,
        private  String commodityScope;//"通用商品",
        private  String commodityTitle;//"",
        /**
         * orderState, orderDelState and mystate are independent text codes with no checks; each is
         * read back exactly as it was set.
         */
        private  String orderState;//1,

        /**
         * The accessors keep this spelling, getCommidityType and setCommidityType, so renaming the
         * field alone would not rename them.
         */
        private  int commidityType;//50,
        /**
         * A whole nested value kept as one string and never parsed here; callers decode it
         * themselves.
         */
        private  String orderCourseDetail;//"{}",
        private  String orderGuid;


        private  String mystate;//4,
        private  String orderDelState;//1,
        private  String preferentialName;//无
        /**
         * Held as text although its sample is numeric, so arithmetic on it needs Long.parseLong,
         * which throws NumberFormatException on null or non-digit input.
         */
        private  String orderEndTime;//1585788441018,

        /**
         * 会员中心优惠券
         */
        private  String orderId;
        /**
         * myEndTime and myCouponId sit beside endtime and couponId as separate fields; setting one
         * pair does not touch the other.
         */
        private  String myEndTime;
        private  String myCouponId;

        /**
         * drawCouponCount and limitPerPerson are ints defaulting to 0, so a limit that was never
         * set reads the same as a limit of 0.
         */
        private  int drawCouponCount;//已领取数量-福利专用

        private  int limitPerPerson;//1,//限制次数

        public int getDrawCouponCount()
        {
            return drawCouponCount;
        }

        public void setDrawCouponCount(int drawCouponCount)
        {
            this.drawCouponCount = drawCouponCount;
        }

        public String getShareMiniwxImg()
        {
            return shareMiniwxImg;
        }

        public void setShareMiniwxImg(String shareMiniwxImg)
        {
            this.shareMiniwxImg = shareMiniwxImg;
        }

        public String getOrderId()
        {
            return orderId;
        }

        public void setOrderId(String orderId)
        {
            this.orderId = orderId;
        }

        public String getMyEndTime()
        {
            return myEndTime;
        }

        public void setMyEndTime(String myEndTime)
        {
            this.myEndTime = myEndTime;
        }

        public String getMyCouponId()
        {
            return myCouponId;
        }

        public void setMyCouponId(String myCouponId)
        {
            this.myCouponId = myCouponId;
        }

        public String getStarttime()
        {
            return starttime;
        }

        public void setStarttime(String starttime)
        {
            this.starttime = starttime;
        }

        public String getShareMiniwxTitle()
        {
            return shareMiniwxTitle;
        }

        public void setShareMiniwxTitle(String shareMiniwxTitle)
        {
            this.shareMiniwxTitle = shareMiniwxTitle;
        }

        public String getCouponId()
        {
            return couponId;
        }

        public void setCouponId(String couponId)
        {
            this.couponId = couponId;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getCommodityTitle()
        {
            return commodityTitle;
        }

        public void setCommodityTitle(String commodityTitle)
        {
            this.commodityTitle = commodityTitle;
        }

        public String getOrderState()
        {
            return orderState;
        }

        public void setOrderState(String orderState)
        {
            this.orderState = orderState;
        }

        public int getCommidityType()
        {
            return commidityType;
        }

        public void setCommidityType(int commidityType)
        {
            this.commidityType = commidityType;
        }

        public String getOrderCourseDetail()
        {
            return orderCourseDetail;
        }

        public void setOrderCourseDetail(String orderCourseDetail)
        {
            this.orderCourseDetail = orderCourseDetail;
        }

        public String getActivityTitle()
        {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle)
        {
            this.activityTitle = activityTitle;
        }

        public String getOrderGuid()
        {
            return orderGuid;
        }

        public void setOrderGuid(String orderGuid)
        {
            this.orderGuid = orderGuid;
        }

        public String getCouponType()
        {
            return couponType;
        }

        public void setCouponType(String couponType)
        {
            this.couponType = couponType;
        }

        public String getPrice()
        {
            return price;
        }

        public void setPrice(String price)
        {
            this.price = price;
        }

        public int getLimitPerPerson()
        {
            return limitPerPerson;
        }

        public void setLimitPerPerson(int limitPerPerson)
        {
            this.limitPerPerson = limitPerPerson;
        }

        public String getOrderDelState()
        {
            return orderDelState;
        }

        public void setOrderDelState(String orderDelState)
        {
            this.orderDelState = orderDelState;
        }

        public String getPreferentialName()
        {
            return preferentialName;
        }

        public void setPreferentialName(String preferentialName)
        {
            this.preferentialName = preferentialName;
        }

        public String getOrderEndTime()
        {
            return orderEndTime;
        }

        public void setOrderEndTime(String orderEndTime)
        {
            this.orderEndTime = orderEndTime;
        }

        public String getShareH5SubTitle()
        {
            return shareH5SubTitle;
        }

        public void setShareH5SubTitle(String shareH5SubTitle)
        {
            this.shareH5SubTitle = shareH5SubTitle;
        }

        public String getShareH5Img()
        {
            return shareH5Img;
        }

        public void setShareH5Img(String shareH5Img)
        {
            this.shareH5Img = shareH5Img;
        }

        public String getCourseId()
        {
            return courseId;
        }

        public void setCourseId(String courseId)
        {
            this.courseId = courseId;
        }

        public int getRest()
        {
            return rest;
        }

        public void setRest(int rest)
        {
            this.rest = rest;
        }

        public String getNeedMoney()
        {
            return needMoney;
        }

        public void setNeedMoney(String needMoney)
        {
            this.needMoney = needMoney;
        }

        public String getCostPrice()
        {
            return costPrice;
        }

        public void setCostPrice(String costPrice)
        {
            this.costPrice = costPrice;
        }

        public String getEndtime()
        {
            return endtime;
        }

        public void setEndtime(String endtime)
        {
            this.endtime = endtime;
        }

        public String getTeachType()
        {
            return teachType;
        }

        public void setTeachType(String teachType)
        {
            this.teachType = teachType;
        }

        public String getMystate()
        {
            return mystate;
        }

        public void setMystate(String mystate)
        {
            this.mystate = mystate;
        }

        public String getCustomName()
        {
            return customName;
        }

        public void setCustomName(String customName)
        {
            this.customName = customName;
        }

        public String getDiscountMoney()
        {
            return discountMoney;
        }

        public void setDiscountMoney(String discountMoney)
        {
            this.discountMoney = discountMoney;
        }

        public String getCommodityId()
        {
            return commodityId;
        }

        public void setCommodityId(String commodityId)
        {
            this.commodityId = commodityId;
        }

        public String getRulesOfUse()
        {
            return rulesOfUse;
        }

        public void setRulesOfUse(String rulesOfUse)
        {
            this.rulesOfUse = rulesOfUse;
        }

        public String getIsDraw()
        {
            return isDraw;
        }

        public void setIsDraw(String isDraw)
        {
            this.isDraw = isDraw;
        }

        public String getShareH5Title()
        {
            return shareH5Title;
        }

        public void setShareH5Title(String shareH5Title)
        {
            this.shareH5Title = shareH5Title;
        }

        public String getCommodityScope()
        {
            return commodityScope;
        }

        public void setCommodityScope(String commodityScope)
        {
            this.commodityScope = commodityScope;
        }

        /**
         * Final accessor of CouponInfo; returns the text as stored, or null when unset.
         */
        public String getTotalNum()
        {
            return totalNum;
        }

        public void setTotalNum(String totalNum)
        {
            this.totalNum = totalNum;
        }
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to its RedCouponDetail and is
     * created as detail.new GoodsList(), and serializing it also writes that enclosing object.
     */
    public class GoodsList implements Serializable
    {
        private  String module;//3,
        private  String id;//"1681f824bded4fcca6c36806f2463b7b",
        /**
         * A flag kept as text, so Boolean.parseBoolean(getIsFree()) yields true only for the text
         * true in any letter case, and false for null or anything else.
         */
        private  String isFree;//true,
        private  String title;//"知识点",
        private  String activityTitle;//"秒杀商品",
        /**
         * price, costPrice and goodsPrice are three independent strings; nothing derives a
         * discount from them or checks their order.
         */
        private  String price;//"75.00",
        private  String costPrice;//"148.00",

        /**
         * isActivity and isShow are ints while isFree, isShowFree and isDraw are strings, so flags
         * in one object are tested in two different ways.
         */
        private  int isActivity;//1,
        private  String starttime;//"2019-06-20 00:00" ,
        /**
         * Free text with no checks; any interpretation is left to callers.
         */
        private  String state;//2,-星火-预配置
        /**
         * Held as text; using it as a number of hours needs Integer.parseInt, and nothing here
         * links it to starttime.
         */
        private  String preheatHour;//预热时间24;

        //星火直播特有
        private  String endtime;//结束时间,
        private  String isShowFree;//是否可试看
        private  String isDraw;//是否可领取优惠券
        private  String goodsType;//商品类型

        private  String coverUrl;//课程封面
        private  int isShow;//1,//是否可见0-不可见,1-可见
        private  String goodsPrice;//"600.00",//商品原价
        private  String activityTag;//"",//活动标识
        /**
         * Kept as text, so callers compare it with equals rather than ==; a missing value is null.
         */
        private  String isJoinExtension;//  1是，2否
        /**
         * zfActivityId and courseId are kept as strings and passed through as given, with no
         * numeric conversion.
         */
        private  String zfActivityId;//1.00002073E13,
        private  String courseId;//1685740116135
        private  String isUnit;//0,

        /**
         * memberType, longTitle and type follow the same pattern: stored text, set and read back
         * unchanged.
         */
        private  String memberType;//商品专用字段
        private  String longTitle;//商品专用字段--课程名称
        private  String type;//商品专用字段--课程类型
        /**
         * commissionProportion and salesVolume are strings, so any arithmetic on them needs
         * parsing first; for example new BigDecimal("75.00").multiply(new BigDecimal("0.1")) gives
         * 7.500 with scale 3, and no method here does that.
         */
        private  String commissionProportion;//": 0.1,//佣金比例
        private  String salesVolume;//": 16,//销量

        public String getCommissionProportion()
        {
            return commissionProportion;
        }

        public void setCommissionProportion(String commissionProportion)
        {
            this.commissionProportion = commissionProportion;
        }

        public String getSalesVolume()
        {
            return salesVolume;
        }

        public void setSalesVolume(String salesVolume)
        {
            this.salesVolume = salesVolume;
        }

        public String getPreheatHour()
        {
            return preheatHour;
        }

        public void setPreheatHour(String preheatHour)
        {
            this.preheatHour = preheatHour;
        }

        public String getStarttime()
        {
            return starttime;
        }

        public void setStarttime(String starttime)
        {
            this.starttime = starttime;
        }

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getType()
        {
            return type;
        }

        public void setType(String type)
        {
            this.type = type;
        }

        public String getIsFree()
        {
            return isFree;
        }

        public void setIsFree(String isFree)
        {
            this.isFree = isFree;
        }

        public String getActivityTitle()
        {
            return activityTitle;
        }

        public void setActivityTitle(String activityTitle)
        {
            this.activityTitle = activityTitle;
        }

        public String getPrice()
        {
            return price;
        }

        public void setPrice(String price)
        {
            this.price = price;
        }

        public String getActivityTag()
        {
            return activityTag;
        }

        public void setActivityTag(String activityTag)
        {
            this.activityTag = activityTag;
        }

        public int getIsActivity()
        {
            return isActivity;
        }

        public void setIsActivity(int isActivity)
        {
            this.isActivity = isActivity;
        }

        /**
         * Returns the stored id as text; uniqueness across goodsList is not checked.
         */
        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getState()
        {
            return state;
        }

        public void setState(String state)
        {
            this.state = state;
        }

        public String getCourseId()
        {
            return courseId;
        }

        public void setCourseId(String courseId)
        {
            this.courseId = courseId;
        }

        public String getZfActivityId()
        {
            return zfActivityId;
        }

        public void setZfActivityId(String zfActivityId)
        {
            this.zfActivityId = zfActivityId;
        }

        public String getIsUnit()
        {
            return isUnit;
        }

        public void setIsUnit(String isUnit)
        {
            this.isUnit = isUnit;
        }

        public String getModule()
        {
            return module;
        }

        public void setModule(String module)
        {
            this.module = module;
        }

        public String getCostPrice()
        {
            return costPrice;
        }

        public void setCostPrice(String costPrice)
        {
            this.costPrice = costPrice;
        }

        public String getEndtime()
        {
            return endtime;
        }

        public void setEndtime(String endtime)
        {
            this.endtime = endtime;
        }

        public String getIsShowFree()
        {
            return isShowFree;
        }

        public void setIsShowFree(String isShowFree)
        {
            this.isShowFree = isShowFree;
        }

        public String getIsDraw()
        {
            return isDraw;
        }

        public void setIsDraw(String isDraw)
        {
            this.isDraw = isDraw;
        }

        public String getGoodsType()
        {
            return goodsType;
        }

        public void setGoodsType(String goodsType)
        {
            this.goodsType = goodsType;
        }

        /**
         * Returns 0 when isShow was never set, the same as an explicit 0.
         */
        public int getIsShow()
        {
            return isShow;
        }

        public void setIsShow(int isShow)
        {
            this.isShow = isShow;
        }

        public String getCoverUrl()
        {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl)
        {
            this.coverUrl = coverUrl;
        }

        public String getGoodsPrice()
        {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice)
        {
            this.goodsPrice = goodsPrice;
        }

        public String getIsJoinExtension()
        {
            return isJoinExtension;
        }

        public void setIsJoinExtension(String isJoinExtension)
        {
            this.isJoinExtension = isJoinExtension;
        }

        public String getMemberType()
        {
            return memberType;
        }

        public void setMemberType(String memberType)
        {
            this.memberType = memberType;
        }

        public String getLongTitle()
        {
            return longTitle;
        }

        public void setLongTitle(String longTitle)
        {
            // Last setter; like the rest it stores the argument unchanged, so a null title
            // replaces any earlier value.
            this.longTitle = longTitle;
        }
    }
}
