// Stand-in for AndroidUtilCode's LogUtils: d/e write their arguments, one per line, to android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    /**
     * A fixed tag here, where the library by default tags each message with the calling class.
     */
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    private static String join(Object... contents) {
        if (contents == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            if (i > 0) sb.append('\n');
            sb.append(String.valueOf(contents[i]));
        }
        return sb.toString();
    }
}
