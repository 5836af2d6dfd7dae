/*
 * Rescales the app's resource density. It asks the window manager service, through reflection, for
 * the default display's initial density and initial size. It then multiplies the initial density
 * by the ratio of real width to initial width and by the DensityConfig user scale. A failed
 * reflective lookup yields -1, and callers treat -1 as unknown and skip scaling. Only
 * adjustDensity writes state, through Resources.updateConfiguration on the given context's
 * resources.
 */
package com.vellatra.allmodulebaselibrary.dpi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.vellatra.allmodulebaselibrary.density.DensityConfig;

import java.lang.reflect.Method;
import java.math.BigDecimal;

public class DpiAdjuster {
    private static final String TAG = "DpiAdjuster";

    /**
     * Reads the default display's initial density through WindowManagerGlobal and its window
     * manager service. Any reflection or invocation failure is printed and yields -1.
     */
    private static int queryDefaultDensity() {
        try {
            Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
            Method wmgGetMethod = wmgClass.getMethod("getWindowManagerService");
            wmgGetMethod.setAccessible(true);
            Object windowManager = wmgGetMethod.invoke(wmgClass);
            Method getInitialDensity = windowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
            getInitialDensity.setAccessible(true);
            return (Integer) getInitialDensity.invoke(windowManager, android.view.Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Gets the default display's initial width by looking up the window service binder, wrapping
     * it with IWindowManager.Stub.asInterface, and letting getInitialDisplaySize fill a Point. A
     * failure or a non-positive width gives -1.
     */
    public static int getInitialDisplayWidth(Context context) {
        int width = -1;
        try {
            Method getService = Class.forName("android.os.ServiceManager")
                    .getDeclaredMethod("getService", String.class);
            Object binder = getService.invoke(null, Context.WINDOW_SERVICE);
            Method asInterface = Class.forName("android.view.IWindowManager$Stub").getMethod("asInterface", IBinder.class);
            Object windowManager = asInterface.invoke(null, binder);
            Method getInitSize = windowManager.getClass().getMethod("getInitialDisplaySize", int.class, Point.class);
            Point initSize = new Point();
            getInitSize.invoke(windowManager, android.view.Display.DEFAULT_DISPLAY, initSize);
            width = initSize.x;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (width > 0) {
            return width;
        }
        return -1;
    }

    /**
     * Returns the default display's pixel width. On API 17 and up, getRealSize includes system
     * decoration areas; older versions fall back to getSize. It returns -1 only when there is no
     * WindowManager.
     */
    public static int getRealDisplayWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Display display = wm.getDefaultDisplay();
        Point realSize = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(realSize);
        } else {
            display.getSize(realSize);
        }
        return realSize.x;
    }

    /**
     * Ratio of real width to initial width, rounded to two decimals. Example: initial 1080 and
     * real 720 give 0.6666…, which rounds to 0.67. The result is 1 when either width is unknown or
     * the two are equal.
     */
    public static float getDensityScale(Context context) {
        float scale = 1;
        int initialWidth = getInitialDisplayWidth(context);
        int realWidth = getRealDisplayWidth(context);
        if (initialWidth != -1 && realWidth != -1 && initialWidth != realWidth) {
            scale = (float) realWidth / initialWidth;
            // Rounding uses half-up to two places on the exact binary value of the float.
            scale = new BigDecimal(scale).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        return scale;
    }

    /**
     * Runs only above API 23. Example: default dpi 480, width scale 0.67 and user scale 1 give
     * 321.6, which is truncated to 321 by the int cast.
     */
    public static void adjustDensity(Context context) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                int densityDpi = configuration.densityDpi;
                Log.d(TAG, "当前densityDpi: " + densityDpi);
                int dpi = queryDefaultDensity();
                Log.d(TAG, "默认dpi: " + dpi);
                if (dpi != -1) {
                    float scale = getDensityScale(context);
                    float userScale = DensityConfig.getInstance().getScale();
                    // DensityConfig's scale stays -1 until init runs, so an uninitialized config
                    // falls back to 1.
                    if (userScale <= 0) {
                        userScale = 1;
                    }
                    Log.d(TAG, "scale: " + scale);
                    densityDpi = (int) (dpi * scale * userScale);
                    configuration.densityDpi = densityDpi;
                    Log.d(TAG, "densityDpi缩放后: " + densityDpi);
                    // The new densityDpi only affects resource lookups made after this call on
                    // this context's Resources.
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
