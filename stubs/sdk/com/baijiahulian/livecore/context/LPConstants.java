// Stand-in for the Baijiayun live SDK (old package)'s constants.
package com.baijiahulian.livecore.context;

public class LPConstants {
    public static int DEFAULT_BITMAP_WIDTH = 1080, DEFAULT_BITMAP_HEIGHT = 1920;

    public enum LPUserType {
        Student, Teacher, Assistant, Visitor;

        public int getType() { return ordinal(); }
    }
}
