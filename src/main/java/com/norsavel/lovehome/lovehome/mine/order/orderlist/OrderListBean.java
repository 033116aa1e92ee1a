/*
 * Holds one page of the user's orders as the reply data binds into it. The outer list holds one
 * ListBean per order, and each order holds its product lines as ProductBean entries. Every value
 * is kept as the text the reply carries, including amounts, counts and flags, so code that sums or
 * compares them must parse them first. The classes carry no logic: each accessor only reads or
 * writes its field.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

import java.util.List;

/**
 * Reply of Order/index: one page of the user's orders.
 */
public class OrderListBean {

    /**
     * Null until setList runs, and stays null when the reply has no list key, so check it before
     * iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One order. if_refund is "1" while a refund runs, and application_status is then its state.
     */
    public static class ListBean {

        /**
         * ListBean and ProductBean are static nested classes, so a binder can create them without
         * an enclosing instance. id and order_sn are separate keys, and setting one does not fill
         * the other.
         */
        private String id;
        private String order_sn;
        /**
         * money, postage, tax_money, product_money and coupon_money are amounts held as strings.
         * Parse them, for example with BigDecimal, before adding: joining "10.00" and "5.00" as
         * strings gives "10.005.00", not 15.00.
         */
        private String money;
        private String postage;
        private String tax_money;
        private String product_money;
        private String coupon_money;
        private String invoice;
        private String o_time;
        private String tel;
        private String amount;
        private String level;
        /**
         * if_eva, o_status and if_refund are flags sent as strings, so test them with equals("1")
         * rather than ==, which compares references and can fail for equal text.
         */
        private String if_eva;
        private String o_status;
        private String if_refund;
        private String application_status;
        /**
         * Holds this order's product lines in reply order. Like list, it is null when the key is
         * absent.
         */
        private List<ProductBean> product;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getPostage() {
            return postage;
        }

        public void setPostage(String postage) {
            this.postage = postage;
        }

        public String getTax_money() {
            return tax_money;
        }

        public void setTax_money(String tax_money) {
            this.tax_money = tax_money;
        }

        public String getProduct_money() {
            return product_money;
        }

        public void setProduct_money(String product_money) {
            this.product_money = product_money;
        }

        public String getCoupon_money() {
            return coupon_money;
        }

        public void setCoupon_money(String coupon_money) {
            this.coupon_money = coupon_money;
        }

        public String getInvoice() {
            return invoice;
        }

        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }

        public String getO_time() {
            return o_time;
        }

        public void setO_time(String o_time) {
            this.o_time = o_time;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getIf_eva() {
            return if_eva;
        }

        public void setIf_eva(String if_eva) {
            this.if_eva = if_eva;
        }

        public String getO_status() {
            return o_status;
        }

        public void setO_status(String o_status) {
            this.o_status = o_status;
        }

        public String getIf_refund() {
            return if_refund;
        }

        public void setIf_refund(String if_refund) {
            this.if_refund = if_refund;
        }

        public String getApplication_status() {
            return application_status;
        }

        public void setApplication_status(String application_status) {
            this.application_status = application_status;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public void setProduct(List<ProductBean> product) {
            this.product = product;
        }

        /**
         * One product line of an order.
         */
        public static class ProductBean {

            /**
             * Every product line field is text. product_num such as "2" and product_price such as
             * "19.90" must be parsed before a line total like 2 × 19.90 = 39.80 can be worked out.
             */
            private String id;
            private String name;
            private String map;
            private String product_num;
            private String product_price;
            private String product_attr;
            /**
             * market_price is kept beside product_price as its own value, and neither is derived
             * from the other here.
             */
            private String market_price;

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

            public String getProduct_attr() {
                return product_attr;
            }

            public void setProduct_attr(String product_attr) {
                this.product_attr = product_attr;
            }

            public String getMarket_price() {
                return market_price;
            }

            public void setMarket_price(String market_price) {
                this.market_price = market_price;
            }
        }
    }
}
