/*
 * Describes one banner item: image fields, link, title and course id, plus two optional nested
 * payloads, a PushBean and an AppPageBean. Each flat field has a getter and a setter. The two
 * payloads are built only through setPush and setAppPage, which create a fresh nested object and
 * fill it from their arguments. Every level is Serializable, so a banner can be written with Java
 * serialization together with its payloads, and PushBean prints itself as Gson JSON.
 */
package com.prisavan.bean;

import com.google.gson.Gson;
import java.io.Serializable;

public class ViewPagerBanner implements Serializable {

    private String imgUrl;
    private String id;
    private String position;
    /**
     * urlType is a plain string, and this class never interprets it; callers decide what each
     * value means.
     */
    private String urlType;
    private String img;
    private String link;
    private String title;
    private String courseid;
    /**
     * Null until setPush runs, so callers reading getPush must handle null for banners that never
     * received a payload.
     */
    private PushBean push;
    private AppPageBean appPage;
    private String imgLink;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public PushBean getPush() {
        return push;
    }

    public AppPageBean getAppPage() {
        return appPage;
    }

    public String getImgLink() {
        return imgLink;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    /**
     * The arguments are positional strings, so swapping two of them still compiles. Their order
     * also differs from the field order in PushBean; for example, specifiedPageTitle comes before
     * specifiedPageId here.
     */
    public void setPush(String specifiedPageTitle,
                        String isUrl,
                        String specifiedPageId,
                        String anyPage,
                        String type,
                        String title,
                        String body,
                        String jumpUrl,
                        String taskId,
                        String chapter,
                        String videoId,
                        String knot,
                        String moduleId,
                        String courseId,
                        String categoryId,
                        String smallProgramAppId,
                        String commodityId) {
        // A new object is created on each call, so calling twice keeps only the second set of
        // values, and a PushBean handed out earlier by getPush keeps its old values.
        push = new PushBean();
        push.specifiedPageTitle = specifiedPageTitle;
        push.isUrl = isUrl;
        push.specifiedPageId = specifiedPageId;
        push.anyPage = anyPage;
        push.type = type;
        push.title = title;
        push.body = body;
        push.jumpUrl = jumpUrl;
        push.taskId = taskId;
        push.chapter = chapter;
        push.videoId = videoId;
        push.knot = knot;
        push.moduleId = moduleId;
        push.courseId = courseId;
        push.categoryId = categoryId;
        push.smallProgramAppId = smallProgramAppId;
        push.commodityId = commodityId;
    }

    /**
     * Like setPush, this builds a new AppPageBean on every call, so one returned earlier by
     * getAppPage is not changed.
     */
    public void setAppPage(String adType, String module) {
        appPage = new AppPageBean();
        appPage.adType = adType;
        appPage.module = module;
    }

    /**
     * The fields are private, but setPush writes them directly, which Java allows because PushBean
     * is nested inside ViewPagerBanner.
     */
    public static class PushBean implements Serializable {

        private String specifiedPageId;
        private String specifiedPageTitle;
        private String isUrl;
        private String anyPage;
        private String type;
        private String title;
        private String body;
        private String jumpUrl;
        private String taskId;
        private String chapter;
        private String videoId;
        private String knot;
        private String moduleId;
        private String courseId;
        private String categoryId;
        private String smallProgramAppId;
        private String commodityId;
        /**
         * setPush never assigns channelNumber, so a PushBean built there always leaves it null.
         */
        private String channelNumber;

        public String getSpecifiedPageId() {
            return specifiedPageId;
        }

        public String getSpecifiedPageTitle() {
            return specifiedPageTitle;
        }

        public String getIsUrl() {
            return isUrl;
        }

        public String getAnyPage() {
            return anyPage;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getChapter() {
            return chapter;
        }

        public String getVideoId() {
            return videoId;
        }

        public String getKnot() {
            return knot;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getSmallProgramAppId() {
            return smallProgramAppId;
        }

        public String getCommodityId() {
            return commodityId;
        }

        /**
         * Prints the payload as JSON through Gson. Gson's default settings leave out null fields,
         * so unset values do not appear in the output.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * setAppPage sets these private fields directly, using the same nesting access as PushBean.
     */
    public static class AppPageBean implements Serializable {

        private String adType;
        private String module;

        public String getAdType() {
            return adType;
        }

        public String getModule() {
            return module;
        }
    }
}
