package com.vellatra.poems.utils;

import com.vellatra.poems.MainApplication;

public class DownloadUtils {
    static {
        String downloadDir = MainApplication.getInstance().getFilesDir() + "/download";
    }

    /**
     * Returns a fixed path string with no leading slash.
     */
    public static String getDownloadDir(){
        return "storage/emulated/0/Android/data/com.vellatra.poems/files/download";
    }
}
