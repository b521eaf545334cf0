package com.aldelin.linkage.until.share;

/**
 * App ids of the share/login platforms. The real ids are not in the tree; the placeholders are the
 * ones dialog/ShareDialog uses.
 */
public class PlatformInfo {

    /** 微信开放平台的AppID */
    public static final String WeiXin_AppID = "YOUR_WECHAT_APP_ID";
}
