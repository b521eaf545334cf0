/*
 * Carries mLotteryId, which stays -1 unless the sender assigns an id.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.mobilelibrary.event.IAldelinEvent;

public class EventRefreshLottery implements IAldelinEvent {

    public long mLotteryId = -1;

}
