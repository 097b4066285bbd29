// Stand-in for XPopup's enums.PopupAnimation: the entry animations the code picks.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    TranslateFromBottom
}
