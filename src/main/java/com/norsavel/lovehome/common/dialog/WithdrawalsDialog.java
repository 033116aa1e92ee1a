package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Says why a withdrawal can't be made and offers to invite friends; shown when constructed.
 * 去推广 calls onSure; 取消 only closes. CartDeleteDialog is the same dialog with its own texts.
 */
public class WithdrawalsDialog extends Dialog {

    public WithdrawalsDialog(Context context, String message, DialogButtonClick dialogButtonClick) {
        this(context, message, "去推广", dialogButtonClick);
    }

    WithdrawalsDialog(Context context, String message, String right, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText(message);
        findViewById(R.id.tv_left_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText(right);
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
