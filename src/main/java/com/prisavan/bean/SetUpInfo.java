/*
 * Holds account settings for reading: email, phone number, nickname and a bind flag.
 */
package com.prisavan.bean;

public class SetUpInfo {

    private String email;
    private String telNum;
    private boolean isBind;
    private String nickName;

    public String getEmail() {
        return email;
    }

    public String getTelNum() {
        return telNum;
    }

    /**
     * The getter name isIsBind wraps the field isBind as it stands.
     */
    public boolean isIsBind() {
        return isBind;
    }

    public String getNickName() {
        return nickName;
    }
}
