/*
 * A plain data holder for the Cart/cart_list reply, with nested types for the cart lines and the
 * reward tiers; every field is reached through a getter and setter pair. Most values, counts and
 * prices included, are kept as strings, so code that calculates with them has to parse them
 * itself, as CartAdapter.getNum does for product_num. Only status is an int.
 */
package com.norsavel.lovehome.lovehome.cart;

import java.util.List;

/**
 * Reply of Cart/cart_list: the lines, the reward tiers and the member type ("0", "1" or "2").
 */
public class CartBean {
    private List<ListBean> list;
    private List<CalculationBean> calculation;
    private String member_type;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<CalculationBean> getCalculation() {
        return calculation;
    }

    public void setCalculation(List<CalculationBean> calculation) {
        this.calculation = calculation;
    }

    public String getMember_type() {
        return member_type;
    }

    public void setMember_type(String member_type) {
        this.member_type = member_type;
    }

    /**
     * One cart line. status 1 means the product is still on sale.
     */
    public static class ListBean {
        /**
         * id is the cart line id that CartAdapter sends as cart_id to Cart/modify_num.
         */
        private String id;
        private String product_id;
        private String name;
        /**
         * map holds the line's image source, which CartAdapter hands to ImageLoad.loadImage.
         */
        private String map;
        private String product_attr;
        /**
         * Kept as a string: CartAdapter.getNum reads anything that is not all digits as 1, and a
         * successful count change writes the new value back here as a string.
         */
        private String product_num;
        /**
         * Shown after a ￥ sign with no formatting, so the server's text appears as it is.
         */
        private String product_price;
        /**
         * If it is never set it stays 0, which CartAdapter treats like any status other than 1:
         * the line shows the invalid label and can be chosen only in edit mode.
         */
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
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

        public String getProduct_attr() {
            return product_attr;
        }

        public void setProduct_attr(String product_attr) {
            this.product_attr = product_attr;
        }

        public String getProduct_num() {
            return product_num;
        }

        public void setProduct_num(String product_num) {
            this.product_num = product_num;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * A reward tier: from price on, sau_funds times the total.
     */
    public static class CalculationBean {
        /**
         * Both values are strings, so using a tier means parsing them first.
         */
        private String price;
        private String sau_funds;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSau_funds() {
            return sau_funds;
        }

        public void setSau_funds(String sau_funds) {
            this.sau_funds = sau_funds;
        }
    }
}
