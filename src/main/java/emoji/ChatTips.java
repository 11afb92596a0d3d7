/*
 * Builds the emoji array once, when the class is loaded.
 */
package emoji;

import com.prisavan.emojiUtil.Emojicon;

/**
 * The smiley emoji (U+1F600 to U+1F64F) that chat rooms add to their notices.
 */
public class ChatTips {

    /**
     * 0x1F64F - 0x1F600 + 1 = 80 slots, both ends included.
     */
    public static final Emojicon[] items = new Emojicon[0x1F64F - 0x1F600 + 1];

    static {
        for (int i = 0; i < items.length; i++) {
            // Slot i holds code point 0x1F600 + i.
            items[i] = Emojicon.fromCodePoint(0x1F600 + i);
        }
    }
}
