// Stand-in for Walle (not served by any registry): reads the channel a packaging tool writes into the APK. No APK
// here carries one, so it returns null as for an unchannelled APK (MainApplication only logs it and hands it on).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
