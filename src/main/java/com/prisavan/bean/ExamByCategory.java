/*
 * Serializable category with icon, title, id and a list of exams. Both levels implement
 * Serializable, so the graph can be serialized when the list implementation is serializable too.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class ExamByCategory implements Serializable {

    private String icon;
    private String title;
    private String id;
    private List<ExamListBean> examList;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public List<ExamListBean> getExamList() {
        return examList;
    }

    public static class ExamListBean implements Serializable {

        /**
         * Each exam keeps a short title and a full title as separate fields.
         */
        private String shorttitle;
        private String iconurl;
        private String id;
        private String industryId;
        /**
         * Primitive int, so a missing value reads 0 and cannot be told apart from an explicit 0.
         */
        private int isShowUnit;
        private String title;

        public String getShorttitle() {
            return shorttitle;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getId() {
            return id;
        }

        public String getIndustryId() {
            return industryId;
        }

        public int getIsShowUnit() {
            return isShowUnit;
        }

        public String getTitle() {
            return title;
        }
    }
}
