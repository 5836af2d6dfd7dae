/*
 * Maps a numeric level to an ARGB colour through one shared, stateless instance.
 */
package com.vellatra.poems.utils;

import android.graphics.Color;

//将等级限制在10到80之间，等级越高颜色越深、越不透明
public final class ColorHelper {

    public static final ColorHelper INSTANCE;

    /**
     * Clamps the level to 10..80 and scales each channel by level/80. At 80 the factor is 1,
     * giving argb(180,10,10,0). At 10 the factor is 0.125, giving argb(22,176,158,52) after
     * truncation.
     */
    public final int getColorForLevel(int pLevel) {
        int level = 10;
        if (pLevel >= 10) {
            level = pLevel;
            if (pLevel > 80) {
                level = 80;
            }
        }
        float levelf = (float) level / 80.0f;
        int a = (int) (180.0f * levelf);
        int r = (int) (200.0f - (190.0f * levelf));
        int g = (int) (180.0f - (170.0f * levelf));
        int b = (int) (60.0f - (60.0f * levelf));
        return Color.argb(a, r, g, b);
    }

    private ColorHelper() {
    }

    static {
        INSTANCE = new ColorHelper();
    }
}
