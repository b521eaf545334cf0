package com.aldelin.linkage.eventbus;

/**
 * 新增话题成功
 */
public class EventTopicAdded {

    /** 新话题所属主题 id */
    public long themeId;

}
