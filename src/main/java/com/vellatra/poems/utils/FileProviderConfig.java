/*
 * Exposes a constant authority string through one eagerly created shared instance.
 */
package com.vellatra.poems.utils;

public final class FileProviderConfig {

    public static final FileProviderConfig INSTANCE;

    public final String getAuthority() {

        return "com.vellatra.poems.fileProvider";
    }

    private FileProviderConfig() {
    }

    static {
        INSTANCE = new FileProviderConfig();
    }
}
