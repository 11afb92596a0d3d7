/*
 * Read-only record of one collected course with names, cover, price, cost price, type and two
 * identifiers. All values are Strings with no setters, so unset fields read null, and prices need
 * parsing before arithmetic.
 */
package com.prisavan.bean;

public class CollectedCourse {

    private String coursename;
    private String title;
    private String categoryname;
    private String cover;
    private String price;
    private String costprice;
    private String type;
    /**
     * id and courseid are separate fields, and nothing here links or compares them.
     */
    private String id;
    private String courseid;

    public String getCoursename() {
        return coursename;
    }

    public String getTitle() {
        return title;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getCostprice() {
        return costprice;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getCourseid() {
        return courseid;
    }
}
