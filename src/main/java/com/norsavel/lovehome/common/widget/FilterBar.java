/*
 * Lays out three equal-width text items and wires each click to one method of FilterbarClick.
 * select() keeps exactly one item selected and sets the price label. The priceUp flag remembers
 * the last price direction and matters only while the price item is already selected.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sort bar of the product lists: 默认, 销量, 价格. The price item toggles: its first tap sorts up
 * (onThirdClick), the next one down (onThirdClick2), and so on; picking 默认 or 销量 resets it.
 */
public class FilterBar extends LinearLayout {

    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_third;
    /**
     * True after an ascending price sort; left unchanged when 默认 or 销量 is picked.
     */
    private boolean priceUp = false;
    private FilterbarClick filterbarClick;

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
        tv_first = addItem(context, "默认");
        tv_second = addItem(context, "销量");
        tv_third = addItem(context, "价格");
        tv_first.setSelected(true);
        tv_first.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tv_first, "价格");
                filterbarClick.onFirstClick();
            }
        });
        tv_second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tv_second, "价格");
                filterbarClick.onSecondClick();
            }
        });
        tv_third.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: from 默认 the price item is not selected, so up is true (↑). A second tap
                // finds it selected with priceUp true, so it sorts down (↓). A third tap finds
                // priceUp false, so it sorts up again. After 默认 or 销量, the next price tap is
                // always up.
                boolean up = !tv_third.isSelected() || !priceUp;
                select(tv_third, up ? "价格↑" : "价格↓");
                priceUp = up;
                if (up) {
                    filterbarClick.onThirdClick();
                } else {
                    filterbarClick.onThirdClick2();
                }
            }
        });
    }

    /**
     * Width 0 with weight 1 gives the three items equal width. The selected colour entry comes
     * first because a ColorStateList uses the first match.
     */
    private TextView addItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(14);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xff32b16c, 0xff333333}));
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return item;
    }

    /**
     * Called with the price label to show: plain "价格" when another item is picked, or the arrow
     * text for the price item.
     */
    private void select(TextView item, String priceText) {
        tv_first.setSelected(item == tv_first);
        tv_second.setSelected(item == tv_second);
        tv_third.setSelected(item == tv_third);
        tv_third.setText(priceText);
    }

    public void setOnFilterbarClickListener(FilterbarClick filterbarClick) {
        this.filterbarClick = filterbarClick;
    }

    public interface FilterbarClick {
        void onFirstClick();

        void onSecondClick();

        void onThirdClick();

        void onThirdClick2();
    }
}
