/*
 * Null-tolerant helpers: an emptiness check that treats null as empty, and a linear search driven
 * by a caller-supplied predicate.
 */
package com.velrono.android.basicarc.util;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    public interface Predicate<T> {
        boolean test(T item);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 第一个满足条件的位置，没有时返回 -1
     */
    public static <T> int findIndex(List<T> list, Predicate<T> predicate) {
        // A null list counts as a miss. Otherwise each element is tested in index order until the
        // first match.
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
