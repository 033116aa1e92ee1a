/*
 * Builds a two-button reminder on dialog_tip and shows it immediately; only the left button writes
 * a setting.
 */
package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.data.CommonString;
import com.norsavel.lovehome.common.utils.AppSetting;

/**
 * Reminds the user of orders waiting for receipt; shown when constructed. 不再提示 turns the
 * reminder off (IS_SHOW_TIP).
 */
public class PayOrderDialog extends Dialog {

    public PayOrderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText("您有待收货的订单，收到商品后请及时确认收货");
        TextView tv_left = (TextView) findViewById(R.id.tv_left_dialog);
        tv_left.setText("不再提示");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the dismiss; AppSetting applies the write in the
                // background, so the change holds even though the dialog closes at once.
                AppSetting.putBoolean(CommonString.IS_SHOW_TIP, false);
                dismiss();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText("知道了");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without touching IS_SHOW_TIP.
                dismiss();
            }
        });
        // Called last, so the texts and listeners are in place before the user can see or tap
        // anything.
        show();
    }
}
