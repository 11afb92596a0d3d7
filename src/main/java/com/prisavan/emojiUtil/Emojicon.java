/*
 * Holds one emoji as text; fromCodePoint builds it from a code point, which becomes a two-char
 * surrogate pair above 0xFFFF.
 */
package com.prisavan.emojiUtil;

import java.io.Serializable;

/**
 * 一个表情字符
 */
public class Emojicon implements Serializable {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
