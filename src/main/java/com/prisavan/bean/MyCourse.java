/*
 * Holds a course's name, id, category id, exam title and isShowUnit flag as strings. It is
 * read-only through its getters, and Serializable so a whole instance can be written with Java
 * serialization.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class MyCourse implements Serializable {

    private String courseName;
    private String courseId;
    private String categoryId;
    private String examTitle;
    private String isShowUnit;

    public String getCourseName() {
        return courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public String getIsShowUnit() {
        return isShowUnit;
    }
}
