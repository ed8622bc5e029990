/*
 * Orders strings holding integers by numeric value, so "10" sorts after "9". Non-numeric input
 * throws NumberFormatException.
 */
package com.lanberio.util;

import java.util.Comparator;

final class IntStringComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareNumbers((String) first, (String) second);
    }

    public int compareNumbers(String s, String other) {
        return Integer.parseInt(s) - Integer.parseInt(other);
    }
}
