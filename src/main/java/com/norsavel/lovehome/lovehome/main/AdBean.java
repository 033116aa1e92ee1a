package com.norsavel.lovehome.lovehome.main;

/**
 * One ad slot (index/ad and the ad entries of Index/index). type "1" opens a category, "2" a
 * product and "3" a news page; object_id is the id of that target.
 */
public class AdBean {
    private String img;
    private String type;
    private String object_id;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getObject_id() {
        return object_id;
    }

    public void setObject_id(String object_id) {
        this.object_id = object_id;
    }
}
