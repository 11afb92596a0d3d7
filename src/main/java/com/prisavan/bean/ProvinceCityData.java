/*
 * Holds one city entry with its name, the name of its parent region, a count and a chosen flag.
 * Every field has a setter, so callers can change the selection and count in place.
 */
package com.prisavan.bean;

public class ProvinceCityData {

    private String cityName;
    /**
     * Defaults to false, so a new entry starts unselected.
     */
    private boolean choose;
    private int count;
    private String fatherName;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }
}
