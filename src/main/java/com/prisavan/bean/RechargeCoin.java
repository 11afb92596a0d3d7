/*
 * Holds one recharge option with a title, an id and a boxed price.
 */
package com.prisavan.bean;

public class RechargeCoin {

    private String title;
    /**
     * Stays null when no price was set, and unboxing a null Double to double throws.
     */
    private Double price;
    private String id;

    public String getTitle() {
        return title;
    }

    public Double getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }
}
