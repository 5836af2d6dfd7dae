/*
 * Builds a title bar in code inside a RelativeLayout. A back arrow is pinned to the start edge and
 * a single-line black title is centred. An image slot and a text slot are both pinned to the end
 * edge. The right-hand views start out GONE, and the setters that give them content also make them
 * visible. Click listeners are attached through separate setters, and each one simply forwards to
 * its own child view.
 */
package com.vellatra.poems.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Title bar (id ntb): back icon on the left, title in the centre, an icon and a text on the right.
 * The right icon and text stay hidden until they are set.
 */
public class NormalTitleBar extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvCenter;
    private final ImageView ivRight;
    private final TextView tvRight;

    public NormalTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp of padding inside a 48dp square leaves 24dp for the icon.
        int pad = dp(12);
        ivLeft = new ImageView(context);
        ivLeft.setPadding(pad, pad, pad, pad);
        // Uses AppCompat's standard back-arrow drawable, so no icon resource is needed from the
        // app.
        ivLeft.setImageDrawable(AppCompatResources.getDrawable(context, androidx.appcompat.R.drawable.abc_ic_ab_back_material));
        LayoutParams lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(ivLeft, lp);

        tvCenter = new TextView(context);
        tvCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvCenter.setTextColor(Color.BLACK);
        tvCenter.setSingleLine(true);
        tvCenter.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space between the side views.
        lp.addRule(CENTER_IN_PARENT);
        addView(tvCenter, lp);

        ivRight = new ImageView(context);
        ivRight.setPadding(pad, pad, pad, pad);
        // Stays hidden until setIvRightSrc supplies an image.
        ivRight.setVisibility(GONE);
        lp = new LayoutParams(dp(48), dp(48));
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(ivRight, lp);

        tvRight = new TextView(context);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setPadding(pad, 0, pad, 0);
        tvRight.setGravity(Gravity.CENTER);
        tvRight.setVisibility(GONE);
        // Width wraps the text, but the height matches the icons' 48dp so that gravity CENTER
        // centres the text vertically.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
        lp.addRule(ALIGN_PARENT_END);
        addView(tvRight, lp);
    }

    private int dp(float v) {
        // Converts dp to whole pixels by truncating. For example, 48dp at density 2.75 is 132px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setOnIvLeftListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    public void setIvLeftVisibility(boolean visible) {
        // GONE removes the view from layout entirely, while INVISIBLE would only hide it.
        ivLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTvCenterText(String text) {
        tvCenter.setText(text);
    }

    public void setIvRightSrc(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
    }

    public void setOnIvRightListener(View.OnClickListener listener) {
        ivRight.setOnClickListener(listener);
    }

    public void setTvRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
    }

    /** colorRes is a colour resource id, e.g. R.color.colorPrimaryDark3. */
    public void setTvRightTextColor(int colorRes) {
        // colorRes must be a resource id; ContextCompat turns it into a colour int. A raw colour
        // value passed here fails the resource lookup.
        tvRight.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setOnTvRightListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }
}
