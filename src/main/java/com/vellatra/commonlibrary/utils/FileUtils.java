/*
 * File helpers that tolerate null: a null or blank path, or a null File, makes each method return
 * null or false.
 */
package com.vellatra.commonlibrary.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    public static File getFileByPath(String path) {
        return path == null || path.trim().isEmpty() ? null : new File(path);
    }

    public static boolean createOrExistsDir(String path) {
        File dir = getFileByPath(path);
        // True when the directory already exists or gets created; false when a plain file occupies
        // the path.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(File file) {
        // Nothing to delete counts as success; a directory is never deleted and gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    public static boolean createFile(File file) {
        if (file == null) return false;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        try {
            // Also false when the file already exists.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
