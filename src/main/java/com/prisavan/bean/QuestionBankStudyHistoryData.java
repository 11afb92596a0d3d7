/*
 * Holds a list of past study records, one per module and unit or paper, each with its progress
 * figures. RecordBean has no members and no field in this class refers to it.
 */
package com.prisavan.bean;

import java.util.List;

public class QuestionBankStudyHistoryData {

    /**
     * Stays null until assigned, so callers must check it before iterating.
     */
    private List<RecordListBean> recordList;

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public static class RecordListBean {

        private String moduleName;
        private String title;
        private String modifyTime;
        /**
         * wasteTime, answerNum, totalNum and accuracy are all text. Working out a ratio such as
         * answerNum over totalNum needs both values parsed first.
         */
        private String wasteTime;
        private String answerNum;
        private String totalNum;
        private String accuracy;
        private String type;
        private String unitId;
        private String paperid;

        public String getModuleName() {
            return moduleName;
        }

        public String getTitle() {
            return title;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public String getWasteTime() {
            return wasteTime;
        }

        public String getAnswerNum() {
            return answerNum;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getAccuracy() {
            return accuracy;
        }

        public String getType() {
            return type;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getPaperid() {
            return paperid;
        }
    }

    public static class RecordBean {

    }
}
