/*
 * Base for API classes that turn an action name into a request URL. The constructor loads a main
 * JSON config and an optional flavor config named by the abstract file-name methods. getActionPath
 * and getFlavorActionPath look a name up in one of those configs and make relative paths absolute
 * with getBaseUrl. Tag and module type are plain stored values, and getApiByName and
 * getRequestTypeByAction are not defined here.
 */
package com.aldelin.basic.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.aldelin.basic.lib.constant.ActionConstant;
import com.aldelin.lib.http.RequestType;
import com.aldelin.lib.util.JsonUtils;
import com.aldelin.lib.util.TQLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApi implements IBaseApi, ActionConstant, RequestType {

    private final static String TAG = "BaseApi";
    private Context mContext = null;
    protected int mTag;
    protected int mModuleType;
    protected JSONObject mActionJsonObj;
    protected JSONObject mFlavorActionJsonObj;

    public BaseApi(Context context) {
        super();
        // This runs from the constructor, so subclass overrides of the config file-name methods
        // execute before the subclass's own field initializers and must not rely on its instance
        // fields.
        initApi(context);
    }

    private void initApi(Context mContext) {
        this.mContext = mContext;
        getApiJsonObject();
        getFlavorApiJsonObject();
    }

    /**
     * Null or empty gives null, and a value starting with http is kept as is. Anything else gets a
     * leading slash if it lacks one and getBaseUrl in front, so user/list and /user/list both
     * become getBaseUrl() + "/user/list".
     */
    private String getRealUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            url = null;
        } else if (!url.startsWith("http")) {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            url = getBaseUrl() + url;
        }
        return url;
    }

    protected abstract String getBaseUrl();

    protected abstract String getApiConfigFileName();

    protected abstract String getFlavorApiConfigFileName();

    protected JSONObject getApiJsonObject() {
        // The config is loaded once and cached; if the loader yields null, it is retried on the
        // next call.
        if (mActionJsonObj == null) {
            mActionJsonObj = JsonUtils.getActionJsonObj(mContext,
                    getApiConfigFileName());
        }
        return mActionJsonObj;
    }

    protected JSONObject getFlavorApiJsonObject() {
        // An empty or null flavor file name means there is no flavor config, so null is returned
        // and nothing is cached.
        if (TextUtils.isEmpty(getFlavorApiConfigFileName())) {
            return null;
        } else {
            if (mFlavorActionJsonObj == null) {
                mFlavorActionJsonObj = JsonUtils.getActionJsonObj(mContext,
                        getFlavorApiConfigFileName());
            }
            return mFlavorActionJsonObj;
        }
    }

    protected String getActionPath(String actionName) {
        String path = null;
        if (getApiJsonObject() != null) {
            try {
                // getString throws JSONException for a missing key, so an unknown action name is
                // logged and gives null; a key mapped to an empty string also gives null.
                path = getApiJsonObject().getString(actionName);
                path = getRealUrl(path);
            } catch (JSONException e) {
                e.printStackTrace();
                TQLog.e(TAG, e.toString());
            }
        }
        return path;
    }

    protected String getFlavorActionPath(String actionName) {
        String path = null;
        if (getFlavorApiJsonObject() != null) {
            try {
                path = getFlavorApiJsonObject().getString(actionName);
                path = getRealUrl(path);
            } catch (JSONException e) {
                e.printStackTrace();
                TQLog.e(TAG, e.toString());
            }
        }
        return path;
    }

    @Override
    public int getTag() {
        return mTag;
    }

    @Override
    public void setTag(int tag) {
        this.mTag = tag;
    }

    @Override
    public int getModuleType() {
        return mModuleType;
    }

    @Override
    public void setModuleType(int mType) {
        this.mModuleType = mType;
    }

    public Context getContext() {
        return mContext;
    }
}
