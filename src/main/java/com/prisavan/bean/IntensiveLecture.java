/*
 * Serializable lecture tree: the top level carries purchase and price flags and a list of FstBean
 * groups, and each group holds SndBean items with their media links and last playback position.
 * Every level implements Serializable, so the whole tree can be written as one object, provided
 * its lists are serializable too.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class IntensiveLecture implements Serializable {

    private List<FstBean> fst;
    /**
     * isBuy, isfree and price are ints and default to 0; isCollect is a string.
     */
    private int isBuy;
    private int isfree;
    private String videoMemberId;
    private String courseId;
    private String module;
    private int price;
    private String isCollect;

    public List<FstBean> getFst() {
        return fst;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsfree() {
        return isfree;
    }

    public String getVideoMemberId() {
        return videoMemberId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getModule() {
        return module;
    }

    public int getPrice() {
        return price;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public static class FstBean implements Serializable {

        private List<SndBean> snd;
        private String name;
        private String id;

        public List<SndBean> getSnd() {
            return snd;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public static class SndBean implements Serializable {

            private String name;
            private String id;
            private String kejianUrl;
            private String isEvaluation;
            private String cover;
            /**
             * lastposition is a primitive long, so an unset value reads 0 rather than null.
             */
            private long lastposition;
            private String videosource;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getKejianUrl() {
                return kejianUrl;
            }

            public String getIsEvaluation() {
                return isEvaluation;
            }

            /**
             * The only setter in the tree, so an item's isEvaluation can be updated in place
             * without rebuilding the lecture.
             */
            public void setIsEvaluation(String isEvaluation) {
                this.isEvaluation = isEvaluation;
            }

            public String getCover() {
                return cover;
            }

            public long getLastposition() {
                return lastposition;
            }

            public String getVideosource() {
                return videosource;
            }
        }
    }
}
