/*
 * Serializable level entry with its number, required amount and introduction text.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 等级
 */
public class Grade implements Serializable{
    private static final long serialVersionUID = 1L;

    public long grade;//等级
    public long gradeDemand;//等级需求
    public String gradeIntroduce;//等级介绍
}
