/*
 * Each request type has its own onEvent method, which reads or writes VideoDao and builds a
 * ResultEvent; answer then posts it only when needsCallback is set. Add and remove check hasUrl
 * before writing, so the answer can tell whether the store really changed. History saves run the
 * same way but never answer, whatever needsCallback says.
 */
package com.ixrovik.video.event.handler;

import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.event.BaseSubscriber;
import com.ixrovik.video.event.RequestEvent;
import com.ixrovik.video.event.ResultEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Carries out the favourite and watch-history requests on VideoDao. An answer is posted only when
 * the request asks for one.
 */
public class UserDataHandler extends BaseSubscriber {

    public UserDataHandler(EventBus bus) {
        super(bus);
    }

    public void onEvent(FavoritesRequest request) {
        List<FavoriteVideo> favorites = VideoDao.getAllVideos();
        // A null list from getAllVideos marks failure; an empty list still counts as success.
        answer(request, new FavoritesEvent(request, favorites != null, favorites));
    }

    public void onEvent(FavoriteAddRequest request) {
        FavoriteVideo video = (FavoriteVideo) request.payload;
        // Read before the save, because after it the url is present whether or not it was new.
        boolean had = VideoDao.hasUrl(video.url);
        boolean saved = VideoDao.saveVideo(video);
        // success and matched both carry the save result; changed is true only for a new url:
        // had=false and saved=true gives true, while re-adding gives false.
        answer(request, new FavoriteAddEvent(request, saved, saved, saved && !had));
    }

    public void onEvent(FavoriteRemoveRequest request) {
        // Checked first so the answer can tell a real removal from a delete of a url that was
        // never stored.
        boolean had = VideoDao.hasUrl(request.url);
        boolean deleted = VideoDao.deleteVideoByUrl(request.url);
        // changed needs both a delete and prior presence: had=false with deleted=true yields
        // changed=false.
        answer(request, new FavoriteRemoveEvent(request, deleted, deleted, deleted && had));
    }

    public void onEvent(FavoriteLookupRequest request) {
        // success is always true here; the lookup result travels in added.
        answer(request, new FavoriteLookupEvent(request, true, VideoDao.hasUrl(request.url)));
    }

    public void onEvent(HistoryAddRequest request) {
        // Nothing is posted even with needsCallback set, so callers cannot learn whether the save
        // worked.
        VideoDao.saveHistory((HistoryVideo) request.payload);
    }

    /**
     * The caller has already built the result; this only decides whether it is posted.
     */
    private void answer(RequestEvent request, ResultEvent result) {
        if (request.needsCallback) {
            postEvent(result);
        }
    }

    /** Asks for every favourite. */
    public static class FavoritesRequest extends RequestEvent {
        public FavoritesRequest(Object sender, boolean needsCallback) {
            super(sender, needsCallback, null);
        }
    }

    /** Adds the favourite that is its payload. */
    public static class FavoriteAddRequest extends RequestEvent {
        public FavoriteAddRequest(Object sender, boolean needsCallback, FavoriteVideo video) {
            super(sender, needsCallback, video);
        }
    }

    /** Removes the favourite with the given url. */
    public static class FavoriteRemoveRequest extends RequestEvent {
        public final String url;

        public FavoriteRemoveRequest(Object sender, boolean needsCallback, String url) {
            // The url is also the payload, so a subscriber reading either sees the same string.
            super(sender, needsCallback, url);
            this.url = url;
        }
    }

    /** Asks whether the given url is a favourite. */
    public static class FavoriteLookupRequest extends RequestEvent {
        public final String url;

        /**
         * Unlike the other requests, payload and url are separate here; the handler reads only
         * url.
         */
        public FavoriteLookupRequest(Object sender, boolean needsCallback, Object payload, String url) {
            super(sender, needsCallback, payload);
            this.url = url;
        }
    }

    /** Saves the video that is its payload to the watch history. */
    public static class HistoryAddRequest extends RequestEvent {
        public HistoryAddRequest(Object sender, boolean needsCallback, HistoryVideo video) {
            super(sender, needsCallback, video);
        }
    }

    public static class FavoritesEvent extends ResultEvent {
        public final List<FavoriteVideo> favorites;

        public FavoritesEvent(RequestEvent request, boolean success, List<FavoriteVideo> favorites) {
            super(request, success);
            this.favorites = favorites;
        }
    }

    /**
     * Answer to FavoriteAddRequest: matched when the favourite is stored, changed when it was not
     * stored before.
     */
    public static class FavoriteAddEvent extends ResultEvent {
        public final boolean matched;
        public final boolean changed;

        public FavoriteAddEvent(RequestEvent request, boolean success, boolean matched, boolean changed) {
            super(request, success);
            this.matched = matched;
            this.changed = changed;
        }
    }

    /**
     * Answer to FavoriteRemoveRequest: matched when the favourite is gone, changed when it was stored
     * before.
     */
    public static class FavoriteRemoveEvent extends ResultEvent {
        public final boolean matched;
        public final boolean changed;

        public FavoriteRemoveEvent(RequestEvent request, boolean success, boolean matched, boolean changed) {
            super(request, success);
            this.matched = matched;
            this.changed = changed;
        }
    }

    /** Answer to FavoriteLookupRequest: added tells whether the url is a favourite. */
    public static class FavoriteLookupEvent extends ResultEvent {
        public final boolean matched;
        public final boolean added;
        public FavoriteVideo favorite;

        public FavoriteLookupEvent(RequestEvent request, boolean matched, boolean added) {
            // matched doubles as success, and the handler always passes true for it.
            super(request, matched);
            this.matched = matched;
            this.added = added;
        }
    }
}
