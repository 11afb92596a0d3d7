/*
 * Wraps a data object whose list holds ShortVideoData.DataBean items. Both data and list stay null
 * until assigned.
 */
package com.prisavan.bean;

import java.util.List;

public class SelectKnowledgePoint {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ShortVideoData.DataBean> list;

        public List<ShortVideoData.DataBean> getList() {
            return list;
        }
    }
}
