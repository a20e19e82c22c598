/*
 * Keeps the chosen app language in the default SharedPreferences and derives layout direction and
 * pager order from it. Changing the language raises static flags that the main screen reads to
 * rebuild. It also caches a copy of the display metrics for size conversions and the tablet check.
 * Every method reads MainApplication.context.
 */
package com.ixrovik.video.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.ixrovik.video.main.MainApplication;

import java.util.Locale;

/**
 * The app language and what depends on it (RTL layout, pager order), plus device facts. Needs
 * MainApplication to be created.
 */
public class DeviceUtils {
    private static final String KEY_LANGUAGE = "app_language";
    /**
     * Only this language code switches the app to right-to-left.
     */
    private static final String RTL_LANGUAGE = "ar";

    /**
     * The language the current category request was made for.
     */
    public static String language = "";

    /**
     * Set when the language changes; the main screen, its first load and its tabs then start over.
     */
    public static boolean needsReload;
    public static boolean needsInitialLoad;
    /**
     * The flags are only ever set here; clearing them is left to whoever acts on them.
     */
    public static boolean needsReset;

    /**
     * A private copy, created lazily, that keeps its values until refreshDisplayMetrics is called
     * again.
     */
    private static DisplayMetrics displayMetrics;

    /**
     * Views that redraw themselves when the language, and with it the layout direction, changes.
     */
    public interface ThemeChangeListener {
        void onThemeChanged();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
    }

    /**
     * The chosen app language, "" until one is chosen.
     */
    public static String getLanguage() {
        return preferences().getString(KEY_LANGUAGE, "");
    }

    public static void setLanguage(String lang) {
        if (lang == null) {
            lang = "";
        }
        // A null language is stored as "", which makes needsLanguageSelection true. Setting the
        // same language again changes nothing and raises no flags.
        if (!lang.equals(getLanguage())) {
            preferences().edit().putString(KEY_LANGUAGE, lang).apply();
            needsReload = true;
            needsInitialLoad = true;
            needsReset = true;
        }
    }

    public static boolean needsLanguageSelection() {
        return TextUtils.isEmpty(getLanguage());
    }

    /**
     * The app language, or the device's before one is chosen; it keys the per-language caches.
     */
    public static String getLocale() {
        String lang = getLanguage();
        return TextUtils.isEmpty(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    /**
     * The device's country code, e.g. "US".
     */
    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isRtl() {
        return RTL_LANGUAGE.equals(getLanguage());
    }

    public static boolean isRtlLayout() {
        return isRtl();
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    public static boolean isRtlLanguage() {
        return isRtl();
    }

    /**
     * Pager pages run in reverse in RTL, as CategoryPagerAdapter.toRealPosition maps them.
     */
    public static int toPagerPosition(int categoryIndex, int count) {
        // For example, with 5 categories in RTL, category 1 sits at pager position 3. The two
        // mappings use the same formula, so each undoes the other.
        return isRtl() ? count - 1 - categoryIndex : categoryIndex;
    }

    public static int toCategoryIndex(int pagerPosition, int count) {
        return isRtl() ? count - 1 - pagerPosition : pagerPosition;
    }

    /**
     * The category shown by the tab at this position.
     */
    public static int wrapPosition(int tabPosition, int count) {
        return toCategoryIndex(tabPosition, count);
    }

    /**
     * The pager position of the first category.
     */
    public static int getCenterPosition(int count) {
        // With count 5 in RTL this is position 4, the last page, because the pages are reversed.
        return toPagerPosition(0, count);
    }

    public static String getModel() {
        return DeviceInfo.getModel();
    }

    /**
     * The known models do without the feed's drag gestures.
     */
    public static boolean shouldSkipGesture() {
        return DeviceInfo.isKnownModel();
    }

    public static boolean isReverseLandscape() {
        WindowManager wm = (WindowManager) MainApplication.context.getSystemService(Context.WINDOW_SERVICE);
        // ROTATION_270 is the display turned a quarter turn clockwise from its natural
        // orientation.
        return wm.getDefaultDisplay().getRotation() == Surface.ROTATION_270;
    }

    public static void refreshDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        // setTo copies the values into a new object, so the cache does not follow later changes to
        // the resources' metrics.
        metrics.setTo(MainApplication.context.getResources().getDisplayMetrics());
        displayMetrics = metrics;
    }

    static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            refreshDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * A screen whose shorter side is at least 600 dp.
     */
    public static boolean isTablet() {
        DisplayMetrics metrics = getDisplayMetrics();
        // For example, a 1080 px short side at density 3.0 is 360 dp, so that device is not a
        // tablet.
        return Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
    }
}
