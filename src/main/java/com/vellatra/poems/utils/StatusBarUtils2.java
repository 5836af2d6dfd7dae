/*
 * Makes an activity's status bar see-through with the content drawn beneath it, picking the
 * mechanism by API level; on versions below 19 nothing changes.
 */
package com.vellatra.poems.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtils2 {
    public static void setTranslucentStatusBar(Activity activity) {

        // 4.4以下版本不支持状态栏变色
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        final Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On 21 and up, the translucent flag is cleared so the bar can be painted with an
            // explicit colour; DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Existing visibility bits are OR-ed in rather than replaced. LAYOUT_STABLE plus
            // LAYOUT_FULLSCREEN lets content extend under the status bar, so layouts must leave
            // room for it themselves.
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            // 设置状态栏为透明色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // On API 19 and 20 only the translucent flag is available, so the system draws its own
            // translucent scrim rather than a fully clear bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
