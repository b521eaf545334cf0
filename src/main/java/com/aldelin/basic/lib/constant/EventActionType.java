/*
 * Each event operation code is a four-digit number stored as a String, so it compares as text.
 * "1000" matches only "1000", and numeric order holds only after parsing.
 */
package com.aldelin.basic.lib.constant;

/**
 * 事件所有操作的的code
 */
public interface EventActionType {
    String COMMENT_CODE = "1000";
    String ASSIGN_CODE = "1002";
    String BACK_COE = "1017";
    /**
     * "1100" lies outside the unbroken 1000 to 1020 run that every other code here fills.
     */
    String BACKUPS_CODE = "1100";
    String REPORT_TO_CODE = "1001";
    String FED_BACK_CODE = "1013";
    String DEAL_OVER_CODE = "1014";
    String CANCEL_SUPERVISE_CODE = "1012";
    String RED_SUPERVISE_CODE = "1011";
    String YELLOW_SUPERVISE_CODE = "1010";
    String NORMAL_SUPERVISE_CODE = "1009";
    String CLOSE_CODE = "1016";
    String COMPLETE_CODE = "1003";
    String FEEDBACK_CODE = "1005";
    String SUBMIT_CODE = "1004";
    String URGENT_CODE = "1018";//加急
    String CANCEL_URGENT_CODE = "1019";//取消加急
    String CONCEPT_CODE = "1007";
    String READ_CODE = "1008";
    String INSTRUCT_CODE = "1006";
    String GIVETO_CODE = "1015";
    String SORTING_CODE = "1020";//事件归类

}
