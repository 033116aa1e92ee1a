/*
 * Stand-in for UMeng's social SDK class com.umeng.socialize.media.UMWeb (a link to share, with
 * its text). The UMeng service can't be had here. Only the members the app calls.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setDescription(String description) {
    }
}
