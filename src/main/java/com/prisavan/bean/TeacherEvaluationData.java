/*
 * Holds a teacher evaluation summary: icon, name, mainspeak and detail text, an int avgXing, an
 * int xing, and five int counters xing1 to xing5.
 */
package com.prisavan.bean;

public class TeacherEvaluationData {

    private String teacherIcon;
    private String teacherName;
    private String mainspeak;
    private int avgXing;
    private String teacherDetail;
    private int xing;
    private int xing1;
    private int xing2;
    private int xing3;
    private int xing4;
    private int xing5;

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getMainspeak() {
        return mainspeak;
    }

    public int getAvgXing() {
        return avgXing;
    }

    /**
     * avgXing is the only field with a setter, so it is the one value callers can replace after
     * the object is built; every other field is read-only here.
     */
    public void setAvgXing(int avgXing) {
        this.avgXing = avgXing;
    }

    public String getTeacherDetail() {
        return teacherDetail;
    }

    public int getXing() {
        return xing;
    }

    public int getXing1() {
        return xing1;
    }

    public int getXing2() {
        return xing2;
    }

    public int getXing3() {
        return xing3;
    }

    public int getXing4() {
        return xing4;
    }

    public int getXing5() {
        return xing5;
    }
}
