// Stand-in for XPopup's per-popup settings: the options XPopup.Builder collects for one popup.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public View atView;
    public XPopupCallback xPopupCallback;
    public PopupAnimation popupAnimation;
    public boolean autoOpenSoftInput;
    public boolean hasStatusBarShadow;
}
