/*
 * Mirrors EvaluateUpBean field for field except img, which is one string. This makes each instance
 * a flat record of five strings.
 */
package com.norsavel.lovehome.lovehome.mine.order;

/**
 * The review of one product as sent in order/add_evaluate's product_info; img is the image urls
 * joined with commas.
 */
public class EvaluateUpBeanFinal {

    private String attr;
    private String product_id;
    /**
     * quality is a string here as in EvaluateUpBean, so no number conversion happens between the
     * two.
     */
    private String quality;
    private String content;
    /**
     * Holds the already joined string; this class does no joining or splitting itself.
     */
    private String img;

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

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
