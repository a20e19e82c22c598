/*
 * Static ad settings: a prefix, two type flags and setters for debug, test mode, logging and
 * caching.
 */
package com.ixrovik.video.ad;

public class AdSettings {
    private static final String PREFIX = "GO";
    /**
     * The type flags are separate bits, 1 and 2, so both can be combined in one mask.
     */
    public static final int TYPE_FIRST = 0x1;
    public static final int TYPE_SECOND = 0x2;
    private static long startTime;
    private static long endTime;
    private static long lastShowTime;
    private static long lastClickTime;

    public static void setDebug(boolean userTest) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setLogging(boolean enabled) {
    }

    public static void setCacheEnabled(boolean enabled) {
    }

}
