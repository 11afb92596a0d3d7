/*
 * Holds a saved card's creditcardlastbit, bank, phone and token as read-only strings. It is
 * Serializable, so a whole UserCard can be passed between components.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class UserCard implements Serializable {

    private String creditcardlastbit;
    private String bank;
    private String phone;
    private String token;

    public String getCreditcardlastbit() {
        return creditcardlastbit;
    }

    public String getBank() {
        return bank;
    }

    public String getPhone() {
        return phone;
    }

    public String getToken() {
        return token;
    }
}
