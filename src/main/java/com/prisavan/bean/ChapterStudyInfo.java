/*
 * A read-only pair of a title and a course id, both strings.
 */
package com.prisavan.bean;

public class ChapterStudyInfo {

    private String title;
    private String courseId;

    public String getTitle() {
        return title;
    }

    public String getCourseId() {
        return courseId;
    }
}
