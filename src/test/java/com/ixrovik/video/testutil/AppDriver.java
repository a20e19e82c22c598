/*
 * Drives the app under Robolectric. setUpDevice fixes the shadow device state that the tests
 * expect, and launch builds and starts MainActivity. idle, waitFor, drag, layout and screenshot
 * let tests run the main looper, wait on a condition, send touches and draw the window. Until it
 * is measured and laid out, a window has zero sizes, so layout has to come before touches or
 * drawing; drag and screenshot call it themselves.
 */
package com.ixrovik.video.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovik.video.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as a device would (permissions granted at install) and waits on the main
 * looper while Volley's answers from the stand-in server arrive.
 */
public class AppDriver {

    public static ActivityController<MainActivity> launch() {
        // The device is set up before the activity is built, so it sees the network and the
        // permission from creation; idle then runs the work posted during setup.
        setUpDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /**
     * Sets the device up as a phone on Wi-Fi without a SIM (Robolectric's defaults leave the
     * network type and operator names null, which no device reports) and grants what a device
     * grants at install.
     */
    public static void setUpDevice() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A connected Wi-Fi NetworkInfo with subtype 0 that is marked available.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection, so getTypeName returns "WIFI" instead of null.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // An empty operator name, as a phone without a SIM reports, instead of null.
        shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for at most the given time.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // Unlike BusRecorder.await, this returns false on timeout instead of failing, and on an
        // interrupt it restores the flag and returns false.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        // One last idle and check after the deadline, so work that finishes during the final sleep
        // still counts.
        idle();
        return condition.getAsBoolean();
    }

    /**
     * The texts of every shown TextView under view, in tree order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A finger's drag through the activity's window laid out at a phone's size: down on the middle
     * of view, then moves of dy pixels in all (negative: up) in ten steps 16 ms apart, and up; the
     * clock runs on after it.
     */
    public static void drag(Activity activity, View view, int dy) {
        layout(activity.getWindow().getDecorView());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of view in window coordinates, taken from its window location plus half its
        // size.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, 0, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // Move n comes n × 16 ms after the down, at y + dy × n / 10; for example, dy = -300
            // reaches y - 30 at step 1 and y - 300 at step 10.
            touch(activity, down, step * 16, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f);
        }
        // The up event comes at 176 ms, 16 ms after the last move at 160 ms, at the full offset.
        touch(activity, down, 176, MotionEvent.ACTION_UP, x, y + dy);
        // Moves the looper clock on by 1 s, so that work timed after the gesture also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
    }

    private static void touch(Activity activity, long down, long after, int action, float x, float y) {
        // The event time is down + after, and metaState is 0; recycle returns the event to the
        // pool once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, down + after, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Lays the window out at a phone's size (720 x 1280 px); images start loading then.
     */
    public static void layout(View root) {
        // EXACTLY forces the root to 720 × 1280 px, whatever size it asks for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /**
     * Lays the window out at that size and writes it as a PNG.
     */
    public static void screenshot(View root, String path) throws IOException {
        layout(root);
        // The bitmap matches the layout size, so the whole window fits with nothing scaled.
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
