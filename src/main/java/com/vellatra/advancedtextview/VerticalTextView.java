/*
 * Draws its text itself in vertical columns, with measuring and painting built on the same helpers
 * so the two agree. segments() splits the text at line breaks, rowsFor() turns the inner height
 * into characters per column, and columnCount() and columnWidth() give the width that onMeasure
 * asks for. onDraw walks the same segments from the right padding edge leftwards. Setters store
 * sizes in pixels and request a new layout only when the value feeds those helpers.
 */
package com.vellatra.advancedtextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose text is drawn vertically: characters top to bottom, columns right to left. A
 * column ends at a line break or at the bottom of the view. Optional extras: a line beside each
 * column (the vertical form of an underline), a rounded border, and a serif font. Sizes given to
 * the setters are in dp.
 */
public class VerticalTextView extends AppCompatTextView {
    private boolean drawLine;
    private boolean border;
    private float radius;
    private float gapHeight;
    private float spacing;
    private float textSpacing;
    private int borderColor = Color.BLACK;
    private int lineColor = Color.BLACK;
    /**
     * Shared by the column lines and the border; onDraw resets its colour and width at the start
     * of each pass because the border step changes them.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for the border rectangle, so drawing allocates no new RectF.
     */
    private final RectF rect = new RectF();

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a line beside each column. */
    public void setDraw(boolean draw) {
        drawLine = draw;
        // Showing the line changes columnWidth(), so the measured width must be recomputed, not
        // only repainted.
        requestLayout();
        invalidate();
    }

    /** Corner radius of the border. */
    public void setRadius(float radius) {
        // The corner radius only affects painting, so no new layout is requested.
        this.radius = dp(radius);
        invalidate();
    }

    /** Gap between a column and its line. */
    public void setGapHeight(float gapHeight) {
        this.gapHeight = dp(gapHeight);
        requestLayout();
        invalidate();
    }

    public void setBorder(boolean border) {
        this.border = border;
        invalidate();
    }

    /** true: serif font; false: the default font. */
    public void setFont(boolean font) {
        setTypeface(font ? Typeface.SERIF : Typeface.DEFAULT);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** Space between columns. */
    public void setSpacing(float spacing) {
        this.spacing = dp(spacing);
        requestLayout();
        invalidate();
    }

    /** Space between characters in a column. */
    public void setTextSpacing(float textSpacing) {
        this.textSpacing = dp(textSpacing);
        requestLayout();
        invalidate();
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    private float dp(float v) {
        // Converts dp to pixels with the current display density; every size field holds pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float cellHeight() {
        // Vertical step per character; callers subtract the spacing after the last character.
        return getTextSize() + textSpacing;
    }

    private float columnWidth() {
        // The extra 1 matches the 1-pixel stroke of the column line.
        return getTextSize() + (drawLine ? gapHeight + 1 : 0);
    }

    private String[] segments() {
        // Limit -1 keeps trailing empty strings, so "ab\n" yields two segments and an empty second
        // column.
        return getText().toString().split("\n", -1);
    }

    /** Characters per column for a given inner height. */
    private int rowsFor(float innerHeight) {
        // One spacing is added back because the last character has none below it: text size 40 and
        // spacing 10 give cells of 50, and an inner height of 240 fits (240+10)/50 = 5 characters.
        // The floor of 1 keeps columnCount from dividing by zero and onDraw from looping forever
        // when the view is very short.
        return Math.max(1, (int) ((innerHeight + textSpacing) / cellHeight()));
    }

    private int columnCount(int rows) {
        int count = 0;
        for (String s : segments()) {
            // Ceiling division, and an empty segment still takes one column: with 5 rows, a
            // segment of 12 characters needs 3 columns.
            count += Math.max(1, (s.length() + rows - 1) / rows);
        }
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts at 1 so that empty text still asks for one cell of height.
        int longest = 1;
        for (String s : segments()) {
            longest = Math.max(longest, s.length());
        }
        int padV = getPaddingTop() + getPaddingBottom();
        // The height that fits the longest segment in a single column.
        int needH = (int) Math.ceil(longest * cellHeight() - textSpacing) + padV;
        int height = resolveSize(needH, heightMeasureSpec);
        // Columns follow from the height actually granted, so a shorter height wraps segments into
        // more columns and widens the view: "ab\ncdefg" with 3 rows needs 1 + 2 = 3 columns.
        int columns = columnCount(rowsFor(height - padV));
        int needW = (int) Math.ceil(columns * columnWidth() + (columns - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(needW, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A copy, so the centring alignment set here does not alter the paint that TextView uses
        // for its own measuring.
        TextPaint paint = new TextPaint(getPaint());
        paint.setColor(getCurrentTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        int rows = rowsFor(getHeight() - getPaddingTop() - getPaddingBottom());
        float cell = cellHeight();
        float colW = columnWidth();
        // Ascent is negative, so this moves the baseline down by half the glyph height and centres
        // each character on its cell midline.
        float baselineShift = -(paint.descent() + paint.ascent()) / 2;
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(1);

        float right = getWidth() - getPaddingRight();
        for (String s : segments()) {
            int start = 0;
            // A do-while loop, so an empty segment still uses up a column, matching columnCount().
            do {
                int end = Math.min(s.length(), start + rows);
                float centreX = right - getTextSize() / 2;
                float top = getPaddingTop();
                for (int i = start; i < end; i++) {
                    float y = top + (i - start) * cell + getTextSize() / 2 + baselineShift;
                    canvas.drawText(s, i, i + 1, centreX, y, paint);
                }
                if (drawLine) {
                    // The line sits gapHeight to the left of the characters, inside the column
                    // width.
                    float x = right - getTextSize() - gapHeight;
                    canvas.drawLine(x, top, x, top + (end - start) * cell - textSpacing, linePaint);
                }
                // The next column starts one column width plus spacing further left.
                right -= colW + spacing;
                start = end;
            } while (start < s.length());
        }

        if (border) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(dp(1));
            linePaint.setColor(borderColor);
            // Inset by half the stroke width so the whole stroke lies inside the view bounds.
            rect.set(linePaint.getStrokeWidth() / 2, linePaint.getStrokeWidth() / 2,
                    getWidth() - linePaint.getStrokeWidth() / 2, getHeight() - linePaint.getStrokeWidth() / 2);
            canvas.drawRoundRect(rect, radius, radius, linePaint);
        }
    }
}
