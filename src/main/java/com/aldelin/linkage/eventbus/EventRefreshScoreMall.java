/*
 * Posted as an IAldelinEvent carrying an unRefresh flag that defaults to false.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

public class EventRefreshScoreMall implements IAldelinEvent {
    public boolean unRefresh = false;
}
