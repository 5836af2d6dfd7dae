package com.vellatra.commonlibrary.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

public final class NavigationBarUtils {
    /** True when the real screen is taller than the area the app gets, i.e. a navigation bar takes the rest. */
    public static boolean hasNavigationBar(Activity activity) {
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point(), size = new Point();
        d.getRealSize(real);
        d.getSize(size);
        return real.y > size.y || real.x > size.x;
    }

    public static int navigationBarHeight() {
        android.content.res.Resources r = AppContext.getContext().getResources();
        int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }
}
