/*
 * Wraps a notesList of entries, each with a title, a num kept as text, a studytype and a unitid;
 * the list stays null unless filled from outside.
 */
package com.prisavan.bean;

import java.util.List;

public class MyNotesData {

    private List<NotesListBean> notesList;

    public List<NotesListBean> getNotesList() {
        return notesList;
    }

    public static class NotesListBean {

        private String title;
        /**
         * Text, not a number: "12" sorts before "9" in string order, so numeric sorting needs
         * parsing.
         */
        private String num;
        private String studytype;
        private String unitid;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }

        public String getStudytype() {
            return studytype;
        }

        public String getUnitid() {
            return unitid;
        }
    }

    public static class NotesBean {

    }
}
