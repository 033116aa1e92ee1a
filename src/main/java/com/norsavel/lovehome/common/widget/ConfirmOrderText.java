package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A price row of the order confirmation screen: title (android:text in XML) and amount.
 */
public class ConfirmOrderText extends ArrorText {

    public ConfirmOrderText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
