/*
 * Models a course outline as a three-level tree. The top object holds totals and a list of
 * ListBean entries; each of those holds OnelistBean entries, and each of those holds TwolistBean
 * leaves. Every level implements Serializable, because serializing the top object writes all the
 * nested lists, and any non-serializable element would make it fail. Apart from isshare, the
 * isdownall and chechk flags are the only mutable state, and they are stored rather than computed
 * from the children.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class ChaptersAndLessons implements Serializable {

    private String grade;
    private String isshare;
    private String memberSysId;
    /**
     * Both totals are strings, so comparing watched time with total time needs parsing first;
     * either may be null.
     */
    private String totalWatchTimeLength;
    private String totalTimeLength;
    /**
     * This is null until filled, so iterating it without a null check throws NullPointerException.
     */
    private List<ListBean> list;

    public String getGrade() {
        return grade;
    }

    public String getIsshare() {
        return isshare;
    }

    public void setIsshare(String isshare) {
        this.isshare = isshare;
    }

    public String getMemberSysId() {
        return memberSysId;
    }

    public String getTotalWatchTimeLength() {
        return totalWatchTimeLength;
    }

    public String getTotalTimeLength() {
        return totalTimeLength;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {

        private List<OnelistBean> onelist;
        private String one;
        private String jindu;
        /**
         * Callers set this directly; nothing here keeps it in step with the isdownall flags of the
         * OnelistBean children.
         */
        private boolean isdownall;
        private String grade;
        private String module;
        private String title;

        public List<OnelistBean> getOnelist() {
            return onelist;
        }

        public String getOne() {
            return one;
        }

        public String getJindu() {
            return jindu;
        }

        public boolean isIsdownall() {
            return isdownall;
        }

        public void setIsdownall(boolean isdownall) {
            this.isdownall = isdownall;
        }

        public String getGrade() {
            return grade;
        }

        public String getModule() {
            return module;
        }

        public String getTitle() {
            return title;
        }

        public static class OnelistBean implements Serializable {

            /**
             * A second-level entry holds its own vid and sizes as well as a twolist of children,
             * and each is read through its own getters.
             */
            private List<TwolistBean> twolist;
            private String two;
            private String title;
            private String isbuy;
            private String isfree;
            private String vid;
            /**
             * video_size and kejian_size are strings as delivered, so adding sizes needs parsing
             * first.
             */
            private String video_size;
            /**
             * chechk and isdownall start false and change only through their setters.
             */
            private boolean chechk;
            private boolean isdownall;
            private String kejian_size;

            public List<TwolistBean> getTwolist() {
                return twolist;
            }

            public String getTwo() {
                return two;
            }

            public String getTitle() {
                return title;
            }

            public String getIsbuy() {
                return isbuy;
            }

            public String getIsfree() {
                return isfree;
            }

            public String getVid() {
                return vid;
            }

            public String getVideo_size() {
                return video_size;
            }

            public boolean isChechk() {
                return chechk;
            }

            public void setChechk(boolean chechk) {
                this.chechk = chechk;
            }

            public boolean isIsdownall() {
                return isdownall;
            }

            public void setIsdownall(boolean isdownall) {
                this.isdownall = isdownall;
            }

            public String getKejian_size() {
                return kejian_size;
            }

            /**
             * The leaf level has read-only fields and no flags.
             */
            public static class TwolistBean implements Serializable {

                private String title;
                private String vid;
                /**
                 * isbuy and isfree are strings here, as at the other levels, so checks compare
                 * text.
                 */
                private String isbuy;
                private String isfree;
                private String video_size;
                private String kejian_size;

                public String getTitle() {
                    return title;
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

                public String getVideo_size() {
                    return video_size;
                }

                public String getKejian_size() {
                    return kejian_size;
                }
            }
        }
    }
}
