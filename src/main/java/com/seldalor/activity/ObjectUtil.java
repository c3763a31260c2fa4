/*
 * Tests whether a value is null, a blank string, or an empty map, list or object array.
 */
package com.seldalor.activity;

import java.util.List;
import java.util.Map;

public class ObjectUtil {
    public static boolean isEmptyObject(Object obj) {
        if (obj == null) {
            return true;
        }

        // The string is trimmed first, so a whitespace-only value such as "  " counts as empty.
        if ((obj instanceof String) && (((String) obj).trim().length() == 0)) {
            return true;
        }

        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }

        if (obj instanceof List) {
            return ((List) obj).isEmpty();
        }

        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }

        // Other types, such as a Set or an int array, never count as empty.
        return false;
    }
}
