/*
 * Pairs an AppealVo, stored in a field named infoVo, with a String obj; both final.
 */
package com.aldelin.linkage.eventbus;

import com.aldelin.linkage.api.entity.AppealVo;

public class EventIssueChanged {

    public final AppealVo infoVo;
    public final String obj;

    public EventIssueChanged(AppealVo appealVo, String obj) {
        this.infoVo = appealVo;
        this.obj = obj;
    }
}
