/*
 * Runs a video detail panel: a child player fragment, YouTube's when AppInfo reports support and a
 * WebPlayerFragment otherwise, above a suggestion list. Loading a video saves it through VideoDao,
 * starts playback and posts a recommendation or search request on the event bus, whose replies
 * fill the list or show the error view. animateToMode moves the root among normal, expanded,
 * minimized and closed states, and onFullscreen resizes the player and sets orientation.
 * onCreateView must run first, since these paths read viewHolder. YouTube setup is asynchronous,
 * so onInitializationSuccess replays currentVideo; callbacks then report stats, retry some errors
 * once and autoplay a suggestion.
 */
package com.ixrovik.video.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.ixrovik.video.R;
import com.ixrovik.video.adapter.AbstractVideoAdapter;
import com.ixrovik.video.adapter.AdVideoFlowAdapter;
import com.ixrovik.video.adapter.VideoStreamAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.BaseTag;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.BrowseResponse;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.event.handler.UserDataHandler;
import com.ixrovik.video.request.DeadLinkRequestHandler;
import com.ixrovik.video.request.RecommendRequester;
import com.ixrovik.video.request.SearchRequestHandler;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.ActivityUtils;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.PlaylistPager;
import com.ixrovik.video.util.TextFormatter;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.main.MainApplication;

import de.greenrobot.event.EventBus;

import java.util.Collection;
import java.util.HashMap;

/**
 * Implementing all four YouTube listener interfaces lets this one instance receive initialization,
 * fullscreen, playback and player state callbacks, which it registers on the player in
 * onInitializationSuccess.
 */
public class VideoDetailFragment extends BaseFragment implements YouTubePlayer.OnFullscreenListener,
        YouTubePlayer.OnInitializedListener, YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener {

    /**
     * Compared with the sourceType of a VideoDetail event; a match switches the suggestion tag and
     * analytics page to RECOMMEND_TV_SOURCE and makes setSuggestionTitle use the TV title string
     * whatever id it is given.
     */
    public final static int SOURCE_TYPE_TV = 28;
    /**
     * A new adapter is built by every showSuggestions call and set on the list, so earlier
     * suggestions are dropped from the list each time.
     */
    private AbstractVideoAdapter suggestionAdapter;
    ViewHolder viewHolder;
    /**
     * playVideo and loadVideoWithSource compare this field by reference, not by id, to tell a
     * repeat request from a new video. The back key sets it to null, and onFullscreen does nothing
     * while it is null.
     */
    Video currentVideo;
    private View.OnTouchListener touchListener;
    /**
     * Stats page name passed to StatsTracker with playstart, playok and playend events; gaPage
     * below plays the same role for Analytics.
     */
    String page;
    String gaPage;
    /**
     * Last VideoDetail event received; its fromSearch, searchWord, position and useRecommend
     * fields pick which suggestion request is posted. While it is null, no RecommendRequest goes
     * out.
     */
    VideoDetail loadEvent;
    String fromSource;
    /**
     * Zero until the first playVideo call; onLoaded skips the video_load stat while it is still
     * zero.
     */
    private long playStartTime;
    /**
     * Set in onLoaded, so the bufferTime reported by onPlaying is the time from load to first
     * playback.
     */
    private long bufferStartTime;
    /**
     * Limits error-driven reloads in onError to one per video; every load path sets it back to
     * false.
     */
    private boolean hasReportedError = false;
    /**
     * Start width for the player's width animation. It stays 0 until the first shrink, which
     * records the container's width here; expanding with it still 0 falls back to minimizedWidth.
     */
    int playerWidth = 0;
    /**
     * Holds one of the STATE_ constants; animateToMode and the fullscreen, back-key and playback
     * callbacks read and change it.
     */
    int viewState = STATE_NORMAL;
    private static final int STATE_DETAIL = 1;
    private static final int STATE_NORMAL = 0;
    /**
     * STATE_ANIMATING marks an animation in progress. STATE_DETAIL has the same value,
     * so a check against either one matches both.
     */
    private static final int STATE_ANIMATING = 1;
    /**
     * STATE_CLOSED is the state in which the root has been slid off-screen by its own width. canPlay
     * reports false while it holds, and back-key and player callbacks treat the detail as closed.
     */
    private static final int STATE_CLOSED = 2;
    /**
     * Root moved down, bottom info faded out and player narrowed to minimizedWidth, as set up by
     * animateToMode.
     */
    private static final int STATE_MINIMIZED = 4;

    /**
     * Measured in dp; onCreateView converts it to pixels into minimizedWidth.
     */
    private static final int MINIMIZED_WIDTH_DP = 200;
    float density = 1f;
    /**
     * Holds the raw dp value 200 until onCreateView multiplies it by the screen density.
     */
    int minimizedWidth = MINIMIZED_WIDTH_DP;
    /**
     * Set by the back key in landscape; read and cleared by the next onFullscreen(false).
     */
    public boolean forcePortrait = false;

    private boolean isPaused = false;
    /**
     * Offset in milliseconds passed to loadVideo; onStop stores the current position here and a
     * different video resets it to 0, so only reloading the same video resumes.
     */
    private int resumePosition = 0;
    /**
     * 是否是一个新的视频
     */
    boolean isNewVideo = false;
    /**
     * Event category for suggestion stats; each load sets it to the search, TV or default source,
     * and onSaveInstanceState keeps it under "sugg".
     */
    String suggestionTag = RECOMMENDATION_SOURCE;
    String suggestionGaPage = "recommendation_details";
    /**
     * Lets onPlaying report play_start and playstart once per video.
     */
    private boolean hasStartedPlay = false;
    public static final boolean DEBUG_ENABLED = false;
    private static final String TAG = "VideoDetailFragment";
    public static final String ARG_VIDEO = "arg_video";
    public static final String ARG_VIDEO_ID = "arg_video_id";
    public static final String ARG_TIME_MILLIS = "arg_time_millis";
    public static final String PLAY_SCREEN = "play_screen";
    private static final int ANIM_DURATION = 300;
    int sourceType;
    /**
     * Once true, isYoutubeAvailable returns false without asking AppInfo, which routes every later
     * load to the web player.
     */
    private boolean useWebPlayer = false;
    /**
     * webplayer是否正在运行
     */
    private boolean webPlayerActive = false;
    public static final String RECOMMEND_TV_SOURCE = "recommend_tv";
    public static final String RECOMMENDATION_SOURCE = "recommendation";
    public static final String RECOMMEND_SEARCH_SOURCE = "recommend_se";
    public static final String COMMENT_FRAGMENT_TAG = "CommentAndTagFragment";
    /**
     * Static, so the count is shared by all instances. playSuggestion adds 1 before reporting,
     * resetFloor puts it back to 1, and the current value goes out as "floor" with loadrec and
     * clickplay stats.
     */
    public static int floor = 1;
    /**
     * Start of a suggestion request; the suggestion_video_load stat is now minus this value,
     * skipped while it is 0.
     */
    long loadStartTime;

    public static final String PLAY_VIEW_SOURCE = "playview";


    /**
     * Despite the name, this slides the whole root off-screen into STATE_CLOSED; it does not
     * shrink the player.
     */
    public void collapseToPlayer() {
        animateToMode(STATE_CLOSED);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View root = inflater.inflate(R.layout.fragment_video_detail, container, false);
        // The detail container is given LAYER_TYPE_NONE through ViewUtils, so no separate hardware
        // or software layer is kept for it.
        ViewUtils.setLayerType(root.findViewById(R.id.video_main_detail), View.LAYER_TYPE_NONE);
        // A clickable root consumes touches, so taps on empty parts of the panel do not reach the
        // views behind it.
        root.setClickable(true);
        viewHolder = new ViewHolder();
        viewHolder.playerContainer = (LinearLayout) root.findViewById(R.id.player_fragment_container);
        YouTubePlayerSupportFragment youtubeFragment = null;
        // The player is chosen once here. The YouTube path only starts initialization; the player
        // object arrives later in onInitializationSuccess or a failure in onInitializationFailure.
        if (isYoutubeAvailable()) {
            youtubeFragment = YouTubePlayerSupportFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.player_fragment_container, youtubeFragment).commit();
            Logger.info(TAG, "initialize:youtubekey");
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
            viewHolder.youtubeFragment = youtubeFragment;
            this.webPlayerActive = false;
            this.useWebPlayer = false;
        } else {
            // Without YouTube support the web player is added at once, and both flags are set so
            // isYoutubeAvailable keeps answering false for this instance.
            WebPlayerFragment webPlayerFragment = WebPlayerFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.player_fragment_container, webPlayerFragment).commit();
            viewHolder.webPlayer = webPlayerFragment;
            this.webPlayerActive = true;
            this.useWebPlayer = true;
        }
        viewHolder.bottomInfo = root.findViewById(R.id.bottom_info);
        viewHolder.suggestionList = (ListView) viewHolder.bottomInfo.findViewById(R.id.suggestion_list);
        viewHolder.progressBar = viewHolder.bottomInfo.findViewById(R.id.progressBar);
        // The title bar is added as a list header, so it occupies adapter position 0 and
        // suggestions start at 1, which onVideoEnded relies on.
        View titleView = inflater.inflate(R.layout.player_suggestion_title, null);
        viewHolder.suggestionList.addHeaderView(titleView);
        viewHolder.heartButton = titleView.findViewById(R.id.video_heart_btn);
        viewHolder.titleBar = titleView.findViewById(R.id.bar_title);
        viewHolder.commentButton = titleView.findViewById(R.id.video_commen_btn);
        viewHolder.viewsView = (TextView) viewHolder.titleBar.findViewById(R.id.views);
        viewHolder.titleView = (TextView) viewHolder.titleBar.findViewById(R.id.title);
        viewHolder.suggestionTitle = (TextView) titleView.findViewById(R.id.detail_suggestion_title);
        viewHolder.rootView = root;
        viewHolder.errorView = (ScrollView) root.findViewById(R.id.detail_error_view);
        viewHolder.reloadButton = (Button) root.findViewById(R.id.detail_reload);
        viewHolder.reloadButton.setOnClickListener(new ReloadClickListener(this));
        // setErrorVisible reads errorView and suggestionTitle, so it can only run after both
        // lookups above.
        setErrorVisible(false);
        this.density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels: with density 2 the minimized width is 400 px, with density 1.5 it
        // is 300 px.
        this.minimizedWidth = (int) (MINIMIZED_WIDTH_DP * this.density);
        viewHolder.commentButton.setOnClickListener(new CommentClickListener(this));
        titleView.findViewById(R.id.heart_btn_container).setOnClickListener(new FavoriteClickListener(this));
        titleView.findViewById(R.id.share_btn_container).setOnClickListener(new ShareClickListener(this));
        viewHolder.suggestionList.setOnItemClickListener(new RelatedItemClickListener(this));
        return root;
    }

    /**
     * Returns false after a switch to the web player; otherwise it asks AppInfo on every call, so
     * callers get the current answer each time.
     */
    final boolean isYoutubeAvailable() {
        if (useWebPlayer) {
            return false;
        } else {
            Logger.info(TAG, "isSuportYoutube:" + AppInfo.isYoutubeSupported());
            return AppInfo.isYoutubeSupported();
        }
    }

    /**
     * replace() removes whatever player fragment sits in the container and puts a new web player
     * there.
     */
    private void switchToWebPlayer() {
        WebPlayerFragment webPlayerFragment = WebPlayerFragment.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.player_fragment_container, webPlayerFragment);
        transaction.commit();
        viewHolder.webPlayer = webPlayerFragment;
        /*
         * 如果已经在中途加载，则立刻播放
         */
        if (!isHidden() && viewHolder.webPlayer != null && currentVideo != null) {
            String videoId = currentVideo.getVideoId();
            String videoUrlId = currentVideo.urlId;
            viewHolder.webPlayer.play(videoUrlId, videoId);
        }
        webPlayerActive = true;
    }

    /**
     * Sets the shared suggestion depth back to 1 so the next autoplayed suggestion reports floor
     * 2.
     */
    public static void resetFloor() {
        VideoDetailFragment.floor = 1;
    }

    @Override
    public void onStart() {
        // Exceptions from the superclass lifecycle call are printed and swallowed so the host
        // keeps running; onResume, onAttach and onActivityCreated use the same pattern.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Pausing here stops YouTube playback when the fragment leaves the foreground; any
        // exception is silently dropped.
        try {
            super.onPause();
            if (viewHolder != null && viewHolder.player != null) {
                viewHolder.player.pause();
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            if (viewHolder != null && viewHolder.player != null) {
                // The value stored here is what playVideo later passes to loadVideo() with the video id. A
                // new video resets it to 0.
                resumePosition = viewHolder.player.getCurrentTimeMillis();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Only STATE_CLOSED blocks playback; minimized and expanded panels can both play.
     */
    public boolean canPlay() {
        return viewState != STATE_CLOSED;
    }

    /**
     * A missing setting gives false, so orientation code falls back to fixed landscape or
     * portrait.
     */
    final boolean isAutoRotateEnabled() {
        // Whether the user has enabled auto-rotation.
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when the key was consumed. Both MeFragment events are posted on every call,
     * before the key code is checked. Checks run in order: closed panel, open comment fragment,
     * landscape, then closing from portrait.
     */
    public boolean onKeyBack(int keyCode) {
        MeFragment.SearchEvent searchEvent = new MeFragment.SearchEvent();
        ServiceManager.getInstance().getEventBus().post(searchEvent);
        MeFragment.RefreshEvent refreshEvent = new MeFragment.RefreshEvent();
        ServiceManager.getInstance().getEventBus().post(refreshEvent);

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            try {
                // In STATE_CLOSED the detail is already gone, so back goes to the host. An open
                // comment fragment is closed first and the key is consumed.
                if (viewState == STATE_CLOSED) {
                    return false;
                } else if (getChildFragmentManager() != null) {
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(COMMENT_FRAGMENT_TAG);
                    if (fragment != null) {
                        removeCommentFragment();
                        return true;
                    }
                }
                Logger.debug(TAG, "onkey---orientation--->" + getResources().getConfiguration().orientation);
                // In landscape, back leaves fullscreen first and keeps the detail open.
                // forcePortrait makes that exit lock to portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    forcePortrait = true;
                    setFullscreen(false);
                    try {
                        // The delayed message goes to the DetailHandler created with this
                        // fragment; if posting it throws, the detail is closed through
                        // postStopEvent instead.
                        handler.sendEmptyMessageDelayed(0, 2500L);
                    } catch (Exception e) {
                        postStopEvent();
                    }
                } else {
                    // Cancels any pending message from an earlier fullscreen change so it cannot
                    // fire after the panel closes.
                    handler.removeMessages(0);

                    // A playend stat with the current position is sent only when the player is
                    // still playing at the moment back is pressed.
                    if (viewHolder != null && viewHolder.player != null && viewHolder.player.isPlaying() && currentVideo != null) {
                        HashMap<String, String> params = new HashMap<String, String>(4);
                        params.put("url", currentVideo.url);
                        params.put("urlid", currentVideo.urlId);
                        params.put("playtime", String.valueOf(viewHolder.player.getCurrentTimeMillis()));
                        StatsTracker.trackEventWithParams(page, "playend", params);
                    }
                    // The web player is cleared while the YouTube player is only paused, so its
                    // instance stays ready for the next video.
                    if (!isYoutubeAvailable()) {
                        if (viewHolder != null && viewHolder.webPlayer != null) {
                            viewHolder.webPlayer.clear();
                        }
                    } else {
                        if (viewHolder != null && viewHolder.player != null) {
                            viewHolder.player.pause();
                        }
                    }
                    // Clearing the video makes the next request for the same object count as new,
                    // and stops onFullscreen from acting while closed.
                    currentVideo = null;
                    animateToMode(STATE_CLOSED);
                    ActivityUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                return true;
            } catch (Exception e) {
                postStopEvent();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses commitAllowingStateLoss so the comment fragment can be removed even after the state has
     * been saved, at the cost of the removal not being kept in that state.
     */
    private void removeCommentFragment() {

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(COMMENT_FRAGMENT_TAG);
            if (fragment != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the fragment is constructed; onKeyBack and setFullscreen post message 0 to it
     * with a 2500 ms delay.
     */
    private Handler handler = new DetailHandler(this);

    @Override
    public void onDetach() {
        // Releasing the player on detach frees the YouTube service connection; viewHolder.player
        // still holds the released object afterwards.
        try {
            super.onDetach();
            if (viewHolder != null && viewHolder.player != null) {
                viewHolder.player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int STATE_EXPANDED = 3;

    /**
     * Animates between states and returns early when the transition does not apply. Once an
     * animation starts, viewState is set to STATE_ANIMATING, and while it holds that value any
     * further call returns at once; the listener passed to the AnimatorSet is what ends the
     * transition.
     */
    void animateToMode(final int state) {
        // A fresh set is built on each call; early returns simply discard it.
        AnimatorSet animatorSet = new AnimatorSet();
        if (viewState == STATE_ANIMATING) {
            // 正在翻转或者转换中，不进行任何动作
            return;
        }
        SimpleAnimatorListener listener = null;
        switch (state) {
            case STATE_CLOSED:
                if (viewState == STATE_CLOSED) {
                    return;
                }

                // Closing from landscape asks for portrait first, so the slide runs in portrait.
                // The local activity only reads the requested orientation; setOrientation uses the
                // field.
                Activity activity = getActivity();
                if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    ActivityUtils.setOrientation(this.activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // True when the panel closes from its shrunken form; CollapseAnimationListener
                // receives it.
                boolean fromSuggestion = viewState == STATE_MINIMIZED;
                if (viewHolder != null && viewHolder.rootView != null) {
                    // The root slides by its full width, left in reverse landscape and right
                    // otherwise; for a 1080 px wide root x moves from its current value to 1080 or
                    // to -1080.
                    if (DeviceUtils.isReverseLandscape()) {
                        animatorSet.playTogether(ObjectAnimator.ofFloat(viewHolder.rootView, "x", -viewHolder.rootView.getWidth()));
                    } else {
                        animatorSet.playTogether(ObjectAnimator.ofFloat(viewHolder.rootView, "x", viewHolder.rootView.getWidth()));
                    }
                }
                listener = new CollapseAnimationListener(this, fromSuggestion);
                break;
            case STATE_EXPANDED:
                // Reopening resets y to 0 first, then slides the root in from the same side it
                // left, ending at x = 0.
                if (viewState == STATE_CLOSED) {
                    if (viewHolder != null && viewHolder.rootView != null) {
                        viewHolder.rootView.setY(0);
                        if (DeviceUtils.isReverseLandscape()) {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(viewHolder.rootView, "x", -viewHolder.rootView.getWidth(), 0));
                        } else {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(viewHolder.rootView, "x", viewHolder.rootView.getWidth(), 0));
                        }
                    }
                } else if (viewState == STATE_MINIMIZED || (viewState == STATE_EXPANDED && playerWidth != 0)) {

                    // The shrunken player is minimizedWidth wide, so when playerWidth was never
                    // measured, that value is the width to grow from.
                    if (playerWidth == 0) {
                        playerWidth = minimizedWidth;
                    }
                    if (viewHolder != null && viewHolder.playerContainer != null) {
                        // WidthEvaluator writes each frame's width into the player view, so the
                        // player grows from playerWidth to the container's width. With playerWidth
                        // 400 and endWidth 1080, half way through the width is 400 + 0.5 × 680 =
                        // 740.
                        Integer endWidth = viewHolder.playerContainer.getWidth();
                        if (viewHolder != null && viewHolder.rootView != null && viewHolder.bottomInfo != null && viewHolder.playerView != null) {
                            animatorSet.playTogether(ObjectAnimator.ofFloat(viewHolder.rootView, "y", 0),
                                    ObjectAnimator.ofFloat(viewHolder.bottomInfo, "alpha", 1),
                                    ValueAnimator.ofObject(new WidthEvaluator(viewHolder.playerView), playerWidth, endWidth));
                        }
                    }
                } else {
                    // This is reached from STATE_NORMAL, or from STATE_EXPANDED before any
                    // shrink has recorded playerWidth. No animation runs here; a new video only
                    // gets its RecommendRequest posted, and isNewVideo is cleared so the request
                    // goes out once.
                    if (isNewVideo) {
                        isNewVideo = false;
                        // An empty urlId marks the video as a YouTube one for the recommendation
                        // request.
                        boolean isYoutube = TextUtils.isEmpty(currentVideo.urlId);
                        loadStartTime = System.currentTimeMillis();
                        if (loadEvent != null) {
                            ServiceManager.getInstance().getEventBus()
                                    .post(new RecommendRequester.RecommendRequest(null, VideoDetailFragment.class, currentVideo, true, isYoutube, sourceType, loadEvent.useRecommend));
                            return;
                        }
                    }
                    return;
                }
                listener = new ExpandAnimationListener(this);
                break;
            case STATE_MINIMIZED:
                if (viewState == STATE_EXPANDED || viewState == STATE_MINIMIZED) {
                    // Shrinking is allowed again from STATE_MINIMIZED, which re-runs the animation
                    // toward the same target.
                    animatorSet = new AnimatorSet();
                    float finalY = 0;
                    if (viewHolder != null && viewHolder.playerView != null) {
                        float ratio = (float) viewHolder.playerView.getWidth() / viewHolder.playerView.getHeight();
                        // This places the shrunken player at the bottom of the root, using the
                        // player's aspect ratio. For example, with density 2, minimizedWidth is 400
                        // px; a 1280x720 player has a ratio of about 1.78, so its height becomes
                        // 225 and finalY is 1920 - 225 = 1695 on a 1920 px root. minimizedWidth
                        // also serves as the target width.
                        finalY = viewHolder.rootView.getHeight() - minimizedWidth / ratio;
                    }
                    // The first shrink records the container's full width. For a 1080 px container
                    // the player narrows from 1080 to minimizedWidth, 400 px at density 2.
                    if (playerWidth == 0 && viewHolder != null && viewHolder.playerContainer != null) {
                        playerWidth = viewHolder.playerContainer.getWidth();
                    }
                    if (viewHolder != null && viewHolder.rootView != null && viewHolder.bottomInfo != null && viewHolder.playerView != null) {
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(viewHolder.rootView, "y", finalY),
                                ObjectAnimator.ofFloat(viewHolder.bottomInfo, "alpha", 0),
                                ValueAnimator.ofObject(new WidthEvaluator(viewHolder.playerView), playerWidth, minimizedWidth));
                    }
                    listener = new HideAnimationListener(this);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // Reached only after a case has built its animation; all early returns above leave
        // viewState as it was.
        viewState = STATE_ANIMATING;
        animatorSet.addListener(listener);
        // All animators in the set share the 300 ms duration.
        animatorSet.setDuration(ANIM_DURATION).start();
    }

    /**
     * Requests STATE_EXPANDED; as animateToMode shows, the result depends on the current state and
     * on isNewVideo.
     */
    public void expandPlayer() {
        animateToMode(STATE_EXPANDED);
    }

    // 加载视频
    public void loadVideoDetail(VideoDetail event) {
        this.currentVideo = event.video;
        this.loadEvent = event;
        if (this.currentVideo != null) {
            hasReportedError = false;
            this.sourceType = event.sourceType;
            // History and favorite records are written before the heart is refreshed, since
            // refreshHeartState reads VideoDao.
            saveVideoHistory(currentVideo);
            refreshHeartState();
            this.page = event.statsPage;
            this.gaPage = event.gaPage;
            this.hasStartedPlay = false;
            // A search source gets the search title, search tags, a loadrec stat and a request
            // built from the search word and position.
            if (this.loadEvent != null && loadEvent.fromSearch) {
                this.suggestionTag = RECOMMEND_SEARCH_SOURCE;
                this.suggestionGaPage = "others_results_details";
                setSuggestionTitle(R.string.video_detail_suggesion_search);
                HashMap<String, String> extra = new HashMap<String, String>(4);
                extra.put("url", currentVideo.url);
                extra.put("floor", String.valueOf(floor));
                StatsTracker.trackEventWithParams(suggestionTag, "loadrec", extra);
                ServiceManager.getInstance().getEventBus()
                        .post(new SearchRequestHandler.RecommendVideoRequest(this.loadEvent.searchWord, this.loadEvent.position));
            } else {
                setSuggestionTitle(R.string.suggestions);
                if (event.sourceType == SOURCE_TYPE_TV) {
                    this.suggestionGaPage = RECOMMEND_TV_SOURCE;
                    this.suggestionTag = RECOMMEND_TV_SOURCE;
                } else {
                    this.suggestionGaPage = "recommendation_details";
                    this.suggestionTag = RECOMMENDATION_SOURCE;
                }
            }
        }
    }

    /**
     * The TV source always wins: its title string is set whatever id the caller passes.
     */
    private void setSuggestionTitle(int id) {
        if (sourceType == SOURCE_TYPE_TV) {
            if (viewHolder != null && viewHolder.suggestionTitle != null) {
                viewHolder.suggestionTitle.setText(R.string.tv_suggestion_title);
            }
        } else {
            if (viewHolder != null && viewHolder.suggestionTitle != null) {
                viewHolder.suggestionTitle.setText(id);
            }
        }
    }

    /**
     * Each call replaces the list's adapter with a new AdVideoFlowAdapter built with page and
     * suggestionGaPage, then hands it the array, which showSuggestionLoading passes as null.
     */
    private void showSuggestions(String gaPage, Video[] videoArray) {
        suggestionAdapter = new AdVideoFlowAdapter(context, true, this.page, suggestionGaPage);
        suggestionAdapter.setVideoArray(videoArray);
        if (viewHolder != null && viewHolder.suggestionList != null) {
            viewHolder.suggestionList.setAdapter(suggestionAdapter);
        }
    }

    // MainActivity opens a video here whenever the detail fragment already exists.
    public final void onLoadVideo(VideoDetail event) {
        this.loadEvent = event;
        this.fromSource = event.gaLabel;
        this.sourceType = event.sourceType;
        if (isYoutubeAvailable()) {
            playVideo(event.video, event.statsPage, event.gaPage);
        } else {
            loadVideoWithSource(event.video, event.statsPage, event.gaPage);
        }
    }

    /**
     * page and gaPage are updated even when the guard below returns. The same video object, a
     * fragment not yet added, or a missing web player ends the call with nothing else changed.
     */
    void loadVideoWithSource(Video video, String page, String gaPage) {
        this.page = page;
        this.gaPage = gaPage;
        if (video == null || currentVideo == video || !isAdded() || viewHolder == null || viewHolder.webPlayer == null) {
            return;
        }
        String videoId = video.getVideoId();
        String videoUrlId = video.urlId;

        if (videoId == null) {
            return;
        } else {
            EventBus eventBus = ServiceManager.getInstance().getEventBus();
            // Past the guard above, the video differs from currentVideo, so this records history,
            // resets resumePosition to 0 and flags a new video.
            if (currentVideo != video) {
                eventBus.post(new UserDataHandler.HistoryAddRequest(null, false, new HistoryVideo(video)));
                resumePosition = 0;
                isNewVideo = true;
            }
            currentVideo = video;
            hasReportedError = false;
            saveVideoHistory(video);
            refreshHeartState();
            // Fills the list header with the title, view count and the tag click listener for this
            // video.
            bindSuggestionHeader(viewHolder, video, getActivity());
            if (viewHolder.webPlayer != null) {
                viewHolder.webPlayer.play(videoUrlId, videoId);
            }
            // A new video clears the list and shows the progress bar until a suggestion reply
            // arrives.
            if (isNewVideo) {
                showSuggestionLoading();
            }
            // isNewVideo is cleared before animateToMode so its fallback branch does not post a
            // RecommendRequest on top of the search request.
            if (this.loadEvent != null && loadEvent.fromSearch) {
                this.suggestionGaPage = "others_results_details";
                isNewVideo = false;
                setSuggestionTitle(R.string.video_detail_suggesion_search);
                this.suggestionTag = RECOMMEND_SEARCH_SOURCE;
                eventBus.post(new SearchRequestHandler.RecommendVideoRequest(this.loadEvent.searchWord, this.loadEvent.position));
                HashMap<String, String> extra = new HashMap<String, String>(4);
                extra.put("url", video.url);
                extra.put("floor", String.valueOf(floor));
                StatsTracker.trackEventWithParams(suggestionTag, "loadrec", extra);

                // From STATE_CLOSED or STATE_MINIMIZED this animates the panel open; from
                // STATE_NORMAL it returns without effect since isNewVideo is false.
                animateToMode(STATE_EXPANDED);
            } else {
                setSuggestionTitle(R.string.suggestions);
                if (sourceType == SOURCE_TYPE_TV) {
                    this.suggestionGaPage = RECOMMEND_TV_SOURCE;
                    this.suggestionTag = RECOMMEND_TV_SOURCE;
                } else {
                    this.suggestionGaPage = "recommendation_details";
                    this.suggestionTag = RECOMMENDATION_SOURCE;
                }
                // On the first show there is nothing to animate. The state jumps straight to
                // STATE_EXPANDED and the recommendation request is posted here.
                if (viewState == STATE_NORMAL) {
                    viewState = STATE_EXPANDED;
                    isNewVideo = false;
                    boolean isYoutube = TextUtils.isEmpty(video.urlId);
                    loadStartTime = System.currentTimeMillis();
                    if (loadEvent != null) {
                        eventBus.post(new RecommendRequester.RecommendRequest(null, VideoDetailFragment.class, video,
                                true, isYoutube, sourceType, loadEvent.useRecommend));
                    }
                } else {
                    animateToMode(STATE_EXPANDED);
                }
            }
        }
    }

    /**
     * 播放视频
     *
     * @param video
     */
    final void playVideo(Video video, String page, String gaPage) {
        hasStartedPlay = false;
        this.page = page;
        this.gaPage = gaPage;
        if (video == null) {
            return;
        } else {
            if (isAdded() && viewHolder != null) {
                if (viewHolder.player == null) {// 播放器未初始化
                    if (viewHolder.youtubeFragment != null) {
                        viewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                    }
                } else {
                    try {
                        // A repeat request for the current object is ignored when isPlaying() returns
                        // true. An exception from the player leads to release() and a fresh
                        // initialization instead.
                        if (currentVideo == video && viewHolder.player.isPlaying()) {
                            return;
                        }
                    } catch (Exception e) {
                        if (viewHolder != null) {
                            if (viewHolder.player != null) {
                                try {// 让播放器停止
                                    viewHolder.player.release();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            if (viewHolder.youtubeFragment != null) {
                                viewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                            }
                        }
                    }
                }

                // A null id returns before currentVideo or any flag changes.
                String videoId = video.getVideoId();
                if (videoId == null) {
                    return;
                } else {
                    EventBus eventBus = ServiceManager.getInstance().getEventBus();
                    if (currentVideo != video) {
                        eventBus.post(new UserDataHandler.HistoryAddRequest(null, false, new HistoryVideo(video)));
                        resumePosition = 0;
                        isNewVideo = true;
                    }
                    currentVideo = video;
                    hasReportedError = false;
                    saveVideoHistory(video);
                    refreshHeartState();
                    bindSuggestionHeader(viewHolder, video, getActivity());
                    YouTubePlayer player = viewHolder.player;
                    try {
                        Analytics.trackScreen(PLAY_SCREEN);
                        // Set before loadVideo() so that onLoaded can measure how long the load took.
                        playStartTime = System.currentTimeMillis();
                        if (player != null) {
                            // resumePosition is 0 for a new video and the stored offset for the
                            // same one, so a replay after onStop continues where playback stopped.
                            player.loadVideo(videoId, resumePosition);
                        }
                    } catch (Exception e) {
                        // A failing loadVideo releases the player and starts a new initialization,
                        // whose success replays currentVideo.
                        if (player != null) {
                            try {// 让播放器停止
                                player.release();
                            } catch (Exception e1) {
                            }
                        }
                        if (viewHolder.youtubeFragment != null) {
                            viewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                        }
                    }
                    // A new video hides the error view and clears the list before the suggestion
                    // request below goes out.
                    if (isNewVideo) {
                        setErrorVisible(false);
                        showSuggestionLoading();
                    }
                    // isNewVideo is cleared before animateToMode(STATE_EXPANDED) so the fallback
                    // branch there does not also post a RecommendRequest. The search request below
                    // replaces it.
                    if (this.loadEvent != null && loadEvent.fromSearch) {
                        this.suggestionGaPage = "others_results_details";
                        isNewVideo = false;
                        setSuggestionTitle(R.string.video_detail_suggesion_search);
                        this.suggestionTag = RECOMMEND_SEARCH_SOURCE;
                        isNewVideo = false;
                        loadStartTime = System.currentTimeMillis();
                        eventBus.post(new SearchRequestHandler.RecommendVideoRequest(this.loadEvent.searchWord, this.loadEvent.position));
                        HashMap<String, String> extra = new HashMap<String, String>(4);
                        extra.put("url", video.url);
                        extra.put("floor", String.valueOf(floor));
                        StatsTracker.trackEventWithParams(suggestionTag, "loadrec", extra);
                        animateToMode(STATE_EXPANDED);
                    } else {
                        setSuggestionTitle(R.string.suggestions);
                        if (sourceType == SOURCE_TYPE_TV) {
                            this.suggestionGaPage = RECOMMEND_TV_SOURCE;
                            this.suggestionTag = RECOMMEND_TV_SOURCE;
                        } else {
                            this.suggestionGaPage = "recommendation_details";
                            this.suggestionTag = RECOMMENDATION_SOURCE;
                        }
                        // The first show jumps straight to STATE_EXPANDED and posts the
                        // RecommendRequest here; later shows go through animateToMode instead.
                        if (viewState == STATE_NORMAL) {
                            viewState = STATE_EXPANDED;
                            isNewVideo = false;
                            boolean isYoutube = TextUtils.isEmpty(video.urlId);
                            loadStartTime = System.currentTimeMillis();
                            if (loadEvent != null) {
                                eventBus.post(new RecommendRequester.RecommendRequest(null, VideoDetailFragment.class, video, true, isYoutube, sourceType, loadEvent.useRecommend));
                            }
                        } else {
                            animateToMode(STATE_EXPANDED);
                        }
                    }
                }
            } else {
                // Before the view exists only the video is kept, so onInitializationSuccess or a
                // later call can play it.
                currentVideo = video;
            }
        }
    }

    private void showNoMoreResult(int message) {
    }

    /**
     * Passes the video, wrapped as HistoryVideo and as FavoriteVideo, to the two VideoDao update
     * calls.
     */
    private void saveVideoHistory(Video video) {
        VideoDao.updateHistory(new HistoryVideo(video));
        VideoDao.updateVideo(new FavoriteVideo(video));
    }

    /**
     * Selects the heart when VideoDao has the current video's url; nothing changes while no video
     * is set.
     */
    private void refreshHeartState() {
        if (currentVideo != null && viewHolder != null) {
            if (viewHolder.heartButton != null) {
                viewHolder.heartButton.setSelected(VideoDao.hasUrl(currentVideo.url));
            }
        }
    }

    private void hideSuggestionLoading() {
        if (viewHolder != null && viewHolder.progressBar != null) {
            viewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Sets an adapter built with a null array to drop old suggestions, then shows the progress
     * bar; hideSuggestionLoading hides it when a reply arrives.
     */
    final void showSuggestionLoading() {
        showSuggestions(page, null);
        if (viewHolder != null && viewHolder.progressBar != null) {

            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The comment fragment posts a CloseEvent; it is removed with the same slide-out animation as
     * the back key uses.
     */
    public void onEventMainThread(CommentAndTagFragment.CloseEvent event) {
        removeCommentFragment();
    }

    /**
     * 搜索完成
     *
     * @param event
     */
    public void onEventMainThread(RecommendRequester.RecommendResponseEvent event) {
        Video[] videoArray = null;
        if (event != null && event.data != null) {

            if (event.success) {
                videoArray = ((BrowseResponse) event.data).videos;
            }
        }
        Analytics.trackEvent(suggestionGaPage, "visit", "");
        hideSuggestionLoading();
        if (videoArray == null || videoArray.length == 0) {
            if (((RecommendRequester.RecommendRequest) event.request).forceRefresh) {
                if (loadStartTime > 0) {
                    StatsTracker.trackPageStat("suggestion_video_load", System.currentTimeMillis() - loadStartTime);
                }
            } else {
                showNoMoreResult(R.string.video_detail_no_more_suggestion_result);
                EventBus eventBus = ServiceManager.getInstance().getEventBus();
                loadStartTime = System.currentTimeMillis();
                if (loadEvent != null) {
                    eventBus.post(new RecommendRequester.RecommendRequest(null, VideoDetailFragment.class,
                            currentVideo, true, true, sourceType, loadEvent.useRecommend));
                }
            }
            setErrorVisible(true);
        } else {
            setErrorVisible(false);
            if (loadStartTime > 0) {
                StatsTracker.trackPageStat("suggestion_video_load", System.currentTimeMillis() - loadStartTime);
            }
            showSuggestions(page, videoArray);
            HashMap<String, String> extra = new HashMap<String, String>(2);
            if (currentVideo != null) {
                extra.put("url", currentVideo.url);
            }
            extra.put("floor", String.valueOf(floor));
            if (!TextUtils.isEmpty(suggestionTag)) {
                StatsTracker.trackEventWithParams(suggestionTag, "loadrec", extra);

            }
            hideSuggestionLoading();
        }
    }

    /**
     * Reply to the search recommendation request; unlike the branch above, an empty or failed
     * search reply shows the error view without posting another request.
     */
    public void onEventMainThread(SearchRequestHandler.RecommendResult event) {
        Analytics.trackEvent(suggestionGaPage, "visit", "");
        hideSuggestionLoading();
        if (event.success) {
            Video[] videoArray = ((BrowseResponse) event.data).videos;
            if (videoArray == null || videoArray.length <= 0) {
                setErrorVisible(true);
            } else {
                setErrorVisible(false);
                showSuggestions(page, videoArray);
            }
        } else {
            setErrorVisible(true);
        }
    }

    /**
     * Another component can hand over a YouTube fragment in a PlayerHolder; it is initialized with
     * this fragment as the listener, so success lands in onInitializationSuccess.
     */
    public void onEventMainThread(final PlayerHolder holder) {
        if (holder != null && holder.player != null) {
            holder.player.initialize("YOUR_YOUTUBE_API_KEY", this);

        }
    }


    /**
     * A matched lookup copies event.added into the heart's selected state; an unmatched one leaves
     * it unchanged.
     */
    public void onEventMainThread(UserDataHandler.FavoriteLookupEvent event) {
        if (viewHolder != null && viewHolder.heartButton != null) {

            if (event != null) {
                if (event.request != null) {
                    // Favorite events are shared over the bus, so only those whose sender is
                    // this heart button change its state.
                    if (event.request.sender == viewHolder.heartButton) {
                        if (event.matched) {
                            viewHolder.heartButton.setSelected(event.added);
                        }
                    }
                }
            }
        }
    }

    /**
     * A match here can only select the heart, and FavoriteRemoveEvent can only clear it.
     */
    public void onEventMainThread(UserDataHandler.FavoriteAddEvent event) {
        if (viewHolder != null && viewHolder.heartButton != null) {

            if (event.request != null) {
                if (event.request.sender == viewHolder.heartButton) {
                    if (event.matched) {
                        viewHolder.heartButton.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Clears the heart only for a matched removal sent from this heart button.
     */
    public void onEventMainThread(UserDataHandler.FavoriteRemoveEvent event) {
        if (viewHolder != null && viewHolder.heartButton != null) {

            if (event.request.sender == viewHolder.heartButton) {
                if (event.matched) {
                    viewHolder.heartButton.setSelected(false);
                }
            }
        }
    }

    /**
     * The web player reports its fullscreen changes through this event, which reuses the YouTube
     * fullscreen path.
     */
    public void onEventMainThread(WebPlayerFragment.ScreenChangeEvent event) {
        if (event != null) {
            onFullscreen(event.fullScreen);
        }
    }

    /**
     * Posts a VideoDetail with close set so a bus subscriber can shut the detail.
     */
    private void postStopEvent() {
        VideoDetail event = new VideoDetail();
        event.close = true;
        ServiceManager.getInstance().getEventBus().post(event);
    }

    /**
     * With YouTube the player is told to switch, and its fullscreen listener then calls
     * onFullscreen. The web player has no such callback, so onFullscreen runs directly here and
     * entering fullscreen also schedules message 0 on the handler.
     */
    public void setFullscreen(boolean fullscreen) {
        if (isYoutubeAvailable()) {
            if (viewHolder != null && viewHolder.player != null) {
                try {
                    viewHolder.player.setFullscreen(fullscreen);
                } catch (Exception e) {

                }

            }
        } else {
            onFullscreen(fullscreen);
            if (fullscreen) {
                handler.sendEmptyMessageDelayed(0, 2500L);
            }
        }
    }

    /**
     * Carries a YouTube fragment over the event bus to onEventMainThread(PlayerHolder).
     */
    public static class PlayerHolder {
        final YouTubePlayerSupportFragment player;

        public PlayerHolder(YouTubePlayerSupportFragment player) {
            this.player = player;
        }
    }

    /**
     * INTERNAL_ERROR, ERROR_CONNECTING_TO_SERVICE and UNKNOWN_ERROR release any player and
     * initialize the fragment again; other results are not retried. Every failure is tracked in
     * both Analytics and StatsTracker.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Logger.info(TAG, "onInitializationFailure = " + provider + ":" + result);
        switch (result) {
            case INTERNAL_ERROR:
            case ERROR_CONNECTING_TO_SERVICE:
            case UNKNOWN_ERROR:
                if (viewHolder != null && viewHolder.youtubeFragment != null) {
                    if (viewHolder.player != null) {
                        try {// 让播放器停止
                            viewHolder.player.release();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    viewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                }
                break;
            default:
                break;
        }

        Analytics.trackEvent("youtube_failed", result.toString(), "");
        StatsTracker.trackEvent("app", "noyoutube");
    }

    /**
     * Listeners are registered before the player is stored, then the player view is read from the
     * fragment; a video requested before initialization is played here through playVideo.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean restored) {
        Logger.info(TAG, "onInitializationSucess:" + viewHolder + ":" + viewHolder);
        if (viewHolder != null) {
            // 播放器初始化完成后的逻辑
            if (player != null) {
                player.setPlayerStateChangeListener(this);
                player.setPlaybackEventListener(this);
            }
            Logger.info(TAG, "onInitializationSucess:" + provider + ":" + player);

            viewHolder.player = player;
            viewHolder.playerView = viewHolder.youtubeFragment.getView();
            if (player != null) {
                player.setFullscreenControlFlags(8);
                player.setOnFullscreenListener(this);
            }
            // With no player view there is nothing to lay out, so a VideoDetail event with close
            // set is posted instead.
            if (viewHolder != null && viewHolder.playerView == null) {
                VideoDetail event = new VideoDetail();
                event.close = true;
                ServiceManager.getInstance().getEventBus().post(event);
            } else if (viewHolder != null) {
                // The first child of the player view gets its touch listener cleared on entering
                // fullscreen and applyTouchBlock on leaving it.
                viewHolder.playerChild = ((ViewGroup) viewHolder.playerView).getChildAt(0);
                if (viewHolder.player != null && currentVideo != null) {
                    playVideo(currentVideo, page, gaPage);
                }
            }
        }
    }

    /**
     * Does nothing without a current video. Otherwise it posts FullscreenEvent, fills in
     * playerView if still unset, tells the web player through noticeJS, then resizes the container
     * and player and sets orientation for the new mode.
     */
    @Override
    public void onFullscreen(boolean fullscreen) {
        if (currentVideo != null) {
            eventBus.post(new VideoStreamAdapter.FullscreenEvent());
            ViewGroup.LayoutParams containerParams = viewHolder.playerContainer.getLayoutParams();
            if (viewHolder.playerView == null) {
                if (isYoutubeAvailable()) {
                    viewHolder.playerView = viewHolder.youtubeFragment.getView();

                } else {
                    viewHolder.playerView = viewHolder.webPlayer.getView();
                }
            }
            if (!isYoutubeAvailable()) {
                if (viewHolder.webPlayer != null) {
                    viewHolder.webPlayer.noticeJS(fullscreen);
                }
            }
            ViewGroup.LayoutParams playerParams = viewHolder.playerView.getLayoutParams();
            if (fullscreen) {
                Analytics.trackEvent(this.gaPage, "fullscreen_play", fromSource);
                // With auto-rotate on, fullscreen follows the sensor between the two landscape
                // directions; otherwise it is fixed landscape.
                if (isAutoRotateEnabled()) {
                    ActivityUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    ActivityUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                Logger.info(TAG, "full_orientation:" + ActivityUtils.getOrientation(activity));
                HashMap<String, String> extra = new HashMap<String, String>(2);
                extra.put("url", currentVideo.url);
                StatsTracker.trackEventWithParams(PLAY_VIEW_SOURCE, "fullscreen", extra);
                if (viewHolder.playerChild != null) {
                    viewHolder.playerChild.setOnTouchListener(null);
                }
                // Fullscreen makes both the container and the player fill their parent and hides
                // the bottom info.
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                if (playerParams != null) {
                    playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                viewHolder.bottomInfo.setVisibility(View.GONE);

                // Going fullscreen from the shrunken layout restores the expanded position, so
                // leaving fullscreen returns to STATE_EXPANDED.
                if (viewState == STATE_MINIMIZED) {
                    viewHolder.rootView.setY(0);
                    viewHolder.bottomInfo.setAlpha(1);
                    viewState = STATE_EXPANDED;
                }
            } else {
                // forcePortrait is set by the back key and holds for one exit only. It forces
                // portrait even when auto-rotate is on, and it is cleared right after.
                if (forcePortrait || !isAutoRotateEnabled()) {
                    ActivityUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ActivityUtils.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                }
                forcePortrait = false;
                if (viewHolder.playerChild != null) {
                    applyTouchBlock(viewHolder.playerChild);
                }
                // Leaving fullscreen keeps full width; the YouTube player wraps its height while
                // the web player gets the fixed web_play_h dimension.
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (playerParams != null) {
                    playerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    if (isYoutubeAvailable()) {
                        playerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        playerParams.height = (int) getResources().getDimension(R.dimen.web_play_h);
                    }
                }
                viewHolder.bottomInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void applyTouchBlock(View view) {
    }

    /**
     * Static and reading titleView, viewsView and titleBar without null checks, so onCreateView
     * must have filled the holder first. An empty vcount hides the view count.
     */
    private static void bindSuggestionHeader(ViewHolder viewHolder, final Video video, Context context) {
        viewHolder.titleView.setText(video.title);
        if (TextFormatter.isEmpty(video.vcount)) {
            viewHolder.viewsView.setVisibility(View.GONE);
        } else {
            viewHolder.viewsView.setVisibility(View.VISIBLE);
            viewHolder.viewsView.setText(context.getString(R.string.views, TextFormatter.formatCount(video.vcount)));
        }

        BaseTag baseTag = null;
        // Only the first tag from the collection's iterator is used; the title bar gets a click
        // listener only when that tag has a non-empty name.
        if (video.getTags() != null) {
            final Collection tagCollection = video.getTags();
            if (tagCollection != null && tagCollection.size() > 0) {
                if (tagCollection.size() > 0) {
                    baseTag = (BaseTag) tagCollection.iterator().next();
                }
            }
        }
        if (baseTag != null && baseTag.name.length() > 0) {
            viewHolder.titleBar.setOnClickListener(new EmptyClickListener());
        } else {
            viewHolder.titleBar.setOnClickListener(null);
        }
    }

    @Override
    public void onAdStarted() {
        Logger.info(TAG, "onAdStarted");
    }

    /**
     * Every error is tracked by name. NOT_PLAYABLE reports the urlId as a dead link; NETWORK_ERROR
     * reloads once when the network is up and the panel is open; UNKNOWN and BLOCKED_FOR_APP are
     * only tracked. Exceptions during a reload are swallowed.
     */
    @Override
    public void onError(YouTubePlayer.ErrorReason error) {
        Analytics.trackEvent("video_failed", error.name(), "");
        if (error == YouTubePlayer.ErrorReason.NOT_PLAYABLE) {
            if (currentVideo != null && currentVideo.urlId != null) {
                DeadLinkRequestHandler.DeadLinkRequest deadLinkRequest = new DeadLinkRequestHandler.DeadLinkRequest(currentVideo.urlId);
                ServiceManager.getInstance().getEventBus().post(deadLinkRequest);
            }
        } else if (error == YouTubePlayer.ErrorReason.NETWORK_ERROR) {

            if (!hasReportedError) {
                if (DeviceInfo.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {

                    try {
                        if (viewState != STATE_CLOSED) {
                            if (!hasReportedError) {
                                hasReportedError = true;
                                if (viewHolder != null) {
                                    if (viewHolder.player != null) {
                                        viewHolder.player.loadVideo(currentVideo.getVideoId(), resumePosition);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else if (error == YouTubePlayer.ErrorReason.INTERNAL_ERROR) {
            try {
                if (viewState != STATE_CLOSED) {
                    if (!hasReportedError) {
                        hasReportedError = true;
                        if (viewHolder != null) {
                            if (viewHolder.player != null) {
                                viewHolder.player.loadVideo(currentVideo.getVideoId(), resumePosition);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        } else if (error == YouTubePlayer.ErrorReason.UNKNOWN) {
        } else if (error == YouTubePlayer.ErrorReason.BLOCKED_FOR_APP) {
        } else if (error == YouTubePlayer.ErrorReason.PLAYER_VIEW_NOT_VISIBLE) {
            // In this branch and the INTERNAL_ERROR branch, playback is restarted from
            // resumePosition at most once per video. hasReportedError is reset on each new load,
            // and no restart happens while in STATE_CLOSED.
            if (viewState != STATE_CLOSED) {
                try {
                    if (!hasReportedError) {
                        hasReportedError = true;
                        viewHolder.player.loadVideo(currentVideo.getVideoId(), resumePosition);
                    }
                } catch (Exception e) {

                }

            }
        }
    }

    @Override
    public void onLoaded(String videoId) {
        // Marks the end of loading: the load time since playVideo is reported and the buffer timer
        // for onPlaying starts.
        bufferStartTime = System.currentTimeMillis();
        Logger.info(TAG, "onLoaded");
        if (playStartTime != 0) {
            StatsTracker.trackPageStat("video_load", System.currentTimeMillis() - playStartTime);
        }
    }

    @Override
    public void onLoading() {
        Logger.info(TAG, "onLoading");
    }

    /**
     * Stats are sent only while the panel is open: playok, then playend with the same map plus the
     * position. Autoplay runs whatever the state.
     */
    @Override
    public void onVideoEnded() {
        Logger.info(TAG, "onVideoEnded");
        if (viewState != STATE_CLOSED) {
            if (page != null && currentVideo != null) {
                HashMap<String, String> extra = new HashMap<String, String>(4);
                extra.put("url", currentVideo.url);
                StatsTracker.trackEventWithParams(page, "playok", extra);
                extra.put("playtime", String.valueOf(viewHolder.player.getCurrentTimeMillis()));
                StatsTracker.trackEventWithParams(page, "playend", extra);
            }
            Analytics.trackEvent(this.gaPage, "play_all", fromSource);
            Analytics.trackVideoDetail(1, viewHolder.player.getCurrentTimeMillis());
        }
        // 播放列表当前的第一个元素
        final ListAdapter adapter = viewHolder.suggestionList.getAdapter();
        // Position 0 is the header, so the scan starts at 1 and plays the first item with
        // videoShowType 0. With items at 1 of type 1 and at 2 of type 0, item 2 plays; a count of
        // 1 means only the header and nothing plays.
        if (adapter != null && adapter.getCount() > 1) {
            final int maxNumber = adapter.getCount();
            int number = 1;
            while (number < maxNumber) {
                Video video = (Video) adapter.getItem(number);
                if (video != null) {
                    if (video.videoShowType == 0) {
                        playSuggestion(video);
                        break;
                    }
                }
                ++number;
            }
        }
    }

    /**
     * Increments the shared floor before reporting, so the first autoplay after a reset reports
     * floor 2. Search suggestions also move PlaylistPager by one; playback then goes through the
     * YouTube or web path, and an open comment fragment is switched to the new video.
     */
    private void playSuggestion(final Video video) {
        if (video != null) {
            HashMap<String, String> extra = new HashMap<String, String>(3);
            extra.put("url", video.url);
            extra.put("urlid", video.urlId);
            ++VideoDetailFragment.floor;
            extra.put("floor", String.valueOf(VideoDetailFragment.floor));
            StatsTracker.trackEventWithParams(suggestionTag, "clickplay", extra);
            Analytics.trackEvent(this.suggestionGaPage, "clickplay", "");
            // 检测并移动播放列表
            if (VideoDetailFragment.RECOMMEND_SEARCH_SOURCE.equals(suggestionTag)) {
                PlaylistPager.instance.movePosition(1);
            }
            if (isYoutubeAvailable()) {
                // 开始播放视频
                try {
                    playVideo(video, PLAY_VIEW_SOURCE, this.suggestionGaPage);

                } catch (Exception e) {
                    YouTubePlayer player = viewHolder.player;
                    if (player != null) {
                        try {// 让播放器停止
                            player.release();
                        } catch (Exception e1) {
                        }
                    }
                    viewHolder.youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
                }
            } else {
                loadVideoWithSource(video, PLAY_VIEW_SOURCE, this.suggestionGaPage);
            }
            if (getChildFragmentManager() != null) {
                CommentAndTagFragment fragment = (CommentAndTagFragment) getChildFragmentManager().findFragmentByTag(COMMENT_FRAGMENT_TAG);
                if (fragment != null) {
                    fragment.showVideo(video);
                }
            }
        }
    }

    /**
     * A video that starts after the panel has closed is paused at once, so it does not play
     * off-screen.
     */
    @Override
    public void onVideoStarted() {
        if (viewState == STATE_CLOSED) {
            if (viewHolder != null && viewHolder.player != null) {
                try {
                    viewHolder.player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBuffering(boolean isBuffering) {
        Logger.info(TAG, "onBuffering");
    }

    @Override
    public void onPaused() {
        Logger.info(TAG, "onPaused");
        // play_stop is tracked only while the fragment is visible, the panel is open and the
        // fragment is attached.
        if (!isHidden() && viewState != STATE_CLOSED) {
            if (!this.isDetached()) {
                Analytics.trackEvent(gaPage, "play_stop", fromSource);
            }
        }
    }

    @Override
    public void onPlaying() {
        // Only the first start per video is reported. playVideo and loadVideoDetail reset
        // hasStartedPlay. bufferTime runs from the moment onLoaded reported the load.
        if (!hasStartedPlay) {
            hasStartedPlay = true;// 仅限首次开始播放
            Analytics.trackEvent(gaPage, "play_start", fromSource);
            if (currentVideo != null) {
                HashMap<String, String> extra = new HashMap<String, String>(4);
                extra.put("url", currentVideo.url);
                extra.put("bufferTime", String.valueOf(System.currentTimeMillis() - bufferStartTime));
                StatsTracker.trackEventWithParams(page, "playstart", extra);
            }
        }
    }

    @Override
    public void onSeekTo(int pos) {
        Analytics.trackEvent(this.gaPage, "video_seek", fromSource);
    }

    @Override
    public void onStopped() {
    }

    /**
     * Views are found in onCreateView; player, playerView and playerChild are set later in
     * onInitializationSuccess, and webPlayer only on the web path.
     */
    static class ViewHolder {
        YouTubePlayerSupportFragment youtubeFragment;
        YouTubePlayer player;
        View playerView;
        View playerChild;
        LinearLayout playerContainer;
        View bottomInfo;
        View progressBar;
        ListView suggestionList;
        TextView titleView;
        TextView viewsView;
        View titleBar;
        View rootView;
        View heartButton;
        View commentButton;
        View unusedView;
        TextView suggestionTitle;
        Button reloadButton;
        ScrollView errorView;
        WebPlayerFragment webPlayer;

        private ViewHolder() {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Saves only when a video is playing; the keys written by saveVideoState are read back in
        // onViewStateRestored.
        if (outState != null && currentVideo != null) {
            saveVideoState(outState, currentVideo);
        }
    }

    /**
     * Stores urlid, url, title, description, vcount and likes plus the page names and suggestion
     * tag, all under the same keys onViewStateRestored reads.
     */
    private void saveVideoState(Bundle outState, Video video) {
        outState.putString("urlid", video.urlId);
        outState.putString("url", video.url);
        outState.putString("title", video.title);
        outState.putString("description", video.description);
        outState.putString("vcount", video.vcount);
        outState.putInt("likes", video.likes);
        outState.putString("page", page);
        outState.putString("gaPage", gaPage);
        outState.putString("sugg", suggestionTag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置错误提示的显示和隐藏
     *
     * @param isVisible
     */
    void setErrorVisible(boolean isVisible) {

        if (viewHolder.errorView != null) {
            if (isVisible) {
                viewHolder.errorView.setVisibility(View.VISIBLE);
                viewHolder.suggestionTitle.setVisibility(View.GONE);
            } else {
                viewHolder.errorView.setVisibility(View.GONE);
                viewHolder.suggestionTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds a Video from the saved fields and plays it through the path matching the current
     * player; the play call may overwrite the restored suggestionTag with the tag for its source.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Video video = new Video();
            video.url = savedInstanceState.getString("url");
            video.urlId = savedInstanceState.getString("urlid");
            video.title = savedInstanceState.getString("title");
            video.description = savedInstanceState.getString("description");
            video.vcount = savedInstanceState.getString("vcount");
            video.likes = savedInstanceState.getInt("likes");
            String page = savedInstanceState.getString("page");
            String gaPage = savedInstanceState.getString("gaPage");
            this.suggestionTag = savedInstanceState.getString("sugg");
            if (isYoutubeAvailable()) {
                playVideo(video, page, gaPage);
            } else {
                loadVideoWithSource(video, page, gaPage);
            }
        }
    }

    /**
     * Releases the YouTube player if there is one; an exception from release is logged rather than
     * thrown.
     */
    public void releaseYoutubePlayer() {
        Logger.info(TAG, "releaseYoutubeService:" + viewHolder);
        if (viewHolder != null) {
            Logger.info(TAG, "releaseYoutubeService:player=" + viewHolder.player);
            if (viewHolder.player != null) {
                try {
                    Logger.info(TAG, "releaseYoutubeService");
                    viewHolder.player.release();
                } catch (Exception e1) {
                    Logger.info(TAG, "releaseYoutubeService e = " + e1.getLocalizedMessage(), e1);
                }
            }
        }
    }

    /**
     * No-op listener base so each animation listener overrides only the callbacks it needs.
     */
    abstract static class SimpleAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }
    }

    /**
     * Used as the evaluator of a ValueAnimator, so each frame's evaluate call also writes the
     * width into the view's layout params, resizing the view as the animation runs.
     */
    static class WidthEvaluator extends IntEvaluator {
        private View view;
        private ViewGroup.LayoutParams layoutParams;

        public WidthEvaluator(View view) {
            this.view = view;
            this.layoutParams = view.getLayoutParams();
        }

        @Override
        public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
            // A null start falls back to the view's current width; from 1080 to 400 at fraction
            // 0.25 the result is 1080 - 0.25 × 680 = 910.
            if (startValue == null) {
                startValue = Integer.valueOf(view.getWidth());
            }
            int width = super.evaluate(fraction, startValue, endValue);
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
            return width;
        }
    }

}
