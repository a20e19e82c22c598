// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (the player API is served by no registry).
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The fragment that holds a player. initialize reports success with a new player as soon as the
 * fragment's view exists: at once when it already does, otherwise when the view is created.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener pendingListener;
    private YouTubePlayer player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * developerKey is ignored and failure is never reported, unlike the library, which checks the
     * key with the YouTube service and may call onInitializationFailure.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (getView() != null) {
            reportInitialized();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext()) {
            // A player view is 16:9 of its width unless its parent fixes its height.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(widthMeasureSpec) * 9 / 16, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // The surface the real player draws the video on.
        frame.addView(new View(inflater.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (pendingListener != null) {
            reportInitialized();
        }
    }

    @Override
    public void onDestroyView() {
        if (player != null) {
            player.release();
        }
        super.onDestroyView();
    }

    /** The player handed out by the last initialization, or null. */
    public YouTubePlayer getPlayer() {
        return player;
    }

    private void reportInitialized() {
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        if (player != null) {
            player.release();
        }
        player = new YouTubePlayer();
        // wasRestored is always false; the library passes true when a player is restored after the
        // fragment is recreated.
        listener.onInitializationSuccess(this, player, false);
    }
}
