/*
 * Keeps process-wide banner state: an on/off flag and a position held in static fields, plus one
 * banner record persisted in the default shared preferences. saveBanner and loadBanner mirror each
 * other, mapping the three TrackingSource fields onto three preference keys, so a record that is
 * saved and then loaded comes back field for field.
 */
package com.ixrovik.video.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixrovik.video.data.model.TrackingSource;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.Logger;

public class BannerManager {
    private static String TAG = "BannerManager";
    private static boolean enabled = false;
    private static int position = 0;

    public static void setEnabled(boolean enabled) {
        BannerManager.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setPosition(int pos) {
        position = pos;
    }

    public static int getPosition() {
        return position;
    }

    /**
     * sourceId, sourceName and extra are stored under the image, jump-URL and jump-type keys.
     * commit writes synchronously on the calling thread.
     */
    public static void saveBanner(TrackingSource source) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext()).edit();
        editor.putString("banner_imgUrl", source.sourceId);
        editor.putString("banner_jumpUrl", source.sourceName);
        editor.putString("banner_jumpType", source.extra);
        editor.commit();
    }

    /**
     * Missing keys read as empty strings, so before any save every field of the result is ""
     * rather than null.
     */
    public static TrackingSource loadBanner() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainApplication.getInstance().getApplicationContext());
        String imgUrl = preferences.getString("banner_imgUrl", "");
        String jumpUrl = preferences.getString("banner_jumpUrl", "");
        String jumpType = preferences.getString("banner_jumpType", "");
        TrackingSource result = new TrackingSource();
        result.sourceId = imgUrl;
        result.sourceName = jumpUrl;
        result.extra = jumpType;
        Logger.info(TAG, "getBanner------>jumpUrl--->" + jumpUrl);
        return result;
    }

}
