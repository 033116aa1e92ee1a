/*
 * Carries the fields sent to create an order. The caller sets them and they are read back through
 * the getters. The class has no logic and no defaults, so every field starts null. A caller fills
 * only the fields its request needs, and the rest stay null, which keeps them out of the form.
 */
package com.norsavel.lovehome.lovehome.payorder;

/**
 * Form fields of Order/create_order; null fields are not sent.
 */
public class CreateOrderUpBean {
    private String type;
    /**
     * Holds its ids in one string, so a caller with several ids must join them into one value
     * before setting it.
     */
    private String cart_ids;
    private String product_id;
    private String product_num;
    private String skv_id;
    private String address_id;
    /**
     * Set is_invoice together with the invoice fields below. Nothing here ties them together, so
     * setting the flag while leaving the details null sends the flag alone.
     */
    private String is_invoice;
    private String invoice_type;
    private String invoice_name;
    private String taxpayer_num;
    private String invoice_content;
    /**
     * A flag held as text, like is_invoice. The class does not check its value.
     */
    private String is_offset;
    /**
     * Free text passed through unchanged, with no length or content check here.
     */
    private String leaving_a_message;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCart_ids() {
        return cart_ids;
    }

    public void setCart_ids(String cart_ids) {
        this.cart_ids = cart_ids;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_num() {
        return product_num;
    }

    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }

    public String getSkv_id() {
        return skv_id;
    }

    public void setSkv_id(String skv_id) {
        this.skv_id = skv_id;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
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

    public String getInvoice_name() {
        return invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public String getTaxpayer_num() {
        return taxpayer_num;
    }

    public void setTaxpayer_num(String taxpayer_num) {
        this.taxpayer_num = taxpayer_num;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }

    public String getIs_offset() {
        return is_offset;
    }

    public void setIs_offset(String is_offset) {
        this.is_offset = is_offset;
    }

    public String getLeaving_a_message() {
        return leaving_a_message;
    }

    public void setLeaving_a_message(String leaving_a_message) {
        this.leaving_a_message = leaving_a_message;
    }
}
