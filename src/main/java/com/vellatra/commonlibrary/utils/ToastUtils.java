/*
 * Builds and shows a custom toast whose view is a padded TextView, styled from fields kept on one
 * of two shared instances. Each setter stores a value and returns the same instance, so calls can
 * be chained. Settings stay on that instance for every later toast it shows. show, called directly
 * or through setText, reads all the fields at once. The 0xFEFFFFFF colour marker, or -1, keeps the
 * platform's own look for that property.
 */
package com.vellatra.commonlibrary.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Styled toasts. getDefaultMaker() gives a shared maker whose setText shows the toast;
 * getInstance() gives a shared builder whose show does. A colour of 0xFEFFFFFF or a value of -1 means "default".
 */
public final class ToastUtils {
    private static final int DEFAULT_COLOR = 0xFEFFFFFF;
    /**
     * MAKER and INSTANCE are separate objects, so styling set on one never reaches toasts shown
     * through the other.
     */
    private static final ToastUtils MAKER = new ToastUtils();
    private static final ToastUtils INSTANCE = new ToastUtils();

    /**
     * cornerRadius starts at 0, so a colour background has square corners unless a radius is set.
     */
    private int bgColor = DEFAULT_COLOR, textColor = DEFAULT_COLOR, bgResource = -1, strokeWidth = -1, cornerRadius;
    private int gravity = -1, xOffset, yOffset;
    private float textSize = -1;
    private boolean iconVisible, longDuration;

    public static ToastUtils getDefaultMaker() { return MAKER; }
    public static ToastUtils getInstance() { return INSTANCE; }

    public ToastUtils setBackgroundColor(int color) { bgColor = color; return this; }
    public ToastUtils setBgColor(int color) { bgColor = color; return this; }
    public ToastUtils setBgResource(int res) { bgResource = res; return this; }
    public ToastUtils setTextColor(int color) { textColor = color; return this; }
    public ToastUtils setTextSize(int sp) { textSize = sp; return this; }
    public ToastUtils setStrokeWidth(int width) { strokeWidth = width; return this; }
    public ToastUtils setCornerRadius(int radius) { cornerRadius = radius; return this; }
    public ToastUtils setIconVisible(boolean visible) { iconVisible = visible; return this; }
    public ToastUtils setDurationIsLong(boolean isLong) { longDuration = isLong; return this; }

    public ToastUtils setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void setText(String text) {
        show(text);
    }

    public void show(String text) {
        android.content.Context c = AppContext.getContext();
        TextView tv = new TextView(c);
        tv.setText(text);
        // 12dp converted to pixels. At density 3, pad is 36, giving 36px sides and 18px top and
        // bottom.
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        if (textColor != DEFAULT_COLOR) tv.setTextColor(textColor);
        if (textSize > 0) tv.setTextSize(textSize);
        // A background resource takes priority over a colour. Corner radius and stroke only apply
        // in the colour branch.
        if (bgResource != -1) {
            tv.setBackgroundResource(bgResource);
        } else if (bgColor != DEFAULT_COLOR) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(bgColor);
            bg.setCornerRadius(cornerRadius);
            // The border is drawn in textColor, at strokeWidth pixels.
            if (strokeWidth > 0) bg.setStroke(strokeWidth, textColor);
            tv.setBackground(bg);
        }
        // Puts the app's own icon to the left of the text, spaced half the padding away.
        if (iconVisible) {
            tv.setCompoundDrawablePadding(pad / 2);
            tv.setCompoundDrawablesWithIntrinsicBounds(c.getApplicationInfo().loadIcon(c.getPackageManager()), null, null, null);
        }
        Toast toast = new Toast(c);
        toast.setView(tv);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Without gravity set, the toast appears at the system's default position and the offsets
        // are not used.
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
