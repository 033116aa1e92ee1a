/*
 * Reuses DelEditText at 14 sp and adds a click callback on the inner field plus a switch to
 * read-only. setUnEdit clears the inherited editable flag, so the parent's watcher keeps the ×
 * hidden from then on.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The smaller DelEditText of the login and withdrawal forms. It can be made read-only
 * (setUnEdit), and a tap on the field calls OnEditTextClickListener.
 */
public class DelEditTextSmall extends DelEditText {

    private OnEditTextClickListener onEditTextClickListener;

    public DelEditTextSmall(Context context, AttributeSet attrs) {
        super(context, attrs, 14);
        et_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps before it is set are ignored.
                if (onEditTextClickListener != null) {
                    onEditTextClickListener.onEditText();
                }
            }
        });
    }

    public void setUnEdit() {
        editable = false;
        // With focus turned off the field takes no keyboard input, but it stays clickable, so taps
        // still reach the listener.
        et_content.setFocusable(false);
        et_content.setFocusableInTouchMode(false);
        et_content.setCursorVisible(false);
        tv_delete.setVisibility(GONE);
    }

    public void setOnEditTextClickListener(OnEditTextClickListener onEditTextClickListener) {
        this.onEditTextClickListener = onEditTextClickListener;
    }

    public interface OnEditTextClickListener {
        void onEditText();
    }
}
