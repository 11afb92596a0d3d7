/*
 * Converts text with one ICU transliterator, built lazily and shared through getInstance.
 */
package com.prisavan.utils.SizeBar;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into lower-case pinyin without tones or spaces, e.g. "黑龙江" gives
 * "heilongjiang".
 */
public class PinyinUtil {

    private static PinyinUtil instance;
    /**
     * Han-Latin gives toned syllables split by spaces, Latin-ASCII drops the tone marks and Lower
     * lower-cases them: "北京" becomes "běi jīng", then "bei jing", and toPinyin removes the space.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public String toPinyin(String text) {
        return transliterator.transliterate(text).replace(" ", "");
    }
}
