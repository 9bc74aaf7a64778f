package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platforms.
 */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
