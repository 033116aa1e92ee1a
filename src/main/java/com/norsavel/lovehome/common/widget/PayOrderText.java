package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of the order summary on the pay screen: title (android:text in XML) and value.
 */
public class PayOrderText extends ArrorText {

    public PayOrderText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
