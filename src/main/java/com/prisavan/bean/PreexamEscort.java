/*
 * A mutable holder for a subject name, a price and a check flag, each with a setter.
 */
package com.prisavan.bean;

public class PreexamEscort {

    private String subjectName;
    /**
     * A double, so sums can pick up binary rounding: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    private boolean check;

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
