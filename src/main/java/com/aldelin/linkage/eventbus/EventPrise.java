package com.aldelin.linkage.eventbus;

/**
 * 线索点赞数变化
 */
public class EventPrise {

    /** 线索 id */
    public String informId;
    /** 新的点赞总数 */
    public long num;

}
