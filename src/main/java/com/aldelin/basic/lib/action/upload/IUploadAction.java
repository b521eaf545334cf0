/*
 * Declares the GPS upload request, which, like the other actions, takes url, params, callback and
 * httpTag and returns nothing.
 */
package com.aldelin.basic.lib.action.upload;

import com.aldelin.basic.lib.action.base.IBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 上传类接口
 *
 */
public interface IUploadAction extends IBaseAction{

    void uploadGps(String url, RequestParams params, HttpCallback callback, int httpTag);
}
