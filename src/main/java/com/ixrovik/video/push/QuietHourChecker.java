/*
 * Decides from the device's local clock whether pushes should be held back. Because hour 8 is
 * included, the window runs from 1:00 through 8:59; for example 8:30 is quiet and 9:00 is not.
 */
package com.ixrovik.video.push;

import java.util.Calendar;

public class QuietHourChecker {

    public static QuietHourChecker INSTANCE = new QuietHourChecker();
    public static final int QUIET_START_HOUR = 1;
    public static final int QUIET_END_HOUR = 8;

    private QuietHourChecker(){}

    /** Pushes are suppressed from 1 to 8 o'clock, both hours included. */
    public boolean isQuietHour(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return hour>=QUIET_START_HOUR && hour<=QUIET_END_HOUR;
    }
}
