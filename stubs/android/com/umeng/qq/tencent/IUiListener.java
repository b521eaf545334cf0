/*
 * Stand-in for the QQ SDK's IUiListener as bundled with Umeng share (com.umeng.qq.tencent, not
 * served by any registry): the callback of Tencent.shareToQQ.
 */
package com.umeng.qq.tencent;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
