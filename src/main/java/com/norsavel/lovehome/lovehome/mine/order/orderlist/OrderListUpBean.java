/*
 * Request parameters posted by the order list, with status as the filter: "0" for all, or "6" for
 * refunds.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderlist;

public class OrderListUpBean {

    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
