/*
 * Every accessor returns the single constant GROWING_IO, which is true, so all four checks agree
 * and change together.
 */
package app.util;

/**
 * Whether the GrowingIO analytics run in this build.
 */
public class FeatureFlags {

    private static final boolean GROWING_IO = true;

    public static boolean isGrowingIoEnabled() {
        return GROWING_IO;
    }

    public static boolean isTrackingEnabled() {
        return GROWING_IO;
    }

    public static boolean isTrackEnabled() {
        return GROWING_IO;
    }

    public static boolean isEnabled() {
        return GROWING_IO;
    }
}
