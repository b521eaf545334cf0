/*
 * Single shared object that sends the data-update check request: getInstance creates the instance
 * on first use under a class lock, and checkBaseDataUpdate forwards its four arguments unchanged
 * to the inherited executeAction.
 */
package com.aldelin.basic.lib.action.update;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 验证待办事项是否应该提示更新
 */
public class BaseCheckDataUpdateAction extends AbsBaseAction implements ICheckDataUpdateAction {

    /**
     * Stays null until the first getInstance call, and that instance is then reused by every later
     * call.
     */
    private static BaseCheckDataUpdateAction mCheckDataUpdataAction = null;

    public static BaseCheckDataUpdateAction getInstance() {
        synchronized (BaseCheckDataUpdateAction.class) {
            if (mCheckDataUpdataAction == null) {
                mCheckDataUpdataAction = new BaseCheckDataUpdateAction();
            }
        }
        return mCheckDataUpdataAction;
    }
    @Override
    public void checkBaseDataUpdate(String url, RequestParams params, HttpCallback callback, int httpTag) {
        executeAction(url, params, callback, httpTag);
    }
}
