/*
 * A course list stored as a three-level Serializable tree: FstBean groups hold SndBean entries,
 * which hold TrdBean leaves. Every level must be Serializable because the whole nested graph is
 * written together. The isdownall flags on the first two levels and the check flag on the second
 * can be set, and they are stored independently of the children.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class ClassListBaen implements Serializable {

    private List<FstBean> fst;

    public List<FstBean> getFst() {
        return fst;
    }

    public static class FstBean implements Serializable {

        private String name;
        /**
         * This is stored directly, not derived from the isdownall flags of the snd entries.
         */
        private boolean isdownall;
        private List<SndBean> snd;

        public String getName() {
            return name;
        }

        public boolean isIsdownall() {
            return isdownall;
        }

        public void setIsdownall(boolean isdownall) {
            this.isdownall = isdownall;
        }

        public List<SndBean> getSnd() {
            return snd;
        }

        public static class SndBean implements Serializable {

            private List<TrdBean> trd;
            /**
             * check and isdownall start false and change only through their setters.
             */
            private boolean check;
            private String name;
            private boolean isdownall;

            public List<TrdBean> getTrd() {
                return trd;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public String getName() {
                return name;
            }

            public boolean isIsdownall() {
                return isdownall;
            }

            public void setIsdownall(boolean isdownall) {
                this.isdownall = isdownall;
            }

            public static class TrdBean implements Serializable {

                private String name;
                private String kejian_size;
                private String id;
                private String isbuy;
                /**
                 * isfree is a primitive int here, unlike the String isbuy beside it, so a missing
                 * value reads as 0 and it is compared as a number.
                 */
                private int isfree;
                private String video_size;

                public String getName() {
                    return name;
                }

                public String getKejian_size() {
                    return kejian_size;
                }

                public String getId() {
                    return id;
                }

                public String getIsbuy() {
                    return isbuy;
                }

                public int getIsfree() {
                    return isfree;
                }

                public String getVideo_size() {
                    return video_size;
                }
            }
        }
    }
}
