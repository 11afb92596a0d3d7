/*
 * A fully mutable postal address record: every field has a getter and a setter, and every field is
 * a String, including the default flag and the id.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * Serialization works here because every field is a String, which is itself Serializable.
 */
public class Address implements Serializable {

    /**
     * This is a String rather than a boolean, so finding the default address means comparing text;
     * it is null until set.
     */
    private String isdefault;
    private String linkman;
    private String mobile;
    /**
     * province, city and county are stored separately from the street address, so callers must
     * assemble a full address string themselves.
     */
    private String province;
    private String city;
    private String county;
    private String address;
    private String zipcode;
    private String id;

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
