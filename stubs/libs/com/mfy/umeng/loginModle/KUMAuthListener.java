// Stand-in for KUMAuthListener (com.mfy.umeng.loginModle): a UMAuthListener that turns the
// completed sign-in data into a UmengBean for onCompleteBean.
package com.mfy.umeng.loginModle;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public abstract class KUMAuthListener implements UMAuthListener {
    public abstract void onCompleteBean(UmengBean bean, SHARE_MEDIA platform, int action, Map<String, String> data);

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        onCompleteBean(new UmengBean(data), platform, action, data);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
    }
}
