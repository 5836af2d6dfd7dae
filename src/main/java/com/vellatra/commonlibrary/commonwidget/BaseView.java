package com.vellatra.commonlibrary.commonwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/** A custom view that remembers the background colour set before the current one. */
public class BaseView extends View {
    protected int previousBackgroundColor = Color.TRANSPARENT;
    private int backgroundColor = Color.TRANSPARENT;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundColor(int color) {
        previousBackgroundColor = backgroundColor;
        backgroundColor = color;
        super.setBackgroundColor(color);
    }
}
