/*
 * Holds the logged-in user's profile reply, bound from JSON by UserInfoActivity through fastjson,
 * which matches keys to the setter-derived property names. Renaming a setter such as setUser_name
 * therefore changes which key fills it. Text fields stay null when their key is missing, while the
 * five order counters are ints and stay 0.
 */
package com.norsavel.lovehome.lovehome.mine.userinfo;

/**
 * Reply of User/index: the logged-in user's profile, balance and fund, WeChat status ("0" when no
 * WeChat account is bound) and the number of orders in each state.
 */
public class UserBean {

    private String phone;
    private String user_name;
    private String avatar;
    private String age;
    private String signature;
    private String self_introduction;
    /**
     * balance and fund are amounts held as text. Parse them before comparing or adding, because
     * string order puts "50" after "100".
     */
    private String balance;
    private String fund;
    private String wx_status;
    /**
     * The counters are primitive ints, so a missing key leaves 0 rather than null, and they can be
     * shown or compared without a null check.
     */
    private int pending_payment;
    private int pending_delivery;
    private int pending_received;
    private int pending_evaluate;
    private int refund_num;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSelf_introduction() {
        return self_introduction;
    }

    public void setSelf_introduction(String self_introduction) {
        this.self_introduction = self_introduction;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getWx_status() {
        return wx_status;
    }

    public void setWx_status(String wx_status) {
        this.wx_status = wx_status;
    }

    public int getPending_payment() {
        return pending_payment;
    }

    public void setPending_payment(int pending_payment) {
        this.pending_payment = pending_payment;
    }

    public int getPending_delivery() {
        return pending_delivery;
    }

    public void setPending_delivery(int pending_delivery) {
        this.pending_delivery = pending_delivery;
    }

    public int getPending_received() {
        return pending_received;
    }

    public void setPending_received(int pending_received) {
        this.pending_received = pending_received;
    }

    public int getPending_evaluate() {
        return pending_evaluate;
    }

    public void setPending_evaluate(int pending_evaluate) {
        this.pending_evaluate = pending_evaluate;
    }

    public int getRefund_num() {
        return refund_num;
    }

    public void setRefund_num(int refund_num) {
        this.refund_num = refund_num;
    }
}
