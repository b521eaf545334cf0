/*
 * Holds one points record: a total, the user id, a two-level operation type and its content text.
 * The four-argument constructor fills every field except userId. The no-argument constructor
 * leaves all fields null for setter-based filling.
 */
package com.aldelin.linkage.beans;

import com.aldelin.basic.lib.bean.BaseDomain;

public class ActivityIntegral extends BaseDomain {


    private static final long serialVersionUID = 1L;
    private Long sumPoints;
    private Long userId;
    /**
     * 操作类型
     */
    private Long operateBigType;
    /**
     * 操作详细类型
     */
    private Long operateType;
    /**
     * 操作内容
     */
    private String operateContent;

    /**
     * Argument order differs from field order: big type, detail type, content, then sumPoints
     * last. userId stays null until setUserId is called.
     */
    public ActivityIntegral(Long operateBigType, Long operateType, String operateContent, Long sumPoints) {
        this.sumPoints = sumPoints;
        this.operateType = operateType;
        this.operateBigType = operateBigType;
        this.operateContent = operateContent;
    }

    public Long getSumPoints() {
        return sumPoints;
    }

    public void setSumPoints(Long sumPoints) {
        this.sumPoints = sumPoints;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getOperateType() {
        return operateType;
    }

    public void setOperateType(Long operateType) {
        this.operateType = operateType;
    }

    public String getOperateContent() {
        return operateContent;
    }

    public void setOperateContent(String operateContent) {
        this.operateContent = operateContent;
    }

    public Long getOperateBigType() {
        return operateBigType;
    }

    public void setOperateBigType(Long operateBigType) {
        this.operateBigType = operateBigType;
    }



    /**
     * Leaves every field null so the bean can be filled through setters.
     */
    public ActivityIntegral(){

    }


}
