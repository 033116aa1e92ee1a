/*
 * Holds a product list reply: a list of rows plus one advertisement string. SearchActvity parses
 * rows straight from a JSON array into ListBean with fastjson, so the setter names must keep
 * matching the reply's keys.
 */
package com.norsavel.lovehome.lovehome.prolist;

import java.util.List;

/**
 * Reply of index/chinaceo; its ListBean is also a row of index/product_list.
 */
public class ComProListBean {
    /**
     * Stays null when the reply has no list key.
     */
    private List<ListBean> list;
    private String advertisement;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(String advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * One product row shared by both replies; price and sales count stay as text, so any
     * comparison or sorting must parse them first.
     */
    public static class ListBean {
        private String id;
        private String name;
        private String map;
        private String sell_num;
        private String bazar_price;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public String getSell_num() {
            return sell_num;
        }

        public void setSell_num(String sell_num) {
            this.sell_num = sell_num;
        }

        public String getBazar_price() {
            return bazar_price;
        }

        public void setBazar_price(String bazar_price) {
            this.bazar_price = bazar_price;
        }
    }
}
