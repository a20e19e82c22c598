/*
 * Tests the favourite and history jobs against the app database. Each request is posted through
 * BusRecorder and the matching event is read back, and reset closes the database between tests.
 * heart is passed as the sender of the favourite requests so a test can check that the event
 * carries the same object back.
 */
package com.ixrovik.video.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.handler.UserDataHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourite and history jobs, posted on the bus as the screens post them and carried out by
 * UserDataHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataJobsTest {
    /**
     * A plain Object used only for its identity, compared with assertSame.
     */
    private final Object heart = new Object();
    private BusRecorder bus;

    @Before
    public void setUp() {
        bus = BusRecorder.start();
    }

    @After
    public void tearDown() throws Exception {
        BusRecorder.reset();
    }

    /**
     * The url and title are built from the id, so each video gets its own url, and each test uses
     * a different id.
     */
    private static Video video(String id) {
        Video video = new Video();
        video.urlId = id;
        video.url = "https://www.youtube.com/watch?v=" + id;
        video.title = "Video " + id;
        return video;
    }

    /**
     * Looks the video up by url; added is true when a favourite with that url is stored.
     */
    private boolean isFavourite(Video video) {
        return bus.post(new UserDataHandler.FavoriteLookupRequest(heart, true, 0, video.url),
                UserDataHandler.FavoriteLookupEvent.class).added;
    }

    @Test
    public void favouriteIsAddedOnceAndListed() {
        Video video = video("aaaaaaaaaaa");
        UserDataHandler.FavoriteAddEvent added = bus.post(
                new UserDataHandler.FavoriteAddRequest(heart, true, new FavoriteVideo(video)), UserDataHandler.FavoriteAddEvent.class);
        UserDataHandler.FavoriteAddEvent again = bus.post(
                new UserDataHandler.FavoriteAddRequest(heart, true, new FavoriteVideo(video)), UserDataHandler.FavoriteAddEvent.class);
        UserDataHandler.FavoritesEvent all = bus.post(new UserDataHandler.FavoritesRequest(this, true),
                UserDataHandler.FavoritesEvent.class);

        assertSame(heart, added.request.sender);
        assertTrue(added.matched && added.changed);
        // Adding the same url a second time matches the stored row but changes nothing, so the
        // list below holds one favourite.
        assertTrue(again.matched);
        assertFalse(again.changed);
        assertEquals(1, all.favorites.size());
        assertEquals(video.url, all.favorites.get(0).url);
    }

    @Test
    public void favouriteIsRemoved() {
        Video video = video("bbbbbbbbbbb");
        bus.post(new UserDataHandler.FavoriteAddRequest(heart, true, new FavoriteVideo(video)), UserDataHandler.FavoriteAddEvent.class);

        UserDataHandler.FavoriteRemoveEvent removed = bus.post(new UserDataHandler.FavoriteRemoveRequest(heart, true, video.url),
                UserDataHandler.FavoriteRemoveEvent.class);

        assertTrue(removed.matched && removed.changed);
        // The lookup runs after the remove event has arrived, so it reflects the removal.
        assertFalse(isFavourite(video));
    }

    @Test
    public void lookupTellsWhetherAVideoIsAFavourite() {
        Video liked = video("ccccccccccc");
        bus.post(new UserDataHandler.FavoriteAddRequest(heart, true, new FavoriteVideo(liked)), UserDataHandler.FavoriteAddEvent.class);

        assertTrue(isFavourite(liked));
        assertFalse(isFavourite(video("ddddddddddd")));
    }

    @Test
    public void playedVideoGoesToHistoryWithoutAnAnswer() {
        // No answer is awaited here, so the request goes straight onto the bus instead of through
        // bus.post.
        UserDataHandler.HistoryAddRequest request = new UserDataHandler.HistoryAddRequest(null, false, new HistoryVideo(video("eeeeeeeeeee")));
        ServiceManager.getInstance().getEventBus().post(request);

        // The history is read right after posting, with no idling, so this relies on the row being
        // stored while post runs.
        assertEquals("Video eeeeeeeeeee", VideoDao.getHistoryReversed().get(0).title);
        // The recorder receives what is posted too, so its single event is the request itself,
        // with no answer after it.
        assertEquals(1, bus.events.size());
    }
}
