/*
 * Loads and shows an order confirmation, then submits the order. On creation it reads a
 * ProUpdateBean from the launching intent and posts it to "order/submit_Order". The parsed
 * OrderConfirmBean fills the address, product list, invoice tax, venture-fund offset and totals.
 * The invoice and offset toggles in onClick shift a float running total, which starts as the
 * server total minus invoice money, and setTotalPrice redraws both total labels. Paying builds
 * createOrderUp in checkInfo, posts it in confirm, opens PayActivity and finishes. EventBus
 * subscribers, registered in onCreate and unregistered in onDestroy, update the address and
 * invoice, clear a deleted address, or reload the confirmation.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;
import com.norsavel.lovehome.common.widget.ConfirmOrderText;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.lovehome.mine.address.edit.AddressDetialBean;
import com.norsavel.lovehome.lovehome.mine.address.list.AddressListActivity;
import com.norsavel.lovehome.lovehome.prodetail.ProUpdateBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Toast text shown when an invoice toggle or the invoice screen is used before
     * orderConfirmBean has arrived.
     */
    private static final String tip = "订单信息初始化中，请稍后再试";
    /**
     * Event key that makes notifyConfirm repeat the confirmation request with the same bean.
     */
    public static final String NOTIFY_CONFIRM = "NOTIFY_CONFIRM";
    /**
     * Event key whose value checkDelete compares with addressId to detect that the shown address
     * was deleted.
     */
    public static final String CHECK_ADDRESS = "CHECK_ADDRESS";

    /**
     * Whether the offset is applied. confirmDate clears it when the response has
     * order_cancellation, onClick flips it, checkInfo sends it as is_offset, and confirm uses it
     * to choose the fund value passed to PayActivity.
     */
    private boolean isUseReward = false;
    /**
     * Whether an invoice is wanted. It is not reset by confirmDate, so a reload after
     * NOTIFY_CONFIRM keeps the choice and re-adds the tax.
     */
    private boolean isNeedInvoice = false;
    /**
     * Intent extra key under which start stores the ProUpdateBean and initIntent reads it back.
     */
    protected static final String CONFIRM_DATA = "CONFIRM_DATA";
    /**
     * Backing list shared by reference with confirmOrderProAdapter, so it must be changed in place
     * and never reassigned.
     */
    private List<OrderConfirmBean.ProductListBean> proList = new ArrayList<>();
    private RelativeLayout rl_address, rl_address_none;
    private SuperTextView stv_topay;
    private RelativeLayout rl_bottombar;
    private TextView tv_receiver;
    private TextView tv_phone;
    private TextView tv_address;
    private RecyclerView rv_pro;
    private TextView tv_reward;
    private TextView tv_yes;
    private TextView tv_no;
    private RelativeLayout rl_setinvoice;
    private ImageView iv_rewared;
    private RelativeLayout rl_rewared;
    private EditText et_message;
    private ConfirmOrderText cot_promoney;
    private ConfirmOrderText cot_freight;
    private ConfirmOrderText cot_reward;
    private ConfirmOrderText cot_tax;
    /**
     * Id of the address currently shown. It stays "" until an address is loaded or picked, and
     * checkDelete matches events against it.
     */
    private String addressId = "";
    /**
     * Running payable total in yuan. It is seeded in confirmDate as the server total minus invoice
     * money. It goes up by tax while an invoice is chosen and down by reward while the offset is
     * applied.
     */
    private float totalMoney = 0;
    /**
     * Invoice money cached from the last response so the toggles can add or subtract the same
     * amount they applied.
     */
    private float tax = 0;
    /**
     * Offset amount cached from the last response so the offset toggle can subtract it and later
     * restore it exactly.
     */
    private float reward = 0;
    private TextView tv_allprice;
    private TextView tv_num;
    private TextView tv_allprice_bottom;
    private TitleBar titlebar;
    private ConfirmOrderProAdapter confirmOrderProAdapter;
    private AddressDetialBean addressDetial;
    /**
     * Request bean from the intent. It stays null when the extra is missing, and then checkInfo
     * and notifyConfirm only show a toast.
     */
    private ProUpdateBean confirmDate;
    private RelativeLayout rl_invoice;
    private TextView tv_invoicetype;
    private TextView tv_invoicehead;
    private TextView tv_invoicecontent;
    /**
     * Needed fund from order_cancellation. Its value decides whether the offset row is visible.
     */
    private String neededFund;
    private OrderConfirmBean orderConfirmBean;
    private TextView tv_getreward;
    /**
     * Fund the order will earn. It is shown in tv_getreward and passed to PayActivity unless the
     * offset was used.
     */
    private String get_venture_fund;
    private RelativeLayout rl_price;
    /**
     * Invoice details from the INVOICE event. It stays null until then, and checkInfo refuses to
     * submit with an invoice requested while it is null.
     */
    private InvoiceUpBean invoiceUpBean;
    /**
     * Create-order request body, filled in two places: notifyInvoice sets the invoice content as
     * soon as an invoice arrives, and checkInfo sets the remaining fields just before submitting.
     */
    private CreateOrderUpBean createOrderUp = new CreateOrderUpBean();
    /**
     * Invoice block of the last response. Its proportion is forwarded to both InvoiceActivity and
     * PayActivity, and null is passed when it is absent.
     */
    private OrderConfirmBean.InvoiceBean invoice;

    /**
     * Opens this screen with the bean carried as a parcelable extra under CONFIRM_DATA.
     */
    public static void start(Context context, ProUpdateBean bean) {
        Intent it = new Intent(context, ConfirmOrderActivity.class);
        it.putExtra(CONFIRM_DATA, bean);
        context.startActivity(it);
    }

    /**
     * Sends the confirmation request only when the extra is present. Without it the screen stays
     * empty and no request is made.
     */
    protected void initIntent() {
        Intent intent = getIntent();
        if (intent.getParcelableExtra(CONFIRM_DATA) != null) {
            confirmDate = intent.getParcelableExtra(CONFIRM_DATA);
            confirmDate(confirmDate);
        }

    }

    /**
     * Registers with EventBus, binds the views (which also creates the adapter) and then starts
     * the request, so the response handler finds every view and the adapter already in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmorder);
        EventBus.getDefault().register(this);
        initView();
        initIntent();
    }

    /**
     * Looks up every view and makes this activity the click listener for the address rows, pay
     * button, invoice yes/no, invoice rows and offset row. Each of these ids is handled in
     * onClick.
     */
    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_address.setOnClickListener(this);
        rl_address_none = (RelativeLayout) findViewById(R.id.rl_address_none);
        rl_address_none.setOnClickListener(this);
        stv_topay = (SuperTextView) findViewById(R.id.stv_topay);
        stv_topay.setOnClickListener(this);
        rl_bottombar = (RelativeLayout) findViewById(R.id.rl_bottombar);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rv_pro = (RecyclerView) findViewById(R.id.rv_pro);
        initPro();
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_yes = (TextView) findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
        tv_no = (TextView) findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        rl_setinvoice = (RelativeLayout) findViewById(R.id.rl_setinvoice);
        rl_setinvoice.setOnClickListener(this);
        iv_rewared = (ImageView) findViewById(R.id.iv_rewared);
        rl_rewared = (RelativeLayout) findViewById(R.id.rl_rewared);
        rl_rewared.setOnClickListener(this);
        et_message = (EditText) findViewById(R.id.et_message);
        cot_promoney = (ConfirmOrderText) findViewById(R.id.cot_promoney);
        cot_freight = (ConfirmOrderText) findViewById(R.id.cot_freight);
        cot_reward = (ConfirmOrderText) findViewById(R.id.cot_reward);
        cot_tax = (ConfirmOrderText) findViewById(R.id.cot_tax);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_allprice_bottom = (TextView) findViewById(R.id.tv_allprice_bottom);
        tv_getreward = (TextView) findViewById(R.id.tv_getreward);

        rl_price = (RelativeLayout) findViewById(R.id.rl_price);

        tv_invoicetype = (TextView) findViewById(R.id.tv_invoicetype);
        tv_invoicehead = (TextView) findViewById(R.id.tv_invoicehead);
        tv_invoicecontent = (TextView) findViewById(R.id.tv_invoicecontent);
        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        rl_invoice.setOnClickListener(this);

    }

    /**
     * Posts the five request fields and shows a progress dialog. A successful response fills every
     * section and reseeds the totals. Network, empty or server failures close the screen.
     */
    protected void confirmDate(ProUpdateBean dataBean) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/submit_Order")
                .setParams("type", dataBean.getType())
                .setParams("product_id", dataBean.getProduct_id())
                .setParams("product_num", dataBean.getProduct_num())
                .setParams("skv_id", dataBean.getSkv_id())
                .setParams("cart_ids", dataBean.getCart_ids())
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                orderConfirmBean = JSON.parseObject(data, OrderConfirmBean.class);
                // Product total is later parsed with Float.parseFloat, which has no fallback,
                // unlike the XStringUtils.getFloat calls used for the running totals.
                String total_money = orderConfirmBean.getProduct_total_money();

                get_venture_fund = orderConfirmBean.getGet_venture_fund();
                // Html.fromHtml is used so only the amount is colored inside the surrounding text.
                Spanned getRewardText = Html.fromHtml("将获得<font color='#f8a985'>￥ " + get_venture_fund + "元</font>" + getResources().getString(R.string.money_nairenbi));
                tv_getreward.setText(getRewardText);

                invoice = orderConfirmBean.getInvoice();
                if (invoice != null) {
                    // The tax row title shows the invoice proportion as a percentage of the
                    // product total, taken from the response.
                    Spanned taxTitle = Html.fromHtml("发票税率<font color='#999999'><small>（商品总金额" + invoice.getProportion() + "）</small></font>");
                    cot_tax.setTitle(taxTitle);
                }

                OrderConfirmBean.OrderCancellationBean order_cancellation = orderConfirmBean.getOrder_cancellation();
                if (order_cancellation != null) {
                    neededFund = order_cancellation.getNeeded_venture_fund();
                    String offsetAmount = order_cancellation.getOrder_offset_amount();
                    Spanned rewardText = Html.fromHtml("可用" + getResources().getString(R.string.money_nairenbi) + "<font color='#ec5128'>" + neededFund + "元</font>抵" + offsetAmount + "元");
                    tv_reward.setText(rewardText);

                    // The offset row is shown only when the needed fund is non-null and not "0",
                    // "0.0" or "0.00". isUseReward and its radio are reset in both cases, so the
                    // offset always starts unapplied.
                    iv_rewared.setImageResource(R.drawable.radio2_no);
                    tv_getreward.setVisibility(View.VISIBLE);
                    if (neededFund != null && !neededFund.equals("0") && !neededFund.equals("0.0") && !neededFund.equals("0.00")) {
                        rl_rewared.setVisibility(View.VISIBLE);
                        isUseReward = false;
                    } else {
                        rl_rewared.setVisibility(View.GONE);
                        isUseReward = false;
                    }
                }


                // A null or empty product list leaves the previous items displayed and only shows
                // a toast.
                List<OrderConfirmBean.ProductListBean> product_list = orderConfirmBean.getProduct_list();
                if (product_list != null && product_list.size() > 0) {
                    // proList is the adapter's own list, so refilling it and then calling
                    // notifyDataSetChanged is what makes the items appear.
                    proList.clear();
                    proList.addAll(product_list);
                    confirmOrderProAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showMessage("该订单没有商品");
                }

                // A null address shows the "no address" row instead. addressId keeps its old value
                // in that case.
                addressDetial = orderConfirmBean.getAddress();
                if (addressDetial != null) {
                    rl_address.setVisibility(View.VISIBLE);
                    rl_address_none.setVisibility(View.GONE);
                    addressId = addressDetial.getId();
                    String address = addressDetial.getAddress();
                    String area = addressDetial.getArea();
                    String name = addressDetial.getName();
                    String phone = addressDetial.getPhone();
                    tv_receiver.setText(name);
                    tv_address.setText(area + "" + address);
                    tv_phone.setText(XStringUtils.hidePhoneMiddle(phone));
                } else {
                    rl_address.setVisibility(View.GONE);
                    rl_address_none.setVisibility(View.VISIBLE);
                }

                // Product total and postage are both formatted as floats through string resources,
                // so a non-numeric value would throw here.
                String totalMoneyText = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(total_money));
                cot_promoney.setContent(totalMoneyText);

                String postage = orderConfirmBean.getPostage();
                String postageText = String.format(getResources().getString(R.string.price_a), Float.parseFloat(postage));
                cot_freight.setContent(postageText);

                // Reflects the invoice choice kept from before a reload; a fresh screen starts
                // with "+0.0".
                if (isNeedInvoice) {
                    String taxText = String.format(getResources().getString(R.string.price_a), getTaxFloat());
                    cot_tax.setContent(taxText);
                } else {
                    cot_tax.setContent("+0.0");
                }

                // When order_cancellation was present the flag was just cleared above, so this
                // branch shows "-0.00" on every such load.
                if (isUseReward) {
                    if (order_cancellation.getOrder_offset_amount().equals("0")) {
                        cot_reward.setContent("-0.00");
                    } else {
                        String prices = String.format(getResources().getString(R.string.price_m), Float.parseFloat(order_cancellation.getOrder_offset_amount()));
                        cot_reward.setContent(prices);
                    }
                } else {
                    cot_reward.setContent("-0.00");
                }

                // Both total labels show the server total minus invoice money. For example, a
                // total of "105.00" with invoice money "5.00" shows 100.00. This is skipped when
                // the total is empty or not numeric.
                String totalMoney = orderConfirmBean.getTotal_money();
                if (!XStringUtils.isEmpty(totalMoney) && XStringUtils.isStringAreNum(totalMoney)) {
                    float totalMoneyFloat = Float.parseFloat(totalMoney);
                    float invoiceMoney = getTaxFloat();

                    Logger.i("totalMoney - offsetAmount" + (totalMoneyFloat - invoiceMoney));
                    String prices = String.format(getResources().getString(R.string.cart_price), totalMoneyFloat - invoiceMoney);
                    tv_allprice_bottom.setText(prices);
                    tv_allprice.setText(prices);
                }
                // Item count comes from the adapter after the list refill above.
                tv_num.setText("共" + confirmOrderProAdapter.getNum() + "件，实付款");

                // These three values seed the running total that the invoice and offset toggles in
                // onClick add to and subtract from. An invoice already chosen adds its tax.
                ConfirmOrderActivity.this.totalMoney = getAllMoney();
                reward = getRewardFloat();
                tax = getTaxFloat();
                // For example, a base of 100.00 with tax 5.00 and the invoice already chosen
                // becomes 105.00 and is redrawn. Otherwise the labels set above already match the
                // base.
                if (isNeedInvoice) {
                    ConfirmOrderActivity.this.totalMoney += tax;
                    setTotalPrice();
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                finish();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                finish();
            }
        });
    }

    /**
     * Returns the invoice money from the last response, or 0 when there is no invoice block.
     * XStringUtils.getFloat does the string conversion. It must only be called once
     * orderConfirmBean has been set.
     */
    public float getTaxFloat() {
        float invoiceMoneyFloat = 0;
        OrderConfirmBean.InvoiceBean invoice = orderConfirmBean.getInvoice();
        if (invoice != null) {
            String money = invoice.getMoney();
            invoiceMoneyFloat = XStringUtils.getFloat(money);
        }
        return invoiceMoneyFloat;
    }

    /**
     * Returns the offset amount from order_cancellation, or 0 when that block is absent. This is
     * the value the offset toggle subtracts.
     */
    private float getRewardFloat() {
        float offsetAmountFloat = 0;
        OrderConfirmBean.OrderCancellationBean order_cancellation = orderConfirmBean.getOrder_cancellation();
        if (order_cancellation != null) {
            String offsetAmount = order_cancellation.getOrder_offset_amount();
            offsetAmountFloat = XStringUtils.getFloat(offsetAmount);
        }
        return offsetAmountFloat;
    }

    /**
     * Base total before any toggle: the server total minus invoice money, so the invoice toggle
     * can add the tax back explicitly.
     */
    private float getAllMoney() {
        String totalMoney = orderConfirmBean.getTotal_money();

        float totalMoneyFloat = XStringUtils.getFloat(totalMoney);
        float invoiceMoneyFloat = getTaxFloat();

        return totalMoneyFloat - invoiceMoneyFloat;
    }


    /**
     * Binds the adapter to proList. Nested scrolling is turned off and auto-measure is on, so the
     * list lays out at full height and scrolls with the page.
     */
    private void initPro() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        rv_pro.setLayoutManager(linearLayoutManager);
        confirmOrderProAdapter = new ConfirmOrderProAdapter(this, proList);
        rv_pro.setAdapter(confirmOrderProAdapter);
        rv_pro.setNestedScrollingEnabled(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both address rows open the address list with mode 1. The chosen address comes back
            // through the ADDRESS_INFO event.
            case R.id.rl_address:
                AddressListActivity.start(this, 1);
                break;
            case R.id.rl_address_none:
                AddressListActivity.start(this, 1);
                break;
            case R.id.stv_topay:
                checkInfo();
                break;
            // Tax is added only when switching from off to on, so repeated taps do not add it
            // twice. If tapped before data loads, the flag still turns on, and the later success
            // handler adds the tax.
            case R.id.tv_yes:
                if (invoiceUpBean != null) {
                    rl_invoice.setVisibility(View.VISIBLE);
                } else {
                    rl_setinvoice.setVisibility(View.VISIBLE);
                }
                tv_yes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);
                if (orderConfirmBean != null) {
                    if (!isNeedInvoice) {
                        totalMoney += tax;
                        String taxText = String.format(getResources().getString(R.string.price_a), tax);
                        cot_tax.setContent(taxText);
                        setTotalPrice();
                    }
                } else {
                    ToastUtils.showMessage(tip);
                }
                isNeedInvoice = true;

                break;
            // Mirror of tv_yes: tax is subtracted only when an invoice was on, and both invoice
            // rows are hidden regardless.
            case R.id.tv_no:
                rl_setinvoice.setVisibility(View.GONE);
                rl_invoice.setVisibility(View.GONE);
                tv_yes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_no, 0, 0, 0);
                tv_no.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio, 0, 0, 0);
                if (orderConfirmBean != null) {
                    if (isNeedInvoice) {
                        totalMoney -= tax;
                        cot_tax.setContent("+0.00");
                        setTotalPrice();
                    }
                } else {
                    ToastUtils.showMessage(tip);
                }
                isNeedInvoice = false;
                break;
            case R.id.rl_setinvoice:
                intentInvoice();
                break;
            // Toggles the offset against the running total. With totalMoney 100.00 and reward
            // 5.00, the first tap gives 95.00 and shows the reward as a deduction. The next tap
            // restores 100.00 and shows "-0.00". The earn-fund hint is hidden while the offset is
            // applied.
            case R.id.rl_rewared:
                iv_rewared.setImageResource(0);
                if (isUseReward) {
                    totalMoney += reward;
                    cot_reward.setContent("-0.00");
                    setTotalPrice();

                    iv_rewared.setImageResource(R.drawable.radio2_no);
                    tv_getreward.setVisibility(View.VISIBLE);
                } else {
                    totalMoney -= reward;
                    String rewardText = String.format(getResources().getString(R.string.price_m), reward);
                    cot_reward.setContent(rewardText);
                    setTotalPrice();

                    iv_rewared.setImageResource(R.drawable.radio2);
                    tv_getreward.setVisibility(View.GONE);
                }
                isUseReward = !isUseReward;
                break;
            // Reopens the invoice screen with the current invoice details so they can be edited.
            case R.id.rl_invoice:
                intentInvoice(invoiceUpBean);
                break;
        }
    }

    /**
     * Copies the request fields and then validates in order: the bean, then the address, then the
     * invoice details when an invoice is wanted. Missing invoice details return early with a toast
     * and no request. A missing address only shows a toast.
     */
    protected void checkInfo() {

        if (confirmDate != null) {
            createOrderUp.setType(confirmDate.getType());
            createOrderUp.setCart_ids(confirmDate.getCart_ids());
            createOrderUp.setProduct_id(confirmDate.getProduct_id());
            createOrderUp.setProduct_num(confirmDate.getProduct_num() + "");
            createOrderUp.setSkv_id(confirmDate.getSkv_id() + "");
        } else {
            ToastUtils.showMessage("订单内容初始化失败");
            finish();
        }

        if (addressDetial != null) {// address
            createOrderUp.setAddress_id(addressDetial.getId());

            if (isNeedInvoice) {// is_invoice
                createOrderUp.setIs_invoice("1");
                if (invoiceUpBean == null) {// invoice
                    ToastUtils.showMessage("请填写发票信息");
                    return;
                } else {
                    createOrderUp.setInvoice_type(invoiceUpBean.getHeadtype());
                    // Head type "1" sends headname as the invoice name; any other type sends
                    // headcompany. Both send headnum as the taxpayer number.
                    if (invoiceUpBean.getHeadtype().equals("1")) {// 	invoice_name
                        createOrderUp.setInvoice_name(invoiceUpBean.getHeadname());
                        createOrderUp.setTaxpayer_num(invoiceUpBean.getHeadnum());
                    } else {
                        createOrderUp.setInvoice_name(invoiceUpBean.getHeadcompany());
                        createOrderUp.setTaxpayer_num(invoiceUpBean.getHeadnum());
                    }
                }
            } else {
                createOrderUp.setIs_invoice("0");
            }

            if (isUseReward) {// is_offset
                createOrderUp.setIs_offset("1");
            } else {
                createOrderUp.setIs_offset("0");
            }
            // Leaving message is sent as typed, including an empty string.
            String message = et_message.getText().toString();
            createOrderUp.setLeaving_a_message(message);

            confirm();
        } else {
            ToastUtils.showMessage("请选择地址");
        }


    }

    /**
     * Posts createOrderUp as an object body. On success the raw response string goes to
     * PayActivity, this screen closes, and the cart is told to refresh. Failures only dismiss the
     * dialog, leaving the screen open so the user can try again.
     */
    private void confirm() {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Order/create_order")
                .setObjectParams(createOrderUp)
                .build();

        retrofitUtils.AsynPostByBean(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // When the offset was used, "0.00" is passed instead of the fund the order would
                // earn.
                if (isUseReward) {
                    PayActivity.start(ConfirmOrderActivity.this, data, invoice == null ? null : invoice.getProportion(), "0.00");
                } else {
                    PayActivity.start(ConfirmOrderActivity.this, data, invoice == null ? null : invoice.getProportion(), get_venture_fund);
                }
                finish();
                // NOTIFY_CART is posted so the cart screen reloads after items were ordered.
                EventBus.getDefault().post(new EventBusBundle("NOTIFY_CART", ""));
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
     * Opens the invoice screen with no prefilled details.
     */
    private void intentInvoice() {
        intentInvoice(null);
    }

    /**
     * Requires the confirmation data to be loaded first. Prefilled details are passed only when
     * present, and the proportion is null when the response had no invoice block.
     */
    private void intentInvoice(InvoiceUpBean invoiceUpBean) {

        if (orderConfirmBean != null) {
            if (invoiceUpBean != null) {
                InvoiceActivity.start(this, invoice == null ? null : invoice.getProportion(), invoiceUpBean);
            } else {
                InvoiceActivity.start(this, invoice == null ? null : invoice.getProportion());
            }
        } else {
            ToastUtils.showMessage(tip);
        }
    }


    /**
     * Formats totalMoney with the cart_price resource into both total labels. It is called after
     * every change to totalMoney.
     */
    private void setTotalPrice() {

        String totalText = String.format(getResources().getString(R.string.cart_price), totalMoney);
        tv_allprice.setText(totalText);
        tv_allprice_bottom.setText(totalText);
    }

    /**
     * Every EventBusBundle subscriber here receives every bundle and filters by key. This one
     * updates addressId too, so a later CHECK_ADDRESS event compares against the newly picked
     * address.
     */
    @Subscribe
    public void getAddress(EventBusBundle data) {

        if (data.getKey().equals("ADDRESS_INFO")) {

            addressDetial = data.getBundle().getParcelable("ADDRESS_INFO");
            String address = addressDetial.getAddress();
            String area = addressDetial.getArea();
            addressId = addressDetial.getId();

            String name = addressDetial.getName();
            String phone = addressDetial.getPhone();
            tv_receiver.setText(name);
            tv_address.setText(area + address);
            tv_phone.setText(XStringUtils.hidePhoneMiddle(phone));
            rl_address.setVisibility(View.VISIBLE);
            rl_address_none.setVisibility(View.GONE);
        }
    }

    /**
     * Invoice content "1" maps to item details and anything else to item category. The value is
     * written into createOrderUp immediately because checkInfo never sets it. Head type "1" shows
     * only the name; other types show the company and number.
     */
    @Subscribe
    public void notifyInvoice(EventBusBundle data) {

        if (data.getKey().equals("INVOICE")) {
            rl_invoice.setVisibility(View.VISIBLE);
            rl_setinvoice.setVisibility(View.GONE);

            invoiceUpBean = data.getBundle().getParcelable("INVOICE");

            if (invoiceUpBean.getContent().equals("1")) {
                tv_invoicecontent.setText("商品明细");
                createOrderUp.setInvoice_content("商品明细");
            } else {
                tv_invoicecontent.setText("商品类别");
                createOrderUp.setInvoice_content("商品类别");
            }

            String headtype = invoiceUpBean.getHeadtype();
            String headname = invoiceUpBean.getHeadname();
            String headcompany = invoiceUpBean.getHeadcompany();
            String headnum = invoiceUpBean.getHeadnum();

            if (headtype.equals("1")) {
                tv_invoicehead.setText(headname);
            } else {
                tv_invoicehead.setText(headcompany + "   " + headnum);
            }

        }
    }

    /**
     * Clears addressDetial only when the deleted id matches the shown address, so checkInfo will
     * then ask for a new one. addressId itself is left unchanged.
     */
    @Subscribe
    public void checkDelete(EventBusBundle data) {
        if (data.getKey().equals(CHECK_ADDRESS)) {
            if (data.getValues().equals(addressId)) {
                addressDetial = null;

                rl_address_none.setVisibility(View.VISIBLE);
                rl_address.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repeats the confirmation request with the original bean. This reseeds the totals and clears
     * the offset choice when the response has order_cancellation, but keeps the invoice choice.
     */
    @Subscribe
    public void notifyConfirm(EventBusBundle data) {
        if (data.getKey().equals(NOTIFY_CONFIRM)) {
            if (confirmDate != null) {
                confirmDate(confirmDate);
            }else {
                ToastUtils.showMessage("订单内容加载中，请稍后");
            }
        }
    }

    /**
     * Unregisters before the superclass teardown so no further events reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
