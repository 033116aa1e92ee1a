/*
 * Configures an EditText as a centred, single-line numeric password field that a LengthFilter caps
 * at LENGTH characters. A TextWatcher passes the whole text to the listener after every change,
 * and also reports completion when the length reaches LENGTH. hideSoft closes the soft keyboard
 * for this view's window.
 */
package com.norsavel.lovehome.common.widget.gridInput;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-digit pay password input: a number password field of at most 6 digits. Every change calls
 * onTextChanged; the sixth digit also calls onInputFinish.
 */
public class GridPasswordView extends AppCompatEditText {

    private static final int LENGTH = 6;
    private OnPasswordChangedListener onPasswordChangedListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The filter cuts off typed or pasted input beyond LENGTH, so the completion branch fires
        // when the text reaches exactly six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // The listener is called with no null check, so setOnPasswordChangedListener has
                // to run before any text can change.
                onPasswordChangedListener.onTextChanged(psw);
                // Deleting below LENGTH and then typing the sixth digit again calls onInputFinish
                // again, once for each time six is reached.
                if (psw.length() == LENGTH) {
                    onPasswordChangedListener.onInputFinish(psw);
                }
            }
        });
    }

    public void hideSoft() {
        // Uses this view's window token, so it only has an effect while the view is attached.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.onPasswordChangedListener = onPasswordChangedListener;
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
