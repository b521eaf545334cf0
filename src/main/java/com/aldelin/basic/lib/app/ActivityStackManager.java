/*
 * Keeps a list of Activity objects and a separately tracked current Activity, and forwards most
 * operations to static helpers in ActivityStackUtils, passing the list and, where a helper needs
 * it, the current Activity. The current Activity is only what setCurrentActivity last stored; in
 * this code TQActivityLifecycleCallback sets it when an activity is created or resumed. The two
 * goto methods start another Activity by its fully qualified class name from the current one, and
 * do nothing when no current Activity has been set.
 */
package com.aldelin.basic.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldelin.basic.lib.utils.ActivityStackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动栈管理者
 */
public class ActivityStackManager {
    /**
     * The list is shared by reference: getActivitylist hands out this same object and
     * setActivitylist swaps it, so every later helper call works on whichever list was set last.
     */
    private List<Activity> mActivitylist = new ArrayList<Activity>();
    /**
     * 当前持有的Activity
     */
    private Activity mCurrentActivity;

    public void addActivity(Activity activity) {
        ActivityStackUtils.addActivity(activity, mActivitylist);
    }

    public void closeActivity(String sCurActivity) {
        ActivityStackUtils.closeActivity(sCurActivity, mActivitylist);
    }

    public void closeNotCurActivity(String sCurActivity) {
        ActivityStackUtils.closeNotCurActivity(sCurActivity, mActivitylist, mCurrentActivity);
    }

    public void finishAllActInstanceBefore(String sCurActivity) {
        ActivityStackUtils.finishAllActInstanceBefore(sCurActivity, mActivitylist, mCurrentActivity);
    }

    public void finishAllActivity() {
        ActivityStackUtils.finishAllActivity(mActivitylist);
    }

    public void finishAllNotCurActivity() {
        ActivityStackUtils.finishAllNotCurActivity(mActivitylist, mCurrentActivity);
    }

    public Activity getActivityBySimpleName(String sCurActivity) {
        return ActivityStackUtils.getActivityBySimpleName(sCurActivity, mActivitylist);
    }

    public List<Activity> getActivitylist() {
        return this.mActivitylist;
    }

    /**
     * 获取当前持有的Activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * 跳到指定sCurActivity
     *
     * @param sCurActivity sCurActivity完整类名(eg:com.aldelin.emergency.activity.EmergencyMainActivity)
     */
    public void gotoActivity(String sCurActivity, Bundle extras) {
        // With no current Activity stored, nothing is started and nothing is reported to the
        // caller.
        if (mCurrentActivity != null) {
            try {
                // Class.forName needs the full class name; an unknown name throws
                // ClassNotFoundException, which the catch below turns into a printed stack trace
                // only.
                Intent intent = new Intent(mCurrentActivity, Class.forName(sCurActivity));
                if (extras != null) {
                    intent.putExtras(extras);
                }
                mCurrentActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 有返回值地跳到指定sCurActivity
     *
     * @param sCurActivity sCurActivity完整类名(eg:com.aldelin.emergency.activity.EmergencyMainActivity)
     */
    public void gotoActivityForResult(String sCurActivity, Bundle extras, int requestCode) {
        if (mCurrentActivity != null) {
            try {
                Intent intent = new Intent(mCurrentActivity, Class.forName(sCurActivity));
                if (extras != null) {
                    intent.putExtras(extras);
                }
                // The requestCode comes back to whichever Activity was current at the time of this
                // call, in its onActivityResult.
                mCurrentActivity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasActInstanceBeforeCurAct(String sCurActivity) {
        return ActivityStackUtils.hasActInstanceBeforeCurAct(sCurActivity, mActivitylist, mCurrentActivity);
    }

    public boolean hasActivityInstanceByName(String name) {
        return ActivityStackUtils.hasActivityInstanceByName(name, mActivitylist);
    }

    public void removeActivity(Activity activity) {
        // The helper only receives the value of mCurrentActivity, so this call cannot change the
        // field; it keeps its reference until setCurrentActivity is called again.
        ActivityStackUtils.removeActivity(activity, mCurrentActivity, mActivitylist);
    }

    public void setActivitylist(List<Activity> activitylist) {
        this.mActivitylist = activitylist;
    }

    /**
     * 设置当前持有的Activity
     */
    public void setCurrentActivity(Activity currentActivity) {
        this.mCurrentActivity = currentActivity;
    }
}
