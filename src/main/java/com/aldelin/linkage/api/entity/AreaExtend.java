/*
 * Pairs an organisation name with an org string, both set through the constructor.
 */
package com.aldelin.linkage.api.entity;

public class AreaExtend {
    public String orgName;
    public String orgStr;

    public AreaExtend(String orgName, String orgStr) {
        this.orgName = orgName;
        this.orgStr = orgStr;
    }
}
