package com.umeng.analytics;

/** Stand-in for Umeng's page statistics (see com.umeng.commonsdk.UMConfigure): sends nothing. */
public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    public static void setPageCollectionMode(PageMode pageMode) {
    }
}
