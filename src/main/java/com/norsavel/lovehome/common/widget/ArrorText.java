/*
 * A horizontal LinearLayout that builds its three TextViews in code instead of from a layout file.
 * The constructor applies default padding, adds the title, the weighted content and the hidden
 * arrow in that order, then reads android:text from the XML attributes. The overridden
 * setOnClickListener shows or hides the arrow.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row: a title on the left, a content text on the right and, once a click listener is set, an
 * arrow. The title can be given in XML with android:text.
 */
public class ArrorText extends LinearLayout {

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_arror;

    public ArrorText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Default padding is only used when the XML set none: 15 dp at the sides and 12 dp at the
        // top and bottom, so density 2 gives 30 and 24 px.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            setPadding((int) (15 * density), (int) (12 * density), (int) (15 * density), (int) (12 * density));
        }
        tv_title = new TextView(context);
        // setTextSize with one argument is in sp, so the text follows the user's font scale.
        tv_title.setTextSize(14);
        tv_title.setTextColor(0xff333333);
        addView(tv_title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_content = new TextView(context);
        tv_content.setTextSize(14);
        tv_content.setTextColor(0xff666666);
        tv_content.setGravity(Gravity.END);
        // Width 0 with weight 1 gives the content all the remaining width, and its END gravity
        // pushes the text against the arrow.
        LayoutParams contentParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = (int) (10 * density);
        addView(tv_content, contentParams);

        tv_arror = new TextView(context);
        tv_arror.setText(">");
        tv_arror.setTextColor(0xff999999);
        tv_arror.setPadding((int) (8 * density), 0, 0, 0);
        // Hidden until a click listener is set.
        tv_arror.setVisibility(GONE);
        addView(tv_arror, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The one-element array means android:text is read at index 0; without that attribute
        // getText returns null and the title stays empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        tv_title.setText(a.getText(0));
        // The TypedArray must be recycled after use so the system can reuse it.
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Passing null hides the arrow again.
        tv_arror.setVisibility(l != null ? VISIBLE : GONE);
    }
}
