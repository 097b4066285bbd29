// Stand-in for AndroidUtilCode's AdaptScreenUtils: adaptHeight sets the resources' xdpi so that
// designHeight pt span the screen height (1pt = xdpi / 72 px), and returns the resources.
package com.blankj.utilcode.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AdaptScreenUtils {
    private AdaptScreenUtils() {
    }

    public static Resources adaptHeight(Resources resources, int designHeight) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        metrics.xdpi = metrics.heightPixels * 72f / designHeight;
        return resources;
    }
}
