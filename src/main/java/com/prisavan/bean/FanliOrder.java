/*
 * Holds one order entry as the nested JsonArrayBean; the outer class has no members of its own and
 * only groups it.
 */
package com.prisavan.bean;

public class FanliOrder {


    public static class JsonArrayBean {

        private String nickname;
        /**
         * realPrice and fanli are strings, so any arithmetic on them needs parsing by the caller
         * first.
         */
        private String realPrice;
        private String fanli;
        private String title;

        public String getNickname() {
            return nickname;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getFanli() {
            return fanli;
        }

        public String getTitle() {
            return title;
        }
    }
}
