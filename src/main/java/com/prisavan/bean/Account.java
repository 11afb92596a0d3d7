/*
 * A serializable account record, with getters for reading and setters for the fields the app edits
 * locally. Identity fields such as uid, sessionid and isNewRegister, plus pwd, have no setters.
 * validay, linkman and bkgold can be set but cannot be read back through this type.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class Account implements Serializable {

    /**
     * Code in this type never changes uid or sessionid after the object is filled.
     */
    private String uid;
    private String sessionid;
    private String username;
    private String nickname;
    /**
     * This is a String flag rather than a boolean, so callers compare its text.
     */
    private String isNewRegister;
    private String icon;
    private String sex;
    private String level;
    private String validay;
    private String address;
    private String newAddress;
    /**
     * A boxed Double, so getBalance can return null; unboxing that null into a double throws
     * NullPointerException.
     */
    private Double balance;
    private String tel;
    private String pwd;
    private String linkman;
    /**
     * A primitive int, so it reads as 0 until setBkgold runs.
     */
    private int bkgold;

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsNewRegister() {
        return isNewRegister;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setValiday(String validay) {
        this.validay = validay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPwd() {
        return pwd;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setBkgold(int bkgold) {
        this.bkgold = bkgold;
    }
}
