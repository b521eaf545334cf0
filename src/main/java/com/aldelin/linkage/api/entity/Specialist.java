/*
 * Specialist profile on NewBaseDomain with basic user info, introduction, company, address, score
 * and mediation types stored both as a PropertyDictSelect list and as strings.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

/**
 * 调解专家
 */
public class Specialist extends NewBaseDomain {

    private static final long serialVersionUID = 8735352050813918667L;

    /**
     * majorTypes, majorTypeStr and majorTypeCname are separate fields; none is derived from
     * another here.
     */
    public List<PropertyDictSelect> majorTypes; // 擅长调解类型

    public String content; // 专家简介

    public String address; // 地址

    public String company; // 公司名称

    public String majorTypeStr; // 擅长调解类型

    public UserBasicInfo user; // 专家基本信息

    public String majorTypeCname; // 擅长调解类型 汉字

    public Integer score; // 积分

    public boolean chick;

}
