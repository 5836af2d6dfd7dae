/*
 * Draws the slider in onDraw from fixed constants and the current grade. onTouchEvent maps touches
 * back to grades using the same lineStart and step geometry, so what is drawn and what is hit stay
 * aligned. Only a touch that lands on a different grade updates sliderGrade, redraws and notifies
 * the listener. setSliderGrade moves the thumb without telling anyone. Font sizes follow min +
 * (max−min)·(grade−1)/(total−1).
 */
package com.vellatra.poems.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Font size slider: a line with one tick per grade (1..totalGrade), a small "A" at the left end, a
 * large "A" at the right end and "标准" over the standard grade. Touching or dragging moves the
 * thumb to the nearest grade; each new grade is reported with its font size in sp, which grows
 * linearly from minSize at grade 1 to maxSize at the last grade.
 */
public class FontResizeView extends View {
    private final int totalGrade = 6;
    private final int standardGrade = 2;
    private final float minSize = 14f;
    private final float maxSize = 24f;
    /**
     * Starts at the standard grade, so the thumb sits under 标准 before any call.
     */
    private int sliderGrade = standardGrade;
    private OnFontChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnFontChangeListener {
        void onSliderGradeChanged(int totalGrade, int standardGrade, int sliderGrade, float maxSize, float minSize);

        void onFontSizeChanged(float newSize);
    }

    public FontResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        this.listener = listener;
    }

    /** Moves the thumb without reporting a change; out-of-range grades are clamped. */
    public void setSliderGrade(int grade) {
        // For example, 0 becomes 1 and 9 becomes 6.
        sliderGrade = Math.max(1, Math.min(totalGrade, grade));
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float lineStart() {
        return getPaddingLeft() + dp(30);
    }

    private float step() {
        // Gap between ticks: the width minus padding and a 30dp margin on each side, divided by 5
        // gaps. At 360px width, no padding and density 1, that is (360−30−30)/5 = 60px.
        return (getWidth() - getPaddingRight() - dp(30) - lineStart()) / (totalGrade - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(100), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line sits 10dp below centre to leave room for the labels, which are drawn 25dp above
        // it.
        float y = getHeight() / 2f + dp(10);
        float start = lineStart();
        float step = step();
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1));
        canvas.drawLine(start, y, start + step * (totalGrade - 1), y, paint);
        for (int i = 0; i < totalGrade; i++) {
            canvas.drawLine(start + step * i, y - dp(5), start + step * i, y + dp(5), paint);
        }

        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(sp(minSize));
        canvas.drawText("A", start, y - dp(25), paint);
        paint.setTextSize(sp(maxSize));
        canvas.drawText("A", start + step * (totalGrade - 1), y - dp(25), paint);
        paint.setTextSize(sp(minSize));
        // Centred over grade 2, the standard grade.
        canvas.drawText("标准", start + step * (standardGrade - 1), y - dp(25), paint);

        float x = start + step * (sliderGrade - 1);
        // A white fill hides the line under the thumb, then a gray stroke outlines it. The style
        // goes back to FILL so the next draw starts the same way.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, dp(12), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(x, y, dp(12), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout, or when the view is too narrow, step is zero or negative. The grade
        // division below would then be meaningless, so the touch is not taken.
        if (step() <= 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Stops scrolling parents from taking over the drag until the finger lifts.
            getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            // Rounds to the nearest tick. With start 30 and step 60, x = 125 gives round(1.58) + 1
            // = 3.
            int grade = Math.round((event.getX() - lineStart()) / step()) + 1;
            grade = Math.max(1, Math.min(totalGrade, grade));
            if (grade != sliderGrade) {
                sliderGrade = grade;
                invalidate();
                if (listener != null) {
                    listener.onSliderGradeChanged(totalGrade, standardGrade, sliderGrade, maxSize, minSize);
                    // Grade 3 gives 14 + 10·2/5 = 18sp, and grade 6 gives 24sp.
                    listener.onFontSizeChanged(minSize + (maxSize - minSize) * (sliderGrade - 1) / (totalGrade - 1));
                }
            }
        }
        // Once step is positive, every event is consumed, including actions not handled above such
        // as CANCEL.
        return true;
    }
}
