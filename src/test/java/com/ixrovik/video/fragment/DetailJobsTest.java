/*
 * Drives MainActivity under Robolectric through the video detail page. Each test starts the app,
 * taps a feed row, waits for related videos, then checks playback, layout, likes, rotation,
 * errors, comments, episode picking and sharing against the calls the StubServer rule records. The
 * helpers share the controller and activity fields that start() sets, so every test calls start()
 * or openFeedVideo() before any other helper. Packages added with install() decide which player
 * and share targets the app finds, so most tests install them before the video opens.
 */
package com.ixrovik.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.google.android.youtube.player.YouTubePlayer;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.widget.GotubePlayerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    /**
     * The rule serves the API for each test and records every call, which StubServer.recorded
     * reads back by path. Tests compare against a count taken first rather than assume an empty
     * record.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by start(). It stays null in a test that fails before start(), which is why tearDown
     * checks it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        // The activity is wound down in lifecycle order, pause then stop then destroy. BusRecorder
        // is reset even when no activity was started.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        BusRecorder.reset();
    }

    // ---- jobs ----

    @Test
    public void tappingFeedVideoOpensDetailAndYoutubePlaysIt() {
        // With the YouTube package installed the detail page uses its native player fragment.
        // Without it youtubeFragment stays null and the web player is used, as
        // webPlayerLoadsPlayerPageWhenYoutubeIsMissing checks.
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        assertFalse(detail.isHidden());
        assertEquals("m01xxxxxxxx", detail.viewHolder.youtubeFragment.getPlayer().getVideoId());
        assertTrue(detail.viewHolder.youtubeFragment.getPlayer().isPlaying());
        assertEquals("Piano Night Live", detail.viewHolder.titleView.getText().toString());

        // The player takes 16:9 of the width; the title, buttons and related rows show below it.
        layout(activity.getWindow().getDecorView());
        View player = detail.viewHolder.youtubeFragment.getView();
        // At width 720 this expects a height of 720 * 9 / 16 = 405, with integer division.
        assertEquals(player.getWidth() * 9 / 16, player.getHeight());
        // Child 1 of the suggestion list, its second laid-out row, must fit on screen as well.
        for (View below : new View[] {detail.viewHolder.titleView, detail.getView().findViewById(R.id.heart_btn_container),
                detail.getView().findViewById(R.id.share_btn_container), detail.viewHolder.suggestionList.getChildAt(1)}) {
            int[] at = new int[2];
            below.getLocationInWindow(at);
            // Each view must be shown, have a height, and end within the 1280-pixel window, so
            // nothing is pushed off the bottom.
            assertTrue(below.isShown() && below.getHeight() > 0 && at[1] + below.getHeight() <= 1280);
        }
    }

    @Test
    public void playedVideosShowNewestFirstOnMePage() {
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        // Playing related position 1 adds a second history entry after the feed video.
        Video related = playRelated(detail, 1);
        MainActivity.TabSwitchEvent me = new MainActivity.TabSwitchEvent();
        // Tab index 2 brings up the fragment under ME_FRAGMENT_TAG once the bus event is handled.
        me.tabIndex = 2;
        ServiceManager.getInstance().getEventBus().post(me);
        AppDriver.idle();
        MeFragment page = (MeFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.ME_FRAGMENT_TAG);
        assertNotNull(page);
        // Entry 0 is the video played last, and entry 1 is the feed video played before it.
        assertEquals(related.url, page.historyAdapter.getEntry(0).url);
        assertEquals("https://www.youtube.com/watch?v=m01xxxxxxxx", page.historyAdapter.getEntry(1).url);
    }

    @Test
    public void relatedVideosLoadAndTappingOnePlaysItInPlace() {
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        // More than two entries guarantee that both positions 1 and 2 exist.
        assertTrue(detail.viewHolder.suggestionList.getCount() > 2);
        // Position 1 is read before position 2 plays, giving a second, different video to reopen
        // from search below.
        Video other = (Video) detail.viewHolder.suggestionList.getAdapter().getItem(1);
        Video related = playRelated(detail, 2);
        assertEquals(related.getVideoId(), detail.viewHolder.youtubeFragment.getPlayer().getVideoId());
        assertEquals(related.title, detail.viewHolder.titleView.getText().toString());
        assertFalse(detail.isHidden());

        // A video opened from search results gets the search's results as related videos.
        VideoDetail fromSearch = new VideoDetail(other);
        // These fields mark the event as coming from a search for "guitar". The wait passes once
        // the related list is replaced by results whose second item's title contains "Guitar".
        fromSearch.statsPage = "search";
        fromSearch.searchWord = "guitar";
        fromSearch.fromSearch = true;
        ServiceManager.getInstance().getEventBus().post(fromSearch);
        assertTrue(AppDriver.waitFor(() -> detail.viewHolder.suggestionList.getCount() > 1
                && ((Video) detail.viewHolder.suggestionList.getAdapter().getItem(1)).title.contains("Guitar"), 10000));
        // The header above the list switches to the search wording too.
        assertEquals(activity.getString(R.string.video_detail_suggesion_search), detail.viewHolder.suggestionTitle.getText().toString());
    }

    @Test
    public void heartAddsAndRemovesFavouriteAndFeedRowShowsIt() {
        VideoDetailFragment detail = openFeedVideo();
        View rowHeart = feedRow().findViewById(R.id.img_favorite);
        View heart = detail.getView().findViewById(R.id.heart_btn_container);
        // This baseline of like calls lets the later checks count only this test's calls.
        int likes = StubServer.recorded(ApiPaths.VIDEO_LIKE).size();
        // Liking from the detail page selects the heart, stores the video through VideoDao and
        // sends the first like call.
        heart.performClick();
        AppDriver.idle();
        assertTrue(detail.viewHolder.heartButton.isSelected());
        assertTrue(VideoDao.hasUrl(detail.currentVideo.url));
        back();
        // The feed row reads the same stored state, so its heart is selected after going back.
        assertTrue(rowHeart.isSelected());
        // Each like and unlike reaches the server once, from the detail and from the feed row.
        rowHeart.performClick();
        rowHeart.performClick();
        AppDriver.idle();
        // The detail like, then the row's unlike and like, make three calls: likes + 3.
        assertTrue(AppDriver.waitFor(() -> StubServer.recorded(ApiPaths.VIDEO_LIKE).size() == likes + 3, 10000));

        ((View) rowHeart.getParent()).findViewById(R.id.player).performClick();
        AppDriver.idle();
        assertTrue(detail.viewHolder.heartButton.isSelected());
        heart.performClick();
        AppDriver.idle();
        assertFalse(detail.viewHolder.heartButton.isSelected());
        assertFalse(VideoDao.hasUrl(detail.currentVideo.url));
        back();
        assertFalse(rowHeart.isSelected());
        // The unlike from the detail page is the fourth call.
        assertTrue(AppDriver.waitFor(() -> StubServer.recorded(ApiPaths.VIDEO_LIKE).size() == likes + 4, 10000));
        StringBuilder states = new StringBuilder();
        // All four calls carry urlid "m01". Their st values in order spell like, unlike, like,
        // unlike: "1010".
        for (Map<String, String> call : StubServer.recorded(ApiPaths.VIDEO_LIKE).subList(likes, likes + 4)) {
            assertEquals("m01", call.get("urlid"));
            states.append(call.get("st"));
        }
        assertEquals("1010", states.toString());
    }

    @Test
    public void openDetailFollowsTheSensorLandscapeGoesFullscreenAndClosingReturnsToPortrait() {
        install("com.google.android.youtube");
        // Auto-rotate is on, as on a phone that turns with its user.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        VideoDetailFragment detail = openFeedVideo();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        rotate(Configuration.ORIENTATION_LANDSCAPE);
        // FLAG_FULLSCREEN is one bit of the window flags, so it is tested by masking.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, detail.viewHolder.bottomInfo.getVisibility());
        // In landscape the player container fills its parent and the info below it is gone.
        // Portrait brings back WRAP_CONTENT and VISIBLE.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, detail.viewHolder.playerContainer.getLayoutParams().height);

        rotate(Configuration.ORIENTATION_PORTRAIT);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(View.VISIBLE, detail.viewHolder.bottomInfo.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, detail.viewHolder.playerContainer.getLayoutParams().height);

        back();
        // Closing the detail page locks the activity back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void playerErrorReportsDeadLinkOnceAndErrorViewRetries() {
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        // Dead-link reports for "m01" are counted against this baseline.
        int before = deadLinks("m01");
        // raiseError delivers a NOT_PLAYABLE error to the page's player error handling.
        detail.viewHolder.youtubeFragment.getPlayer().raiseError(YouTubePlayer.ErrorReason.NOT_PLAYABLE);
        assertTrue(AppDriver.waitFor(() -> deadLinks("m01") == before + 1, 5000));
        // A condition that is never true turns waitFor into a plain 300 ms pause. Afterwards the
        // count must still be before + 1, so the report is sent once and not repeated.
        AppDriver.waitFor(() -> false, 300);
        assertEquals(before + 1, deadLinks("m01"));

        // Related videos that cannot load show the error view; its button loads them again.
        back();
        // The host is saved and pointed at a local port where nothing answers, so the
        // related-video request for the third feed video fails. It is restored before the reload
        // so the retry reaches the server.
        String host = ApiPaths.host;
        ApiPaths.host = "http://127.0.0.1:1";
        feedRow(3).findViewById(R.id.player).performClick();
        assertTrue(AppDriver.waitFor(() -> detail.viewHolder.errorView.getVisibility() == View.VISIBLE, 10000));
        ApiPaths.host = host;
        detail.viewHolder.reloadButton.performClick();
        // The click hides the error view at once, before the new request returns.
        assertEquals(View.GONE, detail.viewHolder.errorView.getVisibility());
        assertTrue(AppDriver.waitFor(() -> detail.viewHolder.suggestionList.getCount() > 1, 10000));
    }

    /**
     * Native graphics mode gives the comment rows laid out below real measured text sizes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentsPanelShowsServerCommentsExpandsLongOneAndCloses() throws Exception {
        // A data file of this test's own, whose first comment was written three hours ago.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api/data.json")), StandardCharsets.UTF_8));
        // publishedAt is in seconds. The first comment of "m01" is therefore set to the current
        // second minus 3 * 60 * 60 = 10800, which is three hours back.
        data.getJSONObject("comments").getJSONArray("m01").getJSONObject(0)
                .put("publishedAt", System.currentTimeMillis() / 1000 - 3 * 60 * 60);
        // The changed copy is written under target and the API host is pointed at it, so the
        // shared data file stays unchanged.
        Files.write(Paths.get("target/comments-data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        ApiPaths.host = StubServer.baseUrl("target/comments-data.json");
        VideoDetailFragment detail = openFeedVideo();
        detail.viewHolder.commentButton.performClick();
        AppDriver.idle();
        CommentAndTagFragment panel = (CommentAndTagFragment) detail.getChildFragmentManager()
                .findFragmentByTag(VideoDetailFragment.COMMENT_FRAGMENT_TAG);
        assertNotNull(panel);
        ListView list = (ListView) panel.getView().findViewById(R.id.comment_list);
        // The panel loads its comments from the server, and the changed data holds three.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        // Laying the panel out makes the list create child rows. rowOf needs them because it only
        // looks at attached children.
        layout(panel.getView());
        assertEquals("3 hours ago", ((TextView) rowOf(list, "Lena").findViewById(R.id.published_time)).getText().toString());
        View longRow = rowOf(list, "Omar");
        assertNotNull(longRow);
        View full = longRow.findViewById(R.id.text_full);
        View more = longRow.findViewById(R.id.more);
        // The long comment starts collapsed, with text_full hidden and more shown. Clicking more
        // swaps text for text_full.
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, longRow.findViewById(R.id.text).getVisibility());

        panel.getView().findViewById(R.id.comment_close).performClick();
        AppDriver.idle();
        // Closing removes the panel from the detail page's child fragment manager but leaves the
        // detail page shown.
        assertNull(detail.getChildFragmentManager().findFragmentByTag(VideoDetailFragment.COMMENT_FRAGMENT_TAG));
        assertFalse(detail.isHidden());
    }

    @Test
    public void episodePickerListsEpisodesPlaysTappedOneAndBackClosesIt() {
        install("com.google.android.youtube");
        start();
        // The "Series" text is found among visible views, and click() climbs to its nearest
        // clickable ancestor.
        click(find(activity.findViewById(R.id.main_content), v -> v instanceof TextView
                && "Series".contentEquals(((TextView) v).getText())));
        // grid_loadmore is found only once the series content has loaded and shows, since find
        // skips views that are not VISIBLE.
        assertTrue(AppDriver.waitFor(() -> find(activity.findViewById(R.id.main_content),
                v -> v.getId() == R.id.grid_loadmore) != null, 10000));
        find(activity.findViewById(R.id.main_content), v -> v.getId() == R.id.grid_loadmore).performClick();
        AppDriver.idle();
        DramaSelectFragment picker = (DramaSelectFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.DRAMA_SELECT_FRAGMENT_TAG);
        assertNotNull(picker);
        android.widget.GridView grid = (android.widget.GridView) picker.getView().findViewById(R.id.drama_grid);
        // Four episodes fill the grid, and the title formats the count "4" into
        // drama_choose_episode.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(activity.getString(R.string.drama_choose_episode, "4"),
                ((TextView) picker.getView().findViewById(R.id.drama_select_title)).getText().toString());
        // Position 2 is the third cell. Its video id is checked after a 500 ms pause.
        grid.performItemClick(null, 2, 2);
        AppDriver.waitFor(() -> false, 500);
        assertEquals("s03xxxxxxxx", detail().viewHolder.youtubeFragment.getPlayer().getVideoId());

        // The first back closes the detail page the episode opened, and the second closes the
        // picker.
        back();
        back();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(MainActivity.DRAMA_SELECT_FRAGMENT_TAG));
    }

    @Test
    public void shareOffersFacebookTwitterAndWhatsapp() {
        // Facebook and WhatsApp are installed but Twitter is not yet, so the first Twitter tap
        // shows the no_twitter toast.
        install("com.facebook.katana");
        install("com.whatsapp");
        VideoDetailFragment detail = openFeedVideo();
        detail.getView().findViewById(R.id.share_btn_container).performClick();
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.share_facebook).performClick();
        // The Facebook choice hands a ShareLinkContent to the activity's share dialog, and its
        // link carries the video id as vid.
        ShareLinkContent content = activity.getShareDialog().getShownContents().get(0);
        assertTrue(content.getContentUrl().toString().contains("vid=m01xxxxxxxx"));
        // Each value is encoded: the link has no bare space and its title decodes whole.
        assertFalse(content.getContentUrl().toString().contains(" "));
        assertEquals("Piano Night Live", content.getContentUrl().getQueryParameter("title"));
        // Choosing a target dismisses the share popup.
        assertFalse(popup.isShowing());

        detail.getView().findViewById(R.id.share_btn_container).performClick();
        latestPopup().getContentView().findViewById(R.id.share_twitter).performClick();
        assertEquals(activity.getString(R.string.no_twitter), ShadowToast.getTextOfLatestToast());
        // The Twitter path is given both the package and an activity in it that answers VIEW
        // intents with https data before the second tap.
        install("com.twitter.android");
        ComponentName tweet = new ComponentName("com.twitter.android", "com.twitter.Tweet");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(tweet);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(tweet, filter);
        // latestPopup asserts the popup still shows, so the toast for a missing app leaves it
        // open.
        latestPopup().getContentView().findViewById(R.id.share_twitter).performClick();
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", twitter.getPackage());
        // The share link travels inside the Twitter URL as an encoded parameter, so its "="
        // appears as %3D.
        assertTrue(twitter.getDataString().contains("vid%3Dm01xxxxxxxx"));

        back();
        // The feed row's own share icon opens the same popup.
        feedRow().findViewById(R.id.img_share).performClick();
        AppDriver.idle();
        latestPopup().getContentView().findViewById(R.id.share_whatapp).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // WhatsApp is reached through a chooser whose EXTRA_INTENT is the SEND intent. That intent
        // is limited to the WhatsApp package and carries the link in EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("vid=m01xxxxxxxx"));
    }

    @Test
    public void backClosesDetailPausingPlayerAndReturnsToList() {
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        YouTubePlayer player = detail.viewHolder.youtubeFragment.getPlayer();
        back();
        assertFalse(player.isPlaying());
        // The detail root becomes INVISIBLE rather than removed, and canPlay turns false, so the
        // hidden page keeps its views but plays nothing.
        assertEquals(View.INVISIBLE, detail.viewHolder.rootView.getVisibility());
        assertFalse(detail.canPlay());
        assertNotNull(feedRow());
    }

    // ---- rules ----

    @Test
    public void webPlayerLoadsPlayerPageWhenYoutubeIsMissing() throws Exception {
        // With no YouTube package installed, the detail page falls back to its web player.
        VideoDetailFragment detail = openFeedVideo();
        assertNull(detail.viewHolder.youtubeFragment);
        WebView web = (WebView) detail.viewHolder.webPlayer.getView().findViewById(R.id.web);
        String url = shadowOf(web).getLastLoadedUrl();
        // The last URL the web view loaded must be the play.html page with the vid and urliId
        // query values. The URL itself is the assertion message.
        assertTrue(url, url.endsWith("/play.html?vid=m01xxxxxxxx&urliId=m01"));
        // The image the web player shows after a page error is packaged with the app.
        assertNotNull(BitmapFactory.decodeStream(activity.getAssets().open("web/play_error.png")));
    }

    @Test
    public void networkAndInternalErrorsReloadOnceOtherReasonsDoNot() {
        install("com.google.android.youtube");
        VideoDetailFragment detail = openFeedVideo();
        YouTubePlayer player = detail.viewHolder.youtubeFragment.getPlayer();
        // A network error triggers a reload, so the player is playing again.
        player.raiseError(YouTubePlayer.ErrorReason.NETWORK_ERROR);
        AppDriver.idle();
        assertTrue(player.isPlaying());
        // A second error on the same video, here an internal one, is not reloaded, so each video
        // gets one reload.
        player.raiseError(YouTubePlayer.ErrorReason.INTERNAL_ERROR);
        AppDriver.idle();
        assertFalse(player.isPlaying());

        // Playing a related video on the same player starts a fresh allowance.
        playRelated(detail, 1);
        // BLOCKED_FOR_APP is not reloaded and does not use the allowance, so the internal error
        // after it still reloads.
        player.raiseError(YouTubePlayer.ErrorReason.BLOCKED_FOR_APP);
        AppDriver.idle();
        assertFalse(player.isPlaying());
        player.raiseError(YouTubePlayer.ErrorReason.INTERNAL_ERROR);
        AppDriver.idle();
        assertTrue(player.isPlaying());
    }

    @Test
    public void favouriteStateSurvivesReopeningAndOnlyItsOwnHeartChanges() {
        VideoDetailFragment detail = openFeedVideo();
        detail.getView().findViewById(R.id.heart_btn_container).performClick();
        AppDriver.idle();
        back();
        // The third feed video keeps its own, unset heart, so one like does not spread to other
        // videos.
        feedRow(3).findViewById(R.id.player).performClick();
        AppDriver.idle();
        assertFalse(detail.viewHolder.heartButton.isSelected());
        back();
        feedRow().findViewById(R.id.player).performClick();
        AppDriver.idle();
        assertTrue(detail.viewHolder.heartButton.isSelected());
        // Only the one liked video is stored, with no duplicate after reopening.
        assertEquals(1, VideoDao.getAllVideos().size());
    }

    // ---- helpers ----

    private void start() {
        // English is set before the app starts so screen texts match the English strings the tests
        // compare.
        DeviceUtils.setLanguage("en");
        AppDriver.setUpDevice();
        // setup() runs the activity through create, start and resume. The test then waits up to 10
        // s for the first feed title to appear.
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        View content = activity.findViewById(R.id.main_content);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(content).contains("Piano Night Live"), 10000));
    }

    private VideoDetailFragment openFeedVideo() {
        start();
        // Clicking the first row's player opens the detail fragment. The helper returns once
        // related videos fill more than one list row.
        feedRow().findViewById(R.id.player).performClick();
        VideoDetailFragment detail = detail();
        assertTrue(AppDriver.waitFor(() -> detail.viewHolder.suggestionList.getCount() > 1, 10000));
        return detail;
    }

    private Video playRelated(VideoDetailFragment detail, int position) {
        ListView list = detail.viewHolder.suggestionList;
        Video video = (Video) list.getAdapter().getItem(position);
        // A null view with the position as id goes straight to the list's item click handling.
        list.performItemClick(null, position, position);
        // The wait's result is ignored, and callers check the playing id themselves where it
        // matters.
        AppDriver.waitFor(() -> video.getVideoId().equals(
                detail.viewHolder.youtubeFragment.getPlayer().getVideoId()), 3000);
        return video;
    }

    private VideoDetailFragment detail() {
        // Null until the detail fragment has been added under VIDEO_DETAIL_TAG.
        return (VideoDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.VIDEO_DETAIL_TAG);
    }

    /** The feed row of the nth video (1-based) on the home screen. */
    private View feedRow(int n) {
        // Layout runs first so the feed has created its rows before they are searched.
        layout(activity.getWindow().getDecorView());
        // A one-element array is a counter the lambda can change. The nth matching player view,
        // counted from 1 in depth-first order, is taken.
        int[] seen = {0};
        View player = find(activity.findViewById(R.id.main_content),
                v -> v instanceof GotubePlayerView && v.getId() == R.id.player && ++seen[0] == n);
        assertNotNull(player);
        View row = player;
        // findViewById also matches the view itself, so the walk stops at the first ancestor that
        // contains img_favorite, which is used as the row.
        while (row.findViewById(R.id.img_favorite) == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    private View feedRow() {
        return feedRow(1);
    }

    private View rowOf(ListView list, String name) {
        // Only rows attached as children right now are searched, and null comes back when none
        // shows the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView author = (TextView) list.getChildAt(i).findViewById(R.id.name);
            if (author != null && name.contentEquals(author.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void back() {
        // Both down and up are sent, as for a real key press. A 500 ms pause then lets the back
        // handling settle.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.waitFor(() -> false, 500);
    }

    private void rotate(int orientation) {
        // The current configuration is copied so the change passed to the controller differs only
        // in orientation.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
        AppDriver.idle();
    }

    private PopupWindow latestPopup() {
        // Robolectric keeps the last popup window the app created. It must exist and still be
        // showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    private static int deadLinks(String urlId) {
        // Counts recorded dead-link calls whose urlid matches.
        int count = 0;
        for (Map<String, String> call : StubServer.recorded(ApiPaths.DEAD_LINK)) {
            if (urlId.equals(call.get("urlid"))) {
                count++;
            }
        }
        return count;
    }

    private static void install(String packageName) {
        // A bare PackageInfo installs a package name with no activities, enough for checks that
        // the package exists.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void click(View view) {
        assertNotNull(view);
        // Climbs from the view to the nearest ancestor with a click listener, so a label inside a
        // clickable row or tab can be passed.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }

    private static void layout(View root) {
        // Exact 720 by 1280 measure specs, a layout at the origin, then pre-draw listeners make
        // the views settle as on a screen that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.getViewTreeObserver().dispatchOnPreDraw();
    }

    private static View find(View view, Predicate<View> p) {
        // GONE and INVISIBLE subtrees are skipped whole. The first match in depth-first child
        // order wins, and null comes back when nothing matches.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
