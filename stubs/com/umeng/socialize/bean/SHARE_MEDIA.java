/*
 * Stand-in for UMeng's social SDK enum com.umeng.socialize.bean.SHARE_MEDIA (the platforms).
 * The UMeng service can't be had here. Only the platforms the app uses.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
