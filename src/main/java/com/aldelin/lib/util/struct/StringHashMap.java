package com.aldelin.lib.util.struct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * String to String map that keeps insertion order, so the key and value lists line up with the
 * order the entries were put in.
 */
public class StringHashMap extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public StringHashMap() {
        super();
    }

    /**
     * 所有key，按放入顺序
     */
    public List<String> getKeyList() {
        return new ArrayList<String>(keySet());
    }

    /**
     * 所有value，按放入顺序
     */
    public List<String> getValueList() {
        return new ArrayList<String>(values());
    }
}
