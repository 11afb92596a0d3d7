/*
 * Immutable entry of a title, a buy string and an int state, all fixed by the constructor.
 */
package com.prisavan.bean;

public class HighFrequencyQuestionBankData {

    private int state;
    private String title;
    private String buy;

    /**
     * Values can't change later because there are no setters; build a new object to show a
     * different state.
     */
    public HighFrequencyQuestionBankData(String title, String validity, String buy, int state) {
        this.title = title;
        this.buy = buy;
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getBuy() {
        return buy;
    }
}
