/*
 * Carries the product-list request parameters as strings; the fragments fill it and give it to the
 * list manager as its parameter object. With the no-argument constructor every field starts null,
 * and both fragments then set all but page, using empty strings for no filter.
 */
package com.norsavel.lovehome.lovehome.classify;

public class ClassifyUpdateBean {
    private String category_id;
    private String sell_num;
    /**
     * Sort flag written by setFilter as "0", "1" or "2", paired with sell_num.
     */
    private String on;
    private String keyword;
    /**
     * ClassifyFragment stores the lowest-price input here and the highest-price input in on_price.
     */
    private String down_price;
    private String on_price;
    private String brand;
    /**
     * Neither fragment sets this field.
     */
    private String page;

    public ClassifyUpdateBean() {

    }

    /**
     * Takes values in field order; neither fragment uses it.
     */
    public ClassifyUpdateBean(String category_id, String sell_num, String on, String keyword, String down_price, String on_price, String brand, String page) {
        this.category_id = category_id;
        this.sell_num = sell_num;
        this.on = on;
        this.keyword = keyword;
        this.down_price = down_price;
        this.on_price = on_price;
        this.brand = brand;
        this.page = page;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

    public String getOn() {
        return on;
    }

    public void setOn(String on) {
        this.on = on;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDown_price() {
        return down_price;
    }

    public void setDown_price(String down_price) {
        this.down_price = down_price;
    }

    public String getOn_price() {
        return on_price;
    }

    public void setOn_price(String on_price) {
        this.on_price = on_price;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
