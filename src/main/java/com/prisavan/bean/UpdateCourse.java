/*
 * Carries a course update. price, typeid and updatetitle can be read and written; courseid,
 * coursename and coursetype can only be written.
 */
package com.prisavan.bean;

public class UpdateCourse {

    /**
     * price is text, so any amount arithmetic needs parsing first.
     */
    private String price;
    private String typeid;
    private String updatetitle;
    private String courseid;
    private String coursename;
    private String coursetype;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getUpdatetitle() {
        return updatetitle;
    }

    public void setUpdatetitle(String updatetitle) {
        this.updatetitle = updatetitle;
    }

    /**
     * courseid, coursename and coursetype are write-only here; no method in this class returns
     * them.
     */
    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }
}
