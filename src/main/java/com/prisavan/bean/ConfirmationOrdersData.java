/*
 * Immutable record of one order line for confirmation: all five Strings are set once in the
 * constructor and no setters exist.
 */
package com.prisavan.bean;

public class ConfirmationOrdersData {

    private String time;
    private String utl;
    private String price;
    private String title;
    private String content;

    /**
     * Arguments come in the order utl, title, content, time, price, unlike the field order; all
     * are Strings, so a swapped argument still compiles.
     */
    public ConfirmationOrdersData(String utl, String title, String content, String time, String price) {
        this.utl = utl;
        this.title = title;
        this.content = content;
        this.time = time;
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public String getUtl() {
        return utl;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
