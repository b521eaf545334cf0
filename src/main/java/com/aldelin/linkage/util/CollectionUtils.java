/*
 * Null-safe emptiness checks, in which null counts as empty for both collections and arrays.
 */
package com.aldelin.linkage.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
