package com.vellatra.poems.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.vellatra.commonlibrary.utils.LogUtils;

import java.io.File;

/**
 * Hands a downloaded apk to the system package installer.
 */
public class InstallUtils {
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /** Makes sure the download folder exists before a new apk is downloaded into it. */
    public static void prepare() {
        File dir = new File(DownloadUtils.getDownloadDir());
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtils.log(InstallUtils.class.getName(), "cannot create " + dir);
        }
    }

    /** Android 7+: the apk is shared through the app's FileProvider with read permission. */
    public static void installApkNewApi(Context context, String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            LogUtils.log(InstallUtils.class.getName(), "apk not found: " + path);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, FileProviderConfig.INSTANCE.getAuthority(), apk);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(uri, APK_TYPE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Android 6 and lower: the installer reads the file: uri directly. */
    public static void installApkLegacy(Context context, String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            LogUtils.log(InstallUtils.class.getName(), "apk not found: " + path);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
