/*
 * Holds a serializable tree of video groups: the outer object carries a list of titled groups, and
 * each group carries a list of videos, each with its own optional time limit.
 */
package com.prisavan.bean;

import android.text.TextUtils;
import java.io.Serializable;
import java.util.List;

public class FreeVideo implements Serializable {

    private List<ListBean> list;
    /**
     * A primitive long, so it reads 0 when unset, unlike Video's nullable limitedTime.
     */
    private long limitedTime;

    public List<ListBean> getList() {
        return list;
    }

    public long getLimitedTime() {
        return limitedTime;
    }

    public static class ListBean implements Serializable {

        private List<Video> videoList;
        private String title;

        public List<Video> getVideoList() {
            return videoList;
        }

        /**
         * Replaces the group's list reference with the list passed in, which is stored as given.
         */
        public void setVideoList(List<Video> videoList) {
            this.videoList = videoList;
        }

        public String getTitle() {
            return title;
        }

        public static class Video implements Serializable {

            private String title;
            private String id;
            private Long limitedTime;

            public String getTitle() {
                return title;
            }

            public String getId() {
                return id;
            }

            /**
             * May return null; unboxing it into a long without a check throws
             * NullPointerException.
             */
            public Long getLimitedTime() {
                return limitedTime;
            }

            /**
             * Takes a string: null or empty sets the value to null, otherwise Long.valueOf parses
             * it, so "1500" gives 1500 and a non-numeric string throws NumberFormatException.
             */
            public void setLimitedTime(String limitedTime) {
                this.limitedTime = TextUtils.isEmpty(limitedTime) ? null : Long.valueOf(limitedTime);
            }
        }
    }
}
