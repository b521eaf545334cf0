/*
 * Declares the version-check and app-download requests, both with the same url, params, callback
 * and httpTag signature and no return value.
 */
package com.aldelin.basic.lib.action.update;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 更新类接口
 *
 */
public interface IUpdateAction extends IBaseAction {

    void checkVersionUpdate(String url, RequestParams params, HttpCallback callback, int httpTag);

    void downloadApp(String url, RequestParams params, HttpCallback callback, int httpTag);
}
