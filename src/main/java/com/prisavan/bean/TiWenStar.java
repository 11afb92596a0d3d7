/*
 * Pairs an evaluate string with a selected flag; both can be changed through setters.
 */
package com.prisavan.bean;

public class TiWenStar {

    private String evaluate;
    private boolean selected;

    public TiWenStar(String evaluate, boolean selected) {
        this.evaluate = evaluate;
        this.selected = selected;
    }

    /**
     * Leaves evaluate null and selected false until the setters are called.
     */
    public TiWenStar() {
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
