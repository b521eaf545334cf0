/*
 * Holds a mediation agreement for one dispute: both parties' contact and identity details, the
 * disputed matter, the agreed text, and signing data. Unlike most entities here, every field is
 * private and is reached only through plain getters and setters. These store and return values
 * unchanged, with no checks and no copies. The first and second party blocks mirror each other,
 * and each has an identity id and name pair. The signing state is a boolean that stays false until
 * setSignFlag is called.
 */
package com.aldelin.linkage.api.entity;

public class MediateProtocol  extends NewBaseDomain {

    private static final long serialVersionUID = 1L;

    private String disputeMediationId;//	矛盾纠纷

    private String firstName;//姓名
    private String firstMobile;//联系方式
    private String firstCardNo;//证件号码
    private String firstAddress;//地址
    /**
     * The identity id and its name are separate strings. Setting one never changes the other, and
     * nothing here checks that they agree.
     */
    private String firstIdentityId;//属性字典：当事人身份
    private String firstIdentityName;//当事人身份名称

    private String secondIdentityId;//属性字典：当事人身份
    private String secondIdentityName;//当事人身份名称
    private String firstId;// 当事人主体ID
    private String secondId;// 当事人主体ID
    private String secondName;//对方当事人姓名
    private String secondMobile;//联系方式
    private String secondCardNo;//证件号码
    private String secondAddress;//地址

    /**
     * dissension and agreementContent are free text; their setters apply no length or null checks.
     */
    private String dissension;//争议
    private String agreementContent;//协议内容


    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String signTime;//签字时间
    private String createName;//创建人姓名
    /**
     * Held by reference: setSignFile keeps the object it is given, so later changes to that
     * AttachFileVo show through this protocol.
     */
    private AttachFileVo signFile;//签字文件

    /**
     * A primitive boolean, so a new instance reads false until setSignFlag changes it.
     */
    private boolean signFlag;//签字状态

    /**
     * Kept as one String rather than as a collection.
     */
    private String userIds;//用户ids

    /**
     * Uses the is prefix, the JavaBeans form for a boolean property, so bean tools see the
     * property as signFlag.
     */
    public boolean isSignFlag() {
        return signFlag;
    }

    public void setSignFlag(boolean signFlag) {
        this.signFlag = signFlag;
    }

    /**
     * Returns null until a value has been set.
     */
    public String getDisputeMediationId() {
        return disputeMediationId;
    }

    public void setDisputeMediationId(String disputeMediationId) {
        this.disputeMediationId = disputeMediationId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFirstMobile() {
        return firstMobile;
    }

    public void setFirstMobile(String firstMobile) {
        this.firstMobile = firstMobile;
    }

    public String getFirstCardNo() {
        return firstCardNo;
    }

    public void setFirstCardNo(String firstCardNo) {
        this.firstCardNo = firstCardNo;
    }

    public String getFirstAddress() {
        return firstAddress;
    }

    public void setFirstAddress(String firstAddress) {
        this.firstAddress = firstAddress;
    }

    public String getFirstIdentityId() {
        return firstIdentityId;
    }

    public void setFirstIdentityId(String firstIdentityId) {
        this.firstIdentityId = firstIdentityId;
    }

    public String getFirstIdentityName() {
        return firstIdentityName;
    }

    public void setFirstIdentityName(String firstIdentityName) {
        this.firstIdentityName = firstIdentityName;
    }

    public String getSecondIdentityId() {
        return secondIdentityId;
    }

    public void setSecondIdentityId(String secondIdentityId) {
        this.secondIdentityId = secondIdentityId;
    }

    public String getSecondIdentityName() {
        return secondIdentityName;
    }

    public void setSecondIdentityName(String secondIdentityName) {
        this.secondIdentityName = secondIdentityName;
    }

    public String getFirstId() {
        return firstId;
    }

    public void setFirstId(String firstId) {
        this.firstId = firstId;
    }

    public String getSecondId() {
        return secondId;
    }

    public void setSecondId(String secondId) {
        this.secondId = secondId;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondMobile() {
        return secondMobile;
    }

    public void setSecondMobile(String secondMobile) {
        this.secondMobile = secondMobile;
    }

    public String getSecondCardNo() {
        return secondCardNo;
    }

    public void setSecondCardNo(String secondCardNo) {
        this.secondCardNo = secondCardNo;
    }

    public String getSecondAddress() {
        return secondAddress;
    }

    public void setSecondAddress(String secondAddress) {
        this.secondAddress = secondAddress;
    }

    public String getDissension() {
        return dissension;
    }

    public void setDissension(String dissension) {
        this.dissension = dissension;
    }

    public String getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public AttachFileVo getSignFile() {
        return signFile;
    }

    public void setSignFile(AttachFileVo signFile) {
        this.signFile = signFile;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }
}
