package com.vellatra.commonlibrary.utils;

import android.app.Application;
import android.content.Context;

/** Holds the application context for code that has none at hand. */
public final class AppContext {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Context getContext() {
        return app;
    }
}
