/*
 * A button tap dismisses the dialog and then calls its own callback, and the dismiss listener adds
 * onDismiss, so one tap produces two callbacks. Closing the dialog any other way, such as with the
 * back key, produces onDismiss alone.
 */
package com.norsavel.lovehome.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * A question with two buttons, shown when constructed: the left one (取消) calls onFail, the
 * right one (确定) onSure. onDismiss is called whenever the dialog closes.
 */
public class TipDialogAll extends Dialog {

    /**
     * Kept as fields so setLeftButton and setRightButton can relabel the buttons after the
     * constructor has run.
     */
    private TextView tv_left;
    private TextView tv_right;

    public TipDialogAll(Context context, String message, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText(message);
        tv_left = (TextView) findViewById(R.id.tv_left_dialog);
        tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogButtonClick.onFail();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                dialogButtonClick.onSure();
            }
        });
        // Runs on every close, whether from a button or from the back key, so a caller that needs
        // one callback per close should use this one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogButtonClick.onDismiss();
            }
        });
        show();
    }

    /**
     * Called after construction, when the dialog is already visible, so the label changes while it
     * is showing.
     */
    public void setLeftButton(String text) {
        tv_left.setText(text);
    }

    public void setRightButton(String text) {
        tv_right.setText(text);
    }

    public interface DialogButtonClick {
        void onSure();

        void onFail();

        void onDismiss();
    }
}
