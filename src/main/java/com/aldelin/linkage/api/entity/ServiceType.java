/*
 * Serializable service type made of a String id and a display name.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class ServiceType implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
}
