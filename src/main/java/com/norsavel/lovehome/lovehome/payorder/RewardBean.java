/*
 * fastjson target for the memberOrder reply; money holds the reward amount.
 */
package com.norsavel.lovehome.lovehome.payorder;

public class RewardBean {
    String money;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
