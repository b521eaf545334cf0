package com.aldelin.linkage;

import com.aldelin.linkage.api.entity.ServiceType;

import java.util.ArrayList;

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

    /**
     * Which department the square and search lists read: 0 the area the user chose, 1 the fixed
     * department "1504", 2 DEPARTMENTNO.
     */
    public static int formAppType = 0;

    /**
     * The department of the build with formAppType 2.
     */
    public static final String DEPARTMENTNO = "1504";

    /**
     * The app's type for the version check (1: this public app).
     */
    public static final long APPTYPE = 1;

    /**
     * The volunteer service categories, as last loaded by VolunteerActivity; null until then.
     */
    public static ArrayList<ServiceType> SERVICE_TYPES;

    /**
     * The categories the signed-in volunteer registered for, as last loaded by VolunteerActivity;
     * null until then.
     */
    public static ArrayList<ServiceType> SERVICE_TYPES_REGISTER;
}
