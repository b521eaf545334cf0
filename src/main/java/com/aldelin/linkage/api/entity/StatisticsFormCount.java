/*
 * Statistics table in which header lists the column titles and each map in data holds one row of
 * String values.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class StatisticsFormCount implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public List<String> header;

    public List<Map<String, String>> data;

}
