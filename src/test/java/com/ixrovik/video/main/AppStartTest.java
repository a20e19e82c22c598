/*
 * Launches MainActivity in English under Robolectric with the StubServer rule and checks that the
 * home screen shows the server's category tabs and the first category's videos, and that the
 * activity is registered for portrait orientation.
 */
package com.ixrovik.video.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ixrovik.video.R;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.DeviceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public StubServer server = new StubServer();

    @Test
    public void startShowsServerCategoriesAndFirstCategoryVideosInPortrait() throws Exception {
        DeviceUtils.setLanguage("en");
        MainActivity activity = AppDriver.launch().get();
        View content = activity.findViewById(R.id.main_content);
        // waitFor gives up after 10000 ms if the three tab labels and the first video's title
        // never appear together, so the assertion fails rather than hangs.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(content).containsAll(
                java.util.Arrays.asList("Music", "Funny", "Series", "Piano Night Live")), 10000));
        // The system holds the activity in the orientation its manifest entry asks for.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation);
    }
}
