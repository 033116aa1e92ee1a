/*
 * Maps the Order/detail reply onto plain string fields plus a list of products. The product type
 * is OrderListBean.ListBean.ProductBean, so both replies parse into one product type. Money, times
 * and status flags are all kept as strings, so arithmetic, date handling and flag comparison
 * happen in the code that reads them. A key missing from the reply leaves its field null.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderdetial;

import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListBean;

import java.util.List;

/**
 * Reply of Order/detail. pay_type: 0 unpaid, 1 WeChat, 2 Alipay, 3 balance, 4 balance and
 * WeChat, 5 balance and Alipay.
 */
public class OrderDetialBean {

    private String id;
    /**
     * A raw string with no parsing, so compare it as text, for example with equals.
     */
    private String o_status;
    /**
     * if_refund, like if_eva further down, is a flag kept as a string, and its value is not
     * checked here.
     */
    private String if_refund;
    /**
     * Both times are strings in whatever form the reply carries; this bean parses no dates.
     */
    private String delivery_time;
    private String automatic_receipt_time;
    private String o_area;
    private String o_address;
    private String consignee_name;
    private String consignee_phone;
    private String order_sn;
    private String o_time;
    /**
     * The four invoice fields are separate strings, and nothing here enforces a link between
     * is_invoice and the other three.
     */
    private String is_invoice;
    private String invoice_type;
    private String invoice_content;
    private String invoice_proportion;
    /**
     * The money fields are stored as text, so the reply's formatting, such as trailing zeros,
     * reaches the screen unchanged.
     */
    private String product_money;
    private String postage;
    private String coupon_money;
    private String tax_money;
    private String money;
    private String amount;
    private String pay_type;
    private String tel;
    private String if_eva;
    /**
     * Declared with the nested ProductBean type, so fastjson fills this list with that type. It is
     * null when the reply has no product_list key.
     */
    private List<OrderListBean.ListBean.ProductBean> product_list;

    /**
     * Plain accessors follow. Each getter returns the stored value with no conversion and may
     * return null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getAutomatic_receipt_time() {
        return automatic_receipt_time;
    }

    public void setAutomatic_receipt_time(String automatic_receipt_time) {
        this.automatic_receipt_time = automatic_receipt_time;
    }

    public String getO_area() {
        return o_area;
    }

    public void setO_area(String o_area) {
        this.o_area = o_area;
    }

    public String getO_address() {
        return o_address;
    }

    public void setO_address(String o_address) {
        this.o_address = o_address;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getO_time() {
        return o_time;
    }

    public void setO_time(String o_time) {
        this.o_time = o_time;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }

    public String getInvoice_proportion() {
        return invoice_proportion;
    }

    public void setInvoice_proportion(String invoice_proportion) {
        this.invoice_proportion = invoice_proportion;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public String getTax_money() {
        return tax_money;
    }

    public void setTax_money(String tax_money) {
        this.tax_money = tax_money;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getIf_eva() {
        return if_eva;
    }

    public void setIf_eva(String if_eva) {
        this.if_eva = if_eva;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it alter this bean.
     */
    public List<OrderListBean.ListBean.ProductBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<OrderListBean.ListBean.ProductBean> product_list) {
        this.product_list = product_list;
    }
}
