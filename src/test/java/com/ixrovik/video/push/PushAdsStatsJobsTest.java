/*
 * Robolectric tests of the work that starts outside the screens: GCM and XJF push notifications,
 * the server log stats, analytics hits, the install referrer and native ads in the video feed.
 * Each test drives the app through AppDriver, the server rule and the bus, then checks what was
 * posted, recorded or shown. setUp pins the device to noon local time and English, which puts
 * every push outside quiet hours and in the app's language; tearDown restores the time zone and
 * empties the ad cache. Server calls are counted against a baseline taken before acting, and push
 * texts carry the per-test counter so they differ from those of earlier tests.
 */
package com.ixrovik.video.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.ixrovik.video.R;
import com.ixrovik.video.ad.GoAdManager;
import com.ixrovik.video.adapter.AdVideoFlowAdapter;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.fragment.SelectLanguageFragment;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.ActivityUtils;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The jobs that start outside the screens: GCM and XJF push, stats, analytics, the install
 * referrer and native ads, against the stand-in server and the stubs/ stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAdsStatsJobsTest {

    /**
     * Answers the app's API calls during each test; StubServer.recorded(path) returns the
     * parameters of every call made to that path.
     */
    @Rule
    public StubServer server = new StubServer();

    private Application app;
    private NotificationManager notifications;
    /**
     * Static, so it keeps growing across the tests of one run; setUp raises it before each test,
     * and tests append it to push texts, channel ids and ad titles.
     */
    private static int unique;
    /**
     * The default zone before setLocalHour changes it, so tearDown can put it back.
     */
    private TimeZone zone;

    /** Catches the VideoDetail events on the app's bus. */
    public static class DetailCatcher {
        /**
         * A concurrent list lets events be added while the test thread reads the list.
         */
        public final List<VideoDetail> details = new CopyOnWriteArrayList<>();

        /**
         * Receives each VideoDetail posted on the bus while this object is registered.
         */
        public void onEvent(VideoDetail event) {
            details.add(event);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppDriver.setUpDevice();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        zone = TimeZone.getDefault();
        // Noon is outside the quiet hours from 1 to 8, so pushes are shown unless a test moves the
        // clock.
        setLocalHour(12);
        // The push builders below mostly use "en", so by default their pushes match the app
        // language.
        DeviceUtils.setLanguage("en");
        // Each path numbers its notifications on its own counter; apart here, a count tells what
        // both paths posted.
        GcmIntentService.notifyId = 100;
        XJFPushMsgReceiver.notifyId = 500;
        // Raised here, so even the first test gets a value of 1 or more and its texts cannot match
        // those of an earlier test.
        unique++;
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        // Ads handed in by startWithAds would otherwise remain cached and fill slots in later
        // tests.
        GoAdManager.getInstance(app).clearAds();
        BusRecorder.reset();
    }

    /** Quiet hours read the wall clock: a time zone puts the device at that hour now. */
    private static void setLocalHour(int hour) {
        // Millis since the epoch divided by 3600000 give whole hours, and % 24 gives the UTC hour
        // of day.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // The raw offset is the wanted hour minus the UTC hour. For example, at 15 UTC, asking for
        // 9 gives (9 - 15) * 3600000 = -6 h, so the local clock reads 9.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "H" + hour));
    }

    private static Intent gcmPush(String type, String la, String text) {
        // This is the action the GCM receiver listens for, so sendBroadcast reaches it.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("la", la);
        push.putExtra("type", type);
        // Title and desc carry the same text, so the duplicate filter sees the same key whichever
        // of the two it uses.
        push.putExtra("title", text);
        push.putExtra("desc", text);
        push.putExtra("url", "https://www.youtube.com/watch?v=m01xxxxxxxx");
        push.putExtra("urlid", "m01");
        push.putExtra("img", StubServer.baseUrl() + "/img/m01.png");
        push.putExtra("data", "{\"title\":\"Piano Night Live\",\"likes\":40,\"vcount\":\"18200\"}");
        return push;
    }

    private static String xjfPush(String type, String la, String text) throws Exception {
        // push_id is derived from the text, so two pushes with different texts also have different
        // ids.
        return new JSONObject().put("la", la).put("type", type).put("title", text).put("desc", text)
                .put("url", "https://www.youtube.com/watch?v=f01xxxxxxxx").put("urlid", "f01")
                .put("push_id", "p" + text).put("img", StubServer.baseUrl() + "/img/f01.png")
                .put("data", new JSONObject().put("topic_id", "cats").put("topic_name", "Cats")).toString();
    }

    /** The GCM service's work for one push, as its worker thread runs it. */
    private void handleGcm(Intent push) {
        // Calling onHandleIntent directly runs the push work synchronously on the test thread, so
        // the notification exists as soon as this returns.
        Robolectric.buildService(GcmIntentService.class, push).create().get().onHandleIntent(push);
    }

    /** The XJF path after onMessage: the task its thread runs. */
    private void handleXjf(String json) {
        // Runs the task on the test thread instead of the receiver's own thread, so its result is
        // visible on return.
        new JsonPushTask(new XJFPushMsgReceiver(), app, json).run();
    }

    private int shown() {
        return shadowOf(notifications).size();
    }

    private Intent tapOfLast() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Returns the Intent saved in the newest notification's content PendingIntent, which is
        // what a tap would deliver. At least one notification must have been posted.
        return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
    }

    /**
     * Keeps the calls to the LOG path whose page and action match, in the order they were
     * recorded.
     */
    private static List<Map<String, String>> logs(String page, String action) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> call : StubServer.recorded(ApiPaths.LOG)) {
            if (page.equals(call.get("page")) && action.equals(call.get("action"))) {
                found.add(call);
            }
        }
        return found;
    }

    /** The ad network holds these ads when the process starts (MainApplication starts GoAdManager). */
    private List<NativeAd> startWithAds(String... titles) {
        List<NativeAd> ads = new ArrayList<>();
        for (String title : titles) {
            ads.add(new NativeAd(title, "Body of " + title, "Install", null, null));
        }
        // The ads must be handed in before onCreate, because that is where GoAdManager starts and
        // takes them.
        NativeAdsManager.handAds(ads);
        ((MainApplication) app).onCreate();
        return ads;
    }

    @Test
    public void gcmVideoPushShowsNotificationWhoseTapPlaysTheVideo() {
        DetailCatcher catcher = new DetailCatcher();
        app.sendBroadcast(gcmPush("videopage", "en", "Night concert " + unique));
        AppDriver.idle();
        // Robolectric records the service start from the receiver without running it, so the test
        // takes the Intent and runs the service itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        handleGcm(started);
        assertEquals(1, shown());

        ActivityController<MainActivity> controller = AppDriver.launch();
        ServiceManager.getInstance().getEventBus().register(catcher);
        controller.newIntent(tapOfLast());
        // Lets main-thread work posted by the new Intent run before the detail fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Fragment detail = controller.get().getSupportFragmentManager().findFragmentByTag(MainActivity.VIDEO_DETAIL_TAG);
        assertTrue(AppDriver.waitFor(() -> !detail.isHidden(), 5000));
        // The video sent to the detail screen carries the urlid and the img of the push.
        Video video = catcher.details.get(0).video;
        assertEquals("m01", video.urlId);
        assertEquals(StubServer.baseUrl() + "/img/m01.png", video.thumbUrl);
    }

    @Test
    public void xjfRegistersDeviceAndTopicPushTapOpensTopicPage() throws Exception {
        XJFPushMsgReceiver receiver = new XJFPushMsgReceiver();
        String channel = "chan-" + unique;
        // Registration stores the channel as the push token and sends it to the DEVICE path as
        // channelid.
        receiver.onRegistered(app, 0, "app", "user", channel, "req");
        assertEquals(channel, AppSettings.getPushToken());
        assertTrue(AppDriver.waitFor(() -> StubServer.recorded(ApiPaths.DEVICE).stream()
                .anyMatch(call -> channel.equals(call.get("channelid"))), 10000));

        // onMessage does its work on another thread, so the notification is awaited instead of
        // counted at once.
        receiver.onMessage(app, xjfPush("topicpage", "en", "Cat week " + unique), null);
        assertTrue(AppDriver.waitFor(() -> shown() == 1, 5000));
        ActivityController<MainActivity> controller = AppDriver.launch();
        controller.newIntent(tapOfLast());
        assertTrue(AppDriver.waitFor(() -> controller.get().getSupportFragmentManager()
                .findFragmentByTag(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG) != null, 5000));
    }

    @Test
    public void languageChangeRegistersDeviceAgainOnlyWithStoredToken() {
        View content = AppDriver.launch().get().findViewById(R.id.main_content);
        AppDriver.waitFor(() -> AppDriver.texts(content).contains("Funny"), 10000);
        int before = StubServer.recorded(ApiPaths.DEVICE).size();
        SelectLanguageFragment.LanguageSelectedEvent event = new SelectLanguageFragment.LanguageSelectedEvent();
        event.index = 1;
        ServiceManager.getInstance().getEventBus().post(event);
        // The condition never holds, so this simply waits 500 ms for any device call to arrive.
        AppDriver.waitFor(() -> false, 500);
        // With no channel id stored, a language change sends no device registration.
        assertEquals(before, StubServer.recorded(ApiPaths.DEVICE).size());

        AppSettings.setChannelId("chan-lang-" + unique);
        event.index = 0;
        ServiceManager.getInstance().getEventBus().post(event);
        assertTrue(AppDriver.waitFor(() -> StubServer.recorded(ApiPaths.DEVICE).size() > before, 10000));
        // The first call after the baseline is the one caused by the second language change.
        Map<String, String> call = StubServer.recorded(ApiPaths.DEVICE).get(before);
        assertEquals("chan-lang-" + unique, call.get("channelid"));
    }

    @Test
    public void statsOfStartAndTabTapReachServerLogWithParams() throws Exception {
        int visits = logs("app", "visit").size();
        int loads = logs("pagestat", "category_load").size();
        // Page "2" is the Funny category, as the "2_Funny" analytics label below also shows.
        int funnyVisits = logs("2", "visit").size();
        View content = AppDriver.launch().get().findViewById(R.id.main_content);
        AppDriver.waitFor(() -> AppDriver.texts(content).contains("Funny"), 10000);
        tap(content, "Funny");
        assertTrue(AppDriver.waitFor(() -> logs("app", "visit").size() == visits + 1
                && logs("pagestat", "category_load").size() == loads + 1
                && logs("2", "visit").size() == funnyVisits + 1, 10000));
        Map<String, String> load = logs("pagestat", "category_load").get(loads);
        assertEquals("en", load.get("la"));
        JSONObject extend = new JSONObject(load.get("extend"));
        // extend is a JSON string inside the call's parameters, and its time must never be
        // negative.
        assertTrue(Long.parseLong(extend.getString("time")) >= 0);
        assertEquals("en", extend.getString("appla"));
    }

    @Test
    public void analyticsHitsOfStartAndTabTapReachTracker() {
        View content = AppDriver.launch().get().findViewById(R.id.main_content);
        AppDriver.waitFor(() -> AppDriver.texts(content).contains("Funny"), 10000);
        tap(content, "Funny");
        List<Map<String, String>> hits = MainApplication.instance
                .getTracker(MainApplication.TrackerId.GLOBAL_TRACKER).getHits();
        // The screenview hit carries the screen name in &cd and the device model in custom
        // dimension &cd1.
        assertTrue(hits.stream().anyMatch(hit -> "category_screen".equals(hit.get("&cd"))
                && "screenview".equals(hit.get("&t")) && DeviceUtils.getModel().equals(hit.get("&cd1"))));
        // The event hit uses the category "common_category", the action "visit" and the label made
        // of the id and name.
        assertTrue(hits.stream().anyMatch(hit -> "event".equals(hit.get("&t")) && "common_category".equals(hit.get("&ec"))
                && "visit".equals(hit.get("&ea")) && "2_Funny".equals(hit.get("&el"))));
    }

    @Test
    public void installReferrerIsStoredAndStatsCarryItAsUtmSource() {
        String referrer = "utm_source=campaign" + unique;
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        AppDriver.idle();
        // The referrer string is stored whole, not split into its utm fields.
        assertEquals(referrer, AppSettings.getUtmSource());
        StatsTracker.trackEvent("app", "ref" + unique);
        assertTrue(AppDriver.waitFor(() -> logs("app", "ref" + unique).size() == 1, 10000));
        // The stored referrer is sent whole as the utm_source of later log calls.
        assertEquals(referrer, logs("app", "ref" + unique).get(0).get("utm_source"));
    }

    @Test
    public void funnyFeedShowsAdFromCacheAndRegistersItsRow() {
        // The first handed ad is expected to fill the first ad slot of the Funny feed.
        NativeAd ad = startWithAds("Ad One " + unique, "Ad Two " + unique).get(0);
        MainActivity activity = AppDriver.launch().get();
        View content = activity.findViewById(R.id.main_content);
        AppDriver.waitFor(() -> AppDriver.texts(content).contains("Funny"), 10000);
        tap(content, "Funny");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(content).contains("Ad One " + unique), 10000));
        // The views registered for the ad include the row whose texts are the ad's title, body and
        // call to action.
        List<String> row = AppDriver.texts(ad.getRegisteredViews().get(0));
        assertEquals(Arrays.asList("Ad One " + unique, "Body of Ad One " + unique, "Install"), row);
    }

    /** Taps the shown view with that text as a user does (the nearest clickable view holding it). */
    private static void tap(View root, String text) {
        List<View> found = new ArrayList<>();
        // The cast is needed because findViewsWithText takes an ArrayList, and the flag matches
        // views by their visible text.
        root.findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // The text may sit in a child view, so the walk climbs parents until it reaches the view
        // that handles clicks.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    // The rules the jobs rest on.

    @Test
    public void quietHoursRunFromOneToEightInclusiveAndBlockPushes() throws Exception {
        for (int hour : new int[] {0, 9, 23}) {
            setLocalHour(hour);
            // Hours 0 and 23 lie on either side of the quiet window, and 9 comes just after it.
            assertFalse(QuietHourChecker.INSTANCE.isQuietHour());
        }
        for (int hour : new int[] {1, 8}) {
            setLocalHour(hour);
            // Both ends, 1 and 8, count as quiet.
            assertTrue(QuietHourChecker.INSTANCE.isQuietHour());
        }
        // The clock is still at 8 here, so neither path posts anything.
        handleGcm(gcmPush("videopage", "en", "Quiet " + unique));
        new XJFPushMsgReceiver().onMessage(app, xjfPush("videopage", "en", "Quiet xjf " + unique), null);
        AppDriver.waitFor(() -> false, 300);
        assertEquals(0, shown());
        setLocalHour(9);
        // The same text shows at 9, so a push dropped in quiet hours does not count as a duplicate
        // later.
        handleGcm(gcmPush("videopage", "en", "Quiet " + unique));
        assertEquals(1, shown());
    }

    @Test
    public void pushSwitchOffShowsNothing() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(AppSettings.KEY_PUSH_ENABLED, false).commit();
        app.sendBroadcast(gcmPush("videopage", "en", "Off " + unique));
        AppDriver.idle();
        handleGcm(shadowOf(app).getNextStartedService());
        // Even when the push is dropped, the service releases the wake lock it took.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        new XJFPushMsgReceiver().onMessage(app, xjfPush("videopage", "en", "Off xjf " + unique), null);
        AppDriver.waitFor(() -> false, 300);
        assertEquals(0, shown());
    }

    @Test
    public void duplicateFilterIsSharedByBothPathsAndKeyedByDescOrTitle() throws Exception {
        handleGcm(gcmPush("videopage", "en", "Same " + unique));
        // Same text on the other path counts as a duplicate, so only one notification shows.
        handleXjf(xjfPush("videopage", "en", "Same " + unique));
        assertEquals(1, shown());
        handleXjf(xjfPush("topicpage", "en", "Topic " + unique));
        // The filter holds across push types and in either path order.
        handleGcm(gcmPush("topicpage", "en", "Topic " + unique));
        assertEquals(2, shown());
        handleGcm(gcmPush("videopage", "en", "Other " + unique));
        assertEquals(3, shown());
    }

    @Test
    public void languageFilterKeepsPushesOfTheAppLanguage() throws Exception {
        handleGcm(gcmPush("videopage", "ar", "Gcm ar " + unique));
        handleGcm(gcmPush("videopage", "fr", "Gcm fr " + unique));
        handleXjf(xjfPush("videopage", "ar", "Xjf ar " + unique));
        assertEquals(0, shown());
        // French is let through on the XJF path while the app language is English, unlike on the
        // GCM path.
        handleXjf(xjfPush("videopage", "fr", "Xjf fr " + unique));
        assertEquals(1, shown());
        DeviceUtils.setLanguage("ar");
        // Earlier texts are reused: a push dropped for its language is not remembered as a
        // duplicate.
        handleGcm(gcmPush("videopage", "ar", "Gcm ar " + unique));
        handleXjf(xjfPush("videopage", "en", "Xjf en " + unique));
        assertEquals(2, shown());
    }

    @Test
    public void dailyVisitIsSentOnceADay() {
        int before = logs("app", "dailyvisit").size();
        AppSettings.setLastVisitDay(ActivityUtils.getToday());
        // The last visit is already today, so nothing is sent.
        StatsTracker.trackDailyVisit();
        AppSettings.setLastVisitDay(ActivityUtils.getToday() - 1);
        StatsTracker.trackDailyVisit();
        // The previous call should have stored today, so this third call sends nothing and the
        // count grows by exactly one.
        StatsTracker.trackDailyVisit();
        assertTrue(AppDriver.waitFor(() -> logs("app", "dailyvisit").size() > before, 10000));
        // Waits 500 ms so a second, unexpected log has time to arrive before the count is checked.
        AppDriver.waitFor(() -> false, 500);
        assertEquals(before + 1, logs("app", "dailyvisit").size());
    }

    private static Video adSlot() {
        Video slot = new Video();
        // Together with videoAdStyle and sortOrder, these are the fields that make the adapter
        // treat the row as an ad slot.
        slot.videoShowType = 1;
        slot.videoAdStyle = 1;
        slot.sortOrder = 1;
        return slot;
    }

    @Test
    public void adSlotIsKeptWithAnAdAndDroppedWithout() {
        Category funny = new Category();
        funny.idNumber = 2;
        AdVideoFlowAdapter adapter = new AdVideoFlowAdapter(app, funny);
        Video first = new Video();
        Video second = new Video();
        Video emptySlot = adSlot();
        Video nextEmptySlot = adSlot();
        Video filledSlot = adSlot();
        AdInfo earlier = new com.ixrovik.video.ad.model.FacebookAdInfo(new NativeAd("Earlier", "", "", null, null));
        filledSlot.adInfo = earlier;
        List<Video> rows = new ArrayList<>(Arrays.asList(first, emptySlot, nextEmptySlot, second, filledSlot));
        // No ads are cached here, so empty slots are dropped and the slot that already holds an ad
        // keeps its row.
        adapter.setVideoList(rows, new LoadController.LoadOptions());
        assertEquals(Arrays.asList(first, second, filledSlot), adapter.items);
        // The kept slot's ad is left as it was, not replaced.
        assertSame(earlier, filledSlot.adInfo);

        startWithAds("Fresh " + unique);
        Video slot = adSlot();
        rows = new ArrayList<>(Arrays.asList(first, slot));
        // With an ad cached, the slot stays and is filled from the cache.
        adapter.setVideoList(rows, new LoadController.LoadOptions());
        assertEquals(Arrays.asList(first, slot), adapter.items);
        assertEquals("Fresh " + unique, slot.adInfo.getTitle());
    }
}
