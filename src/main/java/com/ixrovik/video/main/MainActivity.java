/*
 * Runs the app's main screen: it hosts the tab pages, the full-screen overlay pages and a single
 * video detail page, each added to or removed from its container under a fixed tag. Almost every
 * screen change arrives as an EventBus event handled in an onEventMainThread method, which looks
 * up the tagged fragment and adds, shows or removes it with commitAllowingStateLoss. Push intents
 * from onCreate and onNewIntent are turned into the same events, so pushes and in-app taps share
 * one path. Back presses walk the open overlays in a fixed priority. Shared state is small: the
 * bottom bar flag, the last back press time and the popup menu.
 */
package com.ixrovik.video.main;

import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixrovik.video.R;
import com.ixrovik.video.ad.BannerUrlHolder;
import com.ixrovik.video.ad.BannerViewHandler;
import com.ixrovik.video.ad.GoAdManager;
import com.ixrovik.video.adapter.AdListAdapter;
import com.ixrovik.video.base.BaseFragmentActivity;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.Counter;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.event.VideoRequest;
import com.ixrovik.video.fragment.DramaSelectFragment;
import com.ixrovik.video.fragment.HistoryFragment;
import com.ixrovik.video.fragment.LikesFragment;
import com.ixrovik.video.fragment.MainViewHandler;
import com.ixrovik.video.fragment.MeFragment;
import com.ixrovik.video.fragment.SearchVideoFragment;
import com.ixrovik.video.fragment.SelectLanguageFragment;
import com.ixrovik.video.fragment.VideoDetailFragment;
import com.ixrovik.video.fragment.VideoTopicDetailFragment;
import com.ixrovik.video.fragment.VideoTopicFragment;
import com.ixrovik.video.receiver.ConnectionChangeReceiver;
import com.ixrovik.video.share.MenuPopup;
import com.ixrovik.video.share.SharePopupFactory;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.ActivityUtils;
import com.ixrovik.video.util.AppUpdater;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.CounterStore;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.widget.GotubeCategoryPage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subscribes itself and LoadController.instance to the shared event bus while it lives, so events
 * from any screen land here.
 */
public class MainActivity extends BaseFragmentActivity {
    /**
     * Each fragment is added under one of these tags, and every handler decides between add, show
     * and remove by looking the tag up, so each tag must stay unique to one kind of page.
     */
    public static final String VIDEO_DETAIL_TAG = "video_detail";
    public static final String VIDEO_CLASSIFY_TAG = "video_classify";
    public static final String ME_FRAGMENT_TAG = "me_fragment";
    public static final String FOUND_FRAGMENT_TAG = "found_fragment";
    public static final String VIDEO_TOPIC_FRAGMENT_TAG = "video_topic_fragment_tag";
    public static final String SEARCH_FRAGMENT_TAG = "search_fragment_tag";
    public static final String LIKE_FRAGMENT_TAG = "like_fragment_tag";
    public static final String HISTORY_FRAGMENT_TAG = "history_fragment_tag";
    public static final String LANGUAGE_FRAGMENT_TAG = "language_fragment_tag";
    public static final String DRAMA_SELECT_FRAGMENT_TAG = "drama_select_fragment_tag";
    public static final int DELAY_MILLIS = 1500;
    public static final String MAIN_ACTIVITY_SCREEN = "main_activity_screen";
    private static final String LOG_TAG = "MainActivity";
    private EventBus eventBus;
    private MainViewHandler mainViewHandler;
    private View fullFragmentView;
    FrameLayout tabFragmentContainer;
    MenuPopup minePopup;
    /**
     * Starts true because the bottom bar is visible when the screen opens; PageState events flip
     * it so each animation runs once per change.
     */
    private boolean bottomBarShown = true;
    /**
     * Pixel height read from resources in initViews, used as the far end of the show and hide
     * animations.
     */
    private int bottomBarHeight;
    /**
     * Starts at 0, so the first back press that reaches the exit check is always more than 2000 ms
     * later and shows the toast instead of exiting.
     */
    private long lastBackPressTime;
    private ConnectionChangeReceiver connectionReceiver;
    private WebView bannerView;
    private FragmentManager fragmentManager;
    /**
     * Receives the delayed video-detail message built in handleIntent.
     */
    private Handler handler = new MainHandler(this);
    private FrameLayout fullFragmentContainer;


    /**
     * initViews must run before handleIntent, because a topic push posts its events at once and
     * only a registered activity receives them; initVideoDetailFragment runs first so a hidden
     * detail page already exists when the push opens a video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initExtra();
        // A new updater replaces the shared instance each time the activity is created.
        AppUpdater.instance = new AppUpdater(this);
        initVideoDetailFragment();
        registerConnectionReceiver();
        handleIntent(getIntent());
        StatsTracker.trackDailyVisit();
        StatsTracker.trackVisit();
        Analytics.trackScreenWithModel("category_screen");
    }

    /**
     * Leaves exactly one hidden VideoDetailFragment under R.id.root: any detail page found under
     * the tag has its player released and is removed, then a fresh one is added and hidden.
     */
    private void initVideoDetailFragment() {
        fragmentManager = getSupportFragmentManager();
        // A detail page can already exist here, for example one restored with the saved state
        // after the activity was recreated.
        Fragment fragment = findFragmentByTag(VIDEO_DETAIL_TAG);
        if (fragment != null) {
            VideoDetailFragment detailFragment = (VideoDetailFragment) fragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The player is released before the removal so the old page does not keep it after it
            // leaves the screen.
            detailFragment.releaseYoutubePlayer();
            transaction.remove(fragment).commitAllowingStateLoss();
        }
        VideoDetailFragment detailFragment = new VideoDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, detailFragment, VIDEO_DETAIL_TAG);
        transaction.commitAllowingStateLoss();
        // The hide is a second transaction committed after the add; committed transactions run in
        // order, so the fragment is hidden right after it is attached.
        FragmentTransaction hideTransaction = getSupportFragmentManager().beginTransaction();
        hideTransaction.hide(detailFragment);
        hideTransaction.commitAllowingStateLoss();
    }

    // Returns true when the intent carried a video page push
    private boolean handleIntent(Intent intent) {
        boolean consumed = false;
        // Only intents with a "type" extra count as pushes; any other intent falls through and
        // returns false.
        if (intent != null && intent.getStringExtra("type") != null) {
            String pushType = intent.getStringExtra("type");
            // A "videopage" push builds a Video from the intent extras and opens it in the detail
            // page; every other type is handled as a topic push.
            if ("videopage".equals(pushType)) {
                Video video = new Video();
                String data = intent.getStringExtra("data");
                video.url = intent.getStringExtra("url");
                video.urlId = intent.getStringExtra("urlid");
                video.description = intent.getStringExtra("desc");
                video.thumbUrl = intent.getStringExtra("img");
                // The single "img" extra fills the thumbnail, the small thumbnail and the big
                // image alike.
                video.smallThumbnail = video.thumbUrl;
                video.orginalBigUrl = video.thumbUrl;
                JSONObject jsonObject = ActivityUtils.parseJson(data);
                // getString and getInt throw on the first missing key, so the fields after it keep
                // their defaults. For example, data without "likes" leaves vcount unset even when
                // it is present. Data that is missing or cannot be parsed leaves them all unset.
                if (jsonObject != null) {
                    try {
                        video.title = jsonObject.getString("title");
                        video.likes = jsonObject.getInt("likes");
                        video.vcount = jsonObject.getString("vcount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no URL nothing is opened or tracked, yet true is returned, so onNewIntent
                // does not reset the main content either.
                if (video.isUrlEmpty()) {
                    return true;
                }
                VideoDetail event = new VideoDetail(video);
                event.statsPage = "app";
                event.gaPage = "push_details";
                // The detail event is not posted directly; it goes to the activity's handler as
                // the message object, to be delivered 300 ms later.
                Message message = handler.obtainMessage();
                message.obj = event;
                handler.sendMessageDelayed(message, 300);


                HashMap<String, String> params = new HashMap<>(3);
                params.put("push_id", video.url);
                params.put("type", pushType);
                StatsTracker.trackEventWithParams("app", "clickpush", params);
                // The label joins title and urlId with an underscore, e.g. title "Cats" and urlId
                // "42" give "Cats_42"; an unset title appears as "null".
                Analytics.trackEvent("push_details", "clickpush", video.title + "_" + video.urlId);
                // Only a video push with a URL reaches this point and reports the intent as
                // consumed.
                consumed = true;
            } else {
                // The first VideoResult has close set, so it closes any open topic page. The
                // second one carries the topic tag and the push id, so a
                // fresh topic page is opened with both.
                LoadController.VideoResult result = new LoadController.VideoResult();
                result.close = true;
                ServiceManager.getInstance().getEventBus().post(result);
                LoadController.VideoResult event = new LoadController.VideoResult();
                PlayTag tag = new PlayTag();
                // For topic pushes the "url" extra is treated as the push id, not as a video
                // address.
                String pushId = intent.getStringExtra("url");
                String data = intent.getStringExtra("data");
                JSONObject object = ActivityUtils.parseJson(data);
                if (object != null) {
                    try {
                        // A missing "topic_id" leaves both fields unset; a missing "topic_name"
                        // leaves only the name unset, because getString throws at the first
                        // missing key.
                        tag.tagId = object.getString("topic_id");
                        tag.name = object.getString("topic_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                tag.checked = true;
                event.topic = tag;
                // The topic id doubles as the result's url.
                event.url = tag.tagId;
                event.pushId = pushId;
                ServiceManager.getInstance().getEventBus().post(event);
                HashMap<String, String> params = new HashMap<>(4);
                // The tag id can be null when the data did not parse; HashMap accepts null values,
                // so the tracking call still runs.
                params.put("tag", event.topic.tagId);
                params.put("type", pushType);
                params.put("push_id", pushId);
                StatsTracker.trackEventWithParams("app", "clickpush", params);
                Analytics.trackEvent("push_details", "clickpush", tag.tagId + "_" + tag.name);
            }
        }
        // Topic pushes return false, so onNewIntent also resets the main content after posting
        // them.
        return consumed;
    }

    /**
     * Registers the event subscribers, finds the main views and wires the three bottom tabs to
     * post TabSwitchEvent.
     */
    private void initViews() {
        eventBus = ServiceManager.getInstance().getEventBus();
        // greenrobot EventBus throws when an already registered subscriber registers again, hence
        // both isRegistered checks.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
        // LoadController.instance is shared across activities; onDestroy unregisters it, so a
        // later MainActivity can register it again here.
        if (!eventBus.isRegistered(LoadController.instance)){
            eventBus.register(LoadController.instance);
        }


        bannerView = (WebView) findViewById(R.id.banner_view);

        mainViewHandler = new MainViewHandler(this);
        mainViewHandler.initView();
        fullFragmentView = findViewById(R.id.full_fragment);
        tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);

        // getDimension returns pixels as a float; the cast drops the fraction, e.g. 48.5 becomes
        // 48.
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabFragmentContainer.getLayoutParams();
        params.bottomMargin = 0;
        // Layout params are set back on the view so the changed margin takes effect.
        tabFragmentContainer.setLayoutParams(params);
        // The array order fixes the tab index: 0 for the first id, 1 for the second, 2 for the
        // third, matching the branches in the TabSwitchEvent handler.
        int[] tabIds = {R.id.bottom_tab_home, R.id.bottom_tab_topics, R.id.bottom_tab_me};
        for (int i = 0; i < tabIds.length; i++) {
            // One event object is created per tab and captured by its listener, so every click on
            // that tab reposts the same object.
            final TabSwitchEvent tabEvent = new TabSwitchEvent();
            tabEvent.tabIndex = i;
            findViewById(tabIds[i]).setOnClickListener(v -> eventBus.post(tabEvent));
        }
    }

    private void initExtra() {

    }

    public void onEventMainThread(GotubeCategoryPage.PageState event) {
        // A negative state hides the bar and a positive one shows it; zero does nothing.
        // bottomBarShown stops a second animation from starting while the bar is already in the
        // requested state. Each animation runs over 250 ms between bottomBarHeight and 0.
        if (event.state < 0 && bottomBarShown) { // hide bottom bar
            bottomBarShown = false;
            // The animator runs in pixels from the full bar height down to 0; the listener
            // receives each value.
            ValueAnimator animator = ValueAnimator.ofInt(bottomBarHeight, 0);
            animator.setDuration(250);
            animator.addUpdateListener(new BottomBarHideListener(this));
            animator.start();
        } else if (event.state > 0 && !bottomBarShown) { // show bottom bar
            bottomBarShown = true;
            // Runs the same range in reverse, from 0 up to the full height.
            ValueAnimator animator = ValueAnimator.ofInt(0, bottomBarHeight);
            animator.setDuration(250);
            animator.addUpdateListener(new BottomBarShowListener(this));
            animator.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!handleIntent(intent)) {
            resetMainContent();
        }
    }

    /**
     * Only when DeviceUtils.needsReset is set are the two tab pages dropped, all notifications
     * cancelled and ads refreshed; a Counter with count 0 is posted in every case.
     */
    public void resetMainContent() {
        if (DeviceUtils.needsReset) {
            removeTabFragments();
            cancelNotifications();
            ServiceManager.getInstance().getEventBus().post(new AdListAdapter.AdRefreshEvent());
        }
        Counter event = new Counter();
        event.count = 0;
        ServiceManager.getInstance().getEventBus().post(event);
    }

    /**
     * Both tab pages are removed in one transaction; it is committed even when neither exists.
     */
    private void removeTabFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = findFragmentByTag(ME_FRAGMENT_TAG);
        if (fragment != null) {
            transaction.remove(fragment);
        }
        Fragment foundFragment = findFragmentByTag(FOUND_FRAGMENT_TAG);
        if (foundFragment != null) {
            transaction.remove(foundFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels every notification this app has shown.
        notificationManager.cancelAll();
    }

    @Override
    protected void onDestroy() {
        Logger.log(LOG_TAG, "onDestgory");
        CounterStore.instance.clear();
        ServiceManager.getInstance().getEventBus().unregister(this);
        ServiceManager.getInstance().getEventBus().unregister(LoadController.instance);
        LoadController.instance.reset();
        GoAdManager.getInstance(MainApplication.getInstance().getApplicationContext()).clearAds();
        unregisterConnectionReceiver();
        if (mainViewHandler != null) {
            mainViewHandler.unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        VideoDetailFragment detail = (VideoDetailFragment) findFragmentByTag(VIDEO_DETAIL_TAG);
        if (detail != null && !detail.isHidden() && detail.onKeyBack(keyCode)) {
            handled = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Tab 0 removes both the Me page and the topics page so the home content underneath shows; tab
     * 1 removes the Me page and adds the topics page if it is absent; tab 2 adds the Me page on
     * top if absent and leaves the topics page in place. Any other index does nothing.
     */
    public void onEventMainThread(TabSwitchEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.tabIndex == 1) {
            Fragment fragment = findFragmentByTag(ME_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            Fragment foundFragment = findFragmentByTag(FOUND_FRAGMENT_TAG);
            if (foundFragment != null) {
                // When the topics page already exists, the transaction is committed with only the
                // Me page removal.
                transaction.commitAllowingStateLoss();
            } else {
                transaction.add(R.id.tab_fragment_container, new VideoTopicFragment(), FOUND_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else if (event.tabIndex == 0) {
            final Fragment fragment = findFragmentByTag(ME_FRAGMENT_TAG);
            // Animations set before the removals apply to them.
            transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
            if (fragment != null) {
                transaction.remove(fragment);
            }
            Fragment foundFragment = findFragmentByTag(FOUND_FRAGMENT_TAG);
            if (foundFragment != null) {
                transaction.remove(foundFragment);
            }
            transaction.commitAllowingStateLoss();
        } else if (event.tabIndex == 2) {
            Fragment fragment = findFragmentByTag(ME_FRAGMENT_TAG);
            // If the Me page is already there the transaction is never committed, so a repeat tap
            // does nothing.
            if (fragment == null) {
                fragment = new MeFragment();
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                transaction.add(R.id.tab_fragment_container, fragment, ME_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    public void onEventMainThread(VideoDetail event) {
        // A close event discards the current detail fragment and sets up a fresh hidden one,
        // and the screen is forced back to portrait.
        if (event.close) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Fragment fragment = findFragmentByTag(VIDEO_DETAIL_TAG);
            // With no detail page under the tag, a close event only forces portrait.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                initVideoDetailFragment();
            }
        } else {
            // Tracking happens only when the event names a source in statsPage. wd and type are sent
            // only with a searchWord, and push only when featured is true.
            if (!TextUtils.isEmpty(event.statsPage)) {
                HashMap<String, String> params = new HashMap<>(4);
                params.put("url", event.video.url);
                params.put("urlid", event.video.urlId);
                // Position and page are sent as decimal strings, e.g. position 3 becomes "3".
                params.put("pos", String.valueOf(event.position));
                if (!TextUtils.isEmpty(event.searchWord)) {
                    params.put("wd", event.searchWord);
                    params.put("type", String.valueOf(event.searchType));
                    if (event.featured) {
                        params.put("push", String.valueOf(event.featured));
                    }
                }
                if (!TextUtils.isEmpty(event.pushId)) {
                    params.put("push_id", event.pushId);
                }
                // floor is sent on every tracked click, with or without a search word.
                params.put("floor", String.valueOf(event.page));
                StatsTracker.trackEventWithParams(event.statsPage, "clickplay", params);
                // The second analytics call needs its own gaPage; gaLabel may be null.
                if (!TextUtils.isEmpty(event.gaPage))
                    Analytics.trackEvent(event.gaPage, "clickplay", event.gaLabel);
            }

            // With system auto-rotate on, playback may follow the sensor in all directions; with
            // it off the screen stays portrait.
            if (isAutoRotateEnabled()) {
                ActivityUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                ActivityUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            VideoDetailFragment videoDetailFragment = (VideoDetailFragment) findFragmentByTag(VIDEO_DETAIL_TAG);
            // Three cases: with no detail page one is created, loaded and added with a slide
            // animation; a hidden one is reset, reloaded and shown with the same animation; a
            // visible one is reset and reloaded in place with no transaction.
            if (videoDetailFragment == null) {
                videoDetailFragment = new VideoDetailFragment();
                // A new fragment is loaded through loadVideoDetail before it is attached, while an
                // existing one uses onLoadVideo.
                videoDetailFragment.loadVideoDetail(event);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                transaction.add(R.id.root, videoDetailFragment, VIDEO_DETAIL_TAG).commit();
            } else if (videoDetailFragment.isHidden()) {
                VideoDetailFragment.resetFloor();
                videoDetailFragment.onLoadVideo(event);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(getSlideInAnimation(), getSlideOutAnimation());
                transaction.show(videoDetailFragment).commit();
            } else {
                VideoDetailFragment.resetFloor();
                videoDetailFragment.onLoadVideo(event);
            }
        }
    }

    /**
     * flag true removes the history page and flag false adds it over R.id.full_fragment; a second
     * add while one exists does nothing.
     */
    public void onEventMainThread(MeFragment.HistoryEvent event) {
        Logger.log(LOG_TAG, "HistoryEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.flag) {
            Fragment historyFragment = findFragmentByTag(HISTORY_FRAGMENT_TAG);
            if (historyFragment != null) {
                transaction.remove(historyFragment).commitAllowingStateLoss();
            }
        } else {
            Fragment historyFragment = findFragmentByTag(HISTORY_FRAGMENT_TAG);
            if (historyFragment == null) {
                transaction.add(R.id.full_fragment, new HistoryFragment(), HISTORY_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same add and remove rule as the history page, for the likes page.
     */
    public void onEventMainThread(MeFragment.FavoritesEvent event) {
        Logger.log(LOG_TAG, "LikesEvent");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.flag) {
            Fragment likeFragment = findFragmentByTag(LIKE_FRAGMENT_TAG);
            if (likeFragment != null) {
                transaction.remove(likeFragment).commitAllowingStateLoss();
            }
        } else {
            Fragment likeFragment = findFragmentByTag(LIKE_FRAGMENT_TAG);
            if (likeFragment == null) {
                transaction.add(R.id.full_fragment, new LikesFragment(), LIKE_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * close removes the topic page; otherwise a topic page is opened when none exists.
     */
    public void onEventMainThread(LoadController.VideoResult event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.close) {
            Fragment fragment = findFragmentByTag(VIDEO_TOPIC_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragmentByTag(VIDEO_TOPIC_FRAGMENT_TAG);
            // Only one topic page exists at a time, so a second open request while one is shown is
            // ignored. topic takes precedence over topicInfo when both are set.
            if (fragment == null) {
                fragment = new VideoTopicDetailFragment();
                if (event.topic != null)
                    ((VideoTopicDetailFragment) fragment).setTopicCategory(event.topic);
                else if (event.topicInfo != null)
                    ((VideoTopicDetailFragment) fragment).setTopicInfo(event.topicInfo);
                if (!TextUtils.isEmpty(event.pushId)) {
                    ((VideoTopicDetailFragment) fragment).setPushId(event.pushId);
                }

                // A visible detail page is sent a back key through onKeyBack before the topic page
                // is added.
                VideoDetailFragment detail = (VideoDetailFragment) findFragmentByTag(VIDEO_DETAIL_TAG);
                if(detail != null  && !detail.isHidden()){
                    detail.onKeyBack(KeyEvent.KEYCODE_BACK);
                }
                transaction.add(R.id.full_fragment, fragment, VIDEO_TOPIC_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Showing search removes any open topic page and adds the search page in one transaction; the
     * analytics event is logged only when a new search page is actually added.
     */
    public void onEventMainThread(SearchToggleEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.showSearch) {
            Fragment searchFragment = findFragmentByTag(SEARCH_FRAGMENT_TAG);
            if (searchFragment == null) {
                searchFragment = new SearchVideoFragment();
                Fragment fragment = findFragmentByTag(VIDEO_TOPIC_FRAGMENT_TAG);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
                Analytics.trackEvent("search_details","mirror_click","");
                // The hide branch uses the same enter and exit pair, so opening and closing slide
                // along the top edge.
                transaction.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transaction.add(R.id.full_fragment, searchFragment, SEARCH_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragmentByTag(SEARCH_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.setCustomAnimations(R.anim.sliding_in_from_top, R.anim.sliding_out_to_top);
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Opens the episode selection page over the tab container when absent, or removes it on a hide
     * event.
     */
    public void onEventMainThread(DramaSelectFragment.DramaSelectEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.show) {
            Fragment fragment = findFragmentByTag(DRAMA_SELECT_FRAGMENT_TAG);
            if (fragment == null) {
                DramaSelectFragment selectFragment = new DramaSelectFragment();
                selectFragment.setDramaData(event.dramaInfo);
                selectFragment.setDramaData(event.episodeInfo);
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                transaction.add(R.id.tab_fragment_container, selectFragment, DRAMA_SELECT_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragmentByTag(DRAMA_SELECT_FRAGMENT_TAG);
            if (fragment != null) {
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                transaction.remove(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Showing the language page also removes any open topic page in the same transaction; hiding
     * removes the language page if present.
     */
    public void onEventMainThread(SelectLanguageFragment.ToggleEvent event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (event.visible) {
            Fragment fragment = findFragmentByTag(LANGUAGE_FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new SelectLanguageFragment(this);
                Fragment videoTopicFragment = findFragmentByTag(VIDEO_TOPIC_FRAGMENT_TAG);
                if (videoTopicFragment != null) {
                    transaction.remove(videoTopicFragment);
                }
                transaction.add(R.id.full_fragment, fragment, LANGUAGE_FRAGMENT_TAG).commitAllowingStateLoss();
            }
        } else {
            Fragment fragment = findFragmentByTag(LANGUAGE_FRAGMENT_TAG);
            if (fragment != null)
                transaction.remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * An empty or null URL is ignored and leaves the banner as it is.
     */
    public void onEventMainThread(BannerUrlHolder event) {
        if (!TextUtils.isEmpty(event.url)) {
            BannerViewHandler.show(bannerView, event.url);
        }
    }

    /**
     * Each press closes one layer, checked in this order: banner, language page, topic page,
     * episode selection, search, history, likes and Me page. Only when none is open does the exit
     * rule apply: a press more than 2000 ms after the last toast shows the toast again, otherwise
     * the app leaves. E.g. presses at t and t+1500 ms exit, but presses at t and t+2500 ms show
     * two toasts; a gap of exactly 2000 ms exits.
     */
    @Override
    public void onBackPressed() {
        if (BannerViewHandler.visible) {
            BannerViewHandler.hide(bannerView);
        } else if (findFragmentByTag(LANGUAGE_FRAGMENT_TAG) != null) {
            // Overlays are closed by posting the same events that open them, so the matching
            // handler does the removal.
            ServiceManager.getInstance().getEventBus().post(new SelectLanguageFragment.ToggleEvent(false));
        } else if (findFragmentByTag(VIDEO_TOPIC_FRAGMENT_TAG) != null) {
            LoadController.VideoResult event = new LoadController.VideoResult();
            event.close = true;
            eventBus.post(event);
        } else if (findFragmentByTag(DRAMA_SELECT_FRAGMENT_TAG) != null) {
            DramaSelectFragment.DramaSelectEvent event = new DramaSelectFragment.DramaSelectEvent();
            event.show = false;
            eventBus.post(event);
        } else if (findFragmentByTag(SEARCH_FRAGMENT_TAG) != null) {
            SearchToggleEvent event = new SearchToggleEvent();
            event.showSearch = false;
            ServiceManager.getInstance().getEventBus().post(event);
        } else {
            HistoryFragment historyFragment = (HistoryFragment) findFragmentByTag(HISTORY_FRAGMENT_TAG);
            if (historyFragment != null) {
                // With the bottom layout hidden, the press posts HistoryClearEvent; with it shown,
                // the press only hides it.
                if (historyFragment.isBottomHidden()) {
                    eventBus.post(new HistoryFragment.HistoryClearEvent());
                } else {
                    historyFragment.hideBottomLayout();
                }
            } else {
                LikesFragment likesFragment = (LikesFragment) findFragmentByTag(LIKE_FRAGMENT_TAG);
                if (likesFragment != null) {
                    if (likesFragment.isBottomHidden()) {
                        eventBus.post(new LikesFragment.LikesClickEvent());
                    } else {
                        likesFragment.hideBottomLayout();
                    }
                } else {
                    // When the Me page is open, back acts like a tap on tab 0 and removes both tab
                    // pages.
                    if (findFragmentByTag(ME_FRAGMENT_TAG) != null) {
                        TabSwitchEvent event = new TabSwitchEvent();
                        event.tabIndex = 0;
                        eventBus.post(event);
                    } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                        Toast.makeText(this, R.string.main_press_back_quit, Toast.LENGTH_SHORT).show();
                        lastBackPressTime = System.currentTimeMillis();
                    } else {
                        try {
                            // The detail page's player is released and the page removed before the
                            // base class handles the press; any exception is caught and printed.
                            Fragment fragment = findFragmentByTag(VIDEO_DETAIL_TAG);
                            if (fragment != null) {
                                VideoDetailFragment detailFragment = (VideoDetailFragment) fragment;
                                detailFragment.releaseYoutubePlayer();
                                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                            }
                            Logger.log(LOG_TAG, "onBackPressed");
                            super.onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The tracking calls run on every event, but the popup is built and shown only while minePopup
     * is null.
     */
    public void onEventMainThread(MenuPopup.MenuPopupArgs event) {
        Analytics.trackEvent("click_details", "mine_click", null);
        StatsTracker.trackEvent("app", "mine");
        if (minePopup == null) {
            minePopup = new MenuPopup(event);
            final ImageView indicatorIcon = event.indicatorIcon;
            minePopup.setMenuListener(new MenuPopupListener(this, indicatorIcon));
            int[] pos = new int[2];
            // The popup is placed from the anchor's window position, 43 dp below its top. In RTL x
            // is pos[0] plus 3 dp; otherwise x is pos[0] minus 95 dp with TOP gravity, e.g. anchor
            // x 500 px at density 2 gives 500 - 190 = 310 px.
            event.anchorView.getLocationInWindow(pos);
            int yOffset = DensityUtils.dpToPx(43.0F);
            if (DeviceUtils.isRtl()) {
                int xOffset = DensityUtils.dpToPx(-3.0F);
                minePopup.showAtPosition(pos[0] - xOffset, pos[1] + yOffset);
            } else {
                int xOffset = DensityUtils.dpToPx(95.0F);
                minePopup.showWithGravity(Gravity.TOP, pos[0] - xOffset, pos[1] + yOffset);
            }
        }
    }

    public void onEventMainThread(VideoRequest event) {
        // Posts carrying a null event are ignored; the share popup is anchored to the bottom of
        // the window's root view.
        if (event != null) {
            Analytics.trackEvent(event.gaPage, "share_list", event.gaLabel);
            SharePopupFactory.createPopup(this, getShareDialog(), event.video, event.shareSource)
                    .showAtLocation(fullFragmentView.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceUtils.refreshDisplayMetrics();
        VideoDetailFragment detailFragment = (VideoDetailFragment) findFragmentByTag(VIDEO_DETAIL_TAG);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏模式
            if (detailFragment != null && detailFragment.canPlay()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                detailFragment.setFullscreen(true);
            }
        } else { // 竖屏模式
            if (detailFragment != null && detailFragment.canPlay()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                detailFragment.setFullscreen(false);
            }
        }
    }


    /**
     * 0 is ignored; since ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE is 0, that value is skipped as
     * well.
     */
    public void onEventMainThread(OrientationEvent event) {
        if (event.orientation != 0) {
            setRequestedOrientation(event.orientation);
        }
    }

    /**
     * Reads the system auto-rotate setting, where 1 means on; any other value, or a missing
     * setting, gives false.
     */
    public boolean isAutoRotateEnabled() {
        boolean enabled = false;
        try {
            int autoRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (autoRotate == 1) {
                enabled = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return enabled;
    }

    /**
     * RTL layouts slide in from the left, others from the right; getSlideOutAnimation mirrors
     * this.
     */
    private int getSlideInAnimation() {
        return DeviceUtils.isRtl() ? R.anim.sliding_in_from_left : R.anim.sliding_in_from_right;
    }

    private int getSlideOutAnimation() {
        return DeviceUtils.isRtl() ? R.anim.sliding_out_to_left : R.anim.sliding_out_to_right;
    }

    /**
     * Registers a receiver for connectivity change broadcasts once; the null check makes a second
     * call do nothing.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectionReceiver, filter);
        }
    }

    /**
     * The field is cleared after unregistering so a repeat call does not unregister twice.
     */
    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from the base save is caught and printed, so saving goes on without
        // crashing; the bundle may then be only partly filled.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore failures are caught and printed in the same way.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also finds the fragments restored in onCreate before initVideoDetailFragment runs, so a
     * restored page is not added a second time.
     */
    private Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Opens the settings screen with a slide-from-bottom transition.
     */
    public void onEventMainThread(MenuPopup.SettingsEvent event){
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom,R.anim.slide_out_to_bottom);
    }

    /**
     * orientation holds an ActivityInfo screen orientation constant passed to
     * setRequestedOrientation.
     */
    public static class OrientationEvent {
        public int orientation;
    }

    /**
     * true opens the search page, false closes it.
     */
    public static class SearchToggleEvent {
        public boolean showSearch;
    }

    /**
     * 0, 1 and 2 select the three bottom tabs in the order of initViews' tab array; other values
     * are ignored.
     */
    public static class TabSwitchEvent {
        public int tabIndex;
    }
}
