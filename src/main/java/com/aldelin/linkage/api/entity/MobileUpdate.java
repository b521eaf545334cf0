/*
 * Decides whether the installed app needs no update, an ordinary one or a mandatory one. It first
 * compares build numbers; if that yields no update, it compares version names with the dots
 * removed.
 */
package com.aldelin.linkage.api.entity;

import android.text.TextUtils;

import com.aldelin.linkage.App;
import com.aldelin.linkage.util.PackageUtils;

public class MobileUpdate {

    public static final int NOUPDATE = 0;
    public static final int ORDINARYUPDATE = 1;
    public static final int MANDATORYUPDATE = 2;

    public String versionCode = "1.0";
    public String url = "";
    public String information = "";
    public long appType;
    public long oldOrganizationId;
    public String level;
    public Organization organization;
    public String userName = "";
    public String departmentNo;
    public long mobileType;
    public String filename;
    public String build;

    public int getUpdateType() {
        int result = NOUPDATE;

        // An empty build string or a current version of 0 or less skips the build comparison.
        int currentVersion = PackageUtils.getVersionCode(App.getApplication().getApplicationContext());
        if(!TextUtils.isEmpty(build) && currentVersion > 0) {
            try {
                // A gap of 30 or more forces the update: installed 100 with build "135" gives
                // MANDATORYUPDATE, and "120" gives ORDINARYUPDATE. A non-numeric build falls into
                // the empty catch.
                int v = Integer.parseInt(build);
                if(currentVersion >= v) {
                    result = NOUPDATE;
                } else if(v - currentVersion >= 30) {
                    result = MANDATORYUPDATE;
                } else {
                    result = ORDINARYUPDATE;
                }
            } catch(Exception e) {
            }
        }

        // fall back to comparing version names when the build number gives no update
        if(result == NOUPDATE) {
            try {
                String c = PackageUtils.getVersion(App.getApplication().getApplicationContext());
                // Dropping the dots turns "2.0.5" into 205 and "2.1.0" into 210. That is a gap of
                // 5, so the result is ORDINARYUPDATE. This runs whenever the build check gave
                // NOUPDATE, so a newer name can still produce an update.
                c = c.replace(".", "");
                String t = versionCode.replace(".", "");
                int current = Integer.valueOf(c);
                int target = Integer.valueOf(t);

                if(current >= target) {
                    result = NOUPDATE;
                } else if(target - current >= 30) {
                    result = MANDATORYUPDATE;
                } else {
                    result = ORDINARYUPDATE;
                }
            } catch(Exception e) {
            }
        }

        return result;
    }
}
