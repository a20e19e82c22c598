/*
 * Drives the app's start in one test. It launches MainActivity and clicks the language confirm
 * button if the first-launch screen shows it. It then waits up to 10 seconds for a "Music" text,
 * lays the window out and gives image loading time, then saves a screenshot and prints every text
 * found.
 */
package com.ixrovik.video;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start: launches the app under Robolectric against the stand-in server, picks the first
 * language on the first-launch wheel as a user would, lets the home screen load, writes
 * target/start.png and prints the texts on screen. Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        View confirm = activity.findViewById(R.id.language_confirm);
        // The confirm view is absent or hidden when no language choice is pending, and the test
        // goes on either way.
        if (confirm != null && confirm.isShown()) {
            confirm.performClick();
        }
        View root = activity.getWindow().getDecorView();
        AppDriver.waitFor(() -> AppDriver.texts(root).contains("Music"), 10000);
        AppDriver.layout(root);
        // Volley hands decoded images on in batches after a short delay: let the clock run.
        for (int i = 0; i < 15; i++) {
            // Real sleeping lets network and decoding threads work, and idleFor then runs the
            // main-looper tasks due within the advanced 100 ms; 15 rounds give 1.5 seconds of
            // each.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppDriver.screenshot(root, "target/start.png");
        System.out.println("== On screen:");
        for (String text : AppDriver.texts(root)) {
            System.out.println(text);
        }
    }
}
