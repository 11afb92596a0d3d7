/*
 * Wraps myCourseList, a list of course records that hold course type, name, id, cover, agreement
 * and commodity ids, state, validity, learning time and CXState, all as strings. Both the wrapper
 * and the entry type implement Serializable, so a filled instance and its entries can be written
 * with Java serialization. There are no setters, so values come only from whatever fills the
 * fields.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class MyVIPCourseData implements Serializable {

    private List<MyCourseListBean> myCourseList;

    public List<MyCourseListBean> getMyCourseList() {
        return myCourseList;
    }

    public static class MyCourseListBean implements Serializable {

        private String coursetype;
        private String coursename;
        /**
         * Times and validity are unparsed text; sorting them as strings follows time order only
         * when every value has the same fixed-width format.
         */
        private String examStartTime;
        private String cover;
        private String agreementid;
        private String courseid;
        /**
         * id, courseid and agreementid are three independent fields, and none is derived from
         * another.
         */
        private String id;
        private String curState;
        private String validity;
        private String learningTime;
        private String CXState;
        private String categoryId;
        private String commodityId;

        public String getCoursetype() {
            return coursetype;
        }

        public String getCoursename() {
            return coursename;
        }

        public String getExamStartTime() {
            return examStartTime;
        }

        public String getCover() {
            return cover;
        }

        public String getAgreementid() {
            return agreementid;
        }

        public String getCourseid() {
            return courseid;
        }

        public String getId() {
            return id;
        }

        public String getCurState() {
            return curState;
        }

        public String getValidity() {
            return validity;
        }

        public String getLearningTime() {
            return learningTime;
        }

        public String getCXState() {
            return CXState;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getCommodityId() {
            return commodityId;
        }
    }

    public static class MyCourseBean implements Serializable {

    }
}
