/*
 * Opens the share popup for the current video and logs the share to analytics. The popup is
 * anchored to the bottom of the tapped view's root. The host activity is cast to MainActivity, so
 * this listener works only inside that activity.
 */
package com.ixrovik.video.fragment;

import android.view.Gravity;
import android.view.View;

import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.share.SharePopupFactory;
import com.ixrovik.video.util.Analytics;

/**
 * 分享按钮监听
 */
class ShareClickListener implements View.OnClickListener {
    final VideoDetailFragment fragment;

    ShareClickListener(VideoDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.currentVideo != null) {
            Analytics.trackEvent(fragment.gaPage, "share_detail", fragment.fromSource);
            // The fragment's activity field is only null-checked; the popup itself is built with
            // getActivity().
            if (fragment.activity != null) {
                MainActivity activity = (MainActivity) fragment.getActivity();
                SharePopupFactory.createPopup(activity, activity.getShareDialog(), fragment.currentVideo, fragment.page).showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }
}
