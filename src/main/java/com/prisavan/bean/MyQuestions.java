/*
 * Holds one page of question records: a pagecount and a list of ListBean entries with title,
 * description, reply, read and default flags, worker name and the order, course and category ids.
 * Both levels are Serializable, so the object goes through Java serialization together with its
 * list entries. Only workername has a setter, so it is the one field callers can replace after
 * filling.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class MyQuestions implements Serializable {

    /**
     * Text rather than an int, so paging logic must parse it, and it is null if nothing filled it.
     */
    private String pagecount;
    private List<ListBean> list;

    public String getPagecount() {
        return pagecount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String state;
        private String problem_title;
        private String problem_description;
        private String addtime;
        private String isDefault;
        private String reply_content;
        /**
         * These flags are strings, so tests must compare text, not booleans.
         */
        private String isRead;
        private String workername;
        private String orderid;
        private String courseid;
        private String categoryid;

        public String getState() {
            return state;
        }

        public String getProblem_title() {
            return problem_title;
        }

        public String getProblem_description() {
            return problem_description;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public String getReply_content() {
            return reply_content;
        }

        public String getIsRead() {
            return isRead;
        }

        public String getWorkername() {
            return workername;
        }

        public void setWorkername(String workername) {
            this.workername = workername;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getCourseid() {
            return courseid;
        }

        public String getCategoryid() {
            return categoryid;
        }
    }
}
