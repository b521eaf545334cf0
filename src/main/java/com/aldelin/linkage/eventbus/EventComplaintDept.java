/*
 * Four public String fields, all null until a sender assigns them.
 */
package com.aldelin.linkage.eventbus;

/**
 * 诉求部门选择
 */
public class EventComplaintDept {

    public String deptId;
    public String deptName;
    public String deptCodeInId;
    public String countyId;

}
