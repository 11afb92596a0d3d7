/*
 * A serializable user check result. state and powerBanXing are read-only, while selectBanXing and
 * categoryName can be overwritten after loading.
 */
package com.prisavan.bean;

import java.io.Serializable;

public class CheckUserData implements Serializable {

    /**
     * state is a String, so callers compare its text.
     */
    private String state;
    private String selectBanXing;
    private String powerBanXing;
    private String categoryName;

    public String getState() {
        return state;
    }

    public String getSelectBanXing() {
        return selectBanXing;
    }

    public void setSelectBanXing(String selectBanXing) {
        this.selectBanXing = selectBanXing;
    }

    public String getPowerBanXing() {
        return powerBanXing;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
