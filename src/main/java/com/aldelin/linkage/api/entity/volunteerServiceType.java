/*
 * A Serializable holder of a user id and a service type string, exposed as public fields.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class volunteerServiceType implements Serializable{
    private static final long serialVersionUID = 1l;
    public int userId;
    public String serviceType;
}
