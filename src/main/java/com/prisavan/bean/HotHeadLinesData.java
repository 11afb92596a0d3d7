/*
 * The outer class has no fields; it only groups HotHeadList, a record of one article with its
 * type-level names, counts, dates and content, all as strings.
 */
package com.prisavan.bean;

public class HotHeadLinesData {


    public static class HotHeadList {

        private String typelevel3name;
        private String title;
        /**
         * visitnum and insertdate are strings; parse them before any numeric or date comparison.
         */
        private String visitnum;
        private String insertdate;
        private String headimg;
        /**
         * articlecontent is returned unchanged, with no trimming or escaping in this class.
         */
        private String articlecontent;
        private String typelevel3id;
        private String typelevel3urlname;
        private String id;
        private String username;

        public String getTypelevel3name() {
            return typelevel3name;
        }

        public String getTitle() {
            return title;
        }

        public String getVisitnum() {
            return visitnum;
        }

        public String getInsertdate() {
            return insertdate;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getArticlecontent() {
            return articlecontent;
        }

        public String getTypelevel3id() {
            return typelevel3id;
        }

        public String getTypelevel3urlname() {
            return typelevel3urlname;
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }
    }
}
