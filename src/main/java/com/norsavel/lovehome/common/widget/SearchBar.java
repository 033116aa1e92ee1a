/*
 * Builds a row of a hidden image, a rounded single-line field and a text button, and wires their
 * touch and keyboard events to one OnSearchBarClickListener. Taps on the field and on the bar
 * itself share one handler, so both report OnSearchBarClick. The search key on the soft keyboard
 * reports OnSoftSearch, and focus changes of the field report OnFouceChange.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar: a left icon (hidden until showBack), a search field and a right button (筛选).
 * The field does not take focus by default: a tap on it or on the bar calls OnSearchBarClick.
 * Its hint can be given in XML with android:hint.
 */
public class SearchBar extends LinearLayout {

    private ImageView iv_left;
    private EditText et_search;
    private TextView tv_right;
    private OnSearchBarClickListener onSearchBarClickListener;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        // Shared spacing in pixels: at density 3, pad is 30 px and the vertical padding is 18 px.
        int pad = (int) (10 * density);
        setPadding(pad, (int) (6 * density), pad, (int) (6 * density));

        iv_left = new ImageView(context);
        iv_left.setVisibility(GONE);
        // 24 dp square, kept GONE until showBack even if setLeftIcon has set an image.
        LayoutParams leftParams = new LayoutParams((int) (24 * density), (int) (24 * density));
        leftParams.rightMargin = pad;
        addView(iv_left, leftParams);

        et_search = new EditText(context);
        et_search.setSingleLine(true);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        // With a single-line field this shows a search key on the soft keyboard, handled by the
        // editor action listener below.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setTextSize(14);
        // Without focus, a tap does not open the keyboard on the field and goes to its click
        // listener instead.
        et_search.setFocusable(false);
        et_search.setPadding(pad, (int) (6 * density), pad, (int) (6 * density));
        GradientDrawable round = new GradientDrawable();
        round.setColor(0xfff2f2f2);
        round.setCornerRadius(16 * density);
        et_search.setBackground(round);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();
        // Falls back to 搜索商品 when XML gives no android:hint.
        et_search.setHint(hint != null ? hint : "搜索商品");
        addView(et_search, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_right = new TextView(context);
        tv_right.setText("筛选");
        tv_right.setTextSize(14);
        tv_right.setTextColor(0xff333333);
        tv_right.setPadding(pad, 0, 0, 0);
        addView(tv_right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchBarClickListener.OnLeftClick();
            }
        });
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchBarClickListener.OnRightClick();
            }
        });
        // One instance serves both the field and the whole bar, so a tap on the bar's padding also
        // counts as a search bar click.
        OnClickListener barClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchBarClickListener.OnSearchBarClick();
            }
        };
        et_search.setOnClickListener(barClick);
        setOnClickListener(barClick);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearchBarClickListener.OnSoftSearch();
                    // Returning true consumes the search action; other actions return false and
                    // keep their default handling.
                    return true;
                }
                return false;
            }
        });
        et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onSearchBarClickListener.OnFouceChange();
            }
        });
    }

    public void setLeftIcon(int drawableRes) {
        // Only sets the image; the icon stays hidden until showBack.
        iv_left.setImageResource(drawableRes);
    }

    public void showBack() {
        iv_left.setVisibility(VISIBLE);
    }

    public void setOnSearchBarClickListener(OnSearchBarClickListener onSearchBarClickListener) {
        this.onSearchBarClickListener = onSearchBarClickListener;
    }

    public interface OnSearchBarClickListener {
        void OnLeftClick();

        void OnRightClick();

        void OnSoftSearch();

        void OnFouceChange();

        void OnSearchBarClick();
    }
}
