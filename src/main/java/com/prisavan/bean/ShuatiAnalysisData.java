/*
 * Holds a list of entries, each pairing an accuracy text with an int answer count and a
 * templateId. The list stays null until assigned.
 */
package com.prisavan.bean;

import java.util.List;

public class ShuatiAnalysisData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String accuracy;
        /**
         * answerNum is an int while accuracy is text, so only answerNum can be used in arithmetic
         * without parsing.
         */
        private int answerNum;
        private String templateId;

        public String getAccuracy() {
            return accuracy;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public String getTemplateId() {
            return templateId;
        }
    }
}
