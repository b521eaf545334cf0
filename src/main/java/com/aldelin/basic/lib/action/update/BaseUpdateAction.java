/*
 * Shared object for the version check and the app download: getInstance builds one instance on
 * first use under a class lock, and both request methods forward url, params, callback and httpTag
 * unchanged to the inherited executeAction.
 */
package com.aldelin.basic.lib.action.update;

import com.aldelin.basic.lib.action.base.AbsBaseAction;
import com.aldelin.lib.http.HttpCallback;
import com.aldelin.lib.http.RequestParams;

public class BaseUpdateAction extends AbsBaseAction implements IUpdateAction {

    private static BaseUpdateAction mUpdateAction = null;

    public static BaseUpdateAction getInstance() {
        synchronized (BaseUpdateAction.class) {
            if (mUpdateAction == null) {
                mUpdateAction = new BaseUpdateAction();
            }
        }
        return mUpdateAction;
    }

    /**
     * 检测软件更新
     */
    @Override
    public void checkVersionUpdate(String url, RequestParams params, HttpCallback callback, int httpTag) {
        executeAction(url, params, callback, httpTag);
    }

    /**
     * 下载最新app
     * @param url
     * @param params
     * @param callback
     * @param httpTag
     */
    @Override
    public void downloadApp(String url, RequestParams params, HttpCallback callback, int httpTag) {
        // This goes through the same executeAction as the version check; nothing here treats the
        // download differently, so any difference comes from the url, params or httpTag passed in.
        executeAction(url, params, callback, httpTag);
    }
}
