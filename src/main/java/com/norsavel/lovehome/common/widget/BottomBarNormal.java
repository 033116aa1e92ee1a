/*
 * Builds a row of five equal-width tabs in code, each a TextView inside its own FrameLayout, and
 * adds a small dot view to the last frame. A tap on tab i goes through click(index) to the
 * matching listener method and does nothing else. Selection changes only when setFirstButton runs,
 * either directly or through one of the showXButton wrappers. Every tab's text colour follows its
 * selected state, so setFirstButton alone drives the highlight. isShowTip toggles the dot, which
 * starts hidden.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: 首页, 分类, 直播, 购物车, 我的, with a red tip dot on 我的. A tap only
 * calls the listener; the caller marks the tab with showXButton() when it switches to it.
 */
public class BottomBarNormal extends LinearLayout {

    private static final String[] NAMES = {"首页", "分类", "直播", "购物车", "我的"};

    /**
     * Filled in NAMES order, so list index i is the tab whose click goes to the i-th listener
     * method.
     */
    private List<TextView> buttons = new ArrayList<>();
    private View v_tip;
    private OnBottomButtonClickListener onBottomButtonClickListener;

    public BottomBarNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (50 * density));
        // The selected entry is listed first because a ColorStateList returns the first matching
        // entry, and the empty state set matches every state, so it would win if placed first.
        ColorStateList textColor = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{0xff32b16c, 0xff666666});
        // Declared outside the loop so that after the last pass it still holds the frame of the
        // final tab (我的), which receives the dot below.
        FrameLayout frame = null;
        for (int i = 0; i < NAMES.length; i++) {
            frame = new FrameLayout(context);
            TextView button = new TextView(context);
            button.setText(NAMES[i]);
            button.setTextSize(13);
            button.setTextColor(textColor);
            button.setGravity(Gravity.CENTER);
            // Copied on each pass because the anonymous listener needs a final copy of the loop
            // index.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(index);
                }
            });
            frame.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Width 0 with weight 1 splits the bar's width evenly among the five frames.
            addView(frame, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            buttons.add(button);
        }
        // the tip dot sits on 我的
        v_tip = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xffff1552);
        v_tip.setBackground(dot);
        v_tip.setVisibility(GONE);
        // The dot is centred horizontally in the frame and then pushed right by the left margin.
        // At density 2 it is 16 px square, 16 px from the top and 40 px right of centre.
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tipParams.topMargin = (int) (8 * density);
        tipParams.leftMargin = (int) (20 * density);
        frame.addView(v_tip, tipParams);
    }

    /**
     * Maps the tab index to one of the five listener methods; indices come only from the
     * constructor loop, so they are always 0 to 4.
     */
    private void click(int index) {
        switch (index) {
            case 0:
                onBottomButtonClickListener.firstClick();
                break;
            case 1:
                onBottomButtonClickListener.secondClick();
                break;
            case 2:
                onBottomButtonClickListener.thirdClick();
                break;
            case 3:
                onBottomButtonClickListener.fourClick();
                break;
            case 4:
                onBottomButtonClickListener.fifthClick();
                break;
        }
    }

    /**
     * Marks the tab at index (0 首页 … 4 我的) as selected, without calling the listener.
     */
    public void setFirstButton(int index) {
        // Exactly one tab ends up selected when index is 0 to 4; any other index leaves every tab
        // unselected.
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(i == index);
        }
    }

    public void showFirstButton() {
        setFirstButton(0);
    }

    public void showSecondButton() {
        setFirstButton(1);
    }

    public void showThirdButton() {
        setFirstButton(2);
    }

    public void showFourButton() {
        setFirstButton(3);
    }

    public void showFiveButton() {
        setFirstButton(4);
    }

    public void isShowTip(boolean show) {
        v_tip.setVisibility(show ? VISIBLE : GONE);
    }

    public void setOnBottomButtonClickListener(OnBottomButtonClickListener onBottomButtonClickListener) {
        this.onBottomButtonClickListener = onBottomButtonClickListener;
    }

    public interface OnBottomButtonClickListener {
        void firstClick();

        void secondClick();

        void thirdClick();

        void fourClick();

        void fifthClick();
    }
}
