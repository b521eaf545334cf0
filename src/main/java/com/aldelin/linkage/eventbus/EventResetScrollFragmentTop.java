package com.aldelin.linkage.eventbus;

/**
 * 广场列表顶部占位高度变化
 */
public class EventResetScrollFragmentTop {

    /** 新的顶部高度，像素 */
    public int top;

}
