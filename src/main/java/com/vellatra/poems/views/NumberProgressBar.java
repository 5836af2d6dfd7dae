/*
 * Draws a one-line progress bar: a reached line, the integer percentage in the reached colour,
 * then the unreached line up to the right padding. setMax and setProgress only store values and
 * invalidate. onDraw recomputes every position from those values on each pass. It first takes the
 * measured width of the percent text and two gaps out of the padded width, so the two lines share
 * what remains. Unless the parent says otherwise, the height is one and a half times the 10sp text
 * size.
 */
package com.vellatra.poems.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn as text after the reached part:
 * reached bar, "NN%", then the unreached bar.
 */
public class NumberProgressBar extends View {
    /**
     * Always at least 1, because setMax ignores smaller values, so the divisions in onDraw never
     * divide by zero.
     */
    private int max = 100;
    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedColor = Color.parseColor("#CEAD53");
    private final int unreachedColor = Color.parseColor("#CCCCCC");

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public int getMax() {
        return max;
    }

    /** Values below 1 are ignored. */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /** Clamped to 0..max. */
    public void setProgress(int progress) {
        // Clamps against the max in force at this call, and setMax does not re-clamp, so set the
        // max first; e.g. with max 100, setProgress(150) stores 100.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (paint.getTextSize() * 1.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The long multiply keeps progress * 100 from overflowing int; e.g. progress 37 of max 50
        // gives 3700 / 50 = 74, shown as "74%".
        String text = (int) (progress * 100L / max) + "%";
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float textWidth = paint.measureText(text);
        float gap = dp(3);
        // One gap sits on each side of the text, so the two line segments together get the width
        // minus the text and both gaps.
        float barWidth = right - left - textWidth - gap * 2;
        float reachedEnd = left + barWidth * progress / max;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(dp(2));

        // At progress 0, reachedEnd equals left, so no reached line is drawn and the text starts
        // at left without its leading gap.
        if (reachedEnd > left) {
            paint.setColor(reachedColor);
            canvas.drawLine(left, cy, reachedEnd, cy, paint);
        }
        paint.setColor(reachedColor);
        float textStart = reachedEnd + (reachedEnd > left ? gap : 0);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough to centre the glyphs on cy.
        canvas.drawText(text, textStart, cy - (paint.descent() + paint.ascent()) / 2, paint);
        float unreachedStart = textStart + textWidth + gap;
        // At full progress, this start works out to right, so no unreached line is drawn.
        if (unreachedStart < right) {
            paint.setColor(unreachedColor);
            canvas.drawLine(unreachedStart, cy, right, cy, paint);
        }
    }
}
