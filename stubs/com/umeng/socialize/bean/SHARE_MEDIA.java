// Stand-in for Umeng share's SHARE_MEDIA platform enum (only the platforms the app uses).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
