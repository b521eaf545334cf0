/*
 * Plain data holder for one account's profile, session and organisation fields, with no logic of
 * its own. User wraps an instance and exposes most of these fields through accessors. User treats
 * the account as logged in only when both sid and the inherited id are non-null.
 */
package com.lanletia.linkage.api.entity;

public class UserBasicInfo extends NewBaseDomain {

    public String idcardNo;
    public long createDate;
    public long updateDate;
    public String headerUrl;
    public int grade;
    public String gapNum;
    public String beatPercentage ;
    public String nickName;
    public String password;
    public String mobile;

    public String validateCode;
    public String identityCard;
    public String receiptUser;
    public String receiptAdress;
    public String receiptMobile;
    public String gender;
    public String address;
    public int messageSwit;
    // 当前账号认证状态
    public int dataCenterState;
    // 账号认证等级
    public int dataCenterLevel;
    // 行政部门编号
    public String dataCenterOrgId;
    // 行政名称
    public String dataCenterOrgName;
    // 数据中心部门编号
    public String dataCenterDepartmentNo;

    // 认证类型
    public int certifiedType;
    // 用户在数据中心名称
    public String pcUserName;
    // 用户在数据中心ID
    public int pcUserId;

    public String villageOrgId;
    public String villageOrgName;

    /**
     * Organisation levels run from city to county, street, village and grid.
     * User.updateOrganization fills all of them together, with departmentNo holding the
     * county-level number.
     */
    public String cityOrgId;
    public String cityOrgName;
    public String countyOrgId;
    public String countyOrgName;
    public String cityDepartmentNo;

    public String streetOrgId;
    public String streetOrgName;
    public String streetdepartmentNo;
    public String gridOrgId;
    public String gridOrgName;

    public String addDepartmentNo;
    public String departmentNo;

    public int inviteState;
    public int gagState;

    public String mobileKeyEncrypt;
    public String mobileKey;
    public int delState;
    public int state;
    public String inviteCode;
    public int userSource;
    /**
     * Session key that User also uses as the push alias.
     */
    public String sid;
    public int score;
}
