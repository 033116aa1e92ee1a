package com.norsavel.lovehome.lovehome.prodetail;

/**
 * Freight of a product: lt is the amount.
 */
public class Postage {
    private String lt;

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }
}
