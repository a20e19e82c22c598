/*
 * Converts density-independent pixels to whole pixels with TypedValue. One overload uses
 * DeviceUtils' cached metrics and the other uses the given context's current metrics.
 */
package com.ixrovik.video.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp to whole pixels, rounded to the nearest pixel.
 */
public class DensityUtils {
    /**
     * Uses the display metrics that DeviceUtils keeps for the application.
     */
    public static int dpToPx(float dp) {
        // For example, 3 dp at density 1.5 gives 4.5, which Math.round turns into 5 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DeviceUtils.getDisplayMetrics()));
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
