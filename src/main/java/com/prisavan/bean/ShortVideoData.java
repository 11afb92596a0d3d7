/*
 * Wraps a list response of short-video items: an error code and message, a count, and a list of
 * DataBean entries. The outer class only carries these envelope fields through getters/setters.
 * Each DataBean is a flat record of one video's fields. Its single derived accessor,
 * getTimelength, reads advoDuration instead of its own field.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The envelope is not Serializable while its DataBean entries are, so only individual items can be
 * passed through Java serialization.
 */
public class ShortVideoData {

    private int errcode;
    /**
     * Stored independently of data; nothing here checks that it matches data.size().
     */
    private int count;
    private String errmsg;
    /**
     * Null until setData is called; callers iterating it must handle that.
     */
    private List<DataBean> data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so instances can be created without an enclosing ShortVideoData, as
     * reflective mappers require.
     */
    public static class DataBean implements Serializable{

        private String advoCaTime;
        private int advoColumnid1;
        private int advoColumnid2;
        /**
         * Kept as an int with no range check or interpretation in this class.
         */
        private int advoDevaluation;
        /**
         * Integer duration. getTimelength returns this value as text, and it is also exposed raw
         * through getAdvoDuration.
         */
        private int advoDuration;
        private int advoFlow;
        private String advoGraphic;
        private int advoId;
        private String advoKeyid;
        private String advoKeywords;
        private int advoPopular;
        private int advoStatus;
        private String advoSummary;
        private String advoTitle;
        private int advoTop;
        private String oneLevelName;
        private String twoLevelName;
        /**
         * Written only by setTimelength. No getter reads it, because getTimelength derives its
         * value from advoDuration.
         */
        private String timelength;

        public String getTimelength() {
            // Converts advoDuration to decimal text, e.g. 125 becomes "125" and an unset duration
            // becomes "0". Whatever setTimelength stored does not change this result.
            return String.valueOf(advoDuration);
        }

        public void setTimelength(String timelength) {
            // Stores into timelength, but the paired getter ignores that field, so this call does
            // not change what getTimelength returns.
            this.timelength = timelength;
        }

        /**
         * Creation-time text is returned exactly as received; no parsing or formatting happens
         * here.
         */
        public String getAdvoCaTime() {
            return advoCaTime;
        }

        public void setAdvoCaTime(String advoCaTime) {
            this.advoCaTime = advoCaTime;
        }

        public int getAdvoColumnid1() {
            return advoColumnid1;
        }

        public void setAdvoColumnid1(int advoColumnid1) {
            this.advoColumnid1 = advoColumnid1;
        }

        public int getAdvoColumnid2() {
            return advoColumnid2;
        }

        public void setAdvoColumnid2(int advoColumnid2) {
            this.advoColumnid2 = advoColumnid2;
        }

        public int getAdvoDevaluation() {
            return advoDevaluation;
        }

        public void setAdvoDevaluation(int advoDevaluation) {
            this.advoDevaluation = advoDevaluation;
        }

        public int getAdvoDuration() {
            return advoDuration;
        }

        public void setAdvoDuration(int advoDuration) {
            this.advoDuration = advoDuration;
        }

        public int getAdvoFlow() {
            return advoFlow;
        }

        public void setAdvoFlow(int advoFlow) {
            this.advoFlow = advoFlow;
        }

        public String getAdvoGraphic() {
            return advoGraphic;
        }

        public void setAdvoGraphic(String advoGraphic) {
            this.advoGraphic = advoGraphic;
        }

        public int getAdvoId() {
            return advoId;
        }

        public void setAdvoId(int advoId) {
            this.advoId = advoId;
        }

        public String getAdvoKeyid() {
            return advoKeyid;
        }

        public void setAdvoKeyid(String advoKeyid) {
            this.advoKeyid = advoKeyid;
        }

        public String getAdvoKeywords() {
            return advoKeywords;
        }

        public void setAdvoKeywords(String advoKeywords) {
            this.advoKeywords = advoKeywords;
        }

        public int getAdvoPopular() {
            return advoPopular;
        }

        public void setAdvoPopular(int advoPopular) {
            this.advoPopular = advoPopular;
        }

        public int getAdvoStatus() {
            return advoStatus;
        }

        public void setAdvoStatus(int advoStatus) {
            this.advoStatus = advoStatus;
        }

        public String getAdvoSummary() {
            return advoSummary;
        }

        public void setAdvoSummary(String advoSummary) {
            this.advoSummary = advoSummary;
        }

        public String getAdvoTitle() {
            return advoTitle;
        }

        public void setAdvoTitle(String advoTitle) {
            this.advoTitle = advoTitle;
        }

        /**
         * Plain int with no range or meaning enforced here.
         */
        public int getAdvoTop() {
            return advoTop;
        }

        public void setAdvoTop(int advoTop) {
            this.advoTop = advoTop;
        }

        public String getOneLevelName() {
            return oneLevelName;
        }

        public void setOneLevelName(String oneLevelName) {
            this.oneLevelName = oneLevelName;
        }

        /**
         * Returned as received; null when the payload did not supply it.
         */
        public String getTwoLevelName() {
            return twoLevelName;
        }

        public void setTwoLevelName(String twoLevelName) {
            this.twoLevelName = twoLevelName;
        }
    }
}
