package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Offers the new-user red packet on the home page; shown when constructed. 立即领取 calls onSure;
 * 关闭 or the back key calls onCancel.
 */
public class RedPackageDialog extends Dialog {

    public RedPackageDialog(Context context, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText("新人专享红包，快来领取吧！");
        TextView tv_left = (TextView) findViewById(R.id.tv_left_dialog);
        tv_left.setText("关闭");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText("立即领取");
        tv_right.setOnClickListener(new View.OnClickListener() {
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
