/*
 * Starts from the colour and corner radius of the XML background. When any setter runs, it
 * rebuilds a StateListDrawable of two rounded GradientDrawables from the current fields. All three
 * setters share updateBackground, so the last value of each field wins whatever order they are
 * called in.
 */
package com.norsavel.lovehome.common.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a button. Its background keeps what XML gives until code sets a normal or
 * pressed background colour or a stroke colour; then it becomes a rounded shape per state. The
 * starting colour is taken from the XML background (a colour or a shape).
 */
public class SuperTextView extends TextView {

    private int normalBackgroundColor = 0;
    private int pressedBackgroundColor = 0;
    /**
     * Until it is set, the pressed state reuses the normal colour, so a press shows no change.
     */
    private boolean pressedSet = false;
    private int normalStrokeColor = 0;
    private boolean strokeSet = false;
    private float cornerRadius;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 4 dp (8 px at density 2), used when the XML background is not a
        // shape.
        cornerRadius = 4 * getResources().getDisplayMetrics().density;
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            normalBackgroundColor = ((ColorDrawable) background).getColor();
        } else if (background instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            GradientDrawable shape = (GradientDrawable) background;
            // getColor returns null when the shape has no solid colour; the colour then stays 0.
            if (shape.getColor() != null) {
                normalBackgroundColor = shape.getColor().getDefaultColor();
            }
            cornerRadius = shape.getCornerRadius();
        }
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
        updateBackground();
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
        pressedSet = true;
        updateBackground();
    }

    public void setNormalStrokeColor(int color) {
        normalStrokeColor = color;
        strokeSet = true;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry comes first because StateListDrawable takes the first match, and the
        // empty state set matches everything.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedSet ? pressedBackgroundColor : normalBackgroundColor));
        states.addState(new int[]{}, shape(normalBackgroundColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(cornerRadius);
        if (strokeSet) {
            // The same stroke, one dp truncated to whole pixels, goes on both states.
            shape.setStroke((int) getResources().getDisplayMetrics().density, normalStrokeColor);
        }
        return shape;
    }
}
