/*
 * Public-field data holder; dueAmt and respCode are Strings, and the user is a nested
 * UserBasicInfo.
 */
package com.aldelin.linkage.api.entity;

/**
 * 功能：用户交费查询实体
 **/

public class UserPaymentInquireInfo extends NewBaseDomain {

    public String customerId;
    public String userName;
    public String userAddr;
    public String dueAmt;
    public String respCode;
    //事项用户信息
    public UserBasicInfo user;
    public long createDate;
    //事项单位
    public String paymentUnit;
    public String msg;
}
