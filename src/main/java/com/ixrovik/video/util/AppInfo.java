/*
 * Reads this app's version from the package manager and checks whether other packages are
 * installed. Everything goes through MainApplication.context, so MainApplication must have been
 * created first. When the app's own package info cannot be found, an empty PackageInfo stands in
 * for it. The version code is then 0 and getVersionName returns "" in place of null.
 */
package com.ixrovik.video.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixrovik.video.main.MainApplication;

/**
 * This app's version from its package info, and tests for other installed apps.
 */
public class AppInfo {
    private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

    private static PackageInfo getPackageInfo() {
        Context context = MainApplication.context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty PackageInfo has versionCode 0 and versionName null, so callers never see an
            // exception.
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        String name = getPackageInfo().versionName;
        return name == null ? "" : name;
    }

    /**
     * The version code, which the disk cache is versioned with.
     */
    public static int getAppVersion() {
        return getVersionCode();
    }

    public static String getVersion() {
        return getVersionName();
    }

    /**
     * Flags 0 asks for no extra package detail. Only the presence of the package matters here.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The YouTube player needs the YouTube app.
     */
    public static boolean isYoutubeSupported() {
        // Any failure to find the package, an uninstalled app included, counts as unsupported.
        return isAppInstalled(MainApplication.context, YOUTUBE_PACKAGE);
    }
}
