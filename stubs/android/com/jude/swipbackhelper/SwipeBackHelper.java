/*
 * Stand-in for the SwipeBackHelper library (not served by any registry): keeps one page of
 * settings per activity between onCreate and onDestroy. The swipe gesture itself is not drawn.
 */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new HashMap<>();

    public static void onCreate(Activity activity) {
        PAGES.put(activity, new SwipeBackPage());
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            throw new RuntimeException("You should call SwipeBackHelper.onCreate(activity) first");
        }
        return page;
    }

    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }
}
