/*
 * Turns the server's numeric strings into display text. Each formatter parses the string first.
 * When parsing fails, including on null, it falls back to the raw text, with "" for null.
 * Durations are formatted as a UTC clock time, so the time zone adds no offset.
 */
package com.ixrovik.video.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Display forms of the server's durations and counts.
 */
public class TextFormatter {
    private static final long HOUR_SECONDS = 3600;

    /**
     * Seconds as "mm:ss", or "hh:mm:ss" from one hour on, e.g. "75" gives "01:15". Text that is
     * not a number is shown as it is.
     */
    public static String formatDuration(String seconds) {
        long value;
        try {
            value = Long.parseLong(seconds.trim());
        } catch (Exception e) {
            // Null fails trim() and lands here, so the result is "" and never null.
            return seconds == null ? "" : seconds;
        }
        // For example, 3725 seconds is at least an hour and uses the long format, giving 01:02:05.
        SimpleDateFormat format = value >= HOUR_SECONDS ? TimeFormatter.instance.getLongFormat()
                : TimeFormatter.instance.getShortFormat();
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Seconds are turned into milliseconds since the epoch, which in UTC reads as a time of
        // day.
        return format.format(value * 1000);
    }

    /**
     * A count with grouping separators, e.g. "12345" gives "12,345". Text that is not a number is
     * shown as it is.
     */
    public static String formatCount(String count) {
        try {
            // NumberFormat uses the default locale, so the grouping separator depends on the
            // device's locale.
            return NumberFormat.getInstance().format(Long.parseLong(count.trim()));
        } catch (Exception e) {
            return count == null ? "" : count;
        }
    }

    /**
     * True for a missing count or one of zero.
     */
    public static boolean isEmptyCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return true;
        }
        try {
            // Whitespace around the number is allowed, so " 0 " counts as empty. Text that is not
            // a number, such as "abc", does not.
            return Long.parseLong(count.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isZeroCount(String count) {
        return isEmptyCount(count);
    }

    public static boolean isEmpty(String count) {
        return isEmptyCount(count);
    }

    /**
     * E.g. "5 minutes ago", relative to now; both are in seconds, as the server's comment times are.
     */
    public static String formatRelativeTime(long time, long now) {
        // MINUTE_IN_MILLIS is the smallest unit shown, so a gap of under a minute reads as "0
        // minutes ago".
        return DateUtils.getRelativeTimeSpanString(time * 1000, now * 1000, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
