// Stand-in for the Baijiayun live SDK's constants.
package com.baijiayun.livecore.context;

/**
 * User type numbers follow declaration order, starting from zero.
 */
public class LPConstants {
    public static int DEFAULT_BITMAP_WIDTH = 1080, DEFAULT_BITMAP_HEIGHT = 1920;

    public enum LPUserType {
        Student, Teacher, Assistant, Visitor;

        public int getType() { return ordinal(); }
    }

    public enum LPVideoViewType {
        SURFACE_VIEW, TEXTURE_VIEW
    }

    public enum LPAspectRatio {
        Fit, Fill
    }
}
