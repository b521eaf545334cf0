package com.aldelin.linkage;

public class Constants {

    /**
     * Logs every request and response of JsonRequest.
     */
    public static final boolean IS_DEBUG = BuildConfig.DEBUG;

    /**
     * The app's download page on the centre server: the link of "invite friends" shares.
     */
    public static final String SHARE_APP_URL =
            com.aldelin.linkage.api.API.getRealCenterUrl("/mobilehtml/appDownload/index.html");
}
