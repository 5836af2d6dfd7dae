/*
 * Holds process-wide display settings in a lazily created singleton. init stores a context and a
 * user scale, turning a non-positive scale into 1, and reads the configuration densityDpi once.
 * fontScale is set separately. -1 marks each numeric field as not yet set. DpiAdjuster and
 * SizeAdapter read these values, so init is expected to run before they need a context or
 * densityDpi.
 */
package com.vellatra.allmodulebaselibrary.density;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class DensityConfig {
    private static final String TAG = "DensityConfig";
    private static DensityConfig instance;

    private int densityDpi = -1;
    /**
     * -1 means unset; once set, SizeAdapter.getScale returns this value directly instead of
     * computing a factor.
     */
    private float fontScale = -1;
    private float scale = -1;
    private Context context;
    private DensityConfig() {

    }

    public static DensityConfig getInstance() {
        if (instance == null) {
            synchronized (DensityConfig.class) {
                if (instance == null) {
                    instance = new DensityConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context, float scale) {
        this.context = context;
        this.scale = scale <= 0 ? 1 : scale;
        // Only the first init reads densityDpi, so later calls keep that first reading even after
        // adjustDensity has rewritten configuration.densityDpi.
        if (densityDpi == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                densityDpi = context.getResources().getConfiguration().densityDpi;
                Log.d(TAG, "当前手机Dpi: " + densityDpi);
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getScale() {
        return scale;
    }
}
