/*
 * Builds a one-button notice on the shared dialog_tip layout and shows it as soon as it is
 * constructed.
 */
package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Tells that the cart holds more than 50 items; shown when constructed.
 */
public class CartMoreDialog extends Dialog {

    public CartMoreDialog(Context context) {
        super(context);
        // Must come before setContentView, because the framework rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText("购物车商品已超过50件，请及时清理");
        // The left button is hidden, which leaves 知道了 as the only button that closes the dialog.
        findViewById(R.id.tv_left_dialog).setVisibility(View.GONE);
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText("知道了");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
