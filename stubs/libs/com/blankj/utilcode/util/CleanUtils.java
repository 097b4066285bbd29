// Stand-in for AndroidUtilCode's CleanUtils: cleanExternalCache deletes everything in the app's
// external cache folder (the folder itself stays).
package com.blankj.utilcode.util;

import java.io.File;

public final class CleanUtils {
    private CleanUtils() {
    }

    public static boolean cleanExternalCache() {
        File dir = Utils.getApp().getExternalCacheDir();
        return dir != null && deleteContents(dir);
    }

    private static boolean deleteContents(File dir) {
        boolean ok = true;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) ok &= deleteContents(file);
                ok &= file.delete();
            }
        }
        return ok;
    }
}
