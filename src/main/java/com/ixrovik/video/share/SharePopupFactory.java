package com.ixrovik.video.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.share.widget.ShareDialog;
import com.ixrovik.video.R;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.UrlUtils;

/**
 * easy to set up popup window
 */
public class SharePopupFactory {
    static String TAG = "PopupWindowFactory";

    /**
     * Set on every createPopup call and read by the listeners at click time, so the most recent
     * popup's source is reported for every open popup.
     */
    static String shareSource;
    /**
     * Create a share popup window which can be used to toggle share actions
     * @param activity the activity from which the popup window is to be attached
     * @param shareDialog the dialog to be used to show the facebook share dialog
     * @param video the video associated with this share operation.
     * @param shareSource the source name reported with the share events.
     * @return a configured popup window.
     */
    public static PopupWindow createPopup(Activity activity, ShareDialog shareDialog,  Video video, String shareSource) {

        // A null activity or share dialog also throws, with the same message.
        if(video == null || activity == null || shareDialog == null ) {
            throw new IllegalArgumentException("The video to be shared cannot be null");
        }
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_chooser, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        SharePopupFactory.shareSource = shareSource;
        // The container fills the full-screen popup, so tapping anywhere outside the share buttons
        // closes it.
        contentView.findViewById(R.id.share_chooser_container).setOnClickListener(new DismissClickListener(popupWindow));
        contentView.findViewById(R.id.share_twitter).setOnClickListener(new TwitterShareListener(activity, video, popupWindow));
        contentView.findViewById(R.id.share_facebook).setOnClickListener(new FacebookShareListener(activity, video, shareDialog, popupWindow));
        contentView.findViewById(R.id.share_whatapp).setOnClickListener(new WhatsAppShareListener(activity, video, popupWindow));
        return popupWindow;
    }


    /**
     * A null video throws at getVideoId. If getVideoId returns null, the query gets "vid=".
     * Each value is encoded as it is appended; the Twitter listener encodes the finished URL as a
     * whole.
     */
    static String buildShareUrl(final Video video) {
        StringBuffer url = new StringBuffer();
        if (video != null && TextUtils.isEmpty(video.urlId)) {
        }
        url.append("http://api.sharehost.example");
        url.append("/share.html");
        url.append("?vid=");
        url.append(UrlUtils.encode(video.getVideoId()));
        url.append("&urlId=");
        url.append(UrlUtils.encode(video.urlId));
        url.append("&title=");
        url.append(UrlUtils.encode(video.title));
        url.append("&vcount=");
        url.append(UrlUtils.encode(video.vcount));
        url.append("&vtime=");
        url.append(UrlUtils.encode(video.vtime));
        Logger.debug(TAG, "facebook share url :" + url.toString());
        return url.toString();
    }
}
