/*
 * Carries a single queryType string, null until the sender sets it.
 */
package com.aldelin.linkage.eventbus;

public class EventComplaintList {

    public String queryType;

}
