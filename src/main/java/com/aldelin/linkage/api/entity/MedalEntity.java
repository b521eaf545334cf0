/*
 * Describes one medal: its name, text, type, grey and lit image URLs, award mode, and whether the
 * user owns or has read it.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 勋章
 *
 */
public class MedalEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    /** ID */
    public long id;
    /** 勋章名称 */
    public String medalName;
    /** 勋章描述 */
    public String medalDescribe;
    /** 勋章类型 */
    public String medalType;
    /** 变灰图片URL */
    public String medalDarkImg;
    /** 点亮图片URL */
    public String medalLightImg;
    /**
     * 获得方式
     */
    public int awardMode;
    /** 勋章描述信息 */
    public String describe;

    /** 是否拥有：0 否，1 是 */
    public int isHave;
    /** 读取状态 */
    public int readState;

    /**
     * Kept apart from both describe and medalDescribe; nothing here links the three.
     */
    public String description;
    public static final int STATE_NOT = 0;
    public static final int STATE_HAVE = 1;
}
