package com.ixrovik.video.push;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class PushIdFilter {

    /**
     * A single instance shared by both push paths for the life of the process.
     */
    public static PushIdFilter INSTANCE = new PushIdFilter();

    private PushIdFilter() {
    }

    private HashSet<String> trackedIds = new LinkedHashSet<String>();

    public static final int MAX_TRACKED_IDS = 10;

    /**
     * Remembers each non-empty id and returns true if it was already seen. Both push paths call it
     * from their own threads; past MAX_TRACKED_IDS the oldest id is forgotten.
     */
    public synchronized boolean isDuplicate(String pushId) {
        // Null or empty ids are never recorded and always return false, so such pushes are never
        // filtered.
        if (!TextUtils.isEmpty(pushId)) {
            if (trackedIds.contains(pushId)) {
                return true;
            } else {
                if (trackedIds.size() >= MAX_TRACKED_IDS) {
                    trackedIds.remove(trackedIds.iterator().next());
                }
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
