/*
 * Holds a single image URL string, with a plain getter and setter.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

public class ImageBean {
    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
