/*
 * Holds one shop item with a cover, titles, prices and an id, and the nested ShopBkkt holds
 * another item shape with a cover, title, two prices, an id and banxing. Both classes are
 * Serializable and made only of String fields, so an instance can be passed as one serialized
 * value.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class Shopping implements Serializable {

    private String coverUrl;
    private String longTitle;
    private String goodsPrice;
    private String id;
    /**
     * The price fields are text, so comparing or adding them needs parsing.
     */
    private String price;
    private String title;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public static class ShopBkkt implements Serializable {

        private String cover;
        private String title;
        private String price;
        private String id;
        private String tPrice;
        private String banxing;

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getId() {
            return id;
        }

        /**
         * The getter name gettPrice keeps the lowercase t of the field tPrice.
         */
        public String gettPrice() {
            return tPrice;
        }

        public String getBanxing() {
            return banxing;
        }
    }
}
