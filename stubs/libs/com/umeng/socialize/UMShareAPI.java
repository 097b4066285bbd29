// Stand-in for UMShareAPI (com.umeng.socialize), the share / sign-in SDK. A plain stand-in with no
// network: getPlatformInfo answers with a fixed test identity per platform, deleteOauth completes
// at once, onActivityResult has nothing to read. Callbacks run on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    static void onMain(Runnable job) {
        if (Looper.myLooper() == Looper.getMainLooper()) job.run();
        else new Handler(Looper.getMainLooper()).post(job);
    }

    /** The fixed test identity a sign-in on platform answers with. */
    static Map<String, String> testIdentity(SHARE_MEDIA platform) {
        Map<String, String> data = new HashMap<>();
        boolean qq = platform == SHARE_MEDIA.QQ;
        data.put("uid", qq ? "qq-test-uid" : "wx-test-uid");
        data.put("name", qq ? "QQ Test User" : "WeChat Test User");
        data.put("gender", "男");
        data.put("iconurl", qq ? "http://avatar.example/qq-test.png" : "http://avatar.example/wx-test.png");
        return data;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, testIdentity(platform));
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
