// Stand-in for AndroidUtilCode's PathUtils: the external storage root and the app's internal cache folder.
package com.blankj.utilcode.util;

import android.os.Environment;

public final class PathUtils {
    private PathUtils() {
    }

    /** The external storage root, or "" when no external storage is mounted. */
    public static String getExternalStoragePath() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return "";
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getInternalAppCachePath() {
        return Utils.getApp().getCacheDir().getAbsolutePath();
    }
}
