// Stand-in for AndroidUtilCode's PermissionUtils (support-library flavour): checks runtime
// permissions and requests the missing ones from the top FragmentActivity through a headless
// support Fragment, with an optional rationale step and a callback that gets the outcome.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.constant.PermissionConstants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PermissionUtils {
    private static final String FRAGMENT_TAG = "PermissionUtils";
    private static final int REQUEST_CODE = 0x2a;
    private static PermissionUtils sPending;

    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationaleListener;
    private FullCallback fullCallback;
    private List<String> toRequest;

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            /** true asks for the permissions now, false gives up and reports them denied. */
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private PermissionUtils(String... groups) {
        Set<String> all = new LinkedHashSet<>();
        for (String group : groups) {
            for (String permission : PermissionConstants.getPermissions(group)) all.add(permission);
        }
        permissions.addAll(all);
    }

    /** Whether every given permission is granted. */
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings. */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }

    /** Permissions by PermissionConstants group. */
    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    /**
     * Calls onGranted at once when everything is granted. Otherwise, when the user refused any of
     * them before and a rationale listener is set, that listener decides first; then the missing
     * permissions are asked for and the callback gets the outcome.
     */
    public void request() {
        toRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) toRequest.add(permission);
        }
        if (toRequest.isEmpty()) {
            if (fullCallback != null) fullCallback.onGranted(new ArrayList<>(permissions));
            return;
        }
        final Activity top = ActivityUtils.getTopActivity();
        if (!(top instanceof FragmentActivity)) {
            report(top, null);
            return;
        }
        if (rationaleListener != null) {
            for (String permission : toRequest) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(top, permission)) {
                    rationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                        @Override
                        public void again(boolean again) {
                            if (again) startRequest((FragmentActivity) top);
                            else report(top, null);
                        }
                    });
                    return;
                }
            }
        }
        startRequest((FragmentActivity) top);
    }

    private void startRequest(FragmentActivity activity) {
        sPending = this;
        activity.getSupportFragmentManager().beginTransaction()
                .add(new PermissionFragment(), FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
    }

    /**
     * Sorts the permissions into granted (before, or in the answer given), denied and denied for
     * good, then calls the callback.
     */
    private void report(Activity activity, Set<String> grantedNow) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission) || (grantedNow != null && grantedNow.contains(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (fullCallback == null) return;
        if (denied.isEmpty()) fullCallback.onGranted(granted);
        else fullCallback.onDenied(deniedForever, denied);
    }

    /** Headless fragment that asks for the missing permissions and hands back the answer. */
    public static class PermissionFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (sPending == null) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(sPending.toRequest.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) return;
            PermissionUtils pending = sPending;
            sPending = null;
            Set<String> grantedNow = new LinkedHashSet<>();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) grantedNow.add(permissions[i]);
            }
            Activity activity = getActivity();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (pending != null) pending.report(activity, grantedNow);
        }
    }
}
