/*
 * Holds an ArrayList of entries, each an id with columnid1 and columnid2 strings.
 */
package com.prisavan.bean;

import java.util.ArrayList;
import java.util.List;

public class LevelClassificationData {

    /**
     * Declared as ArrayList rather than List, so the field can only hold an ArrayList and the
     * getter's callers get ArrayList's methods.
     */
    private ArrayList<LevelClassList> list;

    public ArrayList<LevelClassList> getList() {
        return list;
    }

    public static class LevelClassList {

        private String id;
        private String columnid1;
        private String columnid2;

        public String getId() {
            return id;
        }

        public String getColumnid1() {
            return columnid1;
        }

        public String getColumnid2() {
            return columnid2;
        }
    }
}
