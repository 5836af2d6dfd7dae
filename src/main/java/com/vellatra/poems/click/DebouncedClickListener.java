/*
 * Forwards a click to onDebouncedClick only if more than 500 ms passed since the last forwarded
 * click; ignored clicks do not restart the wait.
 */
package com.vellatra.poems.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private final int intervalMillis = 500;
    private long lastClickTime;

    @Override
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastClickTime > this.intervalMillis) {
            this.lastClickTime = currentTime;
            this.onDebouncedClick(view);
        }
    }

    public abstract void onDebouncedClick(View view);
}
