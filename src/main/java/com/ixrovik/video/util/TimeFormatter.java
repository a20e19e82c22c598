/*
 * Lazily creates and caches two English-locale SimpleDateFormat objects on a shared instance:
 * minutes:seconds and 12-hour hours:minutes:seconds.
 */
package com.ixrovik.video.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatter {
	public static TimeFormatter instance = new TimeFormatter();

	public SimpleDateFormat getShortFormat() {
		if (shortFormat == null) {
			shortFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
		}

		return shortFormat;
	}

	private SimpleDateFormat shortFormat;

	public SimpleDateFormat getLongFormat() {
		if (longFormat == null) {
			// hh is the 12-hour field, so an hour of 0 prints as 12 and an hour of 13 prints as
			// 01.
			longFormat = new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH);
		}

		return longFormat;
	}

	private SimpleDateFormat longFormat;

	private TimeFormatter() {
	}
}
