/*
 * Holds one payment record: the unit, the customer, amounts kept as strings, the response code and
 * message, the creation time and the payer's UserBasicInfo, on top of the NewBaseDomain fields.
 */
package com.lanletia.linkage.api.entity;

public class UserPaymentInfo extends NewBaseDomain {

    /**
     * 缴费单位
     */

    public String paymentUnit;

    /**
     * 客户编号
     */

    public String customerId;
    /**
     * 客户姓名
     */
    public String customerName;
    /**
     * 缴费金额
     */
    public String money;
    /**
     * 缴费号
     */
    public String sn;
    /**
     * 应收金额
     */
    public String dueAmt ;

    /**
     * 返回的信息
     */
    public String msg;
    /**
     * 错误的编码
     */
    public String respCode;
    /**
     * 户号
     */
    public String acno;
    /**
     * 创建的时间
     */
    public long createDate;

    /**
     * 缴费人信息
     */
    public UserBasicInfo user;


}
