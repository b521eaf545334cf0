/*
 * Serializable step in an appeal's handling history, tying a reply to an appeal and an issue. An
 * operate code from 1 to 5 names the kind of step, and an optional evaluation score is attached.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

public class AppealStep implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public Long appealId;
    public String issueId;
    public String issueStepId;     // 步骤id
    public String replyContent; // 评论内容
    public String orgName;
    public long createDate; // 创建时间
    public long updateDate; // 更新时间
    public Long operateDate;
    public Long operate;//操作类型(1.上报,2.办理中,3.办结,4.评价,5.回复官方)
    public String operateDescription;//事件状态说明(上报/已办结/评价/回复)
    public Integer evaluateType;//评价状态(1.非常差,2.差,3.一般,4.好,5.非常好)
}
