/*
 * Wraps the list of invoice records, each holding state, remarks, addtime, receipttype, project,
 * sumPrice and id as strings.
 */
package com.prisavan.bean;

import java.util.List;

public class InvoiceRecordsData {

    /**
     * The doubled prefix in getGetReceiptlists comes from the field name getReceiptlists; renaming
     * the field changes the getter name that follows it.
     */
    private List<GetReceiptlistsBean> getReceiptlists;

    public List<GetReceiptlistsBean> getGetReceiptlists() {
        return getReceiptlists;
    }

    public static class GetReceiptlistsBean {

        private String state;
        private String remarks;
        private String addtime;
        private String receipttype;
        private String project;
        private String sumPrice;
        private String id;

        public String getState() {
            return state;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getReceipttype() {
            return receipttype;
        }

        public String getProject() {
            return project;
        }

        public String getSumPrice() {
            return sumPrice;
        }

        public String getId() {
            return id;
        }
    }
}
