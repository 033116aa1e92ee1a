/*
 * Stand-in for UMeng's social SDK class com.umeng.socialize.UMShareAPI (WeChat sign-in). The
 * UMeng and WeChat services can't be had here, so sign-in always answers that WeChat is not
 * installed. Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    /**
     * Starts the sign-in and fails it at once: WeChat is not installed.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new Throwable("没有安装微信客户端"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
