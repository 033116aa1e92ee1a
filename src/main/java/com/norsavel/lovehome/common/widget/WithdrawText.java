package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of the withdrawal confirmation: title (android:text in XML) and value.
 */
public class WithdrawText extends ArrorText {

    public WithdrawText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
