/*
 * Holds a list of entries, each with module, grade, title and term text. The outer object and its
 * entries are Serializable, so the whole graph can be serialized when the list implementation is
 * serializable too.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class ClassTrem implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private String module;
        private String grade;
        private String title;
        private String term;

        public String getModule() {
            return module;
        }

        public String getGrade() {
            return grade;
        }

        public String getTitle() {
            return title;
        }

        public String getTerm() {
            return term;
        }

        /**
         * The only setter in this class, so term can be changed after loading while the other
         * fields stay as first filled.
         */
        public void setTerm(String term) {
            this.term = term;
        }
    }
}
