/*
 * Declares the single data-update check request, which takes url, params, callback and httpTag and
 * returns nothing.
 */
package com.aldelin.basic.lib.action.update;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 待办事项接口类
 *
 */
public interface ICheckDataUpdateAction extends IBaseAction {
    void checkBaseDataUpdate(String url, RequestParams params, HttpCallback callback, int httpTag);
}
