/*
 * Holds one province name and its index letter.
 */
package com.prisavan.utils.SizeBar;

/**
 * A province and the letter it is filed under ("#" when its pinyin starts with no letter).
 */
public class ProvinceItem {

    private String name;
    /**
     * Starts as "#", so an item never given a letter sorts last under ProvinceComparator.
     */
    private String letter = "#";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
