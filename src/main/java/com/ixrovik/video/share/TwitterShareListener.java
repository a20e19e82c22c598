/*
 * Handles a tap on the Twitter button. If the Twitter app is installed, it records a share event
 * and builds a web intent URL carrying the encoded title and share link. It then sends that URL to
 * the first installed activity from a com.twitter package that can open it. Any exception along
 * the way ends in the same "no twitter" toast as a missing app.
 */
package com.ixrovik.video.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.widget.ToastUtil;
import com.ixrovik.video.util.UrlUtils;
import com.ixrovik.video.stats.StatsTracker;

import java.util.HashMap;
import java.util.List;

final class TwitterShareListener implements View.OnClickListener {
    final Activity activity;
    final Video video;
    final PopupWindow popupWindow;

    TwitterShareListener(Activity activity, Video video, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.popupWindow = window;
    }

    @Override
    public void onClick(View v) {
        try {
            if (AppInfo.isAppInstalled(activity, "com.twitter.android")) {
                HashMap<String, String> params = new HashMap<String, String>(2);
                params.put("url", video.url);
                StatsTracker.trackEventWithParams(SharePopupFactory.shareSource, "twitter", params);
                String tweetUrl = "https://twitter.com/intent/tweet?text=%s&url=%s";
                // String.format interprets only the pattern, so % signs produced by encoding the
                // arguments are not read as format specifiers.
                String url = String.format(tweetUrl, UrlUtils.encode(video.title), UrlUtils.encode(SharePopupFactory.buildShareUrl(video)));
                Logger.info(SharePopupFactory.TAG, "twitter shared url = " + url);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Lists every activity that handles the VIEW intent, which can include browsers;
                // the loop narrows this to a package whose lowercased name starts with
                // "com.twitter".
                List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(i, 0);
                for (ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                        i.setPackage(info.activityInfo.packageName);
                        activity.startActivity(i);
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        // Stops at the first match. If none matches, nothing starts, no toast
                        // shows and the popup stays open.
                        break;
                    }
                }
            } else {
                ToastUtil.showRes(activity, R.string.no_twitter, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showRes(activity, R.string.no_twitter, 2000);
        }
    }
}
