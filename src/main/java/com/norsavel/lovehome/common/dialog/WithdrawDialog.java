/*
 * Shared builder for a message with two labelled buttons. The public constructor supplies the
 * withdrawal texts, and the package-private one lets subclasses such as RedPackageDialog pass
 * their own.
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
 * Says that the withdrawal was sent and offers to share it; shown when constructed. 去分享 calls
 * onSure; 完成 or the back key calls onCancel. RedPackageDialog is the same dialog with its own texts.
 */
public class WithdrawDialog extends Dialog {

    public WithdrawDialog(Context context, DialogButtonClick dialogButtonClick) {
        this(context, "提现申请已提交，分享给好友一起赚钱吧！", "完成", "去分享", dialogButtonClick);
    }

    WithdrawDialog(Context context, String message, String left, String right, final DialogButtonClick dialogButtonClick) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        // Outside touches don't close the dialog, so the user must tap a button or press back.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_message_dialog)).setText(message);
        TextView tv_left = (TextView) findViewById(R.id.tv_left_dialog);
        tv_left.setText(left);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so the cancel listener below runs and reports
                // onCancel; the back key takes the same path.
                cancel();
            }
        });
        TextView tv_right = (TextView) findViewById(R.id.tv_right_dialog);
        tv_right.setText(right);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not trigger the cancel listener, so a tap on the right button
                // yields onSure alone and never onCancel.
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
