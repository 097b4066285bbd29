// Stand-in for LoginUtils (com.mfy.umeng.loginModle): third-party sign-in, type 0 = QQ, 1 = WeChat,
// through UMShareAPI.getPlatformInfo (which answers with a fixed test identity).
package com.mfy.umeng.loginModle;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginUtils {
    public static void login(Activity activity, int type, KUMAuthListener listener) {
        SHARE_MEDIA platform = type == 0 ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN;
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, listener);
    }
}
