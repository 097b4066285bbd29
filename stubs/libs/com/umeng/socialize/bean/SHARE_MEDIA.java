// Stand-in for SHARE_MEDIA (com.umeng.socialize.bean): the share / sign-in platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN
}
