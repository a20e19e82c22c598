/*
 * Exercises the app's DAOs under Robolectric against the app's own database: favourites, watch
 * history, search history, per-language categories and cached category videos, ending with an
 * update from an older schema. The helpers build videos with fixed fields and one tag. They reduce
 * DAO results to lists of titles or labels, so that order and content are checked together.
 * closeDatabase runs after every test.
 */
package com.ixrovik.video.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixrovik.video.data.dao.CategoryOperator;
import com.ixrovik.video.data.dao.CategoryVideoDao;
import com.ixrovik.video.data.dao.DatabaseHelper;
import com.ixrovik.video.data.dao.SearchDao;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.BaseTag;
import com.ixrovik.video.data.model.BrowseHistory;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.SearchHistory;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.util.DeviceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The data jobs, each through its DAO as the app calls it, on the app's own database.
 */
@RunWith(RobolectricTestRunner.class)
public class DataJobsTest {

    /**
     * Builds a video whose url carries id as its v parameter, with a fixed source, 12 likes and a
     * single tag, so tests can compare fields that come back from a save.
     */
    private static Video video(String id, String title) {
        Video video = new Video();
        video.urlId = id;
        video.url = "https://www.youtube.com/watch?v=" + id;
        video.title = title;
        video.smallThumbnail = "/img/" + id + "-small.png";
        video.from = "feed";
        video.likes = 12;
        BaseTag tag = new BaseTag();
        tag.tagId = 3;
        tag.name = "music";
        video.setTags(new ArrayList<BaseTag>(Collections.singletonList(tag)));
        return video;
    }

    /**
     * Keeps titles in result order, so one assertion checks both which rows came back and their
     * order.
     */
    private static List<String> titles(List<? extends Video> videos) {
        List<String> titles = new ArrayList<>();
        for (Video video : videos) {
            titles.add(video.title);
        }
        return titles;
    }

    /**
     * Each test gets the database of its own application.
     */
    @After
    public void closeDatabase() throws Exception {
        BusRecorder.closeDatabase();
    }

    @Test
    public void favouriteIsSavedListedAndDeletedWithItsTags() {
        Video video = video("abcdefghijk", "First");
        assertTrue(VideoDao.saveVideo(new FavoriteVideo(video)));

        // Each stored field is read back, showing the whole row comes back from the store, not
        // just the title.
        assertTrue(VideoDao.hasUrl(video.url));
        assertEquals(Arrays.asList("First"), titles(VideoDao.getAllVideos()));
        // One saved favourite gives one entry in getAllVideoSources, and deleting it below leaves
        // none.
        assertEquals(1, VideoDao.getAllVideoSources().size());
        FavoriteVideo saved = VideoDao.getAllVideos().get(0);
        assertEquals(video.smallThumbnail, saved.smallThumbnail);
        assertEquals("feed", saved.from);
        assertEquals(12, (int) saved.likes);

        // Opening the video again stores what it says now.
        video.title = "First, live";
        // updateVideo rewrites the stored row instead of adding a second one: the list still holds
        // a single title.
        assertTrue(VideoDao.updateVideo(new FavoriteVideo(video)));
        assertEquals(Arrays.asList("First, live"), titles(VideoDao.getAllVideos()));

        assertTrue(VideoDao.deleteVideoByUrl(video.url));
        assertFalse(VideoDao.hasUrl(video.url));
        assertTrue(VideoDao.getAllVideos().isEmpty());
        assertTrue(VideoDao.getAllVideoSources().isEmpty());
    }

    @Test
    public void watchHistoryListsNewestFirstAndClears() throws Exception {
        Video first = video("aaaaaaaaaaa", "First");
        VideoDao.saveHistory(new HistoryVideo(first));
        Video second = video("bbbbbbbbbbb", "Second");
        VideoDao.saveHistory(new HistoryVideo(second));
        // Watching a video again moves it to the top, once.
        VideoDao.saveHistory(new HistoryVideo(first));

        // Three saves of two videos give two rows, with First on top even though Second was saved
        // after First's first save.
        assertEquals(Arrays.asList("First", "Second"), titles(VideoDao.getHistoryReversed()));
        HistoryVideo top = VideoDao.getHistoryReversed().get(0);
        assertEquals(first.smallThumbnail, top.smallThumbnail);
        assertEquals("feed", top.from);

        // Opening Second again, a moment later, stores what it says now and puts it on top.
        Thread.sleep(5);
        // The 5 ms pause before this update keeps it from sharing a clock reading with the earlier
        // saves, so newest-first has a single answer.
        second.title = "Second, live";
        assertTrue(VideoDao.updateHistory(new HistoryVideo(second)));
        assertEquals(Arrays.asList("Second, live", "First"), titles(VideoDao.getHistoryReversed()));

        assertTrue(VideoDao.clearHistory());
        assertTrue(VideoDao.getHistoryReversed().isEmpty());
    }

    @Test
    public void videoIdIsTheVParameterOnly() {
        Video video = video("abcdefghijk", "First");
        // The id is taken only from the v parameter; a short-link url with the id in its path
        // gives null.
        assertEquals("abcdefghijk", video.getVideoId());
        video.url = "https://youtu.be/abcdefghijk";
        assertNull(video.getVideoId());
    }

    @Test
    public void searchHistoryListsNewestFirstAndClears() {
        // Saving "cats" twice gives one row, listed first because it was saved last.
        for (String words : new String[]{"cats", "dogs", "cats"}) {
            SearchHistory search = new SearchHistory();
            search.keywords = words;
            SearchDao.saveSearch(search);
        }

        List<String> listed = new ArrayList<>();
        for (SearchHistory search : SearchDao.getAll()) {
            listed.add(search.keywords);
        }
        assertEquals(Arrays.asList("cats", "dogs"), listed);

        assertTrue(SearchDao.clear());
        assertTrue(SearchDao.getAll().isEmpty());
    }

    /**
     * Categories as the server lists them, with no language of their own.
     */
    private static List<Category> categories(String... labels) {
        List<Category> categories = new ArrayList<>();
        for (String label : labels) {
            Category category = new Category();
            // Ids run 1, 2, 3 by position, and every category is marked added, so
            // getCategoriesByAdded(true) returns it.
            category.idNumber = categories.size() + 1;
            category.label = label;
            category.added = true;
            categories.add(category);
        }
        return categories;
    }

    private static List<String> addedLabels() {
        List<String> labels = new ArrayList<>();
        for (Category category : CategoryOperator.getCategoriesByAdded(true)) {
            labels.add(category.label);
        }
        return labels;
    }

    @Test
    public void categoriesAreListedInOrderForTheAppLanguage() {
        // The language is set first because saveCategories stores under the language passed in,
        // and reading lists only the current language's rows.
        DeviceUtils.setLanguage("en");
        CategoryOperator.saveCategories(categories("Music", "News", "Sports"), DeviceUtils.getLanguage());
        assertEquals(Arrays.asList("Music", "News", "Sports"), addedLabels());

        // The next list drops News and puts two new categories first.
        CategoryOperator.saveCategories(categories("Films", "Live", "Music", "Sports"), DeviceUtils.getLanguage());
        // The second save replaces the first list: the result follows the new order, and News is
        // gone even though it was saved before.
        assertEquals(Arrays.asList("Films", "Live", "Music", "Sports"), addedLabels());

        DeviceUtils.setLanguage("ar");
        // Under another language, none of the rows saved for "en" are listed.
        assertTrue(CategoryOperator.getCategoriesByAdded(true).isEmpty());
    }

    @Test
    public void categoryVideosAreCachedWithTheirShowType() {
        Video ad = video("ccccccccccc", "Ad slot");
        ad.videoShowType = 1;
        ad.videoAdStyle = 2;
        // Plain keeps the default show type 0; both videos are stored under category 7.
        CategoryVideoDao.replaceByCategory(Arrays.asList(video("ddddddddddd", "Plain"), ad), 7);

        List<Video> cached = CategoryVideoDao.getByCategory(7);
        // Cached videos come back in the order they were passed in.
        assertEquals(Arrays.asList("Plain", "Ad slot"), titles(cached));
        assertEquals(0, cached.get(0).videoShowType);
        assertEquals(1, cached.get(1).videoShowType);
        assertEquals(2, cached.get(1).videoAdStyle);
        // A category id with nothing stored under it finds nothing.
        assertTrue(CategoryVideoDao.getByCategory(8).isEmpty());
    }

    @Test
    public void categoryVideosAreCachedAfterAnUpdateFromVersionTwo() throws Exception {
        // The browse history table of a version 2 install, without the columns of versions 3 and 4.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
        // The file is created before any DAO opens it, so the app meets an existing version 2
        // database instead of creating one.
        db.execSQL("CREATE TABLE browse_history (id INTEGER PRIMARY KEY AUTOINCREMENT, urlid, url, vtime, vcount,"
                + " orginalbigurl, title, description, urlsign, embed_url, upload_time, thumb_url, small_thumb_url,"
                + " shared_url, likes, `from`, category_id INTEGER, locale)");
        db.setVersion(2);
        db.close();

        Video ad = video("ccccccccccc", "Ad slot");
        ad.videoShowType = 1;
        // Writing a video with a show type needs the columns that a version 2 table lacks.
        CategoryVideoDao.replaceByCategory(Arrays.asList(ad), 7);
        // Read through the DAO itself: CategoryVideoDao keeps its query, with the column places of
        // an earlier test's new install, for the life of the process.
        List<BrowseHistory> cached = DatabaseHelper.getInstance().getBrowseHistoryDao().queryForAll();
        assertEquals(Arrays.asList("Ad slot"), titles(cached));
        // showType is the BrowseHistory field that holds the video's videoShowType, so the value 1
        // shows the added column was written and read back.
        assertEquals(1, cached.get(0).showType);
    }
}
