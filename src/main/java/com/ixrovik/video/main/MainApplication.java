/*
 * Sets up the app once per process and hands out analytics trackers. onCreate fills the static
 * fields and then starts the ad manager with the application context. Code that reads these
 * statics before onCreate has run finds null. getTracker builds each tracker lazily and keeps it
 * in an EnumMap keyed by TrackerId.
 */
package com.ixrovik.video.main;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ixrovik.video.ad.GoAdManager;

import java.util.EnumMap;

/**
 * The application object. The statics below all point at the one instance once onCreate has run.
 */
public class MainApplication extends Application {
    public static MainApplication instance;
    public static MainApplication application;
    public static Context context;

    /**
     * The trackers the app sends hits to.
     */
    public enum TrackerId {
        GLOBAL_TRACKER
    }

    /**
     * Holds at most one tracker per enum constant; the map is only touched inside the synchronized
     * getTracker.
     */
    private final EnumMap<TrackerId, Tracker> trackers = new EnumMap<TrackerId, Tracker>(TrackerId.class);

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are assigned before the ad manager starts, so code that it runs can already
        // read them.
        instance = this;
        application = this;
        context = getApplicationContext();
        GoAdManager.getInstance(context).init();
    }

    /**
     * Each tracker is created on first use and then reused.
     */
    public synchronized Tracker getTracker(TrackerId id) {
        Tracker tracker = trackers.get(id);
        if (tracker == null) {
            // The enum constant's name is the string given to newTracker.
            tracker = GoogleAnalytics.getInstance(this).newTracker(id.name());
            trackers.put(id, tracker);
        }
        return tracker;
    }
}
