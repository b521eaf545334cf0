/*
 * Serializable base for request objects, holding boxed paging fields that stay null until set.
 */
package com.aldelin.linkage.api.entity;

import java.io.Serializable;

/**
 * 网络请求的父类
 */
public class BaseVO implements Serializable {

    private static final long serialVersionUID = 8735352050813918667L;

    public Integer rows;//分页时的行数

    public Integer page;//分页时的第几页

}
