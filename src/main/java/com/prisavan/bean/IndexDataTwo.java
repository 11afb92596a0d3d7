/*
 * The outer class only groups commodityList, a read-only record of one item's cover, titles,
 * prices and id.
 */
package com.prisavan.bean;

public class IndexDataTwo {


    public static class commodityList {

        private String coverUrl;
        /**
         * limitedNum, price and costPrice are strings, so comparing price with costPrice needs
         * parsing; compared as text, "9" sorts after "10".
         */
        private String limitedNum;
        private String longTitle;
        private String price;
        private String costPrice;
        private String id;

        public String getCoverUrl() {
            return coverUrl;
        }

        public String getLimitedNum() {
            return limitedNum;
        }

        public String getLongTitle() {
            return longTitle;
        }

        public String getPrice() {
            return price;
        }

        public String getCostPrice() {
            return costPrice;
        }

        public String getId() {
            return id;
        }
    }
}
