/*
 * Handles a tap on the Facebook button in the share popup. It requires the Facebook app, records a
 * share event under SharePopupFactory.shareSource, then opens the SDK share dialog with the link
 * from buildShareUrl, the title and the thumbnail. shareSource is a static field that createPopup
 * overwrites, so the event carries the source of the most recently created popup.
 */
package com.ixrovik.video.share;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.widget.ToastUtil;

import java.util.HashMap;

final class FacebookShareListener implements View.OnClickListener {
    final Activity activity;
    final Video video;
    final ShareDialog shareDialog;
    final PopupWindow popupWindow;

    FacebookShareListener(Activity activity, Video video, ShareDialog shareDialog, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.shareDialog = shareDialog;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {

        // Without the app only a toast appears; no event is tracked and the popup stays open.
        if (!AppInfo.isAppInstalled(activity, "com.facebook.katana")) {
            ToastUtil.showRes(activity, R.string.no_facebook, 2000);
        } else {
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("url", video.url);
            StatsTracker.trackEventWithParams(SharePopupFactory.shareSource, "facebook", params);
            try {
                // If the dialog cannot show link content, nothing is shown, but the popup is still
                // dismissed below.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(SharePopupFactory.buildShareUrl(video)))
                            .setContentTitle(video.title)
                            .setImageUrl(video.thumbUrl == null ? null : Uri.parse(video.thumbUrl))
                            .build();
                    shareDialog.show(content);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            } catch (Exception e) {
                // An exception thrown before the dismiss leaves the popup open.
                e.printStackTrace();
            }
        }
    }
}
