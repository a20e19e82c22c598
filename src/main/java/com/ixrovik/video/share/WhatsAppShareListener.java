/*
 * Handles a tap on the WhatsApp button. If the app is installed, it records a share event and
 * sends a plain-text share aimed at the WhatsApp package through a system chooser titled "Share
 * with". Otherwise it only shows a toast.
 */
package com.ixrovik.video.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.AppInfo;
import com.ixrovik.video.widget.ToastUtil;

import java.util.HashMap;

final class WhatsAppShareListener implements View.OnClickListener {
    final Activity activity;
    final Video video;
    final PopupWindow popupWindow;
    WhatsAppShareListener(Activity activity, Video video, PopupWindow window) {
        this.activity = activity;
        this.video = video;
        this.popupWindow = window;
    }
    @Override
    public void onClick(View v) {
        if(!AppInfo.isAppInstalled(activity, "com.whatsapp")) {
            ToastUtil.showRes(activity, R.string.no_whatsapp, 2000);
        } else {
            HashMap<String, String> params = new HashMap<String, String>(2);
            params.put("url", video.url);
            StatsTracker.trackEventWithParams(SharePopupFactory.shareSource, "whatsapp", params);
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            waIntent.setPackage("com.whatsapp");
            // The text is the link from buildShareUrl alone; the title travels separately as
            // EXTRA_TITLE.
            waIntent.putExtra(Intent.EXTRA_TEXT, SharePopupFactory.buildShareUrl(video));
            waIntent.putExtra(Intent.EXTRA_TITLE, video.title);
            activity.startActivity(Intent.createChooser(waIntent, "Share with"));
            // Dismissal runs after startActivity returns, so an exception from launching leaves
            // the popup open.
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }
    }
}
