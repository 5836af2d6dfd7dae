/*
 * Collects parts in one SpannableStringBuilder and tracks where the last part begins, so that
 * highlightLast and setClickSpan cover exactly that part. create() then puts the result into the
 * TextView. Each style call must follow the append of the part it styles.
 */
package com.vellatra.commonlibrary.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

/** Builds a styled text part by part for one TextView; styles apply to the part appended last. */
public final class TextStyler {
    private final TextView view;
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private int lastStart;
    private boolean clickable;

    private TextStyler(TextView view) {
        this.view = view;
    }

    public static TextStyler with(TextView view) {
        return new TextStyler(view);
    }

    public static TextStyler of(TextView view) {
        return new TextStyler(view);
    }

    public TextStyler append(CharSequence part) {
        // The start is recorded before appending; a null part adds nothing and leaves an empty
        // range to style.
        lastStart = text.length();
        text.append(part == null ? "" : part);
        return this;
    }

    public TextStyler setText(CharSequence whole) {
        text.clear();
        return append(whole);
    }

    public TextStyler appendLine() {
        text.append('\n');
        // After a line break, the range to style stays empty until the next append.
        lastStart = text.length();
        return this;
    }

    public TextStyler endLine() {
        return appendLine();
    }

    public TextStyler highlightLast() {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of the span.
        text.setSpan(new StyleSpan(Typeface.BOLD), lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public TextStyler setClickSpan(final int color, final boolean underline, final View.OnClickListener listener) {
        clickable = true;
        // After append("Read ") and then append("terms"), the span covers offsets 5 to 10.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, lastStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder create() {
        view.setText(text);
        // ClickableSpan only receives taps when the view uses LinkMovementMethod, which is set
        // here only if a click span was added.
        if (clickable) view.setMovementMethod(LinkMovementMethod.getInstance());
        return text;
    }

    public SpannableStringBuilder apply() {
        return create();
    }

    public SpannableStringBuilder build() {
        return create();
    }
}
