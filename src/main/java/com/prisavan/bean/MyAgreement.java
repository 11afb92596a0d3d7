/*
 * Holds one agreement row as strings: course name, type and id, an agreementid and a suplementid.
 * It is read-only, and Serializable so it can be written with Java serialization.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class MyAgreement implements Serializable {

    private String coursename;
    private String coursetype;
    private String courseid;
    private String agreementid;
    private String suplementid;

    public String getCoursename() {
        return coursename;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getAgreementid() {
        return agreementid;
    }

    public String getSuplementid() {
        return suplementid;
    }
}
