/*
 * Joins an iterator's remaining items, as their String.valueOf text, with a separator.
 */
package com.velrono.android.basicarc.util;

import java.util.Iterator;

public class StringUtils {

    public static String join(Iterator<?> iterator, String separator) {
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            // The separator goes only between items: ["a","b"] with "," gives "a,b", and no items
            // give "".
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
