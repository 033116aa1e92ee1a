/*
 * Builds the back icon, title and right text as children of a RelativeLayout placed by rules, then
 * fills the title and right text from XML attributes. Clicks on the back icon go to TitlebarClick
 * when one is set and otherwise close the hosting activity; clicks on the right text reach only a
 * set listener. The public methods switch the visibility of the back icon and the right text.
 */
package com.norsavel.lovehome.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;

/**
 * Title bar: back icon on the left, title in the middle (android:text in XML, or setTitle) and a
 * right text (app:rightText in XML, or setRightText), hidden until showRight. Without a listener,
 * back finishes the activity.
 */
public class TitleBar extends RelativeLayout {

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private TitlebarClick titlebarClick;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        // 48 dp minimum, which is 96 px at density 2.
        setMinimumHeight((int) (48 * density));

        iv_back = new ImageView(context);
        iv_back.setImageResource(R.drawable.icon_back);
        iv_back.setPadding(pad, pad, pad, pad);
        // A 44 dp square with 12 dp padding on each side leaves 20 dp for the icon: at density 2,
        // an 88 px box and a 40 px image.
        LayoutParams backParams = new LayoutParams((int) (44 * density), (int) (44 * density));
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(iv_back, backParams);

        tv_title = new TextView(context);
        tv_title.setTextSize(17);
        tv_title.setTextColor(0xff333333);
        tv_title.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side views, so its position does not
        // depend on whether the back icon or right text is shown.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(tv_title, titleParams);

        tv_right = new TextView(context);
        tv_right.setTextSize(15);
        tv_right.setTextColor(0xff333333);
        tv_right.setPadding(pad, pad, pad, pad);
        tv_right.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(tv_right, rightParams);

        // Reads android:text for the title; a missing attribute gives null, which leaves the title
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tv_title.setText(a.getText(0));
        a.recycle();
        // The custom rightText attribute is read through a separate styleable array. It sets the
        // text only; the view stays GONE until showRight.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        tv_right.setText(b.getText(R.styleable.TitleBar_rightText));
        b.recycle();

        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titlebarClick != null) {
                    titlebarClick.onBackClick();
                    // A set listener replaces the default finish entirely.
                    return;
                }
                Context c = getContext();
                // The view's context may be a wrapper around the activity, so the chain of base
                // contexts is walked until an Activity appears or the chain ends. If no activity
                // is found, the tap does nothing.
                while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                    c = ((ContextWrapper) c).getBaseContext();
                }
                if (c instanceof Activity) {
                    ((Activity) c).finish();
                }
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titlebarClick != null) {
                    titlebarClick.onRightClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public void isShowBack(boolean show) {
        // GONE rather than hidden, so the back icon takes no space; the title stays centred either
        // way.
        iv_back.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightText(String text) {
        tv_right.setText(text);
    }

    public void showRight() {
        tv_right.setVisibility(VISIBLE);
    }

    public void hideRight() {
        tv_right.setVisibility(GONE);
    }

    public void setOnTitlebarClickListener(TitlebarClick titlebarClick) {
        this.titlebarClick = titlebarClick;
    }

    public interface TitlebarClick {
        void onBackClick();

        void onRightClick();
    }
}
