/*
 * Stand-in for Umeng share's WeChat callback screen (com.umeng.socialize.weixin.view, not served by
 * any registry). WeChat opens it to hand back a share's result; the share service can't be had
 * here (the ShareAction stand-in reports its result itself), so the screen closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
