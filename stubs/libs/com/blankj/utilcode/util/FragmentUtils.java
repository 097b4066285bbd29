// Stand-in for AndroidUtilCode's FragmentUtils (support-library fragments): add(...) puts all the
// fragments into one container and shows only one; showHide(...) shows one and hides the others.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, List<Fragment> adds, int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < adds.size(); i++) {
            Fragment fragment = adds.get(i);
            ft.add(containerId, fragment, fragment.getClass().getName() + i);
            if (i != showIndex) ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    public static void showHide(int showIndex, List<Fragment> fragments) {
        Fragment show = fragments.get(showIndex);
        FragmentManager fm = show.getFragmentManager();
        if (fm == null) return;
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment == show) ft.show(fragment);
            else ft.hide(fragment);
        }
        ft.commitAllowingStateLoss();
    }
}
