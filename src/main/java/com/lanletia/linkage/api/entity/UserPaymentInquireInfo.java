/*
 * Holds a bill inquiry result: the unit, the customer number, the amount due as a string, the
 * response code and message, the holder's name and address, the creation time and the payer's
 * UserBasicInfo.
 */
package com.lanletia.linkage.api.entity;

public class UserPaymentInquireInfo extends NewBaseDomain {


    /**
     * 缴费单位
     */
    public String paymentUnit;

    /**
     * 客户编号
     */
    public String customerId ;

    /**
     * 应收金额
     */
    public String dueAmt;

    /**
     * 返回的信息
     */
    public String msg ;
    /**
     * 错误的编码
     */
    public String respCode;
    /**
     * 户主名称
     */
    public String userName;

    /**
     * 户主地址
     */
    public String userAddr;

    /**
     * 创建的时间
     */
    public long createDate;

    /**
     * 缴费人信息
     */
    public UserBasicInfo user;


}
