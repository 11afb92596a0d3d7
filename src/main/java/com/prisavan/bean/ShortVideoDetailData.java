/*
 * Wraps a single short-video detail response: error code, error message and one DataBean holding
 * the full record for one video. The envelope simply holds a reference to that record. DataBean
 * adds body text, URL, video id, creator and naming fields beyond the list item in ShortVideoData,
 * and leaves out oneLevelName. Every accessor in both classes returns or assigns its field
 * directly, with no derived values.
 */
package com.prisavan.bean;

/**
 * Neither this class nor its DataBean implements Serializable, unlike the list DataBean in
 * ShortVideoData.
 */
public class ShortVideoDetailData {

    private int errcode;
    /**
     * A single record, not a list; null until setData is called, so callers reading fields through
     * it must check for null.
     */
    private DataBean data;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Static nested, so it can be built without an enclosing ShortVideoDetailData instance.
     */
    public static class DataBean {

        private String advoCaTime;
        private int advoColumnid1;
        private int advoColumnid2;
        private int advoDevaluation;
        /**
         * Raw int duration. Here it is exposed only through getAdvoDuration; this class has no
         * text form like ShortVideoData's getTimelength.
         */
        private int advoDuration;
        private int advoFlow;
        /**
         * Free-form string stored as given; no lookup or validation happens here.
         */
        private String advoFounderUser;
        private String advoGraphic;
        private int advoId;
        private String advoKeyid;
        private String advoKeywords;
        private int advoPopular;
        private int advoStatus;
        private String advoSummary;
        /**
         * Body text is held as one String; this class does not parse or sanitise any markup it may
         * contain.
         */
        private String advoText;
        private String advoTitle;
        private int advoTop;
        /**
         * Stored verbatim; nothing here checks that it is a well-formed address.
         */
        private String advoUrl;
        /**
         * String id, unlike the int advoId, so the two identifiers are not interchangeable types.
         */
        private String advoVideoId;
        /**
         * All-lowercase name, unlike the camel-cased twoLevelName below; the accessors follow that
         * spelling exactly.
         */
        private String typelevelname;
        private String urlname;
        /**
         * The only level name carried over from the list item; the list-level oneLevelName has no
         * counterpart here.
         */
        private String twoLevelName;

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
            // Returns the raw int. Callers wanting text must convert it themselves, since there is
            // no string accessor for the duration here.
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

        public String getAdvoFounderUser() {
            return advoFounderUser;
        }

        public void setAdvoFounderUser(String advoFounderUser) {
            this.advoFounderUser = advoFounderUser;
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

        public String getAdvoText() {
            return advoText;
        }

        public void setAdvoText(String advoText) {
            this.advoText = advoText;
        }

        public String getAdvoTitle() {
            return advoTitle;
        }

        public void setAdvoTitle(String advoTitle) {
            this.advoTitle = advoTitle;
        }

        public int getAdvoTop() {
            return advoTop;
        }

        public void setAdvoTop(int advoTop) {
            this.advoTop = advoTop;
        }

        public String getAdvoUrl() {
            return advoUrl;
        }

        public void setAdvoUrl(String advoUrl) {
            this.advoUrl = advoUrl;
        }

        public String getAdvoVideoId() {
            return advoVideoId;
        }

        public void setAdvoVideoId(String advoVideoId) {
            this.advoVideoId = advoVideoId;
        }

        public String getTwoLevelName() {
            return twoLevelName;
        }

        public void setTwoLevelName(String twoLevelName) {
            this.twoLevelName = twoLevelName;
        }

        public String getTypelevelname() {
            return typelevelname;
        }

        public void setTypelevelname(String typelevelname) {
            // Plain assignment; a null argument is stored as null.
            this.typelevelname = typelevelname;
        }

        public String getUrlname() {
            return urlname;
        }

        public void setUrlname(String urlname) {
            // Plain assignment with no format check.
            this.urlname = urlname;
        }
    }
}
