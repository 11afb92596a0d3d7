/*
 * Holds a three-level tree of data: the top object carries a grade and a list of ListBean groups,
 * each group holds a list of OnelistBean entries, and each entry may hold a further list of
 * TwolistBean entries. Nothing in these classes assigns the read-only fields, so they stay null,
 * false or 0 until something outside fills them, such as a mapper that writes fields by name. Only
 * the isdownall flags and the check flag have setters, so they are the only values callers can
 * change through this API after the tree is built.
 */
package com.prisavan.bean;

import java.util.List;

public class LivePlayback {

    private String grade;
    /**
     * Stays null unless filled from outside, so callers should check it before iterating.
     */
    private List<ListBean> list;

    public String getGrade() {
        return grade;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String one;
        /**
         * This group-level flag is separate from each OnelistBean's own isdownall, and nothing
         * here keeps them in step; a caller that sets one must update the others itself.
         */
        private boolean isdownall;
        private List<OnelistBean> onelist;

        public String getOne() {
            return one;
        }

        public boolean isIsdownall() {
            return isdownall;
        }

        public void setIsdownall(boolean isdownall) {
            this.isdownall = isdownall;
        }

        public List<OnelistBean> getOnelist() {
            return onelist;
        }

        /**
         * Each entry has its own item fields (vid, title, sizes, isbuy, isfree) and also a twolist
         * of children, so code reading it must handle both the item values and a child list that
         * may be null.
         */
        public static class OnelistBean {

            private String isbuy;
            private String vid;
            private String isfree;
            private List<TwolistBean> twolist;
            /**
             * Defaults to false and changes only through setCheck.
             */
            private boolean check;
            private String two;
            private boolean isdownall;
            private String title;
            private String video_size;
            private String kejian_size;

            public String getIsbuy() {
                return isbuy;
            }

            public String getVid() {
                return vid;
            }

            public String getIsfree() {
                return isfree;
            }

            public List<TwolistBean> getTwolist() {
                return twolist;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public String getTwo() {
                return two;
            }

            public boolean isIsdownall() {
                return isdownall;
            }

            public void setIsdownall(boolean isdownall) {
                this.isdownall = isdownall;
            }

            public String getTitle() {
                return title;
            }

            public String getVideo_size() {
                return video_size;
            }

            public String getKejian_size() {
                return kejian_size;
            }

            public static class TwolistBean {

                private String title;
                private String video_size;
                private String vid;
                private String isbuy;
                private String isfree;

                public String getTitle() {
                    return title;
                }

                public String getVideo_size() {
                    return video_size;
                }

                public String getVid() {
                    return vid;
                }

                public String getIsbuy() {
                    return isbuy;
                }

                public String getIsfree() {
                    return isfree;
                }
            }
        }
    }
}
