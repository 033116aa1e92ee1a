/*
 * Shows the three amounts exactly as passed, each after a ￥ sign, without computing any of them.
 * The chosen pay type is kept in a field that the two radio-style labels update.
 */
package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Shown when constructed, when the balance does not cover the order: it shows the order's
 * amount, the balance and the money still to pay, and offers to pay that rest by WeChat (pay type
 * 1, chosen at first) or Alipay (2). 去支付 calls onSure(money, pay type).
 */
public class YueDialog2 extends Dialog {

    /**
     * Always 1 or 2; only choose changes it, and onSure receives the value current at the moment
     * of the tap.
     */
    private int paytype = 1;
    private TextView tv_wx;
    private TextView tv_zfb;

    public YueDialog2(Context context, String productMoney, String balance, final String money, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yue2);
        ((TextView) findViewById(R.id.tv_productmoney_yue2)).setText("订单金额：￥" + productMoney);
        ((TextView) findViewById(R.id.tv_balance_yue2)).setText("账户余额：￥" + balance);
        ((TextView) findViewById(R.id.tv_money_yue2)).setText("还需支付：￥" + money);
        tv_wx = (TextView) findViewById(R.id.tv_wx_yue2);
        tv_zfb = (TextView) findViewById(R.id.tv_zfb_yue2);
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(1);
            }
        });
        tv_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(2);
            }
        });
        // Runs once so the WeChat label shows the checked icon from the start, matching paytype's
        // initial value of 1.
        choose(1);
        findViewById(R.id.tv_left_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling back, so the caller gets no notice of the cancel.
                dismiss();
            }
        });
        findViewById(R.id.tv_right_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // money is the text passed in, unchanged; for example, if the constructor got
                // "12.50" and Alipay was tapped, the callback is onSure("12.50", 2).
                dialogButtonClick.onSure(money, paytype);
            }
        });
        show();
    }

    private void choose(int paytype) {
        this.paytype = paytype;
        // Each call sets both icons, so exactly one label shows radio: choose(2) gives WeChat
        // radio_no and Alipay radio.
        tv_wx.setCompoundDrawablesWithIntrinsicBounds(paytype == 1 ? R.drawable.radio : R.drawable.radio_no, 0, 0, 0);
        tv_zfb.setCompoundDrawablesWithIntrinsicBounds(paytype == 2 ? R.drawable.radio : R.drawable.radio_no, 0, 0, 0);
    }

    public interface DialogButtonClick {
        void onSure(String should, int paytype);
    }
}
