/*
 * Reads and sets a dimmed flag on the application object. saveEyeProtection also stores the flag
 * under eye_protection_mode, which isEyeProtectionSaved reads back with a default of off.
 * applyEyeProtection changes only the live flag.
 */
package com.vellatra.poems.navigation;

import com.vellatra.poems.MainApplication;
import com.vellatra.poems.utils.SpUtils;

public class EyeProtectionHelper {

    public static boolean isEyeProtectionOn() {
        return MainApplication.getInstance().getDimmed();
    }

    public static boolean isEyeProtectionSaved() {
        return SpUtils.getBoolean("eye_protection_mode", false);
    }

    public synchronized static void applyEyeProtection(boolean enabled) {
        MainApplication.getInstance().setDimmed(enabled);
    }

    public synchronized static void saveEyeProtection(boolean enabled) {
        MainApplication.getInstance().setDimmed(enabled);
        SpUtils.putBoolean("eye_protection_mode", enabled);
    }

}
