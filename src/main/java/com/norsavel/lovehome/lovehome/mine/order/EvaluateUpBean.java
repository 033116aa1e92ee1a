/*
 * Collects one product's review as mutable fields, with the image urls kept as a list.
 * EvaluateUpBeanFinal carries the same data with that list flattened into a single string.
 */
package com.norsavel.lovehome.lovehome.mine.order;

import java.util.ArrayList;
import java.util.List;

/**
 * The review of one product while it is being written; img holds the uploaded image urls.
 */
public class EvaluateUpBean {

    private String attr;
    private String product_id;
    private String content;
    private String quality;
    /**
     * Starts empty rather than null, so getImg can be added to or iterated without a check. setImg
     * replaces the list itself, so null is possible after it.
     */
    private List<String> img = new ArrayList<>();

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public List<String> getImg() {
        return img;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }
}
