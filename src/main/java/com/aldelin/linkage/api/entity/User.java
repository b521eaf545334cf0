/*
 * Keeps the signed-in account as a Serializable wrapper around one UserBasicInfo, with getters,
 * setters and login checks. The constructor loads stored data through UserSP. If that leaves no
 * sid, it falls back to OldCacheUtils.readUserDataBeforeV3000 and saves what it returns. Plain
 * setters change only the in-memory UserBasicInfo; the update methods also write keys through
 * userSP, and saveUser stores the whole object with cacheUser. Both logout paths clear sid and the
 * UserSP and GridUserSP caches, after which isLogin reports false.
 */
package com.aldelin.linkage.api.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aldelin.linkage.R;
import com.aldelin.linkage.eventbus.EventGoldChange;
import com.aldelin.linkage.sp.GridUserSP;
import com.aldelin.linkage.sp.UserSP;
import com.aldelin.linkage.ui.activity.LoginActivity;
import com.aldelin.linkage.ui.activity.PersonalInformationActivity;
import com.aldelin.linkage.util.OldCacheUtils;
import com.aldelin.linkage.util.ToastUtil;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * One UserSP per User; every UserSP call in this class goes through this instance.
	 */
	UserSP userSP = new UserSP();

	/**
	 * Backs every getter and setter below; init fills it before anything reads it, and saveUser
	 * may swap in a new instance.
	 */
	UserBasicInfo basicInfo;

	public User() {
		init();
	}

	/**
	 * Order matters: basicInfo is created first so readUser receives a User whose basicInfo is not
	 * null, and the sid test then picks the branch. With no sid, a non-null result from the older
	 * cache goes through saveUser, so it is written through cacheUser for the next start.
	 */
	private void init() {
		basicInfo = new UserBasicInfo();
		userSP.readUser(this);
		if (basicInfo.sid != null) {
			enablePush();
		} else {
			UserBasicInfo info = OldCacheUtils.readUserDataBeforeV3000();
			if (info != null)
				saveUser(info);
		}
	}

	/**
	 * Same clearing as logout but without posting EventGoldChange; only sid is reset, so the other
	 * basicInfo fields stay in memory.
	 */
	public void lsaLogout(Context ctx) {
		basicInfo.sid = null;
		userSP.clearCache();
		new GridUserSP().clearCache();
	}

	public void logout() {
		basicInfo.sid = null;
		userSP.clearCache();
		new GridUserSP().clearCache();

		// Posted on the default EventBus only after both caches are cleared, so subscribers to
		// EventGoldChange receive gold = -1 once stored data is already gone.
		EventGoldChange eventGoldChange = new EventGoldChange();
		eventGoldChange.gold = -1;
		EventBus.getDefault().post(eventGoldChange);

	}

	/**
	 * Needs both sid and id; only null is tested, so an empty string still counts as present.
	 * After either logout sid is null, so this returns false even though id is kept.
	 */
	public boolean isLogin() {
		return basicInfo.sid != null && basicInfo.id != null;
	}

	/**
	 * A null argument keeps the current basicInfo but still runs enablePush and cacheUser, so
	 * saveUser(null) stores the current in-memory state.
	 */
	public void saveUser(UserBasicInfo basicInfo) {
		if (basicInfo != null)
			this.basicInfo = basicInfo;
		enablePush();
		userSP.cacheUser(this);
	}

	private void enablePush() {
		if (basicInfo.sid != null) {
		}

	}


	/**
	 * Same test as isLogin; on failure it shows please_login, starts LoginActivity from the given
	 * activity and returns false at once, without waiting for a login.
	 */
	public boolean checkLogin(Activity activity) {
		if (basicInfo.sid != null && basicInfo.id != null)
			return true;
		ToastUtil.toast(activity, R.string.please_login);
		activity.startActivity(new Intent(activity, LoginActivity.class));
		return false;
	}

	/**
	 * 如果没有网格信息，会自动跳转到完善信息
	 */
	public boolean checkLoginGrid(Activity activity) {
		// Only gridOrgId is tested, not sid or id. For example, gridOrgId "" shows
		// please_modify_userinfo, opens PersonalInformationActivity and returns false, while any
		// non-empty value returns true.
		if (basicInfo.gridOrgId == null || basicInfo.gridOrgId.equals("")) {
			ToastUtil.toast(activity, R.string.please_modify_userinfo);

			activity.startActivity(new Intent(activity, PersonalInformationActivity.class));

			return false;

		} else {
			return true;
		}
	}

	/**
	 * Returns the live instance: changes made through it affect this User but are not stored until
	 * saveUser or an update method runs.
	 */
	public UserBasicInfo getBasicInfo() {
		return basicInfo;
	}

	public String getGridOrgId() {
		return basicInfo.gridOrgId;
	}

	/**
	 * Like every plain setter here, this changes memory only; updateOrganization or saveUser is
	 * what stores it.
	 */
	public void setGridOrgID(String orgId) {
		basicInfo.gridOrgId = orgId;
	}

	public void setGridOrgName(String gridOrgName) {
		basicInfo.gridOrgName = gridOrgName;
	}

	public String getGridOrgName() {
		return basicInfo.gridOrgName;
	}

	public String getId() {
		return basicInfo.id;
	}

	public void setId(String id) {
		basicInfo.id = id;
	}

	public String getAppPath() {
		return basicInfo.appPath;
	}

	public long getCreateDate() {
		return basicInfo.createDate;
	}

	public void setCreateDate(long createDate) {
		basicInfo.createDate = createDate;
	}

	public String getHeaderUrl() {
		return basicInfo.headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		basicInfo.headerUrl = headerUrl;
	}

	public String getNickName() {
		return basicInfo.nickName;
	}

	public void setNickName(String nickName) {
		basicInfo.nickName = nickName;
	}

	public String getName() {
		return basicInfo.name;
	}

	public void setName(String name) {
		basicInfo.name = name;
	}

	public String getIdentityCard() {
		return basicInfo.identityCard;
	}

	public void setIdentityCard(String identityCard) {
		basicInfo.identityCard = identityCard;
	}

	public String getReceiptUser() {
		return basicInfo.receiptUser;
	}

	public void setReceiptUser(String receiptUser) {
		basicInfo.receiptUser = receiptUser;
	}

	public String getReceiptAdress() {
		return basicInfo.receiptAdress;
	}

	public void setReceiptAdress(String receiptAdress) {
		basicInfo.receiptAdress = receiptAdress;
	}

	public String getReceiptMobile() {
		return basicInfo.receiptMobile;
	}

	public void setReceiptMobile(String receiptMobile) {
		basicInfo.receiptMobile = receiptMobile;
	}

	public String getGender() {
		return basicInfo.gender;
	}

	public void setGender(String gender) {
		basicInfo.gender = gender;
	}

	public String getMobile() {
		return basicInfo.mobile;
	}

	public void setMobile(String mobile) {
		basicInfo.mobile = mobile;
	}

	public String getAddress() {
		return basicInfo.address;
	}

	/**
	 * Reads idcardNo, a different field from the identityCard behind getIdentityCard, and has no
	 * setter here.
	 */
	public String getIdCardNo() {
		return basicInfo.idcardNo;
	}

	public void setAddress(String address) {
		basicInfo.address = address;
	}

	public int getMessageSwit() {
		return basicInfo.messageSwit;
	}

	public void setMessageSwit(int messageSwit) {
		basicInfo.messageSwit = messageSwit;
	}

	public int getDataCenterState() {
		return basicInfo.dataCenterState;
	}

	public void setDataCenterState(int dataCenterState) {
		basicInfo.dataCenterState = dataCenterState;
	}

	public int getDataCenterLevel() {
		return basicInfo.dataCenterLevel;
	}

	public void setDataCenterLevel(int dataCenterLevel) {
		basicInfo.dataCenterLevel = dataCenterLevel;
	}

	public String getDataCenterOrgId() {
		return basicInfo.dataCenterOrgId;
	}

	public void setDataCenterOrgId(String dataCenterOrgId) {
		basicInfo.dataCenterOrgId = dataCenterOrgId;
	}

	public String getDataCenterOrgName() {
		return basicInfo.dataCenterOrgName;
	}

	public void setDataCenterOrgName(String dataCenterOrgName) {
		basicInfo.dataCenterOrgName = dataCenterOrgName;
	}

	public String getDataCenterDepartmentNo() {
		return basicInfo.dataCenterDepartmentNo;
	}

	public void setDataCenterDepartmentNo(String dataCenterDepartmentNo) {
		basicInfo.dataCenterDepartmentNo = dataCenterDepartmentNo;
	}

	public int getCertifiedType() {
		return basicInfo.certifiedType;
	}

	public void setCertifiedType(int certifiedType) {
		basicInfo.certifiedType = certifiedType;
	}

	public String getPcUserName() {
		return basicInfo.pcUserName;
	}

	public void setPcUserName(String pcUserName) {
		basicInfo.pcUserName = pcUserName;
	}

	public int getPcUserId() {
		return basicInfo.pcUserId;
	}

	public void setPcUserId(int pcUserId) {
		basicInfo.pcUserId = pcUserId;
	}

	public String getCityOrgId() {
		return basicInfo.cityOrgId;
	}

	public void setCityOrgId(String cityOrgId) {
		basicInfo.cityOrgId = cityOrgId;
	}

	public String getCityOrgName() {
		return basicInfo.cityOrgName;
	}

	public void setCityOrgName(String cityOrgName) {
		basicInfo.cityOrgName = cityOrgName;
	}

	/**
	 * getCountryName, getCountryId, getOrgId and getOrgName, with their setters, all use the
	 * county fields, so setOrgId and setCountryId overwrite the same value.
	 */
	public String getCountryName() {
		return basicInfo.countyOrgName;
	}

	public void setCountryName(String countryName) {
		basicInfo.countyOrgName = countryName;
	}

	public String getCountryId() {
		return basicInfo.countyOrgId;
	}

	public void setCountryId(String countryId) {
		basicInfo.countyOrgId = countryId;
	}

	public String getCityDepartmentNo() {
		return basicInfo.cityDepartmentNo;
	}

	public void setCityDepartmentNo(String cityDepartmentNo) {
		basicInfo.cityDepartmentNo = cityDepartmentNo;
	}

	public String getOrgId() {
		return basicInfo.countyOrgId;
	}

	public void setOrgId(String orgId) {
		basicInfo.countyOrgId = orgId;
	}

	public String getOrgName() {
		return basicInfo.countyOrgName;
	}

	public void setOrgName(String orgName) {
		basicInfo.countyOrgName = orgName;
	}

	/**
	 * departmentNo pairs with the county fields; updateOrganization copies it next to countyOrgId
	 * and stores it under area_no.
	 */
	public String getDepartmentNo() {
		return basicInfo.departmentNo;
	}

	public void setDepartmentNo(String departmentNo) {
		basicInfo.departmentNo = departmentNo;
	}

	public String getStreetOrgId() {
		return basicInfo.streetOrgId;
	}

	public String getVillageId() {
		return basicInfo.villageOrgId;
	}

	public void setVillageId(String villageId) {
		basicInfo.villageOrgId = villageId;
	}

	public String getVillageName() {
		return basicInfo.villageOrgName;
	}

	public void setVillageName(String villageName) {
		basicInfo.villageOrgName = villageName;
	}

	public void setStreetOrgId(String streetOrgId) {
		basicInfo.streetOrgId = streetOrgId;
	}

	public String getStreetOrgName() {
		return basicInfo.streetOrgName;
	}

	public void setStreetOrgName(String streetOrgName) {
		basicInfo.streetOrgName = streetOrgName;
	}

	public String getStreetdepartmentNo() {
		return basicInfo.streetdepartmentNo;
	}

	public void setStreetdepartmentNo(String streetdepartmentNo) {
		basicInfo.streetdepartmentNo = streetdepartmentNo;
	}

	public String getInviteCode() {
		return basicInfo.inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		basicInfo.inviteCode = inviteCode;
	}

	public int getInviteState() {
		return basicInfo.inviteState;
	}

	public void setInviteState(int inviteState) {
		basicInfo.inviteState = inviteState;
	}

	public int getGagState() {
		return basicInfo.gagState;
	}

	public void setGagState(int gagState) {
		basicInfo.gagState = gagState;
	}

	public int getScore() {
		return basicInfo.score;
	}

	public void setScore(int score) {
		basicInfo.score = score;
	}

	public String getSid() {
		return basicInfo.sid;
	}

	public void setSid(String sid) {
		basicInfo.sid = sid;
	}

	public int getGrade() {
		return basicInfo.grade;
	}

	public void setGrade(int grade) {
		basicInfo.grade = grade;
	}

	public String getGapNum() {
		return basicInfo.gapNum;
	}

	public void setGapNum(String gapNum) {
		basicInfo.gapNum = gapNum;
	}

	public String getBeatPercentage() {
		return basicInfo.beatPercentage;
	}

	public void setBeatPercentage(String beatPercentage) {
		basicInfo.beatPercentage = beatPercentage;
	}

	/**
	 * Each update method sets the field and writes one key through userSP, so the value is stored
	 * without a full saveUser.
	 */
	public void updateMessageSwit(int messageSwit) {
		basicInfo.messageSwit = messageSwit;
		userSP.putInt("message_swit", messageSwit);
	}

	public void updateHeaderUrl(String url) {
		basicInfo.headerUrl = url;
		userSP.putString("header_url", url);
	}

	public void updateNickName(String nickName) {
		basicInfo.nickName = nickName;
		userSP.putString("nick_name", nickName);
	}

	public void updateAddress(String address) {
		basicInfo.address = address;
		userSP.putString("address", address);
	}

	public void updateGender(String gender) {
		basicInfo.gender = gender;
		userSP.putString("gender", gender);
	}

	/**
	 * areaSpecial must be non-null. Thirteen fields are copied and the same thirteen values are
	 * written one key at a time, with null values passed through unchanged. Key names differ from
	 * field names, for example countyOrgId goes to area_id and villageId to vallage_id. Code
	 * reading these keys must use the same strings.
	 */
	public void updateOrganization(AreaSpecialEntity areaSpecial) {
		basicInfo.cityOrgId = areaSpecial.cityOrgId;
		basicInfo.cityDepartmentNo = areaSpecial.cityDepartmentNo;
		basicInfo.cityOrgName = areaSpecial.cityOrgName;
		basicInfo.countyOrgId = areaSpecial.countyOrgId;
		basicInfo.departmentNo = areaSpecial.departmentNo;
		basicInfo.countyOrgName = areaSpecial.countyOrgName;
		basicInfo.streetOrgId = areaSpecial.streetOrgId;
		basicInfo.streetOrgName = areaSpecial.streetOrgName;
		basicInfo.streetdepartmentNo = areaSpecial.streetdepartmentNo;
		basicInfo.villageOrgId = areaSpecial.villageId;
		basicInfo.villageOrgName = areaSpecial.villageName;
		// Setting gridOrgId here is what lets checkLoginGrid pass afterwards when gridId is
		// non-empty.
		basicInfo.gridOrgId = areaSpecial.gridId;
		basicInfo.gridOrgName = areaSpecial.gridName;

		userSP.putString("city_id", areaSpecial.cityOrgId);
		userSP.putString("city_name", areaSpecial.cityOrgName);
		userSP.putString("city_no", areaSpecial.cityDepartmentNo);

		userSP.putString("area_id", areaSpecial.countyOrgId);
		userSP.putString("area_name", areaSpecial.countyOrgName);
		userSP.putString("area_no", areaSpecial.departmentNo);

		userSP.putString("street_id", areaSpecial.streetOrgId);
		userSP.putString("street_name", areaSpecial.streetOrgName);
		userSP.putString("street_no", areaSpecial.streetdepartmentNo);

		userSP.putString("vallage_id", areaSpecial.villageId);
		userSP.putString("vallage_name", areaSpecial.villageName);

		userSP.putString("grid_id", areaSpecial.gridId);
		userSP.putString("grid_name", areaSpecial.gridName);
	}
}
