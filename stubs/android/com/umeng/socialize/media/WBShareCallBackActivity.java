/*
 * Stand-in for Umeng share's Weibo callback screen (com.umeng.socialize.media, not served by any
 * registry). Weibo opens it to hand back a share's result; the share service can't be had here
 * (the ShareAction stand-in reports its result itself), so the screen closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
