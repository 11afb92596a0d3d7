/*
 * The outer class has no fields and only holds the nested NoticeListBean, which stores one
 * notice's id, title, addTime, read flag, registrationId and msgId.
 */
package com.prisavan.bean;

public class NoticeList {


    public static class NoticeListBean {

        private String id;
        private String title;
        private String addTime;
        /**
         * A primitive boolean, so a missing value reads as false rather than null.
         */
        private boolean read;
        private String registrationId;
        private String msgId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAddTime() {
            return addTime;
        }

        public boolean isRead() {
            return read;
        }

        public String getRegistrationId() {
            return registrationId;
        }

        public String getMsgId() {
            return msgId;
        }
    }
}
