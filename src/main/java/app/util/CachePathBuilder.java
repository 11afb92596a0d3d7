/*
 * buildPath and buildFileName are plain aliases of build, so all three always produce the same
 * name.
 */
package app.util;

/**
 * The name a cached lesson is stored under: its chapter, section and lesson names joined by "-",
 * leaving out the levels that are null or empty.
 */
public class CachePathBuilder {

    public static String build(String chapter, String section, String lesson) {
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{chapter, section, lesson}) {
            if (part == null || part.isEmpty()) continue;
            // The separator goes only between kept parts, so build("A", null, "C") gives "A-C",
            // and all-empty input gives an empty string.
            if (sb.length() > 0) sb.append("-");
            sb.append(part);
        }
        return sb.toString();
    }

    public static String buildPath(String chapter, String section, String lesson) {
        return build(chapter, section, lesson);
    }

    public static String buildFileName(String chapter, String section, String lesson) {
        return build(chapter, section, lesson);
    }
}
