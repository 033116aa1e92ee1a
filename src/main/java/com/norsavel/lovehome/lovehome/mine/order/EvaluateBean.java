package com.norsavel.lovehome.lovehome.mine.order;

/**
 * A product of an order to review (order/evaluate): id is the product id, map its image.
 */
public class EvaluateBean {

    private String id;
    private String attr;
    private String map;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }
}
