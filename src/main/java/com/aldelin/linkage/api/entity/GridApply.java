package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 网格员注册申请需要携带的字段：
 * 姓名 ,身份证号码   性别  联系方式  住址   网格
 */
public class GridApply implements Serializable {
    /** 详细地址 */
    public String address;
    /** 住所信息 */
    public AreaSpecialEntity departmentParams;
    /** 姓名 */
    public String name;
    /** 性别 */
    public String gender;
    /** 手机号号码*/
    public String mobile;
    /** 身份证号码*/
    public String idCard;
    private static final long serialVersionUID = 1L;
}
