/*
 * Builds a horizontal row in code: a phone-number EditText that takes the free width, and a
 * tappable TextView that asks for a verification code. A tap runs sendCode, which checks the typed
 * number, disables the button and posts the phone and the type. Only a successful reply starts
 * startCountDown; every failure branch turns the button back on. The running CountDownTimer is
 * kept in a field so that onDetachedFromWindow can cancel it. Callers read and write the number
 * through getContent and setContent, and can hide the button with isShowVerCode.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.lovehome.R;
import com.norsavel.lovehome.common.retrofithttp.XRetrofitUtils;
import com.norsavel.lovehome.common.utils.ToastUtils;
import com.norsavel.lovehome.common.utils.XStringUtils;

/**
 * Phone field with a 获取验证码 button. The button checks the phone, asks Public/sendMsg (phone,
 * type) for a code and then counts down 60 s. Type 1 unless the caller sets another (BindActivity
 * sets 5). The hint can be given in XML with android:hint.
 */
public class VerEditText extends LinearLayout {

    private EditText et_phone;
    private TextView tv_getcode;
    /**
     * Sent as the type parameter of each request; setType changes it, and the new value applies
     * from the next tap.
     */
    private int type = 1;
    /**
     * Null until the first successful send; each later success replaces it with a new timer.
     */
    private CountDownTimer countDownTimer;

    public VerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Turns the padding below from dp into pixels: at density 2.0, 10 dp becomes 20 px and 6
        // dp becomes 12 px.
        float density = getResources().getDisplayMetrics().density;
        et_phone = new EditText(context);
        et_phone.setTextSize(14);
        et_phone.setSingleLine(true);
        et_phone.setBackground(null);
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        // Reads only android:hint, at index 0 of the one-element attribute array; the TypedArray
        // is recycled straight after the read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        CharSequence hint = a.getText(0);
        a.recycle();
        // When the layout gives no hint, a built-in Chinese prompt asking for a phone number is
        // used instead.
        et_phone.setHint(hint != null ? hint : "请输入手机号");
        // Width 0 with weight 1 makes the field fill whatever space the content-sized button
        // leaves.
        addView(et_phone, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_getcode = new TextView(context);
        tv_getcode.setText("获取验证码");
        tv_getcode.setTextSize(14);
        tv_getcode.setTextColor(0xff32b16c);
        tv_getcode.setPadding((int) (10 * density), (int) (6 * density), (int) (10 * density), (int) (6 * density));
        addView(tv_getcode, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_getcode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        // The checks run in order, empty text first and then XStringUtils.checkPhoneNum; either
        // failure shows a string-resource toast and sends nothing.
        String phone = getContent();
        if (XStringUtils.isEmpty(phone)) {
            ToastUtils.showMessage(getResources().getString(R.string.phone_can_not_null));
            return;
        }
        if (!XStringUtils.checkPhoneNum(phone)) {
            ToastUtils.showMessage(getResources().getString(R.string.phone_can_not_normal));
            return;
        }
        // Disabling the button before the post keeps a second tap from sending another request
        // while one is pending.
        tv_getcode.setEnabled(false);
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("Public/sendMsg")
                .setParams("phone", phone)
                .setParams("type", type + "")
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.showMessage("验证码已发送");
                // The button stays disabled through the 60 s count; onFinish turns it back on.
                startCountDown();
            }

            @Override
            public void onNoData() {
                // No data, network errors and server errors all turn the button back on at once,
                // with no countdown, so the user can tap again.
                tv_getcode.setEnabled(true);
            }

            @Override
            public void onNetWorkError() {
                tv_getcode.setEnabled(true);
            }

            @Override
            public void onServerError() {
                tv_getcode.setEnabled(true);
            }
        });
    }

    private void startCountDown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up to whole seconds: 59001 ms shows 60s and
                // 59000 ms shows 59s, so a tick with 1 ms left still shows 1s.
                tv_getcode.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tv_getcode.setText("获取验证码");
                tv_getcode.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops later ticks from writing to the label after detach; the null check
        // covers a view that is detached before any send succeeded.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public String getContent() {
        return et_phone.getText().toString();
    }

    public void setContent(String content) {
        et_phone.setText(content);
    }

    public void isShowVerCode(boolean show) {
        // Only the button's visibility changes; GONE lets the phone field take the whole row.
        tv_getcode.setVisibility(show ? VISIBLE : GONE);
    }

    public void setType(int type) {
        this.type = type;
    }
}
