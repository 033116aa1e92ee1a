/*
 * Carries the six string fields of a merchant application as a plain bean with getters and
 * setters. It does no checks, so any value, including null, is stored and returned as given.
 */
package com.norsavel.lovehome.lovehome.mine.merchantentry;

/**
 * The merchant application sent to User/merchant. company_img is the url of the uploaded
 * business licence, is_seller is "1" (already sells) or "2".
 */
public class MerchantEntryUpdateBean {

    private String company_img;
    private String company_name;
    private String full_name;
    private String phone;
    private String msg;
    /**
     * Kept as a string flag rather than a boolean, so the value goes out as exactly the text that
     * was set.
     */
    private String is_seller;

    public String getCompany_img() {
        return company_img;
    }

    public void setCompany_img(String company_img) {
        this.company_img = company_img;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIs_seller() {
        return is_seller;
    }

    public void setIs_seller(String is_seller) {
        this.is_seller = is_seller;
    }
}
