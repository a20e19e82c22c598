/*
 * Receives Facebook share outcomes for a BaseFragmentActivity and writes them to the log under the
 * activity's tag. A success is logged at debug level, an error with its exception, and a cancel
 * does nothing.
 */
package com.ixrovik.video.base;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.ixrovik.video.util.Logger;

class ShareCallback implements FacebookCallback {
    final BaseFragmentActivity activity;

    ShareCallback(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    public void onSuccess(Object result) {
        // The interface is used raw, so the result arrives as Object and is cast to the share
        // result type here.
        onShareSuccess((Sharer.Result) result);
    }

    public void onShareSuccess(Sharer.Result result) {
        Logger.d(activity.TAG, String.format("success: %s", result
                .toString()));
    }

    public void onCancel() {
    }

    public void onError(FacebookException e) {
        Logger.logError(activity.TAG, "share error", e);
    }
}
