/*
 * Orders objects by their toString values, ignoring case, for HeaderMap's case-insensitive key
 * set.
 */
package com.lormebex.promoter.http;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    public final int compare(Object o1, Object o2) {
        return o1.toString().compareToIgnoreCase(o2.toString());
    }
}
