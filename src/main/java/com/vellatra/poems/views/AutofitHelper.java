package com.vellatra.poems.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.vellatra.poems.R;

import java.util.ArrayList;

/**
 * A helper class that resizes text to fit within a view based on the view's measurements.
 * <p>The main fitting logic is executed in {@link #performAutofit(TextView,
 * TextPaint, float, float, int, float)} and leverages
 * an adaptation of binary search to find the largest font size
 * that will still allow text to fit within the bounds of the
 * view.</p>
 */
public class AutofitHelper {

    /**
     * default min text size, in scaled pixels
     */
    private static final float DEFAULT_MIN_TEXT_SIZE = 4.0F;

    /**
     * Interface to be notified when a view's text size has changed.
     */
    public interface OnTextSizeChangeListener {
        /**
         * Called when the view's text size has changed. This is
         * triggered when the view's text has been resized
         * to fit the bounds of the view.
         *
         * @param textSize The view's new text size
         * @param oldTextSize The view's old text size.
         */
        public void onTextSizeChanged(float textSize, float oldTextSize);
    }

    // Used for measuring text
    private TextPaint textPaint;

    // Listens for changes to text
    private TextWatcher textWatcher = new AutofitTextWatcher();
    // Listens for changes to layout
    private View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();
    // List of registered text size changed listeners
    private ArrayList<OnTextSizeChangeListener> listeners;

    private TextView textView;
    private float maxTextSize;
    private float minTextSize;
    private float precision;
    private boolean adjusting;
    private boolean enabled;
    private int maxLines;
    private float originalTextSize;

    /**
     * scaledDensity makes the 4sp default minimum follow the user's font scale; at scaledDensity 3
     * it is 12px. The maximum starts at the view's current size in pixels.
     */
    private AutofitHelper(TextView textView) {
        Resources resources = textView.getContext().getResources();
        float density = resources.getDisplayMetrics().scaledDensity;

        this.textPaint = new TextPaint();
        this.textView = textView;

        this.setOriginalTextSizeInternal(textView.getTextSize());
        this.maxLines = maxLinesOf(textView);
        this.minTextSize = density * DEFAULT_MIN_TEXT_SIZE;
        this.maxTextSize = originalTextSize;
        this.precision = 0.5F;
    }

    /**
     * Returns 1 for a single-line transformation, or getMaxLines() on API 16 and up. Otherwise it
     * returns -1, which makes performAutofit skip fitting.
     */
    private static int maxLinesOf(TextView textView) {
        TransformationMethod method = textView.getTransformationMethod();
        return method != null && method instanceof SingleLineTransformationMethod ? 1
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? textView.getMaxLines()
                : -1;
    }

    private void performAutofit() {
        float oldTextSize = textView.getTextSize();
        // While adjusting is set, setOriginalTextSize ignores calls, so the resize made here never
        // replaces the stored original size.
        adjusting = true;
        performAutofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        adjusting = false;
        float newTextSize = textView.getTextSize();
        // Listeners hear only about real size changes.
        if (newTextSize != oldTextSize) {
            notifyTextSizeChanged(newTextSize, oldTextSize);
        }
    }

    private static void performAutofit(TextView textView,
                                       TextPaint textPaint,
                                       float minTextSize,
                                       float maxTextSize,
                                       int maxLines,
                                       float precision) {
        // With no usable line limit (0, negative or Integer.MAX_VALUE) the text size is left
        // unchanged.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) return;
        int targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Before the first layout the width is 0, so nothing is done; the layout-change listener
        // refits once a width exists.
        if (targetWidth <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // Measure the text as it will be displayed, after its transformation.
            text = method.getTransformation(text, textView);
        }
        Context context = textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;
        if (context != null) {
            r = context.getResources();
        }
        displayMetrics = r.getDisplayMetrics();

        // Copy typeface and style from the view's paint into the scratch paint. Only the scratch
        // paint's size is changed, never the view's own paint.
        textPaint.set(textView.getPaint());
        textPaint.setTextSize(maxTextSize);
        // For one line the unwrapped width is compared to the target. For more lines StaticLayout
        // wraps the text and its line count is compared to maxLines.
        if ((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, textPaint, maxTextSize, targetWidth, displayMetrics) > maxLines) {
            maxTextSize = findOptimalTextSize(text, textPaint, targetWidth, maxLines, 0, maxTextSize, precision, displayMetrics);
        }
        // Sizes are in pixels. The result is raised to minTextSize if smaller, so text can still
        // overflow at the minimum size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize < minTextSize ? minTextSize : maxTextSize);
    }

    /**
     * With no attrs, the defaults apply and resizing is enabled.
     */
    public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
        AutofitHelper helper = new AutofitHelper(textView);

        boolean sizeToFit = true;

        if (attrs != null) {
            Context context = textView.getContext();
            // Truncated to int because getDimensionPixelSize takes an int default.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.AutofitTextView, defStyle, 0);

            sizeToFit = typedArr.getBoolean(R.styleable.AutofitTextView_sizeToFit, true);
            minTextSize = typedArr.getDimensionPixelSize(R.styleable.AutofitTextView_minTextSize, minTextSize);
            precision = typedArr.getFloat(R.styleable.AutofitTextView_precision, precision);

            typedArr.recycle();

            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        // enabled starts false, so passing true registers both listeners and runs the first fit.
        // Passing false changes nothing.
        helper.setEnabled(sizeToFit);

        return helper;
    }

    /**
     * Bisects the pixel size between start and end. Once the interval is narrower than precision
     * it returns start. From 0..40 with precision 0.5, that takes seven halvings, to a width of
     * 0.3125.
     */
    private static float findOptimalTextSize(CharSequence text,
                                             TextPaint textPaint,
                                             float targetWidth,
                                             int maxLines,
                                             float start,
                                             float end,
                                             float precision,
                                             DisplayMetrics displayMetrics) {
        float mid = (start + end) / 2;
        // COMPLEX_UNIT_PX returns mid unchanged, so the size stays in pixels.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        int lineCount = 1;
        StaticLayout layout = null;

        // For a single line no StaticLayout is built; lineCount stays 1 and the width is measured
        // directly below.
        if (maxLines != 1) {
            // Wrapping width is targetWidth truncated to int.
            layout = new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {
            // Too big, decrease size
            if ((end - start) < precision) {
                return start;
            }
            return findOptimalTextSize(text, textPaint, targetWidth, maxLines, start, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            // Too small, increase size
            return findOptimalTextSize(text, textPaint, targetWidth, maxLines, mid, end, precision, displayMetrics);
        } else {
            // lineCount == maxLines
            float maxLineWidth = 0;
            if (maxLines == 1) {
                maxLineWidth = textPaint.measureText(text, 0, text.length());
            } else {
                for (int i = 0; i < lineCount; i++) {
                    if (layout.getLineWidth(i) > maxLineWidth) {
                        maxLineWidth = layout.getLineWidth(i);
                    }
                }
            }
            if ((end - start) < precision) {
                return start;
            }
            // Same line count, but the widest line is wider than the target: search the smaller
            // half.
            if (maxLineWidth > targetWidth) {
                return findOptimalTextSize(text, textPaint, targetWidth, maxLines, start, mid, precision, displayMetrics);
            } else if (maxLineWidth < targetWidth) {
                return findOptimalTextSize(text, textPaint, targetWidth, maxLines, mid, end, precision, displayMetrics);
            } else {
                // The widest line exactly matches the target width.
                return mid;
            }
        }
    }

    private static int countLines(CharSequence text,
                                  TextPaint textPaint,
                                  float textSize,
                                  float targetWidth,
                                  DisplayMetrics displayMetrics) {
        // Same pixel pass-through as in findOptimalTextSize.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
        return new StaticLayout(text, textPaint, (int) targetWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true)
                .getLineCount();
    }

    private class AutofitTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text edit triggers a refit.
            AutofitHelper.this.performAutofit();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v,
                                   int left,
                                   int top,
                                   int right,
                                   int bottom,
                                   int oldLeft,
                                   int oldTop,
                                   int oldRight,
                                   int oldBottom) {
            // Any layout change, including a width change, triggers a refit.
            AutofitHelper.this.performAutofit();
        }
    }

    private void notifyTextSizeChanged(float newTextSize, float oldTextSize) {
        if (listeners == null) {
            return;
        }
        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(newTextSize, oldTextSize);
        }
    }

    /**
     * Refits only when the value actually changes.
     */
    private void setMaxTextSizeInternal(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            this.performAutofit();
        }
    }

    private void setMinTextSizeInternal(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            this.performAutofit();
        }
    }

    /**
     * Only stored, with no refit; setEnabled(false) restores this size.
     */
    private void setOriginalTextSizeInternal(float size) {
        if (this.originalTextSize != size) {
            this.originalTextSize = size;
        }
    }

    /**
     * Adds a listener that will be called when the text size changes.
     *
     * @param listener The listener.
     *
     * @return This instance.
     */
    public AutofitHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        // The list is created on first use. Duplicates are not checked, so a listener added twice
        // is called twice.
        if (listeners == null) {
            listeners = new ArrayList<OnTextSizeChangeListener>();
        }
        listeners.add(listener);
        return this;
    }

    /**
     * Returns the current maximum text size, in pixels.
     */
    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    /**
     * Returns current minimum text size, in pixels.
     */
    public float getMinTextSize() {
        return this.minTextSize;
    }

    /**
     * Returns the precision used when calculating best fit size
     */
    public float getPrecision() {
        return this.precision;
    }

    /**
     * Set whether or not to resize this view on text and layout changes.
     * When disabled, the view goes back to its original text size.
     */
    public AutofitHelper setEnabled(boolean enabled) {
        // Unchanged state is a no-op, so watchers are never registered twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                this.performAutofit();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Disabling puts back the original size, in pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }
        return this;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param unit See {@link TypedValue}.
     * @param minTextSize the min text size to use
     */
    public AutofitHelper setMinTextSize(int unit, float minTextSize) {
        Context context = this.textView.getContext();
        // Falls back to system resources only when the view has no context.
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
            r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();
        setMinTextSizeInternal(TypedValue.applyDimension(unit, minTextSize, displayMetrics));

        return this;
    }

    /**
     * Set the maximum text size, in scaled pixels.
     *
     * @param maxTextSize the max text size to use
     */
    public AutofitHelper setMaxTextSize(float maxTextSize) {
        // Interpreted as sp, so it scales with the user's font size.
        return setMaxTextSize(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    /**
     * Set the maximum text size to a given unit and value
     *
     * @param unit See {@link TypedValue}.
     * @param maxTextSize The desired max size.
     */
    public AutofitHelper setMaxTextSize(int unit, float maxTextSize) {
        Context context = this.textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
            r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();
        setMaxTextSizeInternal(TypedValue.applyDimension(unit, maxTextSize, displayMetrics));

        return this;
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit within its
     * bounds. Lower precision is more precise and takes more time.
     *
     * @param precision The amount of precision.
     */
    public AutofitHelper setPrecision(float precision) {
        if (this.precision != precision) {
            this.precision = precision;
            this.performAutofit();
        }

        return this;
    }

    /**
     * Set the maximum number of lines supported by TextView's autofit.
     *
     * @param maxLines The maximum number of lines.
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            this.performAutofit();
        }
        return this;
    }

    /**
     * Override the original size of the view.
     *
     * @param unit The size unit to match the original value.
     * @param size The original size to set.
     */
    public void setOriginalTextSize(int unit, float size) {
        // Ignored during this helper's own resize.
        if (adjusting) {
            return;
        }
        Context context = this.textView.getContext();
        Resources r = Resources.getSystem();
        DisplayMetrics displayMetrics;

        if (context != null) {
            r = context.getResources();
        }

        displayMetrics = r.getDisplayMetrics();
        // Stores the size only; the view is neither refit nor resized here.
        setOriginalTextSizeInternal(TypedValue.applyDimension(unit, size, displayMetrics));
    }
}
