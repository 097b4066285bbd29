// Stand-in for AndroidUtilCode's ActivityUtils: the live activity list Utils tracks, finishing all
// of them, or finishing those above the topmost activity of a class.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /** The live activities, oldest first. */
    public static List<Activity> getActivityList() {
        return new ArrayList<>(Utils.ACTIVITIES);
    }

    static Activity getTopActivity() {
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (!activity.isFinishing()) return activity;
        }
        return null;
    }

    public static void finishAllActivities() {
        for (Activity activity : getActivityList()) {
            activity.finish();
        }
    }

    /**
     * Finishes every activity above the topmost one of clz, and that one too when isIncludeSelf.
     * Without isLoadAnim the closing runs without a transition. Returns false if none of clz lives.
     */
    public static boolean finishToActivity(Class<? extends Activity> clz, boolean isIncludeSelf, boolean isLoadAnim) {
        List<Activity> activities = getActivityList();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == clz) {
                if (isIncludeSelf) finish(activity, isLoadAnim);
                return true;
            }
            finish(activity, isLoadAnim);
        }
        return false;
    }

    private static void finish(Activity activity, boolean isLoadAnim) {
        activity.finish();
        if (!isLoadAnim) activity.overridePendingTransition(0, 0);
    }
}
