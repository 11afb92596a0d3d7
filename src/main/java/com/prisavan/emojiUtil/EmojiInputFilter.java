/*
 * Strips emoji-like characters from each edit: any code point outside the Basic Multilingual
 * Plane, any OTHER_SYMBOL character, and 0xFE0F.
 */
package com.prisavan.emojiUtil;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 过滤掉输入中的表情字符
 */
public class EmojiInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        // Steps by code point so a surrogate pair is judged and dropped as one unit.
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int type = Character.getType(codePoint);
            if (Character.isSupplementaryCodePoint(codePoint) || type == Character.OTHER_SYMBOL || codePoint == 0xFE0F) {
                removed = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        // Null keeps the input unchanged under the InputFilter contract; otherwise the filtered
        // text replaces it, without the source's spans.
        return removed ? kept : null;
    }
}
