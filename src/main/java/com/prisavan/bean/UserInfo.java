/*
 * Holds a user's contact and address data: address, linkman, mobile, zip, email, idcard, the
 * province, city and county parts, and a detailAddress.
 */
package com.prisavan.bean;

public class UserInfo {

    /**
     * address and detailAddress are separate fields, and nothing here keeps them consistent when
     * province, city or county change.
     */
    private String address;
    private String linkman;
    private String mobile;
    private String zip;
    private String email;
    private String idcard;
    private String province;
    private String city;
    private String county;
    private String detailAddress;

    public String getAddress() {
        return address;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public String getZip() {
        return zip;
    }

    public String getEmail() {
        return email;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getProvince() {
        return province;
    }

    /**
     * Only province, city and county can be changed after construction; all other fields are
     * read-only here.
     */
    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDetailAddress() {
        return detailAddress;
    }
}
