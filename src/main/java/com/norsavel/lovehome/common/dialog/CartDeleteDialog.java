package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Asks before cart items are deleted; shown when constructed.
 */
public class CartDeleteDialog extends Dialog {

    public CartDeleteDialog(Context context, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText("确定要删除选中的商品吗？");
        findViewById(R.id.tv_left_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText("删除");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogButtonClick.onSure();
            }
        });
        show();
    }

    public interface DialogButtonClick {
        void onSure();
    }
}
