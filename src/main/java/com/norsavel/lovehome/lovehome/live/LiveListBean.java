/*
 * Holds one live session as plain strings, with getters and setters and no checks or conversion.
 * fastjson fills it from the JSON array parsed in LivexFragment and from the liveShopping object
 * of HomePageBean, matching each JSON key to the field of the same name.
 */
package com.norsavel.lovehome.lovehome.live;

/**
 * One live session (Index/live_shopping_list, and the home page's liveShopping). type "1" is a
 * session that is on air.
 */
public class LiveListBean {

    private String id;
    private String title;
    private String img;
    /**
     * Keys with underscores such as host_name map through setHost_name, so renaming a field or its
     * setter changes which JSON key fills it.
     */
    private String host_name;
    private String start_time;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
