/*
 * Carries the data for a banzhuren contact: buy and show flags, label and qrcode titles, the
 * qrcode url, banzhurenwx, a gzhQrCode and the course id.
 */
package com.prisavan.bean;

public class TeacherQrcode {

    /**
     * Both flags are strings, not booleans, so checks compare text values instead of testing true
     * or false.
     */
    private String isBuy;
    private String isShowBanzhuren;
    private String banzhurenLabelTitle;
    private String banzhurenQrcodeTitle;
    private String banzhurenQrcodeUrl;
    private String banzhurenwx;
    private String gzhQrCode;
    private String courseId;

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsShowBanzhuren() {
        return isShowBanzhuren;
    }

    public String getBanzhurenLabelTitle() {
        return banzhurenLabelTitle;
    }

    public String getBanzhurenQrcodeTitle() {
        return banzhurenQrcodeTitle;
    }

    public String getBanzhurenQrcodeUrl() {
        return banzhurenQrcodeUrl;
    }

    public String getBanzhurenwx() {
        return banzhurenwx;
    }

    public String getGzhQrCode() {
        return gzhQrCode;
    }

    public String getCourseId() {
        return courseId;
    }
}
