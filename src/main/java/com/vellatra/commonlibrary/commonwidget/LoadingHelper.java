/*
 * Keeps at most one loading dialog in a static field. show() first hides any current dialog, then
 * builds a horizontal row of a spinner and a message and shows it. Every hide-style method ends in
 * hide(), which dismisses the dialog and clears the field.
 */
package com.vellatra.commonlibrary.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One loading dialog at a time: a spinner and a message. */
public final class LoadingHelper {
    private static Dialog dialog;

    public static void show(Activity activity, String message, boolean cancelable) {
        hide();
        // A missing or finishing activity gets no dialog, and the previous one is still gone.
        if (activity == null || activity.isFinishing()) return;
        LinearLayout box = new LinearLayout(activity);
        box.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, used for the box padding and for the gap before the message.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(activity));
        TextView tv = new TextView(activity);
        tv.setText(message);
        tv.setPadding(pad, 0, 0, 0);
        box.addView(tv);
        dialog = new Dialog(activity);
        dialog.setContentView(box);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void showLoading(Activity activity, String message, boolean cancelable) {
        show(activity, message, cancelable);
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw when the owning window is already gone; the error is dropped so
            // that the field is still cleared.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        dialog = null;
    }

    public static void hideOnError() {
        hide();
    }

    public static void dismissLoading() {
        hide();
    }

    public static void cancelLoading() {
        hide();
    }
}
