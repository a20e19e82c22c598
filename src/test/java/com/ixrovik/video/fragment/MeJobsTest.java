/*
 * Drives MainActivity through the popup menu, the Me page, its history and likes pages, settings
 * and the rate and update dialog. Helpers seed the store through VideoDao before a page opens,
 * then click views and go back with the main looper idled after each step. Results are read both
 * from the screen and from VideoDao. A private popup field of MainActivity is read by reflection,
 * and each test gets a freshly launched activity with English strings from setUp.
 */
package com.ixrovik.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.dialog.UpdateDialog;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.main.SettingActivity;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menu, Me, history, likes, settings and update jobs, run from MainActivity against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {
    /**
     * One hour in milliseconds, used to set how long ago an entry was watched.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public StubServer server = new StubServer();

    private MainActivity activity;

    @Before
    public void setUp() {
        DeviceUtils.setLanguage("en");
        activity = AppDriver.launch().get();
    }

    @After
    public void tearDown() throws Exception {
        BusRecorder.reset();
    }

    private static Video video(String title) {
        Video video = new Video();
        // The title is lowercased, padded with dashes and cut to 11 characters, so "W1" gives "w1"
        // and nine dashes. Short distinct titles get distinct ids.
        video.urlId = (title.toLowerCase() + "-----------").substring(0, 11);
        video.url = "https://www.youtube.com/watch?v=" + video.urlId;
        video.title = title;
        return video;
    }

    private static void watched(String title, long hoursAgo) {
        HistoryVideo history = new HistoryVideo(video(title));
        // The watched time is now minus hoursAgo hours, so 30 moves it 108,000,000 ms back.
        history.current_time = System.currentTimeMillis() - hoursAgo * HOUR;
        VideoDao.saveHistory(history);
    }

    private static void liked(String... titles) {
        // Titles are saved in the order given, and the lists below show the last one first.
        for (String title : titles) {
            VideoDao.saveVideo(new FavoriteVideo(video(title)));
        }
    }

    private Fragment fragment(String tag) {
        // Idling first lets pending fragment transactions commit before the lookup.
        AppDriver.idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle();
    }

    private void back() {
        // onBackPressed goes straight to the activity's back handling without key events.
        activity.onBackPressed();
        AppDriver.idle();
    }

    private PopupWindow openMenu() {
        click(R.id.title_dot_icon);
        // minePopup is a private field of MainActivity, read by reflection.
        PopupWindow menu = ReflectionHelpers.getField(activity, "minePopup");
        assertTrue(menu.isShowing());
        // The dot icon shows as selected while the menu is open.
        assertTrue(activity.findViewById(R.id.title_dot_icon).isSelected());
        return menu;
    }

    private void tapInMenu(int id) {
        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(id).performClick();
        AppDriver.idle();
        assertFalse(menu.isShowing());
        // After a tap the menu is dismissed, the field is cleared and the icon deselected, so the
        // next openMenu finds a popup set again.
        assertNull(ReflectionHelpers.getField(activity, "minePopup"));
        assertFalse(activity.findViewById(R.id.title_dot_icon).isSelected());
    }

    /** The title of the video the detail page shows, or null while it is hidden. */
    private String playing() {
        VideoDetailFragment detail = (VideoDetailFragment) fragment(MainActivity.VIDEO_DETAIL_TAG);
        // Null when the detail page was never added or is hidden.
        return detail == null || detail.isHidden() ? null : detail.currentVideo.title;
    }

    private static void tap(AdapterView<?> list, int position) {
        // The child index is the adapter position minus the first visible position, so the row
        // passed matches the tapped position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
    }

    private AbsListView pageList(String tag) {
        return (AbsListView) fragment(tag).getView().findViewById(R.id.me_list);
    }

    private View pageView(String tag, int id) {
        return fragment(tag).getView().findViewById(id);
    }

    /** The headers and titles a list shows, top to bottom. */
    private static List<String> rows(View list, String... known) {
        // retainAll keeps the screen order and drops every text not listed, such as labels.
        List<String> rows = new ArrayList<>(AppDriver.texts(list));
        rows.retainAll(Arrays.asList(known));
        return rows;
    }

    /** Drags a row open as a phone user does and taps the revealed delete icon. */
    private void swipeDelete(AbsListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The drag starts at 90% of the row's width on its middle line and ends the drag distance
        // plus 20 pixels further left, past the reveal distance. A 720-pixel row starts at x =
        // 648.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() * 0.9f;
        float end = x - activity.getResources().getDimension(R.dimen.template_listitem_drag_distance) - 20;
        long time = SystemClock.uptimeMillis();
        // The events are down, then two moves, then up, 20 ms apart, with the midpoint as the
        // first move.
        float[] xs = {x, (x + end) / 2, end, end};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], xs[i], y, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        View delete = row.findViewById(R.id.rightIcon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Idling the main looper for a second lets timed work after the delete run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> historyTitles() {
        List<String> titles = new ArrayList<>();
        // The reversed history lists the most recent entry first.
        for (HistoryVideo video : VideoDao.getHistoryReversed()) {
            titles.add(video.title);
        }
        return titles;
    }

    private List<String> likedTitles() {
        List<String> titles = new ArrayList<>();
        for (FavoriteVideo video : VideoDao.getAllVideosReversed()) {
            titles.add(video.title);
        }
        return titles;
    }

    private Dialog shownUpdateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is an UpdateDialog that is showing.
        return dialog instanceof UpdateDialog && dialog.isShowing() ? dialog : null;
    }

    // Jobs

    @Test
    public void menuItemsDoTheirJobCloseTheMenuAndItOpensAgain() {
        // Each item is tapped through tapInMenu, which also checks the menu closes. Opening it
        // four times shows that it opens again.
        tapInMenu(R.id.mine_pop_icon);
        assertNotNull(fragment(MainActivity.ME_FRAGMENT_TAG));

        tapInMenu(R.id.main_setting_pop_icon);
        // The settings item starts SettingActivity instead of adding a fragment.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        tapInMenu(R.id.main_language_pop_icon);
        assertNotNull(fragment(MainActivity.LANGUAGE_FRAGMENT_TAG));

        tapInMenu(R.id.rateapp_wrap);
        // The update dialog can show after a delay, so the test waits up to 10 s.
        assertTrue(AppDriver.waitFor(() -> shownUpdateDialog() != null, 10000));
    }

    @Test
    public void mePageShowsLastThreeWatchedHidesEmptyLikesPlaysAndOpensPages() {
        // W1 to W3 are watched 4, 3 and 2 hours ago. W4 is saved without a set time, and the order
        // below shows it as newest.
        watched("W1", 4);
        watched("W2", 3);
        watched("W3", 2);
        Video pictured = video("W4");
        // W4 gets a picture URL so a later check can see whether its row's image is cleared when
        // the row is reused.
        pictured.orginalBigUrl = "http://127.0.0.1:9/w4.png";
        VideoDao.saveHistory(new HistoryVideo(pictured));
        click(R.id.bottom_tab_me);
        AdapterView<?> history = (AdapterView<?>) activity.findViewById(R.id.history_list);
        // The Me page lists only the three newest entries: W4, W3, W2.
        assertEquals(Arrays.asList("W4", "W3", "W2"), rows(history, "W1", "W2", "W3", "W4"));
        // With no likes the likes section is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.likes_layout).getVisibility());

        // Position 1 is W3, and playing it makes it the newest history entry.
        tap(history, 1);
        assertEquals("W3", playing());

        click(R.id.txt_history);
        assertNotNull(fragment(MainActivity.HISTORY_FRAGMENT_TAG));
        back();
        // W3 now leads, in the row that showed W4's picture, and shows none.
        assertEquals(Arrays.asList("W3", "W4", "W2"), rows(history, "W1", "W2", "W3", "W4"));
        assertNull(((NetworkImageView) history.getChildAt(0).findViewById(R.id.mBg)).getImageURL());
        assertNull(fragment(MainActivity.HISTORY_FRAGMENT_TAG));
        assertNotNull(fragment(MainActivity.ME_FRAGMENT_TAG));
        // Back from the Me page removes its fragment.
        back();
        assertNull(fragment(MainActivity.ME_FRAGMENT_TAG));
    }

    @Test
    public void historyGroupsByDaySwipesOneClearsAllAndMePageFollows() {
        // Old is 30 hours back and falls under Earlier. Noon and Now are under twelve hours and
        // fall under Today, newest first.
        watched("Old", 30);
        watched("Noon", 3);
        watched("Now", 1);
        click(R.id.bottom_tab_me);
        click(R.id.txt_history);
        AbsListView list = pageList(MainActivity.HISTORY_FRAGMENT_TAG);
        assertEquals(Arrays.asList("Today", "Now", "Noon", "Earlier", "Old"),
                rows(list, "Today", "Earlier", "Now", "Noon", "Old"));

        // Position 4 counts the headers: 0 Today, 1 Now, 2 Noon, 3 Earlier, 4 Old.
        tap(list, 4);
        assertEquals("Old", playing());

        // Position 2 is Noon, which the swipe removes from both the store and the page.
        swipeDelete(list, 2);
        // Playing "Old" watched it again, so it leads the stored history.
        assertEquals(Arrays.asList("Old", "Now"), historyTitles());
        // The page keeps Old under Earlier after it was replayed, and only the swiped row leaves.
        assertEquals(Arrays.asList("Today", "Now", "Earlier", "Old"), rows(list, "Today", "Earlier", "Now", "Noon", "Old"));

        // Edit shows the bar whose delete_btn clears the whole history.
        pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.edit).performClick();
        pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.delete_btn).performClick();
        AppDriver.idle();
        assertTrue(historyTitles().isEmpty());
        // The empty page shows its no_data view with both text and image.
        assertEquals(View.VISIBLE, pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.no_data).getVisibility());
        assertEquals("No videos watched yet", ((TextView) pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.no_txt)).getText().toString());
        assertNotNull(((ImageView) pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.no_image)).getDrawable());

        back();
        assertNull(fragment(MainActivity.HISTORY_FRAGMENT_TAG));
        // With no history the Me page hides its history section.
        assertEquals(View.GONE, activity.findViewById(R.id.history_layout).getVisibility());
    }

    @Test
    public void likesListPlaysSwipesOneDeletesAllAndMePageFollows() {
        liked("L1", "L2", "L3");
        click(R.id.bottom_tab_me);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.likes_list);
        // The grid puts the newest like first, so position 0 plays L3.
        tap(grid, 0);
        assertEquals("L3", playing());
        click(R.id.txt_favorites);
        AbsListView list = pageList(MainActivity.LIKE_FRAGMENT_TAG);
        assertEquals(Arrays.asList("L3", "L2", "L1"), rows(list, "L1", "L2", "L3"));

        // The likes page has no headers, so position 2 is L1.
        tap(list, 2);
        assertEquals("L1", playing());

        // Position 0 is L3, which the swipe removes.
        swipeDelete(list, 0);
        assertEquals(Arrays.asList("L2", "L1"), likedTitles());
        assertEquals(Arrays.asList("L2", "L1"), rows(list, "L1", "L2", "L3"));

        pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.edit).performClick();
        pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.delete_btn).performClick();
        AppDriver.idle();
        assertTrue(likedTitles().isEmpty());
        assertEquals(View.VISIBLE, pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.no_data).getVisibility());

        back();
        assertNull(fragment(MainActivity.LIKE_FRAGMENT_TAG));
        assertEquals(View.GONE, activity.findViewById(R.id.likes_layout).getVisibility());
    }

    @Test
    public void settingsPushSwitchIsWhatPushReadsAndBackCloses() {
        tapInMenu(R.id.main_setting_pop_icon);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The settings activity is built from the same intent MainActivity started.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Switch push = (Switch) settings.findViewById(R.id.setting_push_switch);
        assertTrue(push.isChecked());

        push.performClick();
        // Toggling the switch writes the setting at once, as AppSettings.isPushEnabled reads it.
        assertFalse(AppSettings.isPushEnabled());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        // A second instance reads the stored value, so its switch starts off.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.setting_push_switch)).isChecked());
    }

    @Test
    public void rateShowsTheNewerVersionConfirmOpensItsPageCancelCloses() {
        tapInMenu(R.id.rateapp_wrap);
        assertTrue(AppDriver.waitFor(() -> shownUpdateDialog() != null, 10000));
        Dialog dialog = shownUpdateDialog();
        // The dialog shows the description sent with the newer version and has no window title.
        assertEquals("Faster feeds and fixes.", AppDriver.texts(dialog.findViewById(R.id.update_des)).get(0));
        assertNull(dialog.findViewById(android.R.id.title));

        // queding starts a VIEW intent for the app's page, and cancel then closes the dialog.
        dialog.findViewById(R.id.queding).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixrovik.video", view.getDataString());

        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    // Rules the jobs rest on

    @Test
    public void historySplitsAtTwelveHoursWithOneHeaderWhenAllFallOnOneSide() {
        // A at 1 hour and B at 11 hours are both within twelve hours, so only Today appears.
        watched("A", 1);
        watched("B", 11);
        click(R.id.bottom_tab_me);
        click(R.id.txt_history);
        assertEquals(Arrays.asList("Today", "A", "B"),
                rows(pageList(MainActivity.HISTORY_FRAGMENT_TAG), "Today", "Earlier", "A", "B"));
        back();

        // The Me page still shows after back, so txt_history can be clicked without reopening it.
        VideoDao.clearHistory();
        // C at 40 hours and D at 13 hours are both past twelve, so only Earlier appears.
        watched("C", 40);
        watched("D", 13);
        click(R.id.txt_history);
        assertEquals(Arrays.asList("Earlier", "D", "C"),
                rows(pageList(MainActivity.HISTORY_FRAGMENT_TAG), "Today", "Earlier", "C", "D"));
    }

    @Test
    public void swipingTheLastEntryEmptiesThePageAndEditDoesNothingOnEmptyPages() {
        watched("Only", 1);
        click(R.id.bottom_tab_me);
        click(R.id.txt_history);
        // Position 1 skips the Today header to reach the only entry.
        swipeDelete(pageList(MainActivity.HISTORY_FRAGMENT_TAG), 1);
        assertTrue(historyTitles().isEmpty());
        assertEquals(View.VISIBLE, pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.no_data).getVisibility());
        // With nothing listed, edit leaves the bottom bar hidden.
        pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.edit).performClick();
        assertEquals(View.GONE, pageView(MainActivity.HISTORY_FRAGMENT_TAG, R.id.history_bottom_layout).getVisibility());
        back();

        liked("Liked");
        click(R.id.txt_favorites);
        // The likes page has no header, so its only entry is at position 0.
        swipeDelete(pageList(MainActivity.LIKE_FRAGMENT_TAG), 0);
        assertTrue(likedTitles().isEmpty());
        assertEquals(View.VISIBLE, pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.no_data).getVisibility());
        pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.edit).performClick();
        assertEquals(View.GONE, pageView(MainActivity.LIKE_FRAGMENT_TAG, R.id.history_bottom_layout).getVisibility());
    }

    @Test
    public void backHidesTheEditBarBeforeClosingHistoryAndLikes() {
        watched("H", 1);
        liked("F");
        click(R.id.bottom_tab_me);
        // Each pair holds a page tag and a marker that chooses which Me page link opens it.
        for (String[] page : new String[][] {{MainActivity.HISTORY_FRAGMENT_TAG, "h"}, {MainActivity.LIKE_FRAGMENT_TAG, "f"}}) {
            click(page[1].equals("h") ? R.id.txt_history : R.id.txt_favorites);
            View bar = pageView(page[0], R.id.history_bottom_layout);
            pageView(page[0], R.id.edit).performClick();
            assertEquals(View.VISIBLE, bar.getVisibility());
            // The first back only hides the edit bar. The second closes the page and returns to
            // the Me page.
            back();
            assertEquals(View.GONE, bar.getVisibility());
            assertNotNull(fragment(page[0]));
            back();
            assertNull(fragment(page[0]));
            assertNotNull(fragment(MainActivity.ME_FRAGMENT_TAG));
        }
        // Neither back deleted an entry from the store.
        assertEquals(Arrays.asList("H"), historyTitles());
        assertEquals(Arrays.asList("F"), likedTitles());
    }

    @Test
    public void rateWithTheCurrentVersionOpensTheAppsPageAndOnlyTheUpdaterAsks() {
        String name = activity.getPackageName();
        // With the installed versionCode set to 12, the rate tap opens the app's page directly,
        // and no dialog appears within a 1.5 s wait.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name).versionCode = 12;
        tapInMenu(R.id.rateapp_wrap);
        AppDriver.waitFor(() -> false, 1500);
        assertNull(shownUpdateDialog());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixrovik.video", page.getDataString());

        // A direct version request with null arguments, with the version lowered to 11 right after
        // it starts, shows no dialog and starts no activity.
        LoadController.instance.requestAppVersion("u", null, null, null, null, null);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(name).versionCode = 11;
        AppDriver.waitFor(() -> false, 1500);
        assertNull(shownUpdateDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Through the rate item, the same version 11 does bring up the update dialog.
        tapInMenu(R.id.rateapp_wrap);
        assertTrue(AppDriver.waitFor(() -> shownUpdateDialog() != null, 10000));
    }
}
