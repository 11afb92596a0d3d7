/*
 * Collects the target of a jump in mutable string fields, filled from a banner, from a push
 * message's JSON via setGtPush, or field by field through setters. The banner constructors copy
 * link, title and courseId and set pageId to "-1"; setGtPush overwrites most fields from the JSON
 * and keeps the raw text. Callers then read the object through the getters and the isEmptyLink,
 * isEmptyModuleId and isUserBrowSer checks.
 */
package com.prisavan.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where a push message, banner or module click leads: a link to open, or a page id with its
 * arguments.
 */
public class JumpParam {

    private String link;
    private String title;
    /**
     * useBrowser and minProgramPath are filled only through their setters; no constructor and no
     * part of setGtPush touches them.
     */
    private String useBrowser;
    private String pageId;
    private String moduleId;
    private String commodityId;
    private String noticeId;
    private String courseId;
    private String categoryId;
    private String channelNumber;
    private String smallProgramAppId;
    private String minProgramPath;
    private String videoId;
    private String anyPage;
    private String transmissionContent;
    private String taskId;

    /**
     * Leaves every field null; fill it with setters or setGtPush.
     */
    public JumpParam() {
    }

    public JumpParam(ViewPagerBanner banner) {
        this.link = banner.getLink();
        this.title = banner.getTitle();
        this.courseId = banner.getCourseid();
        this.pageId = "-1";
    }

    /**
     * Same as the ViewPagerBanner constructor, but also copies categoryId.
     */
    public JumpParam(ADMData.ListBean banner) {
        this.link = banner.getLink();
        this.title = banner.getTitle();
        this.courseId = banner.getCourseid();
        this.categoryId = banner.getCategoryId();
        this.pageId = "-1";
    }

    /**
     * Reads a push message's JSON (the fields of a PushBean): a jump url unless isUrl is "-1", else
     * the page given by specifiedPageId.
     */
    public JumpParam setGtPush(String gtPush) {
        try {
            // If the text is not valid JSON, this constructor throws before any field is assigned,
            // so the catch leaves the object unchanged and it is still returned.
            JSONObject push = new JSONObject(gtPush);
            // optString returns an empty string for a missing key, so a push without isUrl still
            // takes jumpUrl; only an explicit "-1" keeps the old link. For example,
            // {"isUrl":"-1","jumpUrl":"x"} leaves link as it was.
            if (!"-1".equals(push.optString("isUrl"))) {
                link = push.optString("jumpUrl");
            }
            title = push.optString("title");
            // Missing keys become empty strings rather than null, so these fields are no longer
            // null after a successful parse.
            pageId = push.optString("specifiedPageId");
            anyPage = push.optString("anyPage");
            moduleId = push.optString("moduleId");
            courseId = push.optString("courseId");
            categoryId = push.optString("categoryId");
            commodityId = push.optString("commodityId");
            channelNumber = push.optString("channelNumber");
            noticeId = push.optString("noticeId");
            videoId = push.optString("videoId");
            smallProgramAppId = push.optString("smallProgramAppId");
            taskId = push.optString("taskId");
            // The raw JSON is kept whole for getTransmissionContent.
            transmissionContent = gtPush;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returning this lets a caller write new JumpParam().setGtPush(json) in one expression.
        return this;
    }

    public boolean isEmptyLink() {
        // TextUtils.isEmpty treats null and "" alike, so both an unset link and one emptied by
        // setGtPush count as empty.
        return TextUtils.isEmpty(link);
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUserBrowSer() {
        // True only for exactly "1"; null or any other value gives false.
        return "1".equals(useBrowser);
    }

    public void setUseBrowser(String useBrowser) {
        this.useBrowser = useBrowser;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public boolean isEmptyModuleId() {
        return TextUtils.isEmpty(moduleId);
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getSmallProgramAppId() {
        return smallProgramAppId;
    }

    public void setSmallProgramAppId(String smallProgramAppId) {
        this.smallProgramAppId = smallProgramAppId;
    }

    public String getMinProgramPath() {
        return minProgramPath;
    }

    public void setMinProgramPath(String minProgramPath) {
        this.minProgramPath = minProgramPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getAnyPage() {
        return anyPage;
    }

    public void setAnyPage(String anyPage) {
        this.anyPage = anyPage;
    }

    public String getTransmissionContent() {
        return transmissionContent;
    }

    public String getTaskId() {
        return taskId;
    }
}
