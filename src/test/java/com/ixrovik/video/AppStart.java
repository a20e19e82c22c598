package com.ixrovik.video;

import android.view.View;

import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app under Robolectric against the stand-in server, picks the first
 * language on the first-launch wheel as a user would, lets the home screen load, writes
 * target/start.png and prints the texts on screen. Run it with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void start() throws Exception {
        MainActivity activity = AppDriver.launch().get();
        View confirm = activity.findViewById(R.id.language_confirm);
        if (confirm != null && confirm.isShown()) {
            confirm.performClick();
        }
        View root = activity.getWindow().getDecorView();
        AppDriver.waitFor(() -> AppDriver.texts(root).contains("Music"), 10000);
        AppDriver.waitFor(() -> false, 1500);
        AppDriver.screenshot(root, "target/start.png");
        System.out.println("== On screen:");
        for (String text : AppDriver.texts(root)) {
            System.out.println(text);
        }
    }
}
