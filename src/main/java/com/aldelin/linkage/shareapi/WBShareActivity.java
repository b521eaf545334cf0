package com.aldelin.linkage.shareapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博分享回调Activity
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
