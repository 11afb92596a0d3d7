/*
 * A read-only pair of strings, a QR code value and a name, with getters only.
 */
package com.prisavan.bean;

public class AppGZHInfo {

    private String qrCode;
    private String gzhName;

    public String getQrCode() {
        return qrCode;
    }

    public String getGzhName() {
        return gzhName;
    }
}
