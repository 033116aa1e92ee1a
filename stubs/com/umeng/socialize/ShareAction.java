/*
 * Stand-in for UMeng's social SDK class com.umeng.socialize.ShareAction (share a link to WeChat).
 * The UMeng and WeChat services can't be had here, so a share always fails: WeChat is not
 * installed. Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Starts the share and fails it at once: WeChat is not installed.
     */
    public void share() {
        listener.onStart(platform);
        listener.onError(platform, new Throwable("没有安装微信客户端"));
    }
}
