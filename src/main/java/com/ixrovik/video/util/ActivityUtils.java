/*
 * Holds small static helpers used by activities: lenient JSON parsing, blocking image download,
 * today's date as a comparable int, and requested-orientation access. Each lookup helper returns
 * null instead of throwing when its input is missing or bad.
 */
package com.ixrovik.video.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityUtils {
    /**
     * Null when the text is missing or not a JSON object.
     */
    public static JSONObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Downloads and decodes an image, blocking the calling thread. Null when it cannot be had.
     */
    public static Bitmap loadBitmap(String url) {
        if (url == null) {
            return null;
        }
        // try-with-resources closes the stream on every path. The catch covers a malformed URL and
        // network errors alike. decodeStream itself gives null for data it cannot decode.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Today as yyyyMMdd, e.g. 20240131, so a later day is a larger number.
     */
    public static int getToday() {
        // Locale.ENGLISH keeps the digits ASCII so parseInt can read them. For example, 20240131
        // is less than 20240201.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date()));
    }

    public static void setOrientation(Activity activity, int orientation) {
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Unlike setOrientation, this needs a non-null activity.
     */
    public static int getOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }
}
