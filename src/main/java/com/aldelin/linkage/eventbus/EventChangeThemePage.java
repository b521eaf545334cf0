package com.aldelin.linkage.eventbus;

/**
 * 切换广场主题标签页
 * labelType is ThemeLabelFragment's type (1 clue, 2 topic); labelId -1 is the "latest" tab.
 */
public class EventChangeThemePage {

    public final long labelId;
    public final int labelType;

    public EventChangeThemePage(long labelId, int labelType) {
        this.labelId = labelId;
        this.labelType = labelType;
    }

}
