/*
 * Turns app events into EventRequests.StatRequest objects and posts them on the shared event bus,
 * leaving sending to the bus subscribers. Each request carries a category, an action and optional
 * string parameters, with its first two fields null. Page timings use the fixed category
 * "pagestat" with the duration in a "time" parameter. Visit helpers use category "app", and the
 * daily and first-visit ones read and update AppSettings before posting, so those events are gated
 * by stored state.
 */
package com.ixrovik.video.stats;

import android.text.TextUtils;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.request.EventRequests;
import com.ixrovik.video.util.ActivityUtils;
import com.ixrovik.video.util.AppSettings;

import java.util.HashMap;

public class StatsTracker {
    public static void trackEvent(String category, String action) {
        EventRequests.StatRequest statRequest = new EventRequests.StatRequest(null,
                null, category, action, null);
        ServiceManager.getInstance().getEventBus().post(statRequest);
    }

    /**
     * The integer category is sent as its decimal string, so 3 becomes "3".
     */
    public static void trackIntEvent(int category, String action) {
        EventRequests.StatRequest statRequest = new EventRequests.StatRequest(null,
                null, String.valueOf(category), action, null);
        ServiceManager.getInstance().getEventBus().post(statRequest);
    }

    public static void trackEventWithParams(String category, String action, HashMap<String, String> params) {
        // Unlike trackEvent, an empty or null category posts nothing here.
        if (!TextUtils.isEmpty(category)) {
            EventRequests.StatRequest statRequest = new EventRequests.StatRequest(null,
                    null, category, action, params);
            ServiceManager.getInstance().getEventBus().post(statRequest);
        }
    }

    public static void trackPageStat(String pagePath, long duration) {
        HashMap<String, String> params = new HashMap<>(2);
        // Sent as the decimal string of the duration, in whatever unit the caller measured.
        params.put("time", String.valueOf(duration));
        EventRequests.StatRequest statRequest = new EventRequests.StatRequest(null,
                null, "pagestat", pagePath, params);
        ServiceManager.getInstance().getEventBus().post(statRequest);
    }

    public static void trackVisit() {
        trackEvent("app", "visit");
    }

    public static void trackDailyVisit() {
        int today = ActivityUtils.getToday();
        int lastVisitDay = AppSettings.getLastVisitDay();
        // Fires only when today is greater than the stored day, so at most once per day value. A
        // day at or below the stored one posts nothing.
        if (today > lastVisitDay) {
            AppSettings.setLastVisitDay(today);
            trackEvent("app", "dailyvisit");
        }
    }

    public static void trackFirstVisit() {
        if (AppSettings.isFirstVisit()) {
            // The flag is cleared before posting, so this event is posted once even if tracking is
            // called again.
            AppSettings.clearFirstVisit();
            trackEvent("app", "firstvisit");
        }
    }

    public static void trackShare() {
        trackEvent("app", "share");
    }
}
