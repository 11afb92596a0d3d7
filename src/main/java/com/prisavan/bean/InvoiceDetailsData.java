/*
 * Read-only record of one invoice request: its type, receipt name, taxpayer number, amount and
 * project, plus contact and shipping fields.
 */
package com.prisavan.bean;

public class InvoiceDetailsData {

    private String receiptType;
    private String email;
    private String remark;
    private String name;
    private String tel;
    private String address;
    /**
     * zipCode and tel are strings, which keeps leading zeros that a numeric type would drop.
     */
    private String zipCode;
    private String expCompany;
    private String expNum;
    /**
     * state is a string, and this class gives no mapping of its values.
     */
    private String state;
    private String taxPayerNum;
    private String receiptName;
    /**
     * sumPrice is a string, so totals need parsing; with no setters, a changed invoice needs a
     * fresh object.
     */
    private String sumPrice;
    private String project;

    public String getReceiptType() {
        return receiptType;
    }

    public String getEmail() {
        return email;
    }

    public String getRemark() {
        return remark;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getExpCompany() {
        return expCompany;
    }

    public String getExpNum() {
        return expNum;
    }

    public String getState() {
        return state;
    }

    public String getTaxPayerNum() {
        return taxPayerNum;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public String getSumPrice() {
        return sumPrice;
    }

    public String getProject() {
        return project;
    }
}
