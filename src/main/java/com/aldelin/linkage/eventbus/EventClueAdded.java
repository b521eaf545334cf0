package com.aldelin.linkage.eventbus;

/**
 * 新增线索成功
 */
public class EventClueAdded {

    /** 新线索所属主题 id */
    public long themeId;

}
