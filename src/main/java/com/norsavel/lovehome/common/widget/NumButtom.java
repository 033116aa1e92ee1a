/*
 * Builds three bordered boxes in a row; the num field holds the count and tv_num shows it. Each
 * tap on − or + changes num first and then rewrites the label, so getNum and the display stay in
 * step.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Quantity picker: − count +. The count starts at 1 and does not go below 1.
 */
public class NumButtom extends LinearLayout {

    private int num = 1;
    private TextView tv_num;

    public NumButtom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Widths are in dp: 32 for the buttons and 44 for the count, all 30 dp high. At density 2
        // the count box is 88 by 60 px.
        TextView tv_minus = addBox(context, "−", 32);
        tv_num = addBox(context, "1", 44);
        TextView tv_plus = addBox(context, "+", 32);
        tv_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the tap does nothing, so the count never shows 0.
                if (num > 1) {
                    num--;
                    tv_num.setText(num + "");
                }
            }
        });
        tv_plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                num++;
                tv_num.setText(num + "");
            }
        });
    }

    private TextView addBox(Context context, String text, int widthDp) {
        float density = getResources().getDisplayMetrics().density;
        TextView box = new TextView(context);
        box.setText(text);
        box.setTextSize(15);
        box.setTextColor(0xff333333);
        box.setGravity(Gravity.CENTER);
        GradientDrawable border = new GradientDrawable();
        border.setColor(0xffffffff);
        // Stroke width is one dp truncated to whole pixels, e.g. 1 px at density 1.5 and 2 px at
        // density 2.75.
        border.setStroke((int) density, 0xffdddddd);
        box.setBackground(border);
        addView(box, new LayoutParams((int) (widthDp * density), (int) (30 * density)));
        return box;
    }

    public int getNum() {
        return num;
    }
}
