/*
 * Holds the balance check for paying an order: a status code plus quota, money, product_money and
 * balance, with every amount as text.
 */
package com.norsavel.lovehome.lovehome.payorder;

/**
 * Reply of order/balance_check. status 1: the balance (quota) covers money.
 */
public class YuePayBean {
    /**
     * An int, so a reply without status leaves 0, which differs from 1.
     */
    private int status;
    /**
     * quota and balance are kept as separate text values, and neither is derived from the other
     * here.
     */
    private String quota;
    private String money;
    private String product_money;
    private String balance;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProduct_money() {
        return product_money;
    }

    public void setProduct_money(String product_money) {
        this.product_money = product_money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
