/*
 * Static helpers that find, test or finish activities by class simple name in a list the caller
 * owns and passes in on each call. Callers register entries with addActivity and drop them with
 * removeActivity. The finish helpers only call finish and never remove entries from the list.
 * Apart from addActivity and removeActivity, every method calls size on the list and so needs it
 * to be non-null.
 */
package com.aldelin.basic.lib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStackUtils {

    // 将当前activity加入到activities中
    public static void addActivity( Activity acitivty, List<Activity> activities) {
        if (activities != null) {
            activities.add(acitivty);
        }
    }

    // 从activities中移除activity
    public static void removeActivity( Activity activity,
     Activity curActivity, List<Activity> activities) {
        if (activities == null) {
            return;
        }
        // Removes only the first equal entry; an activity that is not in the list is ignored.
        if (activities.contains(activity)) {
            if (curActivity != null && curActivity.equals(activity))
            curActivity = null;
            activities.remove(activity);
        }
    }

    // 判断activity队列是否含有name的activity
    public static boolean hasActivityInstanceByName( String name, List<Activity> activities) {

        if (activities.size() > 0) {
            for ( Activity activity : activities) {
                // Matching uses the class simple name, so classes with the same name in different
                // packages both match.
                if (activity != null && activity.getClass().getSimpleName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    // 关闭所有activity
    public static void finishAllActivity( List<Activity> activities) {

        if (activities.size() > 0) {
            // Finishes every non-null entry but leaves each one in the list.
            for ( Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }

            }
        }
    }

    // 关闭除curActivity外的所有activity
    public static void finishAllNotCurActivity( List<Activity> activities,
                                               Activity curActivity) {
        if (activities.size() > 0) {
            for ( Activity activity : activities) {
                // With a null curActivity every activity is finished. closeNotCurActivity, by
                // contrast, closes none in that case.
                if (curActivity != null) {
                    if (activity != null && !curActivity.equals(activity)) {
                        activity.finish();
                    }
                } else {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }

    // 关闭第一个name的activity
    public static void closeActivity( String name, List<Activity> activities) {
        if (activities.size() > 0) {
            Activity act = null;
            // getClass is called on each entry, so entries must be non-null here. Only the first
            // match is finished.
            for ( Activity activity : activities) {
                if (activity.getClass().getSimpleName().equals(name)) {
                    act = activity;
                    break;
                }
            }
            if (act != null)
            {
                act.finish();
            }
        }
    }

    // 关闭第一个不是当前activity的name的activity，curActivity为空时不关闭
    public static void closeNotCurActivity( String name, List<Activity> activities,
                                Activity curActivity) {
        if (activities.size() > 0) {
            Activity act = null;
            for ( Activity activity : activities) {
                // A match equal to curActivity is passed over and the scan goes on. With a null
                // curActivity, no match is ever chosen.
                if (activity.getClass().getSimpleName().equals(name)) {
                    if (curActivity != null) {
                        if (!curActivity.equals(activity)) {
                            act = activity;
                            break;
                        }
                    }
                }
            }
            if (act != null)
            {
                act.finish();
            }
        }
    }

    // 寻找name的activity
    public static Activity getActivityBySimpleName( String name, List<Activity> activities) {
        // Returns the first entry with that simple name, or null. Entries must be non-null.
        if (activities.size() > 0) {
            for ( Activity activity : activities) {
                if (activity.getClass().getSimpleName().equals(name)) {
                    return activity;
                }
            }
        }
        return null;
    }

    // 关闭除当前activity外所有name的activity
    public static void finishAllActInstanceBefore( String name, List<Activity> activities,
                                           Activity curActivity) {
        if (activities.size() > 0) {
            // Matches are gathered first and finished only after the scan. Example: for the list
            // [A1, B, A2] with name "A" and curActivity A2, only A1 is finished; with curActivity
            // null, both A1 and A2 are finished.
            List<Activity> actList = new ArrayList<Activity>();
            for ( Activity activity : activities) {
                if (curActivity != null) {
                    if (activity != null && !curActivity.equals(activity)) {
                        if (activity.getClass().getSimpleName().equals(name)) {
                            actList.add(activity);
                        }
                    }
                } else {
                    if (activity != null)
                    {
                        if (activity.getClass().getSimpleName().equals(name))
                        {
                            actList.add(activity);
                        }
                    }
                }
            }
            for ( Activity activity : actList)
            {
                activity.finish();
            }
        }
    }

    // 判断除当前activity外是否含有name的activity，curActivity为空时返回false
    public static boolean hasActInstanceBeforeCurAct( String name, List<Activity> activities,
                                               Activity curActivity) {
        if (activities.size() > 0) {
            Activity act = null;
            for ( Activity activity : activities) {
                // Becomes true as soon as a non-null entry with that name differs from
                // curActivity. A null curActivity always gives false.
                if (activity != null && activity.getClass().getSimpleName().equals(name)) {
                    if (curActivity != null) {
                        if (!curActivity.equals(activity)) {
                            act = activity;
                            break;
                        }
                    }
                }
            }
            if (act != null)
            {
                return true;
            }
        }

        return false;
    }
}
