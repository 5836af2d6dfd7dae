/*
 * Each window service lookup returns a fresh Binder whose attached interface is a dynamic
 * IWindowManager proxy. The proxy answers two calls from DisplayManagerGlobal's DisplayInfo for
 * the requested display id and passes every other method to Robolectric's own implementation by
 * reflection.
 */
package com.vellatra.poems;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;
import android.view.DisplayInfo;
import android.view.IWindowManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

/**
 * The host's window manager service answers a display's initial density and size from the display Robolectric
 * configures, as a device's does (Robolectric's answers 0); other calls go to Robolectric's. In robolectric.properties.
 */
@Implements(value = ServiceManager.class, isInAndroidSdk = false)
public class ShadowDeviceWindowService extends ShadowServiceManager {
    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = ShadowServiceManager.getService(name);
        // Other service names, and a missing window service, return Robolectric's result
        // untouched.
        if (!Context.WINDOW_SERVICE.equals(name) || binder == null) return binder;
        IWindowManager robolectric = IWindowManager.Stub.asInterface(binder);
        Binder device = new Binder();
        device.attachInterface((IInterface) Proxy.newProxyInstance(IWindowManager.class.getClassLoader(),
                new Class<?>[]{IWindowManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getInitialDisplayDensity")) return display(args).logicalDensityDpi;
                    // Forwarded calls keep their original arguments and return Robolectric's
                    // result as is.
                    if (!method.getName().equals("getInitialDisplaySize")) return method.invoke(robolectric, args);
                    DisplayInfo display = display(args);
                    ((Point) args[1]).set(display.logicalWidth, display.logicalHeight);
                    return null;
                }), IWindowManager.class.getName());
        return device;
    }

    private static DisplayInfo display(Object[] args) {
        // The first argument of both answered methods is the display id.
        return DisplayManagerGlobal.getInstance().getDisplayInfo((int) args[0]);
    }
}
