/*
 * Wraps a list of ListBean entries, each holding an icon, usernick, addtime, advise text and an
 * int xing value.
 */
package com.prisavan.bean;

import java.util.List;

public class TeacherDetailsData {

    /**
     * This list stays null until assigned, because there is no initializer or setter here, so
     * callers should check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String icon;
        private String usernick;
        private String addtime;
        private String advise;
        private int xing;

        public String getIcon() {
            return icon;
        }

        public String getUsernick() {
            return usernick;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getAdvise() {
            return advise;
        }

        public int getXing() {
            return xing;
        }
    }
}
