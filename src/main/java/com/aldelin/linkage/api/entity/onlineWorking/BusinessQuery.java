/*
 * Holds one business record as public upper-case String fields with no accessors, so callers read
 * and write the fields directly. The class is Serializable with no declared serialVersionUID.
 */
package com.aldelin.linkage.api.entity.onlineWorking;

import java.io.Serializable;

public class BusinessQuery implements Serializable {
    public String RECEIVE_NUMBER;
    public String APPLY_SUBJECT;
    public String ITEM_NAME;
    public String SUBMIT_TIME;
    public String HANDLE_DEPT_NAM;
    public String RECEIVE_TIME;
    public String STATE;
    public String FINISH_TIME;
    public String SEND_TIME;
    public String USER_NAME;
    public String ACCEPT_WINDOW_CODE;
    public String CURRENT_NODE_NAME;
    public String OPINION;
}
