/*
 * Holds a teacher's qrcode and weixinhao strings behind read-only getters.
 */
package com.prisavan.bean;

public class TeacherInfo {

    private String qrcode;
    private String weixinhao;

    public String getQrcode() {
        return qrcode;
    }

    public String getWeixinhao() {
        return weixinhao;
    }
}
