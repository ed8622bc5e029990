package com.baidu.tts.util;

import org.json.JSONArray;

import java.util.Set;

public class JsonUtils {

    /** The array's strings; null for null. */
    public static String[] toStringArray(JSONArray array) {
        if (array == null) {
            return null;
        }
        String[] values = new String[array.length()];
        for (int i = 0; i < values.length; i++) {
            // Entries that are not strings become their text form.
            values[i] = array.optString(i);
        }
        return values;
    }

    /** A JSON array of the set; null for null. */
    public static JSONArray toJsonArray(Set<String> set) {
        if (set == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        // The order follows the set's iteration order.
        for (String value : set) {
            array.put(value);
        }
        return array;
    }
}
