/*
 * Holds a parameter string, a type and a gateway, all read-only and null until filled from
 * outside.
 */
package com.prisavan.bean;

public class PayParameters {

    private String parameter;
    private String type;
    private String gateway;

    public String getParameter() {
        return parameter;
    }

    public String getType() {
        return type;
    }

    public String getGateway() {
        return gateway;
    }
}
