/*
 * Checks for a newer app version through the event bus. The constructor registers the instance,
 * UpdateChecker.check posts an AppVersionRequest with that instance as sender, and
 * onEventMainThread receives the answer. The answer either opens the stored URL or shows
 * UpdateDialog. The url field links the response to update(), which does nothing until a response
 * has set it.
 */
package com.ixrovik.video.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.response.VideoDetailResponse;
import com.ixrovik.video.dialog.UpdateDialog;
import com.ixrovik.video.request.EventRequests;

import java.util.HashMap;

/**
 * Asks the server for the app's newest version; when it is newer than this build, UpdateDialog
 * shows its description, and confirm hands the download URL on to a browser. With this build up
 * to date, that URL, the app's page, opens at once.
 */
public class AppUpdater {
    public static AppUpdater instance;

    private final Activity activity;
    private String url;

    public AppUpdater(Activity activity) {
        this.activity = activity;
        // Registering in the constructor means responses can arrive as soon as the object exists.
        ServiceManager.getInstance().getEventBus().register(this);
    }

    public void update() {
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public void onEventMainThread(EventRequests.AppVersionResponseEvent event) {
        // Answers to other senders' requests are ignored, as are failed ones and those without a
        // VideoDetailResponse.
        if (event.request.sender != this || !event.success || !(event.data instanceof VideoDetailResponse)) {
            return;
        }
        // AppVersionParser keeps url in summary, description in url, version in title and
        // version_no in cover.
        VideoDetailResponse detail = (VideoDetailResponse) event.data;
        // A nonzero code or a missing version number ends handling here, leaving url unchanged.
        if (detail.code != 0 || detail.cover == null) {
            return;
        }
        url = detail.summary;
        // cover must hold an integer string. For example, with a build at version code 41, a cover
        // of "41" opens the URL and "42" shows the dialog.
        if (Integer.parseInt(detail.cover) <= AppInfo.getVersionCode()) {
            update();
            return;
        }
        HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("updateUrl", detail.summary);
        info.put("updateDescription", detail.url);
        info.put("updateVersion", detail.title);
        info.put("version_no", detail.cover);
        new UpdateDialog(activity, info, R.style.UpdateDialog).show();
    }

    public static class UpdateChecker {
        public static void check() {
            // Does nothing while instance is null.
            if (instance != null) {
                ServiceManager.getInstance().getEventBus().post(new EventRequests.AppVersionRequest(instance, null));
            }
        }
    }
}
