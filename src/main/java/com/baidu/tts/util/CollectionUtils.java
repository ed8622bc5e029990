/*
 * Null-tolerant conversions between string arrays and sets. A null input gives a null result, and
 * toSet drops duplicate strings.
 */
package com.baidu.tts.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static Set<String> toSet(String[] array) {
        return array == null ? null : new HashSet<String>(Arrays.asList(array));
    }

    public static String[] toArray(Set<String> set) {
        return set == null ? null : set.toArray(new String[0]);
    }
}
