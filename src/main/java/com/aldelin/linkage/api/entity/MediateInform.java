/*
 * Records one notice sent for a dispute mediation: when, how and where, the reserved time, and any
 * reason for not attending. All times are kept as strings.
 */
package com.aldelin.linkage.api.entity;

public class MediateInform extends NewBaseDomain {

    private static final long serialVersionUID = 1L;

    /**所属矛盾调解ID**/
    public String disputeMediationId;
    /**告知时间**/
    public String mediatorTime ;
    /**告知方式，属性字典**/
    public PropertyDictSelect mediatorType;
    /**不出庭原因**/
    public String failReason;
    /**预约时间**/
    public String reserveTime;
    /**告知地点**/
    public String address;
    /**创建时间**/
    public String createDate;


}
