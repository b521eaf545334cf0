/*
 * Keeps the signed-in account as a UserBasicInfo and mirrors it to UserPrefs. Construction loads
 * the saved data, or adopts a UserCache copy when the load leaves no sid. saveUser registers Umeng
 * push under the sid as an exclusive "clue" alias and writes the whole object. The plain getters
 * and setters touch only the in-memory object, while the update methods also write one preference
 * key each. logout removes the alias, drops the sid, clears both stores and announces the change
 * through EventBus.
 */
package com.lanletia.linkage.api.entity;

import android.app.Activity;
import android.content.Intent;

import com.lanletia.linkage.App;
import com.lanletia.linkage.R;
import com.lanletia.linkage.event.LogoutEvent;
import com.lanletia.linkage.storage.GridUserStore;
import com.lanletia.linkage.storage.UserPrefs;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.util.UserCache;
import com.lanletia.linkage.ui.activity.LoginActivity;
import com.lanletia.linkage.ui.activity.PersonalInformationActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Backing object for every accessor. This class replaces it only with a non-null value, so the
     * accessors dereference it without checks.
     */
    UserBasicInfo basicInfo;

    /**
     * Created by the field initializer, which runs before the constructor body, so userSP already
     * exists when init calls load and save.
     */
    UserPrefs userSP = new UserPrefs();

    public User() {
        init();
    }

    /**
     * A fresh UserBasicInfo is in place before userSP.load(this), so the sid check afterwards
     * never meets a null basicInfo even if the load sets nothing.
     */
    private void init() {
        basicInfo = new UserBasicInfo();
        userSP.load(this);
        // A sid that is present after loading re-enables push without saving again.
        if (basicInfo.sid != null) {
            enablePush();
        } else {
            // With no sid, a UserCache copy is adopted through saveUser, which both enables push
            // and writes it to UserPrefs. A null from the cache leaves the empty object in place,
            // so isLogin stays false.
            UserBasicInfo info = UserCache.load();
            if (info != null) {
                saveUser(info);
            }
        }
    }

    public void logout() {
        try {
            // Alias removal sits in its own try, so a push-service failure is only printed and
            // never stops the local cleanup below.
            PushAgent.getInstance(App.getApplication()).deleteAlias(basicInfo.sid, "clue");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing sid alone makes isLogin and checkLogin fail. The other in-memory fields,
        // including id, stay set until they are replaced.
        basicInfo.sid = null;
        userSP.clear();
        new GridUserStore().clear();

        // Posted last, after both stores are cleared, so subscribers see the logged-out state.
        // State -1 is the value this class sends on logout.
        LogoutEvent event = new LogoutEvent();
        event.state = -1;
        EventBus.getDefault().post(event);
    }

    /**
     * Both sid and id must be non-null, and an empty string still counts as present. For example,
     * sid "abc" with a null id gives false.
     */
    public boolean isLogin() {
        return basicInfo.sid != null && basicInfo.id != null;
    }


    /**
     * A null argument keeps the current basicInfo but still enables push and writes it, so
     * saveUser(null) re-saves whatever is in memory.
     */
    public void saveUser(UserBasicInfo user) {
        if (user != null) {
            basicInfo = user;
        }
        // Push is enabled before saving. If sid is null, enablePush does nothing and only the save
        // happens.
        enablePush();
        userSP.save(this);
    }

    /**
     * Sets the alias at once and again from onRegistered after push registration completes. The
     * callback reads basicInfo.sid at the time it runs, not at the time it was created.
     */
    private void enablePush() {
        if (basicInfo.sid != null) {
            PushAgent.getInstance(App.getApplication()).setExclusiveAlias(basicInfo.sid, "clue");
            PushAgent.getInstance(App.getApplication()).enable(new IUmengRegisterCallback() {
                @Override
                public void onRegistered(String registrationId) {
                    PushAgent.getInstance(App.getApplication()).setExclusiveAlias(basicInfo.sid, "clue");
                }
            });
        }
    }

    /**
     * Uses the same test as isLogin, but on failure it shows a toast and starts LoginActivity from
     * the given activity. Callers get false only after that screen has been launched.
     */
    public boolean checkLogin(Activity activity) {
        if (basicInfo.sid == null || basicInfo.id == null) {
            ToastUtils.show(activity, R.string.please_login);
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks only the grid organisation, not the session. A null or "" gridOrgId shows a toast,
     * opens PersonalInformationActivity and returns false. Any other value, even whitespace,
     * returns true.
     */
    public boolean checkLoginGrid(Activity activity) {
        if (basicInfo.gridOrgId == null || basicInfo.gridOrgId.equals("")) {
            ToastUtils.show(activity, R.string.please_modify_userinfo);
            activity.startActivity(new Intent(activity, PersonalInformationActivity.class));
            return false;
        } else {
            return true;
        }
    }

    public String getGridOrgId() {
        return basicInfo.gridOrgId;
    }

    /**
     * This setter and the other plain setters change only memory. The value reaches UserPrefs only
     * through a later saveUser or a matching update method.
     */
    public void setGridOrgID(String gridOrgId) {
        this.basicInfo.gridOrgId = gridOrgId;
    }

    public void setGridOrgName(String gridOrgName) {
        this.basicInfo.gridOrgName = gridOrgName;
    }

    public String getGridOrgName() {
        return basicInfo.gridOrgName;
    }

    public String getId() {
        return basicInfo.id;
    }

    public void setId(String id) {
        this.basicInfo.id = id;
    }

    public long getCreateDate() {
        return basicInfo.createDate;
    }

    public void setCreateDate(long createDate) {
        this.basicInfo.createDate = createDate;
    }

    public String getHeaderUrl() {
        return basicInfo.headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.basicInfo.headerUrl = headerUrl;
    }

    public String getNickName() {
        return basicInfo.nickName;
    }

    public void setNickName(String nickName) {
        this.basicInfo.nickName = nickName;
    }

    public String getName() {
        return basicInfo.name;
    }

    public void setName(String name) {
        this.basicInfo.name = name;
    }

    public String getIdentityCard() {
        return basicInfo.identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.basicInfo.identityCard = identityCard;
    }

    public String getReceiptUser() {
        return basicInfo.receiptUser;
    }

    public void setReceiptUser(String receiptUser) {
        this.basicInfo.receiptUser = receiptUser;
    }

    public String getReceiptAdress() {
        return basicInfo.receiptAdress;
    }

    public void setReceiptAdress(String receiptAdress) {
        this.basicInfo.receiptAdress = receiptAdress;
    }

    public String getReceiptMobile() {
        return basicInfo.receiptMobile;
    }

    public void setReceiptMobile(String receiptMobile) {
        this.basicInfo.receiptMobile = receiptMobile;
    }

    public String getGender() {
        return basicInfo.gender;
    }

    public void setGender(String gender) {
        this.basicInfo.gender = gender;
    }

    public String getMobile() {
        return basicInfo.mobile;
    }

    public void setMobile(String mobile) {
        this.basicInfo.mobile = mobile;
    }

    public String getAddress() {
        return basicInfo.address;
    }

    public void setAddress(String address) {
        this.basicInfo.address = address;
    }

    public int getMessageSwit() {
        return basicInfo.messageSwit;
    }

    public void setMessageSwit(int messageSwit) {
        this.basicInfo.messageSwit = messageSwit;
    }

    public int getDataCenterState() {
        return basicInfo.dataCenterState;
    }

    public void setDataCenterState(int dataCenterState) {
        this.basicInfo.dataCenterState = dataCenterState;
    }

    public int getDataCenterLevel() {
        return basicInfo.dataCenterLevel;
    }

    public void setDataCenterLevel(int dataCenterLevel) {
        this.basicInfo.dataCenterLevel = dataCenterLevel;
    }

    public String getDataCenterOrgId() {
        return basicInfo.dataCenterOrgId;
    }

    public void setDataCenterOrgId(String dataCenterOrgId) {
        this.basicInfo.dataCenterOrgId = dataCenterOrgId;
    }

    public String getDataCenterOrgName() {
        return basicInfo.dataCenterOrgName;
    }

    public void setDataCenterOrgName(String dataCenterOrgName) {
        this.basicInfo.dataCenterOrgName = dataCenterOrgName;
    }

    public String getDataCenterDepartmentNo() {
        return basicInfo.dataCenterDepartmentNo;
    }

    public void setDataCenterDepartmentNo(String dataCenterDepartmentNo) {
        this.basicInfo.dataCenterDepartmentNo = dataCenterDepartmentNo;
    }

    public int getCertifiedType() {
        return basicInfo.certifiedType;
    }

    public void setCertifiedType(int certifiedType) {
        this.basicInfo.certifiedType = certifiedType;
    }

    public String getPcUserName() {
        return basicInfo.pcUserName;
    }

    public void setPcUserName(String pcUserName) {
        this.basicInfo.pcUserName = pcUserName;
    }

    public int getPcUserId() {
        return basicInfo.pcUserId;
    }

    public void setPcUserId(int pcUserId) {
        this.basicInfo.pcUserId = pcUserId;
    }

    public String getCityOrgId() {
        return basicInfo.cityOrgId;
    }

    public void setCityOrgId(String cityOrgId) {
        this.basicInfo.cityOrgId = cityOrgId;
    }

    public String getCityOrgName() {
        return basicInfo.cityOrgName;
    }

    public void setCityOrgName(String cityOrgName) {
        this.basicInfo.cityOrgName = cityOrgName;
    }

    /**
     * The "Country" accessors read and write the county fields, the same ones behind getOrgId and
     * getOrgName, so changing either pair changes both.
     */
    public String getCountryName() {
        return basicInfo.countyOrgName;
    }

    public void setCountryName(String countryName) {
        this.basicInfo.countyOrgName = countryName;
    }

    public String getCountryId() {
        return basicInfo.countyOrgId;
    }

    /**
     * The parameter named basicInfo shadows the field, so the assignment must go through
     * this.basicInfo to reach the stored object.
     */
    public void setCountryId(String basicInfo) {
        this.basicInfo.countyOrgId = basicInfo;
    }

    public String getCityDepartmentNo() {
        return basicInfo.cityDepartmentNo;
    }

    public void setCityDepartmentNo(String cityDepartmentNo) {
        this.basicInfo.cityDepartmentNo = cityDepartmentNo;
    }

    /**
     * Reads the same field as getCountryId.
     */
    public String getOrgId() {
        return basicInfo.countyOrgId;
    }

    public void setOrgId(String orgId) {
        this.basicInfo.countyOrgId = orgId;
    }

    public String getOrgName() {
        return basicInfo.countyOrgName;
    }

    public void setOrgName(String orgNmae) {
        this.basicInfo.countyOrgName = orgNmae;
    }

    public String getDepartmentNo() {
        return basicInfo.departmentNo;
    }

    public void setDepartmentNo(String departmentNo) {
        this.basicInfo.departmentNo = departmentNo;
    }

    public String getStreetOrgId() {
        return basicInfo.streetOrgId;
    }

    public String getVillageId() {
        return basicInfo.villageOrgId;
    }

    public void setVillageId(String villageId) {
        this.basicInfo.villageOrgId = villageId;
    }

    public String getVillageName() {
        return basicInfo.villageOrgName;
    }

    public void setVillageName(String villageName) {
        this.basicInfo.villageOrgName = villageName;
    }

    public void setStreetOrgId(String streetOrgId) {
        this.basicInfo.streetOrgId = streetOrgId;
    }

    public String getStreetOrgName() {
        return basicInfo.streetOrgName;
    }

    public void setStreetOrgName(String streetOrgName) {
        this.basicInfo.streetOrgName = streetOrgName;
    }

    public String getStreetdepartmentNo() {
        return basicInfo.streetdepartmentNo;
    }

    public void setStreetdepartmentNo(String streetdepartmentNo) {
        this.basicInfo.streetdepartmentNo = streetdepartmentNo;
    }

    public String getInviteCode() {
        return basicInfo.inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.basicInfo.inviteCode = inviteCode;
    }

    public int getInviteState() {
        return basicInfo.inviteState;
    }

    public void setInviteState(int inviteState) {
        this.basicInfo.inviteState = inviteState;
    }

    public int getGagState() {
        return basicInfo.gagState;
    }

    public void setGagState(int gagState) {
        this.basicInfo.gagState = gagState;
    }

    public int getScore() {
        return basicInfo.score;
    }

    public void setScore(int score) {
        this.basicInfo.score = score;
    }

    public String getSid() {
        return basicInfo.sid;
    }

    public void setSid(String sid) {
        this.basicInfo.sid = sid;
    }

    public int getGrade() { return basicInfo.grade; }

    public void setGrade(int grade) { this.basicInfo.grade =grade; }

    public String getGapNum() { return basicInfo.gapNum; }

    public void setGapNum(String gapNum){ this.basicInfo.gapNum=gapNum; }

    public String getBeatPercentage() { return basicInfo.beatPercentage; }

    public void setBeatPercentage(String beatPercentage) { this.basicInfo.beatPercentage = beatPercentage; }

    /**
     * Each update method sets the field and immediately writes only its own preference key, unlike
     * saveUser, which saves the whole object.
     */
    public void updateMessageSwit(int messageSwit) {
        this.basicInfo.messageSwit = messageSwit;
        userSP.putInt("message_swit", messageSwit);
    }

    public void updateHeaderUrl(String headerUrl) {
        this.basicInfo.headerUrl = headerUrl;
        userSP.putString("header_url", headerUrl);
    }

    public void updateNickName(String nickName) {
        this.basicInfo.nickName = nickName;
        userSP.putString("nick_name", nickName);
    }

    public void updateAddress(String address) {
        this.basicInfo.address = address;
        userSP.putString("address", address);
    }

    public void updateGender(String gender) {
        this.basicInfo.gender = gender;
        userSP.putString("gender", gender);
    }

    /**
     * Copies the city, county, street, village and grid levels from the entity into memory, then
     * writes all thirteen values to preferences. A null entity throws a NullPointerException
     * before anything changes.
     */
    public void updateOrganization(AreaSpecialEntity entity) {
        this.basicInfo.cityOrgId = entity.cityOrgId;
        this.basicInfo.cityDepartmentNo = entity.cityDepartmentNo;
        this.basicInfo.cityOrgName = entity.cityOrgName;

        // The county level uses departmentNo, the field getDepartmentNo returns.
        this.basicInfo.countyOrgId = entity.countyOrgId;
        this.basicInfo.departmentNo = entity.departmentNo;
        this.basicInfo.countyOrgName = entity.countyOrgName;

        this.basicInfo.streetOrgId = entity.streetOrgId;
        this.basicInfo.streetOrgName = entity.streetOrgName;
        this.basicInfo.streetdepartmentNo = entity.streetdepartmentNo;

        // The entity's villageId and gridId feed villageOrgId and gridOrgId. Once this runs with a
        // non-empty gridId, checkLoginGrid passes.
        this.basicInfo.villageOrgId = entity.villageId;
        this.basicInfo.villageOrgName = entity.villageName;

        this.basicInfo.gridOrgId = entity.gridId;
        this.basicInfo.gridOrgName = entity.gridName;


        // Preference keys use city, area, street, vallage and grid prefixes, and the area_* keys
        // hold the county values.
        userSP.putString("city_id", entity.cityOrgId);
        userSP.putString("city_name", entity.cityOrgName);
        userSP.putString("city_no", entity.cityDepartmentNo);

        userSP.putString("area_id", entity.countyOrgId);
        userSP.putString("area_name", entity.countyOrgName);
        userSP.putString("area_no", entity.departmentNo);

        userSP.putString("street_id", entity.streetOrgId);
        userSP.putString("street_name", entity.streetOrgName);
        userSP.putString("street_no", entity.streetdepartmentNo);

        userSP.putString("vallage_id", entity.villageId);
        userSP.putString("vallage_name", entity.villageName);

        userSP.putString("grid_id", entity.gridId);
        userSP.putString("grid_name", entity.gridName);

    }
}
