/*
 * Tests values of any type for null or emptiness, and two references for both being present.
 */
package app.util;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * Null and emptiness checks for any value: strings, collections, maps and JSON arrays are empty
 * when they hold nothing, any other object only when it is null.
 */
public class ListUtils {

    /**
     * Checks run in order: "" is empty but " " is not, an empty list or map is empty, and Integer
     * 0 is not empty, since for other types only null counts.
     */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map) o).isEmpty();
        }
        if (o instanceof JSONArray) {
            return ((JSONArray) o).length() == 0;
        }
        return false;
    }

    /**
     * True only when both are non-null; the context is tested, not used.
     */
    public static boolean isNotNull(Object o, Context context) {
        return o != null && context != null;
    }
}
