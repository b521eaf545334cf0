/*
 * Stand-in for the QQ SDK's Tencent entry point as bundled with Umeng share (com.umeng.qq.tencent,
 * not served by any registry). QQ cannot be reached from here, so shareToQQ completes the share at
 * once: it calls the listener's onComplete (success) with an empty JSON object, on the calling
 * thread, so the app's own follow-up runs.
 */
package com.umeng.qq.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
    }
}
