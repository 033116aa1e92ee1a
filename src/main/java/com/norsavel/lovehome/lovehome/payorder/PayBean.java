/*
 * Holds the order a payment screen works from, with ids, amounts, contact and flags all as text.
 * It can be filled from a reply or by hand, so any field the builder does not set stays null, and
 * code reading it must handle that.
 */
package com.norsavel.lovehome.lovehome.payorder;

/**
 * The order to pay: the reply of Order/create_order, or built by OrderButton.
 */
public class PayBean {
    /**
     * order_id and order_sn are separate fields, and setting one does not fill the other.
     */
    private String order_id;
    private String order_sn;
    private String create_time;
    /**
     * The amounts are text and must be parsed before adding. As numbers, 100.00 + 10.00 + 6.00 =
     * 116.00, but joined as strings they read "100.0010.006.00".
     */
    private String invoice_money;
    private String product_total_money;
    private String postage_money;
    private String money;
    private String tel;
    private String level;
    private String coupon_money;
    /**
     * A flag held as text, so compare it with equals rather than ==.
     */
    private String is_invoice;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getInvoice_money() {
        return invoice_money;
    }

    public void setInvoice_money(String invoice_money) {
        this.invoice_money = invoice_money;
    }

    public String getProduct_total_money() {
        return product_total_money;
    }

    public void setProduct_total_money(String product_total_money) {
        this.product_total_money = product_total_money;
    }

    public String getPostage_money() {
        return postage_money;
    }

    public void setPostage_money(String postage_money) {
        this.postage_money = postage_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }
}
