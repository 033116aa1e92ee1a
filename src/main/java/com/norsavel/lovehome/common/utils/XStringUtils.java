package com.norsavel.lovehome.common.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

public class XStringUtils {

    public static boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * true for a whole or decimal number without sign, such as "12" or "120.00".
     */
    public static boolean isStringAreNum(String string) {
        return string != null && string.matches("\\d+(\\.\\d+)?");
    }

    /**
     * true for an 11-digit mainland mobile number starting with 1.
     */
    public static boolean checkPhoneNum(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * "13812345678" becomes "138****5678". A shorter text is returned as it is.
     */
    public static String hidePhoneMiddle(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Keeps the first and last character and stars the rest: "张小三" becomes "张*三", "张三"
     * becomes "张*".
     */
    public static String hideNameMiddle(String name) {
        if (name == null || name.length() < 2) {
            return name;
        }
        if (name.length() == 2) {
            return name.substring(0, 1) + "*";
        }
        StringBuilder builder = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length() - 1; i++) {
            builder.append("*");
        }
        builder.append(name.substring(name.length() - 1));
        return builder.toString();
    }

    /**
     * The text in grey and struck through, as a crossed-out old price.
     */
    public static SpannableString addGrayDelete(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The number in the text, or 0 when it is not a number.
     */
    public static float getFloat(String string) {
        if (isStringAreNum(string)) {
            return Float.parseFloat(string);
        }
        return 0f;
    }
}
