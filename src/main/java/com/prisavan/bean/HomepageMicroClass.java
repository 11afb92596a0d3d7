/*
 * Mutable, serializable record of one micro-class: every field but title has a setter, so counts
 * and flags can be changed on the same object that a list already holds.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class HomepageMicroClass implements Serializable {

    private String id;
    private String moduleId;
    private String videocode;
    private String title;
    /**
     * likeNum, fictStarNum and isLike are ints and read 0 until set.
     */
    private int likeNum;
    private int fictStarNum;
    /**
     * isLike is an int rather than a boolean; the class itself gives no meaning to its values.
     */
    private int isLike;
    /**
     * shareTitle and shareImg are plain strings with no default, so they are null until set.
     */
    private String shareTitle;
    private String shareImg;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getVideocode() {
        return videocode;
    }

    public void setVideocode(String videocode) {
        this.videocode = videocode;
    }

    public String getTitle() {
        return title;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getFictStarNum() {
        return fictStarNum;
    }

    public void setFictStarNum(int fictStarNum) {
        this.fictStarNum = fictStarNum;
    }

    public int getIsLike() {
        return isLike;
    }

    /**
     * Setting isLike does not adjust likeNum; callers change both if the two must stay in step.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
