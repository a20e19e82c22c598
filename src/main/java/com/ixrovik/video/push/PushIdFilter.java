package com.ixrovik.video.push;

import android.text.TextUtils;

import java.util.HashSet;

public class PushIdFilter {

    /**
     * A single instance shared by both push paths for the life of the process.
     */
    public static PushIdFilter INSTANCE = new PushIdFilter();

    private PushIdFilter() {
    }

    private HashSet<String> trackedIds = new HashSet<String>();

    public static final int MAX_TRACKED_IDS = 10;

    /** Remembers each non-empty id and returns true if it was already seen. */
    public boolean isDuplicate(String pushId) {
        // Null or empty ids are never recorded and always return false, so such pushes are never
        // filtered.
        if (!TextUtils.isEmpty(pushId)) {
            if (trackedIds.contains(pushId)) {
                return true;
            } else {
                trackedIds.add(pushId);
                return false;
            }
        }
        return false;
    }

    public int size() {
        return trackedIds.size();
    }

    public void clear() {
    }
}
