/*
 * Pairs an InformationVo with a String obj; both fields are final and fixed by the constructor.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.linkage.api.entity.InformationVo;

/**
 * 线索信息变换时eventbus
 */
public class EventClueChanged {

    public final InformationVo infoVo;
    public final String obj;

    public EventClueChanged(InformationVo infoVo, String obj) {
        this.infoVo = infoVo;
        this.obj = obj;
    }

}
