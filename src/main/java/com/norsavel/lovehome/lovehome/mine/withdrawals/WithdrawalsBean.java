/*
 * Holds the withdrawal-apply reply: the pay-password state, the minimum cash-out amount, the phone
 * and the quota, all as text.
 */
package com.norsavel.lovehome.lovehome.mine.withdrawals;

/**
 * Reply of User/withdrawals_apply: pay_password "2" means no pay password is set, quota is the
 * balance.
 */
public class WithdrawalsBean {

    private String pay_password;
    /**
     * An amount held as text. Parse it and the requested amount before comparing, since as strings
     * "50" sorts after "100".
     */
    private String min_extract_cash;
    private String phone;
    private String quota;

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public String getMin_extract_cash() {
        return min_extract_cash;
    }

    public void setMin_extract_cash(String min_extract_cash) {
        this.min_extract_cash = min_extract_cash;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }
}
