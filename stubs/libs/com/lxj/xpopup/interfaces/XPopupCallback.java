// Stand-in for XPopup's interfaces.XPopupCallback: told when a popup has shown and when it is dismissed.
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {
    void onShow();

    void onDismiss();
}
