package com.vellatra.poems.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * view helper functions
 */
public final class ViewUtils {
    /**
     * remove view from its parent view group, if any
     */
    public static final void removeFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup, is left unchanged.
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
