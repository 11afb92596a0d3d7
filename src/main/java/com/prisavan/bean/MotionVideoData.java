/*
 * Carries one video's data (title, cover, kejianurl, videocode and a long lastposition) and an
 * optional nested evaluation block with teacher details and an avgXing value held in
 * EvaluationBean. Every class in the tree implements Serializable, so a filled instance can be
 * written whole with Java serialization. Only title and kejianurl have setters, so they are the
 * fields callers can replace after the object is filled.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class MotionVideoData implements Serializable {

    private String isEvaluation;
    private String title;
    private String cover;
    private String kejianurl;
    /**
     * A long, unlike the other fields, so it reads as 0 when nothing has filled it.
     */
    private long lastposition;
    private String videocode;
    private EvaluationDetailBean evaluationDetail;

    public String getIsEvaluation() {
        return isEvaluation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public String getKejianurl() {
        return kejianurl;
    }

    public void setKejianurl(String kejianurl) {
        this.kejianurl = kejianurl;
    }

    public long getLastposition() {
        return lastposition;
    }

    public String getVideocode() {
        return videocode;
    }

    public EvaluationDetailBean getEvaluationDetail() {
        return evaluationDetail;
    }

    /**
     * This class must stay Serializable: Java serialization of the outer object also writes this
     * field's object, and a non-serializable type there would raise NotSerializableException.
     */
    public static class EvaluationDetailBean implements Serializable {

        private String teacherIcon;
        private String teacherName;
        private String mainspeak;
        private EvaluationBean evaluation;
        private String teacherDetail;
        private String teacherid;

        public String getTeacherIcon() {
            return teacherIcon;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getMainspeak() {
            return mainspeak;
        }

        public EvaluationBean getEvaluation() {
            return evaluation;
        }

        public String getTeacherDetail() {
            return teacherDetail;
        }

        public String getTeacherid() {
            return teacherid;
        }

        public static class EvaluationBean implements Serializable {

            /**
             * Kept as a string, so any numeric use needs parsing by the caller.
             */
            private String avgXing;

            public String getAvgXing() {
                return avgXing;
            }
        }
    }
}
