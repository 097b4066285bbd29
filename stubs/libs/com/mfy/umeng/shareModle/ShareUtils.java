// Stand-in for ShareUtils (com.mfy.umeng.shareModle): the share panel. A plain stand-in with no
// network: the share of the web page goes to WeChat and completes (onStart, then onResult) on the
// main thread.
package com.mfy.umeng.shareModle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareUtils {
    /** The link of the last share, as the share panel shows it. */
    public static String lastUrl;

    public static void shareMianB(Activity activity, String url, String title, String description,
                                  String imageUrl, int thumbRes, final KUMShareListener listener) {
        lastUrl = url;
        Runnable job = new Runnable() {
            @Override
            public void run() {
                listener.onStart(SHARE_MEDIA.WEIXIN);
                listener.onResult(SHARE_MEDIA.WEIXIN);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) job.run();
        else new Handler(Looper.getMainLooper()).post(job);
    }
}
