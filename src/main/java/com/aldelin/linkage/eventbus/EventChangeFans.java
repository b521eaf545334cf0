/*
 * Public mutable fields carry a user id, fans count and attention state.
 */
package com.aldelin.linkage.eventbus;

public class EventChangeFans {

    public String userId;
    public int userFansNum;
    public int attentionState;

}
