/*
 * Shows an unpaid order's amounts and lets the user pay it by method 1 (WxUtils), 2 (ZfbUtils) or
 * 3 (account balance), chosen through PayChoose into payMethod. The confirm button sends methods 1
 * and 2 straight to Order/pay_order, and that reply goes to the matching helper. Method 3 first
 * calls order/balance_check. Depending on the result, it either asks for a pay password and calls
 * order/pay_balance, or lets YueDialog2 pick an amount and method for pay_order. Outcomes arrive
 * as EventBus bundles keyed NOTIFY_PAY_SUCCESS or NOTIFY_PAY_FAIL, which notifyPay turns into the
 * success or failure screen before finishing. payBean, parsed once from the launch intent,
 * supplies the order id, money, level and phone number to the later steps.
 */
package com.norsavel.lovehome.lovehome.payorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.Logger;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.base.BaseActivity;
import com.norsavel.lovehome.common.data.CommonUrl;
import com.norsavel.lovehome.common.data.EventBusBundle;
import com.norsavel.lovehome.common.dialog.TipDialogAll;
import com.norsavel.lovehome.common.dialog.YueDialog2;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.widget.PayChoose;
import com.norsavel.lovehome.common.widget.PayOrderText;
import com.norsavel.lovehome.common.widget.SuperTextView;
import com.norsavel.lovehome.common.widget.TitleBar;
import com.norsavel.lovehome.common.widget.gridInput.GridPasswordView;
import com.norsavel.lovehome.lovehome.webview.WebViewActivity;
import com.norsavel.lovehome.wxapi.WxUtils;
import com.norsavel.lovehome.zfbapi.ZfbUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import org.json.JSONException;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Selected payment method, defaulting to 1 until PayChoose reports a choice. It is sent as
     * pay_type to pay_order and picks the helper in that reply handler; 3 instead routes the
     * confirm button to the balance check. YueDialog2 can overwrite it.
     */
    private int payMethod = 1;
    /**
     * EventBus keys matched by notifyPay; yue() posts them itself after a balance payment attempt.
     */
    public static final String NOTIFY_PAY_SUCCESS = "NOTIFY_PAY_SUCCESS";
    public static final String NOTIFY_PAY_FAIL = "NOTIFY_PAY_FAIL";
    private TitleBar titlebar;
    private PayChoose paychoose;
    private PayOrderText pot_time;
    private PayOrderText pot_sn;
    private PayOrderText pot_proprice;
    private PayOrderText pot_postage;
    private PayOrderText pot_reward;
    private PayOrderText pot_tax;
    private SuperTextView stv_confirm;
    private SuperTextView stv_ok;
    private TextView tv_pay;
    /**
     * Parsed from the CONTENT extra in initIntent and stays null when that extra is absent;
     * onClick, pay, paySuccess and payFail all read it.
     */
    private PayBean payBean;
    private PayActivity payActivity;
    /**
     * Reward text from the REWARD extra, passed on unchanged to PaySuccessActivity.
     */
    private String reward;

    private static final String CONTENT = "CONTENT";
    private static final String TAX = "TAX";
    private static final String REWARD = "REWARD";

    /**
     * Launches the screen with three extras: the order JSON, the tax text placed in the
     * invoice-tax row title, and the reward text forwarded on success.
     */
    public static void start(Context context,String content,String tax,String reward) {
        Intent it = new Intent(context, PayActivity.class);
        it.putExtra(CONTENT, content);
        it.putExtra(TAX, tax);
        it.putExtra(REWARD, reward);
        context.startActivity(it);
    }

    /**
     * Must run after initView, because it writes into the PayOrderText and TextView fields that
     * initView looks up. Each extra is read only when present.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.getStringExtra(TAX) !=null){
            String tax = intent.getStringExtra(TAX);
            // The tax text is wrapped in a smaller grey span after the label, inside the
            // parenthesised product-total phrase.
            Spanned spanned = Html.fromHtml("发票税率：" + "<font color='#999999'><small>（商品总金额"+tax+"）</small></font>");
            pot_tax.setTitle(spanned);
        }
        if (intent.getStringExtra(REWARD) !=null){
            reward = intent.getStringExtra(REWARD);
        }
        if (intent.getStringExtra(CONTENT) != null) {
            String pay = intent.getStringExtra(CONTENT);
            // fastjson maps the CONTENT JSON onto PayBean. Each money field is a string that is
            // parsed to float and formatted through a string resource pattern.
            payBean = JSON.parseObject(pay,PayBean.class);
            String coupon_money = payBean.getCoupon_money();


            // A missing coupon amount is shown as the literal 0.00 instead of going through the
            // format pattern.
            if (coupon_money != null){
                // Appending "" makes a String for Float.parseFloat, so "12.5" becomes 12.5f before
                // it is formatted with the cart_price_none_ pattern.
                String coupon_moneyx = String.format(getResources().getString(R.string.cart_price_none_), Float.parseFloat(coupon_money + ""));
                pot_reward.setContent(coupon_moneyx);
            }else{
                pot_reward.setContent("0.00");
            }

            String invoice_money = payBean.getInvoice_money();
            String invoice_moneyx = String.format(getResources().getString(R.string.cart_price_none), Float.parseFloat(invoice_money + ""));
            pot_tax.setContent(invoice_moneyx);


            // The total to pay goes into tv_pay with the cart_price pattern, unlike the
            // cart_price_none pattern used for the detail rows.
            String money = payBean.getMoney();
            String moneyx = String.format(getResources().getString(R.string.cart_price), Float.parseFloat(money + ""));
            tv_pay.setText(moneyx);

            String create_time = payBean.getCreate_time();
            pot_time.setContent(create_time);

            String order_sn = payBean.getOrder_sn();
            pot_sn.setContent(order_sn);

            String postage_money = payBean.getPostage_money();
            String postage_moneyx = String.format(getResources().getString(R.string.cart_price_none), Float.parseFloat(postage_money + ""));
            pot_postage.setContent(postage_moneyx);

            String product_total_money = payBean.getProduct_total_money();
            String prices = String.format(getResources().getString(R.string.cart_price_none), Float.parseFloat(product_total_money + ""));
            pot_proprice.setContent(prices);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        payActivity = this;
        // Registered before any payment can start so that notifyPay receives the outcome events;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView comes first because initIntent fills the views it finds.
        initView();
        initIntent();

    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.setOnTitlebarClickListener(new TitleBar.TitlebarClick() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {

                // Leaving an unpaid order needs confirmation. Only onSure finishes; dismissing or
                // the other button keeps the screen open.
                new TipDialogAll(PayActivity.this, "您的订单还未支付，是否确认返回？", new TipDialogAll.DialogButtonClick() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onSure() {
                        finish();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });

        // Both stv_confirm and stv_ok are looked up by R.id.stv_ok, so they are the same view and
        // the later setOnClickListener sets the same listener again.
        stv_confirm = (SuperTextView) findViewById(R.id.stv_ok);
        stv_confirm.setOnClickListener(this);

        tv_pay = (TextView) findViewById(R.id.tv_pay);
        paychoose = (PayChoose) findViewById(R.id.paychoose);
        paychoose.setPayChooseListener(new PayChoose.PayChooseListener() {
            @Override
            public void onWxChoose() {
                // Each choice only records a code; nothing is sent until the confirm button is
                // tapped.
                payMethod = 1;
            }

            @Override
            public void onZfbChoose() {
                payMethod = 2;
            }

            @Override
            public void onYeChoose() {
                payMethod = 3;
            }
        });

        pot_time = (PayOrderText) findViewById(R.id.pot_time);
        pot_sn = (PayOrderText) findViewById(R.id.pot_sn);
        pot_proprice = (PayOrderText) findViewById(R.id.pot_proprice);
        pot_postage = (PayOrderText) findViewById(R.id.pot_postage);
        pot_reward = (PayOrderText) findViewById(R.id.pot_reward);
        pot_tax = (PayOrderText) findViewById(R.id.pot_tax);

        stv_ok = (SuperTextView) findViewById(R.id.stv_ok);
        stv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_ok:
                // A balance payment needs a server balance check first; the other methods go
                // straight to pay_order with money "0".
                if (payMethod == 3) {
                    yuePayCheck(payBean.getOrder_id());
                } else {
                    pay();
                }
                break;

        }
    }

    /**
     * 监听返回按钮
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens the same unpaid-order confirmation as the title bar's back
        // button.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                new TipDialogAll(PayActivity.this, "您的订单还未支付，是否确认返回？", new TipDialogAll.DialogButtonClick() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onSure() {
                        finish();
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
        }
        return false;
    }

    /**
     * Called for each EventBusBundle posted on the default bus. Both keys are checked
     * independently, and any other key is ignored.
     */
    @Subscribe
    public void notifyPay(EventBusBundle eventBusBundle) {
        if (eventBusBundle.getKey().equals(NOTIFY_PAY_SUCCESS)) {
            Logger.i("NOTIFY_PAY_SUCCESS");
            // Posts a NOTIFY_ORDER bundle with an empty value before opening the success screen.
            EventBus.getDefault().post(new EventBusBundle("NOTIFY_ORDER",""));
            paySuccess();
        }
        if (eventBusBundle.getKey().equals(NOTIFY_PAY_FAIL)) {
            Logger.i("NOTIFY_PAY_FAIL");
            payFail();
        }
    }

    /**
     * Hands the forwarded reward, amount, level and order id to PaySuccessActivity, then finishes
     * so back does not return to the unpaid screen.
     */
    private void paySuccess() {
        PaySuccessActivity.start(this,reward,payBean.getMoney(),payBean.getLevel(),payBean.getOrder_id());
        finish();
    }

    /**
     * Passes the order's phone number on for the failure screen's call button.
     */
    private void payFail() {
        PayFailActivity.start(this,payBean.getTel());
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Direct method 1 and 2 payments send money "0"; only the YueDialog2 path supplies another
     * amount.
     */
    private void pay() {
        pay("0");
    }


    /**
     * Posts pay_type, order_id and money to Order/pay_order behind a progress dialog. Every
     * callback dismisses the dialog, and only onSuccess continues.
     */
    private void pay(String money) {
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Order/pay_order")
                .setParams("pay_type", "" + payMethod)
                .setParams("order_id", payBean.getOrder_id())
                .setParams("money", money)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The reply string goes raw to the chosen helper. WXPay parses it, and a
                // JSONException is only printed. startZfb also receives the order money. Any other
                // payMethod value does nothing here.
                if (payMethod == 1) {
                    try {
                        WxUtils.getInstance().WXPay(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (payMethod == 2) {
                    ZfbUtils zfbUtils = new ZfbUtils(PayActivity.this);
                    zfbUtils.startZfb(data, payBean.getMoney());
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
     * 余额检测
     */
    private void yuePayCheck(String order_id) {
        // Shows progress while order/balance_check runs for the given order id.
        showprogressDialog();

        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/balance_check")
                .setParams("order_id", order_id)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                YuePayBean yuePayBean = JSON.parseObject(data, YuePayBean.class);
                // Status 1 leads to the password dialog, showing quota as the account balance and
                // money as the price. Any other status opens YueDialog2 with product money,
                // balance and money.
                if (yuePayBean.getStatus() == 1) {

                    showPayDialog(PayActivity.this, yuePayBean.getQuota() + "", yuePayBean.getMoney() + "", order_id);
                } else {

                    new YueDialog2(PayActivity.this, yuePayBean.getProduct_money(), yuePayBean.getBalance(), yuePayBean.getMoney() + "", new YueDialog2.DialogButtonClick() {
                        @Override
                        public void onSure(String should, int paytype) {
                            // The dialog decides both the amount and the method. Setting payMethod
                            // first makes pay's reply handler pick the matching helper.
                            payMethod = paytype;
                            pay(should);
                        }
                    });
                }
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                // A server error here closes the progress dialog and opens a web page at
                // CommonUrl's setPaypass address.
                WebViewActivity.start(PayActivity.this,new CommonUrl().setPaypass);
            }
        });
    }


    /**
     * 余额支付
     *
     * @param order_id
     * @param pay_password
     */
    private void yue(String order_id, String pay_password) {
        // Only onSuccess posts NOTIFY_PAY_SUCCESS; network error, no data and server error all
        // post NOTIFY_PAY_FAIL. This activity's notifyPay then opens the matching screen.
        showprogressDialog();
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/pay_balance")
                .setParams("order_id", order_id)
                .setParams("pay_password", pay_password)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_FAIL,""));
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_SUCCESS,""));
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_FAIL,""));
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
                EventBus.getDefault().post(new EventBusBundle(PayActivity.NOTIFY_PAY_FAIL,""));
            }
        });
    }


    /**
     * Builds a custom balance dialog: pay is shown after a currency sign and account in a coloured
     * span, and order_id is captured for the password callback.
     */
    private void showPayDialog(Context context, String account, String pay, String order_id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created before its view exists; setView and the transparent window
        // background are applied just before show.
        final AlertDialog alertDialog = builder.create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_yue, null, false);
        TextView tv_cancel_yuepay = (TextView) view.findViewById(R.id.tv_cancel_yuepay);
        TextView tv_price_yuepay = (TextView) view.findViewById(R.id.tv_price_yuepay);

        tv_price_yuepay.setText("￥" + pay);

        Spanned spanned = Html.fromHtml("当前账户余额 ￥" + "<font color='#33c6a6'>" + account + "</font>");
        TextView tv_account_yuepay = (TextView) view.findViewById(R.id.tv_account_yuepay);
        tv_account_yuepay.setText(spanned);

        final GridPasswordView gpv_yuepay_pass = (GridPasswordView) view.findViewById(R.id.gpv_yuepay_pass);
        gpv_yuepay_pass.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Completing the password grid hides the keyboard, closes the dialog and submits
                // the balance payment at once, with no separate confirm step.
                gpv_yuepay_pass.hideSoft();
                alertDialog.dismiss();
                yue(order_id, psw);
            }
        });

        tv_cancel_yuepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gpv_yuepay_pass.hideSoft();
                alertDialog.dismiss();
            }
        });

        // A transparent window background leaves only the inflated layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.setView(view);
        alertDialog.show();
    }
}
