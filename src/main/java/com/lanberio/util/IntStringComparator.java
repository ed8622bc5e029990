package com.lanberio.util;

import java.util.Comparator;

/**
 * Orders numeric strings by integer value, so "9" sorts before "10".
 */
final class IntStringComparator extends Object implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        String s = (String) first;
        String other = (String) second;
        return compareNumbers(s, other);
    }

    /**
     * Non-numeric input throws NumberFormatException.
     */
    public int compareNumbers(String s, String other) {
        int i = Integer.valueOf(s).intValue();
        int otherValue = Integer.valueOf(other).intValue();
        return i - otherValue;
    }
}
