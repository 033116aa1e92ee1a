package com.norsavel.lovehome.common.dialog;

import android.content.Context;

/**
 * Asks before cart items are deleted; shown when constructed.
 */
public class CartDeleteDialog extends WithdrawalsDialog {

    public CartDeleteDialog(Context context, DialogButtonClick dialogButtonClick) {
        super(context, "确定要删除选中的商品吗？", "删除", dialogButtonClick);
    }

    public interface DialogButtonClick extends WithdrawalsDialog.DialogButtonClick {
    }
}
