/*
 * Wraps the default SharedPreferences with one getter or setter per stored value. Each key is read
 * with its own default, so a fresh install gets push on, an empty channel id, last visit day 0 and
 * first visit true. Setters use apply, which updates memory at once and writes to disk in the
 * background. MainApplication.context must be set before any of these calls.
 */
package com.ixrovik.video.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrovik.video.main.MainApplication;

/**
 * The app's stored settings and state, in the default SharedPreferences.
 */
public class AppSettings {
    /**
     * Public because SettingActivity writes it directly, and it must match the key isPushEnabled
     * reads.
     */
    public static final String KEY_PUSH_ENABLED = "push_enabled";
    private static final String KEY_CHANNEL_ID = "push_channel_id";
    private static final String KEY_REG_ID = "gcm_reg_id";
    private static final String KEY_LAST_VISIT_DAY = "last_visit_day";
    private static final String KEY_FIRST_VISIT = "first_visit";
    private static final String KEY_REFERRER = "referrer";
    private static final String KEY_LAST_CATEGORY_INDEX = "last_category_index";

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
    }

    /**
     * On unless the user switched it off.
     */
    public static boolean isPushEnabled() {
        return preferences().getBoolean(KEY_PUSH_ENABLED, true);
    }

    public static String getChannelId() {
        return preferences().getString(KEY_CHANNEL_ID, "");
    }

    public static void setChannelId(String channelId) {
        preferences().edit().putString(KEY_CHANNEL_ID, channelId).apply();
    }

    /**
     * The push token is the stored channel id.
     */
    public static String getPushToken() {
        return getChannelId();
    }

    public static String getRegId() {
        return preferences().getString(KEY_REG_ID, "");
    }

    public static int getLastVisitDay() {
        // Days are stored as yyyyMMdd ints from ActivityUtils.getToday. The default 0 is smaller
        // than any real day, so a fresh install always looks like a new day.
        return preferences().getInt(KEY_LAST_VISIT_DAY, 0);
    }

    public static void setLastVisitDay(int day) {
        preferences().edit().putInt(KEY_LAST_VISIT_DAY, day).apply();
    }

    public static boolean isFirstVisit() {
        // Stays true until clearFirstVisit stores false.
        return preferences().getBoolean(KEY_FIRST_VISIT, true);
    }

    public static void clearFirstVisit() {
        preferences().edit().putBoolean(KEY_FIRST_VISIT, false).apply();
    }

    public static void saveReferrer(String referrer) {
        preferences().edit().putString(KEY_REFERRER, referrer).apply();
    }

    /**
     * The utm source is the stored install referrer.
     */
    public static String getUtmSource() {
        return preferences().getString(KEY_REFERRER, "");
    }

    public static int getLastCategoryIndex() {
        return preferences().getInt(KEY_LAST_CATEGORY_INDEX, 0);
    }
}
