/*
 * Extends PropertyDictSimple with a domain name plus list and flag fields; only domainName has
 * accessors here. Equality and hash code are inherited, so they compare ids alone and ignore
 * domainName.
 */
package com.aldelin.basic.lib.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

/**
 * 属性字典基础Bean
 * 
 */
public class PropertyDict extends PropertyDictSimple implements Serializable {

    /**
     * 本属性所在的上级属性类id
     */
    private String domainName;

    /**
     * 本属性所对应的系统权限列表
     */
    private List<Properties> internaleProperties;

    /**
     * 当此属性被选中后，相关联的下拉项列表
     */
    private List<Properties> systemRestrict;

    /**
     * 本属性的重点以及敏感属性
     */
    private boolean systemSensitive;

    /**
     * @return the domainName
     */
    public String getDomainName() {
        return domainName;
    }

    /**
     * @param domainName
     *            the domainName to set
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

}
