/*
 * Provides event and activity start/stop reporting hooks whose bodies are empty, so every call
 * returns without effect.
 */
package com.ixrovik.video.util;

import android.app.Activity;

public class ActivityReporter {
	public static void reportEvent(String category, String action, String... args) {
	}

	public static void reportActivityStart(Activity activity) {
	}

	public static void reportActivityStop(Activity activity) {
	}
}
