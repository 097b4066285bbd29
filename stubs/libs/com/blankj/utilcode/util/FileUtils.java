// Stand-in for AndroidUtilCode's FileUtils: getDirLength sums the sizes of all files under a folder.
package com.blankj.utilcode.util;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    /** Total bytes of the files under dir, or -1 when dir is not a folder. */
    public static long getDirLength(File dir) {
        if (dir == null || !dir.isDirectory()) return -1;
        long length = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                length += file.isDirectory() ? getDirLength(file) : file.length();
            }
        }
        return length;
    }
}
