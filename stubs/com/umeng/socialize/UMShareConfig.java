/*
 * Stand-in for UMeng's social SDK class com.umeng.socialize.UMShareConfig. The UMeng service
 * can't be had here; the setting has no effect. Only the members the app calls.
 */
package com.umeng.socialize;

public class UMShareConfig {

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        return this;
    }
}
