/*
 * Sends screen views and events to the app's analytics tracker, fetched through the running
 * MainApplication instance. Each public method uses the global tracker id, builds a single hit
 * with HitBuilders and sends it. When there is no application instance or no tracker, the hit is
 * dropped without error. Screen methods set the screen name on the shared tracker before sending,
 * so later hits from that tracker carry the same name.
 */
package com.ixrovik.video.util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.main.MainApplication.TrackerId;

public final class Analytics {
	private Analytics() {
	}

	public static void trackScreen(String screenName) {
		sendScreen(TrackerId.GLOBAL_TRACKER, screenName);
	}

	private static void sendScreen(TrackerId id, String screenName) {
		Tracker t = getTracker(id);

		if (t != null) {
			t.setScreenName(screenName);
			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	public static void trackEvent(String category, String action, String label) {
		sendEvent(TrackerId.GLOBAL_TRACKER, category, action, label);
	}

	private static void sendEvent(TrackerId id, String category, String action, String label) {
		Tracker t = getTracker(id);

		if (t != null) {
			t.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
		}
	}

	public static void trackScreenWithModel(String screenName) {
		Tracker t = getTracker(TrackerId.GLOBAL_TRACKER);

		if (t != null) {
			t.setScreenName(screenName);
			t.send(new HitBuilders.ScreenViewBuilder()
				.setCustomDimension(1, DeviceUtils.getModel())
				.build());
		}
	}

	/**
	 * index picks the custom metric slot and length is its value. For example, trackVideoDetail(2,
	 * 30) sends metric 2 = 30, plus dimension 1 set to the device model.
	 */
	public static void trackVideoDetail(int index, int length) {
		Tracker t = getTracker(TrackerId.GLOBAL_TRACKER);

		if (t != null) {
			t.setScreenName("VideoDetail");
			t.send(new HitBuilders.ScreenViewBuilder()
				.setCustomMetric(index, length)
				.setCustomDimension(1, DeviceUtils.getModel())
				.build());
		}
	}

	/**
	 * Returns null while MainApplication.instance is unset, and every sender checks for null
	 * before using the tracker.
	 */
	private static Tracker getTracker(TrackerId id) {
		if (MainApplication.instance != null) {
			return MainApplication.instance.getTracker(id);
		}

		return null;
	}
}
