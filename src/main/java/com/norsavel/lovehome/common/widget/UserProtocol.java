/*
 * Puts a check box and a link text side by side and reports taps on each through
 * OnProtocolClickListener. The agreement state is not stored separately; getIsAgree reads the
 * check box each time.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The agreement line of the register screen: a check box 我已阅读并同意 and the link 《用户协议》.
 * The box starts unticked.
 */
public class UserProtocol extends LinearLayout {

    /**
     * The check box's checked state is the only record of agreement, and it starts unchecked.
     */
    private CheckBox cb_agree;
    private OnProtocolClickListener onProtocolClickListener;

    public UserProtocol(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cb_agree = new CheckBox(context);
        cb_agree.setText("我已阅读并同意");
        cb_agree.setTextSize(13);
        cb_agree.setTextColor(0xff666666);
        addView(cb_agree, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        TextView tv_protocol = new TextView(context);
        tv_protocol.setText("《用户协议》");
        tv_protocol.setTextSize(13);
        tv_protocol.setTextColor(0xff32b16c);
        addView(tv_protocol, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A CheckBox toggles itself before its click listener runs, so getIsAgree called inside
        // onOkClick already returns the new state.
        cb_agree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onProtocolClickListener.onOkClick();
            }
        });
        // The link text has no state of its own; a tap only forwards to onProtocolClick.
        tv_protocol.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onProtocolClickListener.onProtocolClick();
            }
        });
    }

    public boolean getIsAgree() {
        return cb_agree.isChecked();
    }

    public void setOnProtocolClickListener(OnProtocolClickListener onProtocolClickListener) {
        this.onProtocolClickListener = onProtocolClickListener;
    }

    public interface OnProtocolClickListener {
        void onOkClick();

        void onProtocolClick();
    }
}
