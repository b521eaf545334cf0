/*
 * Serializable evaluation with a boxed star rating, content, month, and the evaluator's user id,
 * people id and name.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 评价实体
 *
 */
public class Evaluate implements Serializable {

    private static final long serialVersionUID = 1L;

    public Integer star;//星级
    public String content;//内容
    public String month;//月份
    public String userId;//评价人员id
    public String peopleId;//评价人员id
    public String peopleName;//评价人员姓名
}
