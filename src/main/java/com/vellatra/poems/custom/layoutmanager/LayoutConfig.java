/*
 * Static stack-layout settings that stay zero until init sets them: four visible cards, a 0.05
 * scale step per level and a 20 dp offset in pixels.
 */
package com.vellatra.poems.custom.layoutmanager;

import android.content.Context;
import android.util.TypedValue;

public class LayoutConfig {

    public static int visibleCount;
    public static float scaleStep;
    public static int offsetPx;

    public static void init(Context context) {
        visibleCount = 4;
        scaleStep = 0.05f;
        offsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
    }
}
