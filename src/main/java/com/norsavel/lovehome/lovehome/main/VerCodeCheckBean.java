package com.norsavel.lovehome.lovehome.main;

/**
 * Reply of Index/version_name: the newest version code and its download url.
 */
public class VerCodeCheckBean {
    private String url;
    private String versioncode;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }
}
