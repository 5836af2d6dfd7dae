/*
 * Helpers for starting activities. One parses an intent-scheme URL into an Intent and launches it,
 * one checks whether any activity can handle an Intent, and one opens the system app-details
 * settings screen for this package. The two launching methods catch any failure and only print it,
 * so a caller learns of failure only through the boolean result, or not at all.
 */
package com.vellatra.poems.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.vellatra.commonlibrary.utils.LogUtils;
import com.vellatra.poems.MainApplication;

import java.util.List;

public class IntentUtils {
    public static boolean startIntentUrl(Context context, String intentFullUrl) {
        if(TextUtils.isEmpty(intentFullUrl)) return false;
        try {
            LogUtils.log("intentUtils", "Intent协议："+ intentFullUrl);
            Intent intent;
            if (!intentFullUrl.contains("/#Intent;") && intentFullUrl.contains("/Intent;")) {
                intent = Intent.parseUri(intentFullUrl.replace("/Intent;",
                        "/#Intent;"), Intent.URI_INTENT_SCHEME);
            } else {
                intent = Intent.parseUri(intentFullUrl, Intent.URI_INTENT_SCHEME);
            }
            // Clearing the component and selector drops any explicit target the URL named, and
            // BROWSABLE limits matches to activities that accept links from a browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // setFlags replaces any flags parsed from the URL; NEW_TASK is needed whenever the
            // context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no activity matches, the resulting ActivityNotFoundException lands in the
            // catch, and the method returns false.
            context.startActivity(intent);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isIntentAvailable(Intent intent, Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity resolves. Flags 0 means no MATCH_DEFAULT_ONLY filter, so
        // activities without the DEFAULT category also count.
        return list.size() > 0;
    }

    public static void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MainApplication.getInstance().getPackageName(), null);
        // The activity is started from the application context, which requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri);
        try {
            MainApplication.getInstance().startActivity(intent);
        }
        catch (Exception e) {
           e.printStackTrace();
        }
    }

}
