// Stand-in for ScreenUtils (com.wuhenzhizao.titlebar.utils): the screen width in pixels.
package com.wuhenzhizao.titlebar.utils;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
