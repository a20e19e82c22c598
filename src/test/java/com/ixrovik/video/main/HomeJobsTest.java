/*
 * Runs MainActivity's home-screen jobs under Robolectric with the StubServer rule: language
 * choice, category tabs and pager, the cached and paged feed, rows and banners, the bottom bar,
 * offline handling, pushes and the back key. setUp clears static flags in DeviceUtils and
 * LoadController plus BusRecorder, since they outlive an activity and would carry one test's
 * pending work into the next. layout() forces a fixed-size measure and layout so lists build child
 * rows, settle() advances the main looper clock for delayed work such as the new-videos note, and
 * videolistCalls() counts recorded feed requests per category so tests can prove a request was or
 * was not made.
 */
package com.ixrovik.video.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import com.ixrovik.video.data.dao.CategoryOperator;
import com.ixrovik.video.data.dao.DatabaseHelper;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.fragment.MainViewHandler;
import com.ixrovik.video.fragment.VideoDetailFragment;
import com.ixrovik.video.widget.GotubePlayerView;
import com.ixrovik.video.widget.ScrollIndicatorView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.widget.GotubeCategoryPage;
import com.ixrovik.video.widget.WheelView;
import com.ixrovik.video.widget.pulltorefreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's jobs (issue 7), each run from where a user starts it in the app that
 * MainActivity builds, against the stand-in server; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * JUnit applies this rule around each test; feed request counts are read from its recorded
     * calls.
     */
    @Rule
    public StubServer server = new StubServer();

    @Before
    public void setUp() throws Exception {
        // These flags and the load controller are static, so a launch in an earlier test could
        // leave a reload or reset pending.
        BusRecorder.reset();
        DeviceUtils.needsReload = false;
        DeviceUtils.needsInitialLoad = false;
        DeviceUtils.needsReset = false;
        LoadController.instance.reset();
    }

    @After
    public void tearDown() throws Exception {
        BusRecorder.reset();
    }

    /**
     * A null language leaves the stored one as it is; the first-launch test relies on no language
     * being set so the wheel opens.
     */
    private static MainActivity launch(String language) {
        if (language != null) {
            DeviceUtils.setLanguage(language);
        }
        return AppDriver.launch().get();
    }

    private static boolean shows(View view, String... texts) {
        // Waits up to 10 s for every given text to be visible under the view.
        return AppDriver.waitFor(() -> AppDriver.texts(view).containsAll(java.util.Arrays.asList(texts)), 10000);
    }

    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    /** The feed page of a category, once the pager has built it. */
    private static GotubeCategoryPage page(MainActivity activity, int categoryId) {
        // The pager holds only the pages it has built as children, so this returns null for other
        // categories and callers wait for non-null.
        ViewPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof GotubeCategoryPage && ((GotubeCategoryPage) child).getCategoryId() == categoryId) {
                return (GotubeCategoryPage) child;
            }
        }
        return null;
    }

    private static PullToRefreshListView list(GotubeCategoryPage page) {
        return (PullToRefreshListView) page.findViewById(R.id.listview);
    }

    /** The feed's titles, in order. */
    private static List<String> titles(GotubeCategoryPage page) {
        List<String> titles = new ArrayList<>();
        // The list adds header and footer views, so the rows come from the wrapped adapter; items
        // that are not videos, such as banners, are skipped.
        ListAdapter adapter = ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof com.ixrovik.video.data.model.Video) {
                titles.add(((com.ixrovik.video.data.model.Video) item).title);
            }
        }
        return titles;
    }

    // Job 1
    @Test
    public void firstLaunchWheelPicksLanguageAndLoadsItsCategoriesAndFeed() {
        // A configuration change recreates the activity while the wheel is open.
        MainActivity activity = AppDriver.launch().recreate().get();
        View confirm = activity.findViewById(R.id.language_confirm);
        assertTrue(confirm != null && confirm.isShown());
        ((WheelView) activity.findViewById(R.id.wheelView)).setSelection(1);
        confirm.performClick();
        AppDriver.idle();
        assertEquals("ar", DeviceUtils.getLanguage());
        assertTrue(shows(activity.findViewById(R.id.main_content), "موسيقى", "رياضة", "عزف العود"));
        // Once confirmed, the language picker is removed from the hierarchy, not just hidden.
        assertTrue(activity.findViewById(R.id.language_confirm) == null);
    }

    // Job 2
    @Test
    public void menuLanguageItemReloadsCategoriesAndFeedInTheNewLanguage() {
        MainActivity activity = launch("en");
        View content = activity.findViewById(R.id.main_content);
        assertTrue(shows(content, "Music", "Piano Night Live"));
        activity.findViewById(R.id.title_dot_icon).performClick();
        AppDriver.idle();
        // The language item sits in the popup's own content view, outside the activity's
        // hierarchy, so it is found through minePopup.
        activity.minePopup.getContentView().findViewById(R.id.main_language_pop_icon).performClick();
        AppDriver.idle();
        ((WheelView) activity.findViewById(R.id.wheelView)).setSelection(1);
        activity.findViewById(R.id.language_confirm).performClick();
        assertTrue(shows(content, "موسيقى", "رياضة", "عزف العود"));
        assertFalse(AppDriver.texts(content).contains("Music"));
    }

    private static void layout(MainActivity activity) {
        // Measures and lays out the decor view at exactly 720 × 1280, so lists create child rows
        // and tab lefts get real values.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        AppDriver.idle();
    }

    private static void settle(long millis) {
        // Advances the main looper clock by millis and runs messages that come due, such as
        // delayed notes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static int videolistCalls(int category) {
        int n = 0;
        for (java.util.Map<String, String> call : StubServer.recorded("/gotube/api/videolist")) {
            // Counts only calls for this category that carry no urlid; a call with catg 1 and no
            // urlid counts for category 1.
            if (String.valueOf(category).equals(call.get("catg")) && !call.containsKey("urlid")) {
                n++;
            }
        }
        return n;
    }

    /** The shown row of the feed whose data is the video with this title. */
    private static View row(GotubeCategoryPage page, String title) {
        PullToRefreshListView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            // List positions include the header rows, so first visible position plus child index
            // gives each child's item.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (item instanceof Video && title.equals(((Video) item).title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void setOnline(boolean online) {
        // Offline also clears the active network so no connection is reported; Wi-Fi is marked
        // connected or disconnected and mobile is always disconnected.
        AppDriver.setUpDevice();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, online);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, false);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    // Job 3
    @Test
    public void tappingATabOrSwipingThePagerSelectsTheOtherInStep() {
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.indicator), "Music", "Funny", "Series"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        // Layout is needed before clicking so the tabs have left positions the underline can be
        // compared against.
        layout(activity);
        tabs.getChildAt(1).performClick();
        AppDriver.idle();
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("Funny", handler(activity).getCurrentCategory().label);
        // The underline moves under the selected tab of the equal-width strip.
        assertEquals(tabs.getChildAt(1).getLeft(), (float) ReflectionHelpers.getField(tabs, "indicatorLeft"), 0.5f);
        // Switching without smooth scroll so the tab strip must follow the pager at once.
        pager(activity).setCurrentItem(2, false);
        AppDriver.idle();
        assertEquals(2, ((ScrollIndicatorView) activity.findViewById(R.id.indicator)).getCurrentItem());
        assertEquals("Series", handler(activity).getCurrentCategory().label);
        assertEquals(tabs.getChildAt(2).getLeft(), (float) ReflectionHelpers.getField(tabs, "indicatorLeft"), 0.5f);
    }

    // Job 4: cached rows at once, fresh rows once the cache expires, with the note
    @Test
    public void feedShowsCachedRowsAtOnceAndFreshRowsWithTheNoteOnceExpired() throws Exception {
        DeviceUtils.setLanguage("en");
        // The controller is kept so the first activity can be driven through pause, stop and
        // destroy before the second launch.
        org.robolectric.android.controller.ActivityController<MainActivity> first = AppDriver.launch();
        assertTrue(shows(first.get().findViewById(R.id.main_content), "Piano Night Live"));
        int calls = videolistCalls(1);
        // Lets 300 ms of work posted after the feed showed run before the first activity is torn
        // down.
        AppDriver.waitFor(() -> false, 300);
        first.pause().stop().destroy();

        MainActivity second = AppDriver.launch().get();
        assertTrue(AppDriver.waitFor(() -> page(second, 1) != null
                && titles(page(second, 1)).contains("Piano Night Live"), 10000));
        // An unchanged count proves the second launch showed category 1 from the cache without a
        // request.
        assertEquals(calls, videolistCalls(1));

        Category music = CategoryOperator.findCategory(1);
        // Backdates the last update by the full expiry time; the page treats this age as expired,
        // as the following request count shows.
        music.lastUpdate = System.currentTimeMillis() - GotubeCategoryPage.CACHE_EXPIRE_MILLIS;
        DatabaseHelper.getInstance().getCategoryDao().update(music);
        layout(second);
        // Leaving page 0 and returning reselects it, which triggers the freshness check.
        pager(second).setCurrentItem(1, false);
        pager(second).setCurrentItem(0, false);
        assertTrue(AppDriver.waitFor(() -> videolistCalls(1) == calls + 1, 10000));
        // Lets 3000 ms of clock pass so the delayed note appears.
        settle(3000);
        assertTrue(AppDriver.texts(second.findViewById(R.id.move_layout)).contains("10 new videos"));
    }

    /** A stand-in data file of the tests' own: "Walks" holds 23 videos, "News" one. */
    private static final String FEED_DATA = "src/test/resources/feed-data.json";

    private static MainActivity launchFeed() {
        // Points the app at the tests' own data file before launch so the Walks and News
        // categories load.
        ApiPaths.host = StubServer.baseUrl(FEED_DATA);
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.main_content), "City Walk 1"));
        layout(activity);
        return activity;
    }

    // Job 4: a pull down that starts on a row's picture puts the rows not shown yet on top, with the note
    @Test
    public void pullingDownFromAPicturePutsTheRowsNotShownYetOnTopWithTheNote() {
        MainActivity activity = launchFeed();
        GotubeCategoryPage walks = page(activity, 21);
        List<String> before = titles(walks);
        // Drags down by 400 px starting on the picture of the first row.
        AppDriver.drag(activity, row(walks, "City Walk 1").findViewById(R.id.player), 400);
        // Ten new rows join the ten shown: 10 + 10 = 20, the new ones on top from City Walk 11 and
        // the old ones at indexes 10 to 19.
        assertTrue(AppDriver.waitFor(() -> titles(walks).size() == 20, 10000));
        assertEquals("1", lastCall().get("pn"));
        assertEquals("City Walk 11", titles(walks).get(0));
        assertEquals(before, titles(walks).subList(10, 20));
        assertTrue(noteShows(activity, "10 new videos"));
    }

    /** The note shows for a while once its delay has run: lets the clock run until it does. */
    private static boolean noteShows(MainActivity activity, String note) {
        // Up to 30 steps of 100 ms, three seconds of clock, stopping as soon as the note shows.
        for (int i = 0; i < 30 && !AppDriver.texts(activity.findViewById(R.id.move_layout)).contains(note); i++) {
            settle(100);
        }
        return AppDriver.texts(activity.findViewById(R.id.move_layout)).contains(note);
    }

    // Job 4: a drag at the end asks for the next page once; a layout pass alone asks nothing
    @Test
    public void draggingAtTheEndAppendsTheNextPageOncePerDragUntilThereIsNoMore() {
        MainActivity activity = launchFeed();
        GotubeCategoryPage walks = page(activity, 21);
        PullToRefreshListView list = list(walks);
        int calls = videolistCalls(21);
        // Reaching the end by scrolling and layout alone, with 500 ms of clock, must not add a
        // request.
        scrollToEnd(list);
        layout(activity);
        settle(500);
        assertEquals(calls, videolistCalls(21));

        // Each drag at the end loads one page: 10 rows become 20, then 23 with City Walk 23 last.
        dragAtTheEnd(activity, list);
        assertTrue(AppDriver.waitFor(() -> titles(walks).size() == 20, 10000));
        assertEquals("1", lastCall().get("pn"));
        dragAtTheEnd(activity, list);
        assertTrue(AppDriver.waitFor(() -> titles(walks).size() == 23, 10000));
        assertEquals("City Walk 23", titles(walks).get(22));

        // Past the last page the server has no rows: one drag asks once and the list keeps its rows.
        dragAtTheEnd(activity, list);
        // The third drag asks for pn 3, which holds no rows; more layout and clock must not repeat
        // it.
        assertTrue(AppDriver.waitFor(() -> "3".equals(lastCall().get("pn")), 10000));
        layout(activity);
        settle(500);
        assertEquals(calls + 3, videolistCalls(21));
        assertEquals(23, titles(walks).size());
    }

    /** Scrolls to the end as a layout does, then drags there as a finger does. */
    private static void dragAtTheEnd(MainActivity activity, PullToRefreshListView list) {
        scrollToEnd(list);
        // Drags upward by 200 px on the list once its end shows.
        AppDriver.drag(activity, list, -200);
    }

    private static void scrollToEnd(PullToRefreshListView list) {
        // At most 20 half-height scrolls, stopping once the last visible position reaches count
        // minus 2.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 2; i++) {
            list.scrollListBy(list.getHeight() / 2);
            AppDriver.idle();
        }
    }

    // Job 4: a category whose one row fits the screen asks for one page and stops
    @Test
    public void aCategoryWhoseRowsFitTheScreenAsksForOnePage() {
        MainActivity activity = launchFeed();
        // The second tab is the News category, id 22, with a single video.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        int calls = videolistCalls(22);
        tabs.getChildAt(1).performClick();
        assertTrue(AppDriver.waitFor(() -> page(activity, 22) != null
                && titles(page(activity, 22)).contains("Morning News"), 10000));
        // Five layout passes with 100 ms each would repeat a request if layout alone asked for
        // more; the count must rise by one.
        for (int i = 0; i < 5; i++) {
            layout(activity);
            AppDriver.waitFor(() -> false, 100);
        }
        assertEquals(calls + 1, videolistCalls(22));
    }

    private static java.util.Map<String, String> lastCall() {
        List<java.util.Map<String, String>> calls = StubServer.recorded("/gotube/api/videolist");
        // Throws if nothing was recorded; only called after a video-list call was awaited.
        return calls.get(calls.size() - 1);
    }

    // Job 5
    @Test
    public void feedRowShowsItsVideoAndTheBannerOpensInTheApp() {
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.main_content), "Piano Night Live"));
        GotubeCategoryPage music = page(activity, 1);
        layout(activity);
        View row = row(music, "Piano Night Live");
        // The row shows the title and duration, a play count containing 18, a PNG picture and an
        // unselected favourite button.
        assertTrue(AppDriver.texts(row).containsAll(java.util.Arrays.asList("Piano Night Live", "04:05")));
        assertTrue(((android.widget.TextView) row.findViewById(R.id.play_count)).getText().toString().contains("18"));
        assertTrue(((GotubePlayerView) row.findViewById(R.id.player)).getImageURL().endsWith(".png"));
        assertFalse(row.findViewById(R.id.img_favorite).isSelected());

        PullToRefreshListView list = list(music);
        // Selecting position 3 and laying out brings the banner row into view; the loop keeps the
        // last banner it finds.
        list.setSelection(3);
        layout(activity);
        View banner = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.banner_poster) != null) {
                banner = list.getChildAt(i).findViewById(R.id.banner_poster);
            }
        }
        banner.performClick();
        AppDriver.idle();
        // The banner opens inside the app's banner view, and back hides it again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_view).getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.banner_view).getVisibility());
    }

    // Job 5: the episode header
    @Test
    public void episodeHeaderPlaysEpisodeAndOpensThePicker() {
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.indicator), "Series"));
        // Pager position 2 is the Series category, id 3, whose list has the episode header.
        pager(activity).setCurrentItem(2, false);
        GotubeCategoryPage series = page(activity, 3);
        assertTrue(AppDriver.waitFor(() -> titles(series).contains("Harbour Lights Episode 2"), 10000));
        layout(activity);
        View header = null;
        for (int i = 0; i < list(series).getChildCount(); i++) {
            // The header row is the one holding the drama_2 button.
            if (list(series).getChildAt(i).findViewById(R.id.drama_2) != null) {
                header = list(series).getChildAt(i);
            }
        }
        header.findViewById(R.id.drama_2).performClick();
        AppDriver.idle();
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.VIDEO_DETAIL_TAG);
        assertFalse(detail.isHidden());
        assertTrue(shows(detail.getView(), "Harbour Lights Episode 2"));
        // The back key with a null event closes the detail, then 1000 ms of clock passes before
        // the picker button is tapped.
        activity.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        settle(1000);
        // The header's load-more button opens the episode picker fragment.
        header.findViewById(R.id.grid_loadmore).performClick();
        AppDriver.idle();
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.DRAMA_SELECT_FRAGMENT_TAG) != null);
    }

    // Job 6: the bottom bar's tabs (home, topics, me)
    @Test
    public void bottomBarTabsOpenTopicsMeAndHome() {
        MainActivity activity = launch("en");
        activity.findViewById(R.id.bottom_tab_topics).performClick();
        AppDriver.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FOUND_FRAGMENT_TAG) != null);
        activity.findViewById(R.id.bottom_tab_me).performClick();
        AppDriver.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.ME_FRAGMENT_TAG) != null);
        activity.findViewById(R.id.bottom_tab_home).performClick();
        AppDriver.idle();
        // Going home removes both the topics and me fragments.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.ME_FRAGMENT_TAG) == null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FOUND_FRAGMENT_TAG) == null);
    }

    // Job 6: a drag on the feed hides the bottom bar, a drag back shows it
    @Test
    public void draggingTheFeedUpHidesTheBottomBarAndDownShowsIt() {
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.main_content), "Piano Night Live"));
        layout(activity);
        GotubeCategoryPage music = page(activity, 1);
        View bar = activity.findViewById(R.id.bottom_bar);
        // The bar's full height is kept so its return can be checked exactly.
        int full = bar.getLayoutParams().height;
        // Moving the finger from y 800 to 500 drags the feed up and must shrink the bar to 0; the
        // reverse restores it.
        drag(music, 800, 500);
        assertEquals(0, bar.getLayoutParams().height);
        drag(music, 500, 800);
        assertEquals(full, bar.getLayoutParams().height);
    }

    private static void drag(GotubeCategoryPage page, int fromY, int toY) {
        // Only the page's intercept handler gets the down and then a move 50 ms later; 400 ms of
        // clock then passes before the height is read.
        page.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        page.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        settle(400);
    }

    // Job 7
    @Test
    public void withoutNetworkTheErrorViewShowsAndTheNetworkComingBackLoadsTheContent() {
        DeviceUtils.setLanguage("en");
        setOnline(false);
        // The device is set offline before the activity is built, so its first load finds no
        // network.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppDriver.idle();
        View content = activity.findViewById(R.id.main_content);
        View error = activity.findViewById(R.id.fragment_video_stub_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
        // Reload while still offline keeps the error view.
        activity.findViewById(R.id.reload).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, error.getVisibility());

        setOnline(true);
        // The connectivity broadcast after going online is what makes the screen load its content
        // and hide the error view.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(shows(content, "Music", "Piano Night Live"));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aVideoPushWithoutDataOpensItsVideoAtLaunch() {
        DeviceUtils.setLanguage("en");
        AppDriver.setUpDevice();
        // A push of type videopage with a url and urlid but no video data must still open the
        // detail at launch.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "videopage").putExtra("url", "https://www.youtube.com/watch?v=m01xxxxxxxx").putExtra("urlid", "m01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        settle(300);
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.VIDEO_DETAIL_TAG);
        assertTrue(AppDriver.waitFor(() -> !detail.isHidden(), 5000));
    }

    // Job 8
    @Test
    public void backOnHomeAsksAgainThenASecondPressWithinTwoSecondsCloses() {
        MainActivity activity = launch("en");
        // The first back shows the toast and does not finish; the second, with no clock advance
        // between, finishes.
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // Rules: position mappings in RTL
    @Test
    public void rtlMirrorsPagerTabsAndCategories() {
        MainActivity activity = launch("ar");
        assertTrue(shows(activity.findViewById(R.id.indicator), "موسيقى", "رياضة"));
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        // The first category sits on the right: last pager position, last tab.
        assertEquals(1, pager(activity).getCurrentItem());
        assertEquals("موسيقى", handler(activity).getCurrentCategory().label);
        // The leftmost tab shows the second category, so tapping it selects pager position 0.
        assertEquals("رياضة", AppDriver.texts(tabs.getChildAt(0)).get(0));
        tabs.getChildAt(0).performClick();
        AppDriver.idle();
        assertEquals(0, pager(activity).getCurrentItem());
        assertEquals("رياضة", handler(activity).getCurrentCategory().label);
        assertTrue(AppDriver.waitFor(() -> page(activity, 12) != null
                && titles(page(activity, 12)).contains("أهداف الأسبوع"), 10000));
        // Mappings for two categories: category index 0 to pager position 1 and pager position 1
        // to category index 0.
        assertEquals(1, DeviceUtils.toPagerPosition(0, 2));
        assertEquals(0, DeviceUtils.toCategoryIndex(1, 2));
    }

    // Rules: the feed page's own error view
    @Test
    public void aFeedThatFailsShowsItsErrorViewAndReloadAsksAgain() {
        MainActivity activity = launch("en");
        assertTrue(shows(activity.findViewById(R.id.main_content), "Piano Night Live"));
        String host = ApiPaths.host;
        // Pointing at another host makes the Funny page's first load fail; the old host is put
        // back before reload.
        ApiPaths.host = "http://127.0.0.1:9";
        pager(activity).setCurrentItem(1, false);
        GotubeCategoryPage funny = page(activity, 2);
        assertTrue(AppDriver.waitFor(() -> funny.findViewById(R.id.video_stub_net_error) != null, 10000));
        // While the page's error view shows, the list is GONE.
        assertEquals(View.GONE, list(funny).getVisibility());
        ApiPaths.host = host;
        funny.findViewById(R.id.reload).performClick();
        assertTrue(AppDriver.waitFor(() -> titles(funny).contains("Cats in Boxes"), 10000));
        assertEquals(View.VISIBLE, list(funny).getVisibility());
        assertEquals(View.GONE, funny.findViewById(R.id.video_stub_net_error).getVisibility());
    }

    private static MainViewHandler handler(MainActivity activity) {
        // Reads the activity's private handler by reflection to check the current category.
        return ReflectionHelpers.getField(activity, "mainViewHandler");
    }
}
