/*
 * Stand-in for UMeng's social SDK class com.umeng.socialize.media.UMWeb (a link to share, with
 * its text). The UMeng service can't be had here. Only the members the app calls.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private String url;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
