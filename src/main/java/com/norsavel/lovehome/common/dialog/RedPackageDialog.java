package com.norsavel.lovehome.common.dialog;

import android.content.Context;

/**
 * Offers the new-user red packet on the home page; shown when constructed. 立即领取 calls onSure;
 * 关闭 or the back key calls onCancel.
 */
public class RedPackageDialog extends WithdrawDialog {

    public RedPackageDialog(Context context, DialogButtonClick dialogButtonClick) {
        super(context, "新人专享红包，快来领取吧！", "关闭", "立即领取", dialogButtonClick);
    }

    public interface DialogButtonClick extends WithdrawDialog.DialogButtonClick {
    }
}
