package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.utils.XStringUtils;

/**
 * Shows the coupon that user/quan granted; shown when constructed. data is that reply's data: an
 * object with the coupon's title and money, or a plain text that is shown as it is. 查看 calls
 * onSure; 关闭 or the back key calls onCancel.
 */
public class RedPackageDialog2 extends Dialog {

    public RedPackageDialog2(Context context, final DialogButtonClick dialogButtonClick, String data) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_redpackage2);
        setCanceledOnTouchOutside(false);
        TextView tv_money = (TextView) findViewById(R.id.tv_money_dialog);
        TextView tv_message = (TextView) findViewById(R.id.tv_message_dialog);
        if (data.startsWith("{")) {
            JSONObject coupon = JSON.parseObject(data);
            String money = coupon.getString("money");
            tv_money.setText(XStringUtils.isEmpty(money) ? "" : "￥" + money);
            tv_message.setText(coupon.getString("title") + "已放入您的账户");
        } else {
            tv_money.setVisibility(View.GONE);
            tv_message.setText(data);
        }
        findViewById(R.id.tv_left_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.tv_right_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogButtonClick.onSure();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogButtonClick.onCancel();
            }
        });
        show();
    }

    public interface DialogButtonClick {
        void onSure();

        void onCancel();
    }
}
