/*
 * Holds one row of a service guide as String fields, all read-only through camel-case getters. The
 * same type is used for item info, conditions, materials, laws and process steps, so a given
 * instance may fill only some of the fields. Every value is a String, including the ones that look
 * numeric. Sorting on them compares text, so "10" sorts before "9".
 */
package com.aldelin.linkage.api.entity.onlineWorking;

import java.io.Serializable;

public class ServiceGuideDetail implements Serializable {


    private String ItemCode;
    private String ItemName;
    private String ItemId;
    /**
     * The field names mix cases freely. SORT_ORDER and sort_order are two separate fields:
     * getSortOrder returns SORT_ORDER, while getMaterialSortOrder returns sort_order.
     */
    private String ASSORT;
    private String SERVICE_OBJECT;
    private String must;
    private String LAW_TIME;
    private String SORT_ORDER;
    private String CONTENT;
    private String NAME;
    private String AGREE_TIME;
    private String Version;
    private String PROCESS_NAME;
    private String Update_type;
    private String publisher;
    private String sort_order;
    private String code;
    private String OrgCode;
    private String OrgName;

    public String getItemCode() {
        return ItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getServiceObject() {
        return SERVICE_OBJECT;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public String getOrgName() {
        return OrgName;
    }

    public String getVersion() {
        return Version;
    }

    public String getUpdateType() {
        return Update_type;
    }

    public String getLawTime() {
        return LAW_TIME;
    }

    public String getAgreeTime() {
        return AGREE_TIME;
    }

    public String getName() {
        return NAME;
    }

    public String getAssort() {
        return ASSORT;
    }

    public String getSortOrder() {
        return SORT_ORDER;
    }

    public String getMust() {
        return must;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getMaterialSortOrder() {
        return sort_order;
    }

    public String getProcessName() {
        return PROCESS_NAME;
    }

    public String getContent() {
        return CONTENT;
    }

    public String getCode() {
        return code;
    }
}
