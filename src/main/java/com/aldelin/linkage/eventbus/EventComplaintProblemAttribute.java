/*
 * Holds pbNameOne and pbNameTwo, both null until a sender assigns them.
 */
package com.aldelin.linkage.eventbus;

public class EventComplaintProblemAttribute {

    public String pbNameOne = null;
    public String pbNameTwo = null;

}
