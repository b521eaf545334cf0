/*
 * Stand-in for the QQ SDK's UiError as bundled with Umeng share (com.umeng.qq.tencent, not served
 * by any registry): the error handed to IUiListener.onError.
 */
package com.umeng.qq.tencent;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
