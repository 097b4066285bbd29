// Stand-in for KUMShareListener (com.mfy.umeng.shareModle): the callbacks of a share. The
// constructor's flag is kept; the stand-in's base callbacks do nothing.
package com.mfy.umeng.shareModle;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class KUMShareListener {
    protected final boolean flag;

    public KUMShareListener(boolean flag) {
        this.flag = flag;
    }

    public void onStart(SHARE_MEDIA platform) {
    }

    public void onResult(SHARE_MEDIA platform) {
    }

    public void onError(SHARE_MEDIA platform, Throwable t) {
    }

    public void onCancel(SHARE_MEDIA platform) {
    }
}
