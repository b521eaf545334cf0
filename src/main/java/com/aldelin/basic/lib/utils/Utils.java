package com.aldelin.basic.lib.utils;

import com.aldelin.basic.lib.bean.PropertyDictSimple;
import com.aldelin.lib.util.struct.StringHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Utils {

    /**
     * 32 hex characters: a random UUID without its dashes.
     */
    public static String get32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * One "id" -> display name map per PropertyDictSimple (see asHashMap); other elements and
     * nulls are skipped. A null list gives an empty list.
     */
    public static <T> List<StringHashMap> convertDictSimpleList2MapList(List<T> list) {
        List<StringHashMap> result = new ArrayList<StringHashMap>();
        if (list == null) return result;
        for (T item : list) {
            if (item instanceof PropertyDictSimple) {
                result.add(((PropertyDictSimple) item).asHashMap());
            }
        }
        return result;
    }
}
