/*
 * Dispute mediation record extending NewBaseDomain. It holds the two parties, a mediator, an event
 * type, attachments, and an appointment with its type, time window and place.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 纠纷调解实体对象
 */

public class DisputeMediation extends NewBaseDomain {

    private static final long serialVersionUID = 8735352050813918667L;


    // 是否行政介入 0：想介入，1：不想介入
    public Integer adminInter ;
    /**
     * 纠纷调解备注
     */

    public String content;
    // 0:表示普通纠纷事件 1：表示典型纠纷事件
    public int classic;

    /**
     * status and mediateStatus are plain ints, so both read 0 until set.
     */
    public int status;

    public int mediateStatus;

    /**
     * 纠纷调解附件
     */
    public List<AttachFileVo> files;
    /**
     * 事件类型
     */
    public String majorTypeId;

    /**
     * Display name paired with majorTypeId above.
     */
    public String majorTypeName;

    public UserBasicInfo firstParty;

    public UserBasicInfo secondParty;

    public StarMediator starMediator;

    /**
     * 预约时间类型code
     */
    public String appointmentTypeId;

    /**
     * Display name paired with appointmentTypeId above.
     */
    public String appointmentTypeName;

    /**
     * 预约调解开始时间
     */
    public String startTime;

    /**
     * 预约调解结束时间
     */
    public String endTime;

    /**
     * 预约地点
     */

    public String appointmentAdress;
    /**
     * 预约地点OrgID
     */

    public String appointmentOrgId;

    /**
     * 预约地点OrgName
     */
    public String appointmentOrgName;
}
