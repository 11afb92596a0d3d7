/*
 * Holds a title, an int icon id and a type; icon and selectionIcon are not assigned anywhere in
 * this class.
 */
package com.prisavan.bean;

public class MainBarList {

    private String type;
    private String title;
    private String icon;
    private String selectionIcon;
    private int selectorIconId;

    public MainBarList(int selectorIconId, String title, int type) {
        this.selectorIconId = selectorIconId;
        this.title = title;
        // The int type is stored as text, so a type of 3 becomes "3", and comparisons against
        // getType must use the string form.
        this.type = String.valueOf(type);
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectionIcon() {
        return selectionIcon;
    }

    public int getSelectorIconId() {
        return selectorIconId;
    }
}
