/*
 * Holds one parsed question-bank result: a list of knowledge-point entries and a list of error
 * entries, each paired with a purchase flag and a validity value, plus a banner list. No setter or
 * constructor is shown, so any field that whatever builds the object leaves unfilled reads as
 * null. Callers must therefore check the lists before they loop over them.
 */
package com.prisavan.bean;

import java.util.List;

public class HighQuestion {

    private List<KnowPointListBean> knowPointList;
    /**
     * The purchase flags and validity values are kept as strings, so callers compare text and do
     * not read booleans or dates.
     */
    private String isbuyKnowPointList;
    private String knowPointListValidity;
    private String isbuyErrList;
    private String errListValidity;
    private List<ErrListBean> errList;
    private List<ViewPagerBanner> adList;

    public List<KnowPointListBean> getKnowPointList() {
        return knowPointList;
    }

    public String getIsbuyKnowPointList() {
        return isbuyKnowPointList;
    }

    public String getKnowPointListValidity() {
        return knowPointListValidity;
    }

    public String getIsbuyErrList() {
        return isbuyErrList;
    }

    public String getErrListValidity() {
        return errListValidity;
    }

    public List<ErrListBean> getErrList() {
        return errList;
    }

    public List<ViewPagerBanner> getAdList() {
        return adList;
    }

    /**
     * Has the same four string fields as KnowPointListBean but is a separate type, so an entry of
     * one list cannot be passed where the other is expected.
     */
    public static class ErrListBean {

        private String title;
        private String studyNum;
        private String questionNum;
        private String knowPointType;

        public String getTitle() {
            return title;
        }

        public String getStudyNum() {
            return studyNum;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public String getKnowPointType() {
            return knowPointType;
        }
    }

    public static class KnowPointListBean {

        private String title;
        private String studyNum;
        private String questionNum;
        private String knowPointType;

        public String getTitle() {
            return title;
        }

        public String getStudyNum() {
            return studyNum;
        }

        public String getQuestionNum() {
            return questionNum;
        }

        public String getKnowPointType() {
            return knowPointType;
        }
    }

    /**
     * Has no members at all; adList is typed with ViewPagerBanner rather than with this class.
     */
    public static class AdBean {

    }
}
