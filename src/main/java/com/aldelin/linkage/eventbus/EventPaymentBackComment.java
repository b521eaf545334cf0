/*
 * Carries a single int backIndex, zero unless the sender sets it.
 */
package com.aldelin.linkage.eventbus;

public class EventPaymentBackComment {

    /**
     * 返回事件以及事件完成程序
     */
    public int backIndex;

}
