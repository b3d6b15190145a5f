/*
 * Compares strings with String.compareTo, so keys sort by UTF-16 code unit, uppercase before
 * lowercase.
 */
package com.dravotor.lib_ads.utils;

import java.util.Comparator;

/**
 * Orders map keys alphabetically (Encryptor.sign).
 */
public class MapKeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
