/*
 * Serializable grid member profile whose gender, approvalStatus and isDeleted fields are compared
 * against the constants declared below.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 网格员信息
 */
public class GridDispatch implements Serializable{
    private static final long serialVersionUID = 1L;

    /** 网格员id */
    public long id;
    /** 网格的名字 */
    public String name;
    /** 积分*/
    public double integral;
    /** qrcode*/
    public String qrcodeUrl;
    /** 星级*/
    public int starLevel;
    /** 网格对应的组织名字*/
    public String gridOrgName;
    /** 网格图号*/
    public String participantCode;
    /** 网格 性别*/
    public int gender;
    /** 网格 remark*/
    public String remark;
    /**
     * Boxed, so it stays null when unset, unlike the int fields, which default to 0. Comparing it
     * with an int AUDIT constant unboxes it and throws NullPointerException when it is null.
     */
    public Integer approvalStatus;

    /**
     * An unset gender reads 0, which equals GENDER_WOMAN.
     */
    public static final int GENDER_MAN = 1;
    public static final int GENDER_WOMAN = 0;

    public static final int AUDIT_HAVE = 0; //待审核
    public static final int AUDIT_SUCCESS = 1; //通过
    public static final int AUDIT_FAIL = 2; //失败
    public static final int AUDIT_SUBMIT_SUCCESS = 3; //提交成功，未申请

    public static final int IS_DELETED = 1 ;// 删除


    //网格员删除操作，为1的时候代表删除
    public int isDeleted;
}
