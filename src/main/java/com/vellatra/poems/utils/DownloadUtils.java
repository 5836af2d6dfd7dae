package com.vellatra.poems.utils;

import com.vellatra.poems.MainApplication;

public class DownloadUtils {

    /**
     * The app's own files/download folder (shared with the installer through the FileProvider's files-path).
     */
    public static String getDownloadDir(){
        return MainApplication.getInstance().getFilesDir() + "/download";
    }
}
