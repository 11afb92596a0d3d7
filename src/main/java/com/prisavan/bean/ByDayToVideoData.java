/*
 * A read-only list of video entries, each with a key id, image, title and date, all strings;
 * getData returns null until the list is filled.
 */
package com.prisavan.bean;

import java.util.List;

public class ByDayToVideoData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String keyId;
        private String img;
        private String title;
        private String date;

        public String getKeyId() {
            return keyId;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }
    }
}
