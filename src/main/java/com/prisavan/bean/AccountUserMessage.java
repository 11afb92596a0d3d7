/*
 * A read-only user profile snapshot. All its fields, including isBind and the withdrawal amount,
 * are strings with getters only, and each stays null until filled.
 */
package com.prisavan.bean;

public class AccountUserMessage {

    private String isBind;
    private String nickName;
    private String headImg;
    private String withdrawalsamount;
    private String idCardNo;
    private String userName;

    public String getIsBind() {
        return isBind;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getWithdrawalsamount() {
        return withdrawalsamount;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getUserName() {
        return userName;
    }
}
