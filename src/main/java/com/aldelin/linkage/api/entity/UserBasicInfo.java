/*
 * Plain data holder with public mutable fields and no methods; User reads and writes these fields
 * directly and may replace the whole instance in saveUser.
 */
package com.aldelin.linkage.api.entity;

import java.util.List;

public class UserBasicInfo extends NewBaseDomain {

	public String name;
	public int grade;
	public int state;
	public String appPath;
	public long createDate;
	public String headerUrl;
	public String nickName;
	public int isAdmin;
	public String validateCode;
	public String password;
	public int userSource;
	public String verification;
	public String mobile;

	public String address;
	public String gender;
	public String identityCard;// 身份证号
	public String receiptAdress;
	public String receiptMobile;
	public String receiptUser;
	public int messageSwit;// 消息开关

	public int dataCenterState;// 数据中心状态
	public int dataCenterLevel;// 数据中心等级
	public String dataCenterOrgId;
	public String dataCenterOrgName;
	public String dataCenterDepartmentNo;
	public int certifiedType;

	public String cityOrgId;
	public String cityDepartmentNo;
	public String cityOrgName;
	/**
	 * User's getOrgId, getCountryId and their setters all map onto these county fields.
	 */
	public String countyOrgId;
	public String countyOrgName;
	public String departmentNo;
	public String streetOrgId;
	public String streetOrgName;
	public String streetdepartmentNo;//街道部门编号

	public String villageOrgId;
	public String villageOrgName;

	/**
	 * User.checkLoginGrid treats null or an empty string here as missing grid information.
	 */
	public String gridOrgId;
	public String gridOrgName;
	public String inviteCode;
	public int inviteState;
	public int gagState;


	public long updateDate;
	public int delState;//删除状态


	/**
	 * User counts a non-null sid together with a non-null id as logged in; both logout methods set
	 * this back to null.
	 */
	public String sid;

	public String pcUserName;//pc用户名

	public int pcUserId;

	/**
	 * Separate from identityCard above; User exposes this one read-only through getIdCardNo.
	 */
	public String idcardNo; // 身份证ID
	public String mobileKey; // APP唯一标识
	public String mobileKeyEncrypt; // APP唯一标识
	public int score; // 用户积分
	public String streetVolOrgId;// 街道(乡镇)志愿者组织机构ID
	public String streetVolOrgName;// 街道(乡镇)志愿者组织机构名称
	public String gridVolOrgId;// 网格志愿者组织机构ID
	public String gridVolOrgName;// 网格志愿者组织机构名称

	public String villageVolOrgId;// 村（社区）志愿者组织机构ID
	public String villageVolOrgName;// 村（社区）志愿者组织机构名称

	public String countyVolOrgId;// 区县志愿者组织机构ID
	public String countyVolOrgName;// 区县志愿者组织机构名称
	public List<volunteerServiceType> volunteerServiceTypeList;// 用户志愿者服务种类

	public String gapNum;//击败用户数量
	public String beatPercentage;//击败用户百分比

	public String school;//学校
	public String career;//职业
	public String politicalBackground;
	public String workPlace;

	public boolean isCheck;
	public String addDepartmentNo;
}
