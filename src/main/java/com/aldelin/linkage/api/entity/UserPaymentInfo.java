/*
 * Plain data holder with public fields; amounts such as dueAmt and money are Strings, and the
 * paying user is a nested UserBasicInfo.
 */
package com.aldelin.linkage.api.entity;

/*
* 功能：用户交费支付申请返回实体
*/

public class UserPaymentInfo extends NewBaseDomain {

    public String customerName;
    public String customerId;
    public String dueAmt;
    public String respCode;
    public long createDate;
    public String acno;
    public String sn;
    public String msg;
    public String paymentUnit;
    public String money;
    public UserBasicInfo user;
}
