// Stand-in for AndroidUtilCode's PermissionConstants: the permission groups the code requests and
// the manifest permissions each stands for.
package com.blankj.utilcode.constant;

import android.Manifest;

public final class PermissionConstants {
    public static final String CAMERA = "android.permission-group.CAMERA";
    public static final String LOCATION = "android.permission-group.LOCATION";
    public static final String STORAGE = "android.permission-group.STORAGE";

    private PermissionConstants() {
    }

    public static String[] getPermissions(String group) {
        switch (group) {
            case CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Library groups not listed here, such as contacts, come back as the group name
            // itself.
            default:
                return new String[]{group};
        }
    }
}
