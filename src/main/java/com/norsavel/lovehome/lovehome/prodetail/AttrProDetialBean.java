/*
 * Holds the reply for one chosen combination of specification values; every field is kept as text,
 * the price included, so anything doing arithmetic on it must parse it first.
 */
package com.norsavel.lovehome.lovehome.prodetail;

/**
 * Reply of Index/combination_value: the combination's id (sent as skv_id), price and image.
 */
public class AttrProDetialBean {
    private String id;
    private String price;
    private String img_path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
}
