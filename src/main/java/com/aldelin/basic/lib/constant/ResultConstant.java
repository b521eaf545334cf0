/*
 * Holds response status codes as strings, plus three key names for a response's error message,
 * result and result code.
 */
package com.aldelin.basic.lib.constant;

public interface ResultConstant {
    String RESPONSE_SUCCESS_200 = "200";
    String RESPONSE_FAILE_500 = "500";
    String RESPONSE_FAILE_601 = "601";
    String RESPONSE_FAILE_600 = "600";
    String RESPONST_RESULT_ERRORMSG = "errMsg";
    String RESPONSE_RESULT_NAME = "result";
    String RESPONSE_RESULTCODE_NAME = "resultCode";

}
