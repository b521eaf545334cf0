/*
 * Shared object that sends GPS uploads: getInstance creates one instance on first use under a
 * class lock, and uploadGps passes url, params, callback and httpTag straight to the inherited
 * executeAction.
 */
package com.aldelin.basic.lib.action.upload;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.basic.lib.api.IBaseApi;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

/**
 * 上传类
 *
 */
public class BaseUploadAction extends AbsBaseAction implements IUploadAction{

    private static BaseUploadAction mBaseUploadAction = null;
    private IBaseApi mApi;

    public static BaseUploadAction getInstance() {
        synchronized (BaseUploadAction.class) {
            if (mBaseUploadAction == null) {
                mBaseUploadAction = new BaseUploadAction();
            }
        }
        return mBaseUploadAction;
    }

    /**
     * 上传gps
     * @param url
     * @param params
     * @param callback
     * @param httpTag
     */
    @Override
    public void uploadGps(String url, RequestParams params, HttpCallback callback, int httpTag) {
        // The params are passed through as given; this method neither reads nor changes them.
        executeAction(url,params,callback,httpTag);
    }
}
