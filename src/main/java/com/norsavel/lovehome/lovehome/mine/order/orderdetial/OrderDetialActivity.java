/*
 * Shows one order's full detail screen, fetched from the server by the order id passed in the
 * launch intent. onCreate fills the status-text table, binds every view, then starts the
 * "Order/detail" request. The success callback parses the JSON into OrderDetialBean and fills the
 * status area, action buttons, address, invoice, money rows, product list and payment type in one
 * pass. The order id kept from the intent is reused later to build the logistics page link when
 * the shipped row is tapped.
 */
package com.norsavel.lovehome.lovehome.mine.order.orderdetial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.base.BaseAdapter;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.ArrorText;
import com.norsavel.lovehome.common.widget.OrderButton;
import com.norsavel.lovehome.common.widget.OrderButton2;
import com.norsavel.lovehome.lovehome.kefu.Main7Activity;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderListBean;
import com.norsavel.lovehome.lovehome.mine.order.orderlist.OrderProAdapter;
import com.norsavel.lovehome.lovehome.prodetail.GoodDetailActivity;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that displays a single order and routes taps on the support icon and the shipped row to
 * other screens.
 */
public class OrderDetialActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key under which every launcher puts the order id.
     */
    private static final String ID = "ID";
    /**
     * Request code used only by startActivityForResult below.
     */
    private static final int REQUEST_CODE = 1001;
    private static final int RESULT_CODE = 1002;
    private ImageView iv_kefu_orderdetial;
    private ImageView iv_x2;
    private ImageView iv_arror_x2;
    private RelativeLayout rl_sended;
    private ImageView iv_x;
    private TextView tv_receiver;
    private TextView tv_phone;
    private TextView tv_address;
    private RelativeLayout rl_address;
    private RecyclerView rv_pro;
    private ArrorText at_sn;
    private ArrorText at_time;
    private ArrorText at_paytype;
    private ArrorText at_sendtype;
    private ArrorText at_invoice;
    private ArrorText at_invoicehead;
    private ArrorText at_invoicecontent;
    private ArrorText at_price;
    private ArrorText at_friget;
    private ArrorText at_reward;
    private ArrorText at_invoicetax;
    private TextView tv_num;
    private TextView tv_money;
    /**
     * Status labels indexed by the numeric o_status; it must be filled before the detail response
     * arrives because onSuccess reads it by index.
     */
    private List<String> statusList = new ArrayList<>();
    private OrderButton ob;
    private OrderButton2 ob2;
    /**
     * Set only when the launch intent carries an id; onClick reuses it for the logistics link.
     */
    private String orderId;
    private LinearLayout ll_status;
    private TextView tv_status;
    private TextView tv_confirmtime;
    private TextView tv_content;
    private TextView tv_sendtime;
    private ImageView iv_arror_x;

    public static void start(Context context, String id) {
        Intent it = new Intent(context, OrderDetialActivity.class);
        it.putExtra(ID, id);
        context.startActivity(it);
    }
    /**
     * Same as start, but the flags let it be launched from a non-activity context such as a push
     * handler, where NEW_TASK is required, and CLEAR_TOP removes activities stacked above an
     * existing instance.
     */
    public static void startFromPush(Context context, String id){
        Intent it = new Intent(context,OrderDetialActivity.class);
        it.putExtra(ID,id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
    }




    /**
     * The caller must be an AppCompatActivity because of the cast; no ID extra is added, so
     * initIntent finds no id and sends no request.
     */
    public static void startActivityForResult(Context context) {
        Intent it = new Intent(context, OrderDetialActivity.class);
        ((AppCompatActivity)context).startActivityForResult(it, REQUEST_CODE);
    }





    /**
     * Only a non-null id triggers the network load; without one the views stay as inflated.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(ID) != null){
            orderId = intent.getStringExtra(ID);
            getOrderDetial(orderId);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail);
        // Order matters: statusList and the views must exist before initIntent starts the request
        // whose callback uses both.
        setStatus();
        initView();
        initIntent();
    }

    /**
     *  订单状态文字，列表下标对应 o_status 的数值
     */
    private void setStatus(){
        statusList.add("");
        statusList.add("等待买家付款");
        statusList.add("等待卖家发货");
        statusList.add("卖家已发货");
        statusList.add("待评价");
        statusList.add("订单被取消");
    }
    /**
     * Posts the id to "Order/detail" and fills the whole screen from the reply; the four callbacks
     * each close the progress dialog, but only onSuccess touches the views.
     */
    private void getOrderDetial(String id) {
        // Non-cancellable dialog blocks interaction until one of the callbacks dismisses it.
        showprogressDialogCanNotCancel();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Order/detail")
                .setParams("id",id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                OrderDetialBean orderDetialBean = JSON.parseObject(data, OrderDetialBean.class);
                String o_status = orderDetialBean.getO_status();
                String if_refund = orderDetialBean.getIf_refund();
                final String oid = orderDetialBean.getId();
                // if_refund "0" means the normal order flow with status text and OrderButton; any
                // other value hides the status and shows OrderButton2 keyed by the refund value
                // instead.
                if (if_refund.equals("0")){
                    tv_status.setVisibility(View.VISIBLE);
                    // Status "5" hides the action button entirely.
                    if (o_status.equals("5")){
                        ob.setVisibility(View.GONE);
                    }else {
                        ob.setVisibility(View.VISIBLE);
                    }
                    ob2.setVisibility(View.GONE);
                    // Guards Integer.parseInt; a non-numeric status shows the fallback text and
                    // skips the button setup and time rows.
                    if(XStringUtils.isStringAreNum(o_status)) {
                        // The status string is used directly as the list index, e.g. "3" selects
                        // the fourth entry.
                        tv_status.setText(statusList.get(Integer.parseInt(o_status)));
                        ob.setOrderId(oid);
                        ob.setOrderType(o_status);
                        // OrderButton receives the order as the same JSON shape the order list
                        // uses, built by handleOrderInfo.
                        String orderInfo = handleOrderInfo(orderDetialBean);
                        ob.setOrderInfo(orderInfo);
                        String delivery_time = orderDetialBean.getDelivery_time();
                        tv_sendtime.setText(delivery_time);
                        String automatic_receipt_time = orderDetialBean.getAutomatic_receipt_time();
                        tv_confirmtime.setText("还剩"+automatic_receipt_time+"自动确认");
                         // This delivery-time check is followed by the o_status check below, which
                         // sets rl_sended again, so the later check decides the final visibility.
                         if (XStringUtils.isEmpty(delivery_time)||delivery_time.equals("0")){
                             hideSendTime();
                        }else {
                             showSendTime();
                         }
                        // Only status "3" shows both the auto-confirm countdown and the shipped
                        // row; e.g. status "2" with a delivery time still ends with the row
                        // hidden.
                        if (o_status.equals("3")){
                            tv_confirmtime.setVisibility(View.VISIBLE);
                            showSendTime();
                        }else {
                            tv_confirmtime.setVisibility(View.GONE);
                            hideSendTime();
                        }
                    }else{
                        tv_status.setText("订单状态不存在");
                    }
                }else {
                    tv_status.setVisibility(View.GONE);
                    ob.setVisibility(View.GONE);
                    ob2.setVisibility(View.VISIBLE);
                    ob2.setOrderId(oid);
                    ob2.setOrderType(if_refund);
                }

                String o_area = orderDetialBean.getO_area();
                String o_address = orderDetialBean.getO_address();
                String consignee_name = orderDetialBean.getConsignee_name();
                String consignee_phone = orderDetialBean.getConsignee_phone();
                tv_phone.setText(consignee_phone);
                tv_receiver.setText(consignee_name);
                // Area and street address are joined with no separator.
                tv_address.setText(o_area+o_address);

                String order_sn = orderDetialBean.getOrder_sn();
                String o_time = orderDetialBean.getO_time();
                at_sn.setContent(order_sn);
                at_time.setContent(o_time);

                String is_invoice = orderDetialBean.getIs_invoice();
                // Values "1" and "2" both mean an invoice was requested; anything else shows the
                // no-invoice text and leaves the head and content rows as inflated.
                if (is_invoice.equals("2")||is_invoice.equals("1")){
                    at_invoice.setContent("是");
                    String invoice_type = orderDetialBean.getInvoice_type();
                    String invoice_content = orderDetialBean.getInvoice_content();
                    // A null invoice_type leaves head and content unset; "1" means personal, any
                    // other value company.
                    if (invoice_type!=null){
                        if (invoice_type.equals("1")){
                            at_invoicehead.setContent("个人");
                            at_invoicecontent.setContent(invoice_content);
                        }else {
                            at_invoicehead.setContent("公司");
                            at_invoicecontent.setContent(invoice_content);
                        }
                    }

                }else {
                    at_invoice.setContent("否");
                }
               String product_money = orderDetialBean.getProduct_money();
                String postage = orderDetialBean.getPostage();
                String coupon_money = orderDetialBean.getCoupon_money();
                String tax_money = orderDetialBean.getTax_money();
                String money = orderDetialBean.getMoney();
                String amount = orderDetialBean.getAmount();

                // The reward title shows the amount spent in the app's currency and what it
                // offset; e.g. amount "12.00" and coupon_money "5" yield a title with 12.00 in red
                // followed by 5, and an empty amount prints 0.00.
                if (!XStringUtils.isEmpty(amount)){
                    Spanned spanned1 = Html.fromHtml(
                            "已用"+getResources().getString(R.string.money_nairenbi)+"<font color='#ec5128'>"+amount+"元</font>抵"+coupon_money+"元");
                    at_reward.setTitle(spanned1);
                }else {
                    Spanned spanned1 = Html.fromHtml(
                            "已用"+getResources().getString(R.string.money_nairenbi)+"<font color='#ec5128'>"+"0.00元</font>抵"+coupon_money+"元");
                    at_reward.setTitle(spanned1);
                }
                // Money rows: product total with the currency sign, postage and tax prefixed with
                // "+".
                at_price.setContent("￥"+product_money);
                at_friget.setContent("+"+postage);
                at_invoicetax.setContent("+"+tax_money);

                tv_money.setText("￥"+money);

                // Declared final so the click listener can look up the tapped product's id for its
                // detail page.
                final List<OrderListBean.ListBean.ProductBean> product_list = orderDetialBean.getProduct_list();
                rv_pro.setLayoutManager(new LinearLayoutManager(OrderDetialActivity.this));
                OrderProAdapter orderProAdapter = new OrderProAdapter(OrderDetialActivity.this,product_list);
                orderProAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                    @Override
                    public void click(int position) {
                        GoodDetailActivity.start(OrderDetialActivity.this,product_list.get(position).getId());
                    }
                });
                rv_pro.setAdapter(orderProAdapter);
                // Item count comes from the adapter, so it is read after the adapter is built from
                // product_list.
                int num = orderProAdapter.getNum();
                tv_num.setText("共"+num+"件商品 合计: ");

                String invoice_proportion = orderDetialBean.getInvoice_proportion();
                Logger.i("XStringUtils.isEmpty(invoice_proportion)"+XStringUtils.isEmpty(invoice_proportion));
                // The tax title shows the proportion text in small grey type; an empty proportion
                // shows 0%.
                if (!XStringUtils.isEmpty(invoice_proportion)){
                    Spanned spanned = Html.fromHtml("发票税率" + "<font color='#999999'><small>（商品总额"+invoice_proportion+"）</small></font>");
                    at_invoicetax.setTitle(spanned);
                }else {
                    Spanned spanned = Html.fromHtml("发票税率" + "<font color='#999999'><small>（商品总额0%）</small></font>");
                    at_invoicetax.setTitle(spanned);
                }

                String pay_type = orderDetialBean.getPay_type();
                // Maps pay_type codes 0 to 5 to unpaid, WeChat Pay, Alipay, balance, balance plus
                // WeChat and balance plus Alipay; any other code leaves the row unchanged.
                if (pay_type.equals("0")){
                    at_paytype.setContent("未支付");
                }else if(pay_type.equals("1")){
                    at_paytype.setContent("微信支付");
                } else if(pay_type.equals("2")){
                    at_paytype.setContent("支付宝支付");
                }else if(pay_type.equals("3")){
                    at_paytype.setContent("余额支付");
                }else if(pay_type.equals("4")){
                    at_paytype.setContent("余额+微信");
                } else if(pay_type.equals("5")){
                    at_paytype.setContent("余额+支付宝");
                }




            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Copies the detail fields into an order-list item bean and serializes it so OrderButton gets
     * the same data it would get from the list screen; note the invoice field takes
     * invoice_proportion and the product list comes from product_list.
     */
    private String handleOrderInfo(OrderDetialBean data) {
        OrderListBean.ListBean listBean = new OrderListBean.ListBean();
        listBean.setId(data.getId());
        listBean.setCoupon_money(data.getCoupon_money());
        listBean.setIf_refund(data.getIf_refund());
        listBean.setInvoice(data.getInvoice_proportion());
        listBean.setMoney(data.getMoney());
        listBean.setO_status(data.getO_status());
        listBean.setO_time(data.getO_time());
        listBean.setOrder_sn(data.getOrder_sn());
        listBean.setPostage(data.getPostage());
        listBean.setProduct_money(data.getProduct_money());
        listBean.setTax_money(data.getTax_money());
        listBean.setProduct(data.getProduct_list());
        listBean.setTel(data.getTel());
        listBean.setAmount(data.getAmount());
        listBean.setIf_eva(data.getIf_eva());
        return JSON.toJSONString(listBean);
    }

    /**
     * Toggle the shipped-info row, which is also the tap target for logistics.
     */
    private void showSendTime(){
        rl_sended.setVisibility(View.VISIBLE);
    }
    private void hideSendTime(){
        rl_sended.setVisibility(View.GONE);
    }
    /**
     * Binds every view by id and registers this activity as click listener for the support icon,
     * the shipped row and the address row.
     */
    private void initView() {
      ll_status = (LinearLayout) findViewById(R.id.ll_status);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_confirmtime = (TextView) findViewById(R.id.tv_confirmtime);
        iv_kefu_orderdetial = (ImageView) findViewById(R.id.iv_kefu_orderdetial);
        iv_kefu_orderdetial.setOnClickListener(this);
        iv_x2 = (ImageView) findViewById(R.id.iv_x2);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_sendtime = (TextView) findViewById(R.id.tv_sendtime);
        iv_arror_x2 = (ImageView) findViewById(R.id.iv_arror_x2);
        rl_sended = (RelativeLayout) findViewById(R.id.rl_sended);
        rl_sended.setOnClickListener(this);
        iv_x = (ImageView) findViewById(R.id.iv_x);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_arror_x = (ImageView) findViewById(R.id.iv_arror_x);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rv_pro = (RecyclerView) findViewById(R.id.rv_pro);
        at_sn = (ArrorText) findViewById(R.id.at_sn);
        at_time = (ArrorText) findViewById(R.id.at_time);
        at_paytype = (ArrorText) findViewById(R.id.at_paytype);
        at_sendtype = (ArrorText) findViewById(R.id.at_sendtype);
        at_invoice = (ArrorText) findViewById(R.id.at_invoice);
        at_invoicehead = (ArrorText) findViewById(R.id.at_invoicehead);
        at_invoicecontent = (ArrorText) findViewById(R.id.at_invoicecontent);
        at_price = (ArrorText) findViewById(R.id.at_price);
        at_friget = (ArrorText) findViewById(R.id.at_friget);
        at_reward = (ArrorText) findViewById(R.id.at_reward);
        at_invoicetax = (ArrorText) findViewById(R.id.at_invoicetax);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        ob = (OrderButton) findViewById(R.id.ob);
        ob2= (OrderButton2) findViewById(R.id.ob2);
    }

    /**
     * The address row is registered as a listener but has no case here, so tapping it does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_kefu_orderdetial:
                Main7Activity.start(this);
                break;
            case R.id.rl_sended:
                // Opens the logistics web page built from the order id kept in initIntent.
                WebViewActivity.start(this,new CommonUrl().wuliu(orderId));
                break;

        }
    }
}
