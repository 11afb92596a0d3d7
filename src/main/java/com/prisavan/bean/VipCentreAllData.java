/*
 * Holds one page of data: price and costPrice, a list of ModuleBean titles, isBuy, endTime,
 * isActivity, and a list of ListBean groups. Each ListBean carries its own moduleList of
 * ModuleListBeanX items plus miniPage, miniOriginId, type and title. All three levels are
 * Serializable, so the whole tree can be written in one Java-serialized bundle; this would fail
 * only if a list held an element type that is not serializable.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

public class VipCentreAllData implements Serializable {

    /**
     * price and costPrice are the only fields with setters, and both are strings, so showing a
     * difference means parsing each; as text, "99" and "99.0" are not equal.
     */
    private String price;
    private String costPrice;
    private List<ModuleBean> moduleList;
    private String isBuy;
    private String endTime;
    private List<ListBean> list;
    private String isActivity;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public List<ModuleBean> getModuleList() {
        return moduleList;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getIsActivity() {
        return isActivity;
    }

    public static class ListBean implements Serializable {

        /**
         * This field shares the name moduleList with the outer field but holds ModuleListBeanX
         * items, so the two lists have different element types.
         */
        private List<ModuleListBeanX> moduleList;
        private String miniPage;
        private String miniOriginId;
        private String type;
        private String title;

        public List<ModuleListBeanX> getModuleList() {
            return moduleList;
        }

        public String getMiniPage() {
            return miniPage;
        }

        public String getMiniOriginId() {
            return miniOriginId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public static class ModuleListBeanX implements Serializable {

            private String module;
            private String isUpdate;
            private String title;
            private String cover;
            /**
             * buyNum and grade are strings, so ranking items by them needs parsing first.
             */
            private String buyNum;
            private String memberSysId;
            private String videoSource;
            private String grade;

            public String getModule() {
                return module;
            }

            public String getIsUpdate() {
                return isUpdate;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getBuyNum() {
                return buyNum;
            }

            public String getMemberSysId() {
                return memberSysId;
            }

            public String getVideoSource() {
                return videoSource;
            }

            public String getGrade() {
                return grade;
            }
        }
    }

    public static class ModuleBean implements Serializable {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
