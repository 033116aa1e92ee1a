package com.norsavel.lovehome.common.utils.camera;

import java.text.NumberFormat;
import java.util.Locale;

public class FloatUtils {

    public static Float handleFloatTwo(Float f) {
        // Fixed locale and no grouping so the formatted text can be parsed back
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        nf.setGroupingUsed(false);
        // Rounds to at most two decimals through text, for example 3.14159 becomes 3.14.
        nf.setMaximumFractionDigits(2);
        String format = nf.format(f);
        return Float.parseFloat(format);
    }
}
