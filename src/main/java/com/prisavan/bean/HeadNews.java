/*
 * Serializable news item whose title, remark and createTime can be read, while type and id can
 * only be set.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class HeadNews implements Serializable {

    private String title;
    private String remark;
    /**
     * createTime is kept as an unparsed string.
     */
    private String createTime;
    private String type;
    private String id;

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }
}
