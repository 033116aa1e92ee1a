/*
 * Carries the four form values of one withdrawal request (Alipay account, amount, payment
 * password, cardholder name) between screens as a Parcelable. All values are kept as strings.
 * writeToParcel and the Parcel constructor move them in one fixed order, and CREATOR lets Android
 * rebuild the object from an Intent extra.
 */
package com.norsavel.lovehome.lovehome.mine.withdrawals;

import android.os.Parcel;
import android.os.Parcelable;

public class WithUpBean implements Parcelable {


    /**
     * alipay_account : 支付宝账号
     * money : 提现金额
     * pay_password : 支付密码
     * cardholder:实际持有人
     */


    String alipay_account;
    String money;
    String pay_password;
    String cardholder;

    public String getPay_password() {
        return pay_password;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public String getCardholder() {
        return cardholder;
    }

    public void setCardholder(String cardholder) {
        this.cardholder = cardholder;
    }

    public String getAlipay_account() {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account) {
        this.alipay_account = alipay_account;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }


    public WithUpBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.alipay_account);
        dest.writeString(this.money);
        dest.writeString(this.pay_password);
        dest.writeString(this.cardholder);
    }

    /**
     * Android uses this creator when a WithUpBean is read back out of a Parcel, such as an Intent
     * extra.
     */
    public static final Creator<WithUpBean> CREATOR = new Creator<WithUpBean>() {
        @Override
        public WithUpBean createFromParcel(Parcel source) {
            return new WithUpBean(source);
        }

        @Override
        public WithUpBean[] newArray(int size) {
            return new WithUpBean[size];
        }
    };

    /**
     * Reads in exactly the write order above: account, money, password, cardholder.
     */
    protected WithUpBean(Parcel in) {
        this.alipay_account = in.readString();
        this.money = in.readString();
        this.pay_password = in.readString();
        this.cardholder = in.readString();
    }
}
