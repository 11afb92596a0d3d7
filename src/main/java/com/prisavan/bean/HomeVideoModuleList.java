/*
 * Plain record of one video module entry: courseId, module, title, id and grade as strings, each
 * exposed through a getter only.
 */
package com.prisavan.bean;

public class HomeVideoModuleList {

    private String courseId;
    private String module;
    private String title;
    private String id;
    private String grade;

    public String getCourseId() {
        return courseId;
    }

    public String getModule() {
        return module;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getGrade() {
        return grade;
    }
}
