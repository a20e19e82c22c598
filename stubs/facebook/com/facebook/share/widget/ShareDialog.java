// Stand-in for the Facebook SDK's ShareDialog (the Facebook SDK is served only as an AAR).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The share dialog without Facebook's screens: show keeps the content it was given and reports
 * the share as done to the registered callback. No post is made, so the result has no post id.
 */
public class ShareDialog {
    private final List<ShareLinkContent> shownContents = new ArrayList<>();
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /**
     * Link content is the only kind this dialog can show.
     */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // The callbackManager is ignored; the library registers the callback with it and delivers
        // the result through its onActivityResult.
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        shownContents.add(content);
        if (callback != null) {
            callback.onSuccess(new Sharer.Result(null));
        }
    }

    /** Every content shown through this dialog, oldest first. */
    public List<ShareLinkContent> getShownContents() {
        return shownContents;
    }
}
