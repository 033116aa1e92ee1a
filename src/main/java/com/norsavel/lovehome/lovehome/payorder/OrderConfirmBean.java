/*
 * Holds the priced preview of an order before it is created: totals, fund, postage, an invoice
 * part, a cancellation part, the product lines and the delivery address. Three static nested
 * classes describe the invoice, cancellation and product-line objects. The address reuses
 * AddressDetialBean from the address editor, so a change to that class changes how this reply's
 * address is read. All amounts are text.
 */
package com.norsavel.lovehome.lovehome.payorder;

import com.norsavel.lovehome.lovehome.mine.address.edit.AddressDetialBean;

import java.util.List;

/**
 * Reply of order/submit_Order: the priced order before it is created.
 */
public class OrderConfirmBean {
    /**
     * Totals are kept as sent and none is computed here, so showing total_money shows exactly what
     * the reply priced. Any local check must parse the strings first.
     */
    private String product_total_money;
    private String get_venture_fund;
    private String postage;
    private String total_money;
    /**
     * Nested objects stay null when their key is missing, so check invoice and order_cancellation
     * before reading their fields.
     */
    private InvoiceBean invoice;
    private OrderCancellationBean order_cancellation;
    private List<ProductListBean> product_list;
    /**
     * Shares its type with the address editor, so fields added there are also bound here when this
     * reply carries them.
     */
    private AddressDetialBean address;

    public String getProduct_total_money() {
        return product_total_money;
    }

    public void setProduct_total_money(String product_total_money) {
        this.product_total_money = product_total_money;
    }

    public String getGet_venture_fund() {
        return get_venture_fund;
    }

    public void setGet_venture_fund(String get_venture_fund) {
        this.get_venture_fund = get_venture_fund;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public InvoiceBean getInvoice() {
        return invoice;
    }

    public void setInvoice(InvoiceBean invoice) {
        this.invoice = invoice;
    }

    public OrderCancellationBean getOrder_cancellation() {
        return order_cancellation;
    }

    public void setOrder_cancellation(OrderCancellationBean order_cancellation) {
        this.order_cancellation = order_cancellation;
    }

    public List<ProductListBean> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<ProductListBean> product_list) {
        this.product_list = product_list;
    }

    public AddressDetialBean getAddress() {
        return address;
    }

    public void setAddress(AddressDetialBean address) {
        this.address = address;
    }

    /**
     * Static, so a JSON binder can create it without an enclosing OrderConfirmBean. proportion and
     * money are both text, and money is not computed from proportion here.
     */
    public static class InvoiceBean {
        private String proportion;
        private String money;

        public String getProportion() {
            return proportion;
        }

        public void setProportion(String proportion) {
            this.proportion = proportion;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }

    /**
     * Holds needed_venture_fund and order_offset_amount as text. The class does no arithmetic
     * between them, so any comparison must parse both.
     */
    public static class OrderCancellationBean {
        private String needed_venture_fund;
        private String order_offset_amount;

        public String getNeeded_venture_fund() {
            return needed_venture_fund;
        }

        public void setNeeded_venture_fund(String needed_venture_fund) {
            this.needed_venture_fund = needed_venture_fund;
        }

        public String getOrder_offset_amount() {
            return order_offset_amount;
        }

        public void setOrder_offset_amount(String order_offset_amount) {
            this.order_offset_amount = order_offset_amount;
        }
    }

    /**
     * One product line of the preview. Unlike OrderListBean's ProductBean, it has no id or
     * market_price field.
     */
    public static class ProductListBean {
        private String name;
        private String map;
        private String product_num;
        private String product_price;
        private String product_attr;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMap() {
            return map;
        }

        public void setMap(String map) {
            this.map = map;
        }

        public String getProduct_num() {
            return product_num;
        }

        public void setProduct_num(String product_num) {
            this.product_num = product_num;
        }

        public String getProduct_price() {
            return product_price;
        }

        public void setProduct_price(String product_price) {
            this.product_price = product_price;
        }

        public String getProduct_attr() {
            return product_attr;
        }

        public void setProduct_attr(String product_attr) {
            this.product_attr = product_attr;
        }
    }
}
