/*
 * Handler that resets screen orientation for the video detail fragment. Any message it receives,
 * whatever its contents, lets the screen follow the full sensor again. This happens only when
 * auto-rotate is enabled, the view state is not 2 and the fragment is still attached.
 */
package com.ixrovik.video.fragment;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.ixrovik.video.util.ActivityUtils;

/**
 * 视频详情页handler
 */
class DetailHandler extends Handler {
    final VideoDetailFragment fragment;

    DetailHandler(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // All three conditions must hold. State 2 is the state CollapseAnimationListener sets, so
        // a collapsed detail view never switches back to sensor rotation.
        if (fragment.isAutoRotateEnabled() && fragment.viewState != 2 && fragment.isAdded()) {
            if (fragment.isAutoRotateEnabled()) {
                ActivityUtils.setOrientation(fragment.activity, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                ActivityUtils.setOrientation(fragment.activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
