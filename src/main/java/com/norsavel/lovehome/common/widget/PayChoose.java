/*
 * Builds one row per entry of NAMES, stacked vertically, and keeps them in rows so choose(index)
 * can mark one row as selected and swap the radio drawables. A tap first updates the marks and
 * then calls the listener method for that row.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The three ways to pay: 微信, 支付宝, 余额, one row each with a radio mark. 微信 is picked at the
 * start, as PayActivity's default pay method is WeChat.
 */
public class PayChoose extends LinearLayout {

    private static final String[] NAMES = {"微信支付", "支付宝支付", "余额支付"};

    /**
     * Same order as NAMES, so the row index picks both the mark and the listener call.
     */
    private List<TextView> rows = new ArrayList<>();
    private PayChooseListener payChooseListener;

    public PayChoose(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < NAMES.length; i++) {
            TextView row = new TextView(context);
            row.setText(NAMES[i]);
            row.setTextSize(15);
            row.setTextColor(0xff333333);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding((int) (15 * density), (int) (14 * density), (int) (15 * density), (int) (14 * density));
            final int index = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                    // Index 0 calls onWxChoose, 1 onZfbChoose and 2 onYeChoose. A tap on the row
                    // already chosen calls the listener again.
                    if (index == 0) {
                        payChooseListener.onWxChoose();
                    } else if (index == 1) {
                        payChooseListener.onZfbChoose();
                    } else {
                        payChooseListener.onYeChoose();
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(row);
        }
        // Marks the first row at construction. No listener is set yet, so this initial pick calls
        // nothing.
        choose(0);
    }

    private void choose(int index) {
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setSelected(i == index);
            // The radio image goes in the right-hand slot (the order is left, top, right, bottom).
            // Every row is reset on each call, so only one row shows the chosen image.
            rows.get(i).setCompoundDrawablesWithIntrinsicBounds(0, 0, i == index ? R.drawable.radio : R.drawable.radio_no, 0);
        }
    }

    public void setPayChooseListener(PayChooseListener payChooseListener) {
        this.payChooseListener = payChooseListener;
    }

    public interface PayChooseListener {
        void onWxChoose();

        void onZfbChoose();

        void onYeChoose();
    }
}
