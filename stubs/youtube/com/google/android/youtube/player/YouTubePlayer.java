// Stand-in for the YouTube Android Player API's YouTubePlayer (the player API is served by no registry).
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

/**
 * A player that plays nothing on screen: it keeps the video it was asked to load, its position
 * and whether it plays, and reports each step to the listeners on the main thread, as the real
 * player does. A released player refuses every call.
 */
public class YouTubePlayer {

    /**
     * Only part of the library's ErrorReason values; others such as EMBEDDING_DISABLED are absent.
     */
    public enum ErrorReason {
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        PLAYER_VIEW_NOT_VISIBLE,
        INTERNAL_ERROR,
        UNKNOWN
    }

    public interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * This player never calls onStopped, onBuffering or onSeekTo, which the library's player
     * reports as playback changes.
     */
    public interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    public interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    /**
     * Empty here; the library's Provider declares initialize(developerKey, listener).
     */
    public interface Provider {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private OnFullscreenListener fullscreenListener;
    private String videoId;
    private boolean playing;
    private boolean released;
    /** Position reached when playback last stopped, in milliseconds. */
    private int positionMillis;
    /** Uptime at which playback last started. */
    private long playingSince;

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        checkReleased();
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        checkReleased();
        playbackListener = listener;
    }

    public void setOnFullscreenListener(OnFullscreenListener listener) {
        checkReleased();
        fullscreenListener = listener;
    }

    /**
     * The flags tell the real player which fullscreen layout work it leaves to the app; this
     * player lays nothing out, so they change nothing here.
     */
    public void setFullscreenControlFlags(int flags) {
        checkReleased();
    }

    /**
     * Loads the video and starts it at the given position: loading, loaded, started and playing
     * are reported in that order once the main thread is free.
     */
    public void loadVideo(final String id, final int startMillis) {
        checkReleased();
        stopAt(startMillis);
        videoId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || !TextUtils.equals(id, videoId)) {
                    return;
                }
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(id);
                }
                playing = true;
                playingSince = SystemClock.uptimeMillis();
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
                if (playbackListener != null) {
                    playbackListener.onPlaying();
                }
            }
        });
    }

    /**
     * Only pause is offered; the library's play, seekToMillis, cueVideo and playlist calls are
     * absent, so playback restarts only through loadVideo.
     */
    public void pause() {
        checkReleased();
        if (playing) {
            stopAt(getCurrentTimeMillis());
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }
    }

    public boolean isPlaying() {
        checkReleased();
        return playing;
    }

    public int getCurrentTimeMillis() {
        checkReleased();
        if (playing) {
            return positionMillis + (int) (SystemClock.uptimeMillis() - playingSince);
        }
        return positionMillis;
    }

    public void setFullscreen(boolean fullscreen) {
        checkReleased();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    public void release() {
        if (!released) {
            stopAt(getCurrentTimeMillis());
            released = true;
        }
    }

    /** The video last loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    /** Plays the current video to its end, as the real player does when a video finishes. */
    public void endVideo() {
        checkReleased();
        stopAt(getCurrentTimeMillis());
        if (stateListener != null) {
            stateListener.onVideoEnded();
        }
    }

    /** Stops playback with the given reason, as the real player does on a failure. */
    public void raiseError(ErrorReason reason) {
        checkReleased();
        stopAt(getCurrentTimeMillis());
        if (stateListener != null) {
            stateListener.onError(reason);
        }
    }

    private void stopAt(int millis) {
        playing = false;
        positionMillis = millis;
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
