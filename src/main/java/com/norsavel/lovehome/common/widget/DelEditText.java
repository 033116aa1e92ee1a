/*
 * Combines a single-line EditText and a × TextView in one horizontal row. A text watcher shows the
 * × only while the field holds text and the protected editable flag is true. Subclasses choose the
 * text size through the protected constructor and can turn editable off; getContent and
 * setEdittext read and write the inner field.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input field with a delete mark (×) that shows while there is text and clears it. The hint
 * and input type can be given in XML with android:hint and android:inputType.
 */
public class DelEditText extends LinearLayout {

    protected EditText et_content;
    protected TextView tv_delete;
    /**
     * Read on every text change, so turning it off stops the × from coming back.
     */
    protected boolean editable = true;

    public DelEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 15);
    }

    /**
     * Text size is in sp, the unit TextView.setTextSize uses by default.
     */
    protected DelEditText(Context context, AttributeSet attrs, int textSize) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        et_content = new EditText(context);
        et_content.setTextSize(textSize);
        et_content.setSingleLine(true);
        et_content.setBackground(null);
        // Indices 0 and 1 below follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        et_content.setHint(a.getText(0));
        // Applied only when XML sets it, so the field otherwise keeps EditText's default input
        // type.
        if (a.hasValue(1)) {
            et_content.setInputType(a.getInt(1, 0));
        }
        a.recycle();
        addView(et_content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_delete = new TextView(context);
        tv_delete.setText("×");
        tv_delete.setTextSize(18);
        tv_delete.setTextColor(0xff999999);
        tv_delete.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        tv_delete.setVisibility(GONE);
        addView(tv_delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires afterTextChanged with empty text, which hides the × again.
                et_content.setText("");
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "a" shows the × only if editable is true; deleting back to ""
                // hides it.
                tv_delete.setVisibility(editable && s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public void setEdittext(String text) {
        et_content.setText(text);
    }

    public void moveCursorToEnd(String text) {
        // The cursor goes to the length of the given text, capped at the field's length because
        // setSelection throws on a position past the end. Passing "abc" while the field holds "ab"
        // puts it at 2; passing null puts it at 0.
        et_content.setSelection(Math.min(text == null ? 0 : text.length(), et_content.length()));
    }

    /**
     * An android.text.InputType value: 1 text, 2 number.
     */
    public void setInputType(int type) {
        et_content.setInputType(type);
    }

    public String getContent() {
        return et_content.getText().toString();
    }
}
