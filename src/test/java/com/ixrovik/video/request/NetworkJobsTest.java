/*
 * Exercises each network job end to end. A test builds the request object the app would post,
 * passes it to BusRecorder.post, and casts the data of the typed result to the response model that
 * job yields. The StubServer rule serves the answers. setUp registers a fresh recorder before each
 * test, and tearDown resets the app singletons so that no queue, cache or database carries over.
 * The titles, counts and ids asserted are those the server's answers hold.
 */
package com.ixrovik.video.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.Comment;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.BrowseResponse;
import com.ixrovik.video.data.model.response.CategoryResponse;
import com.ixrovik.video.data.model.response.ChannelResponse;
import com.ixrovik.video.data.model.response.SearchResponse;
import com.ixrovik.video.data.model.response.VideoListResponse;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.LoadController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each network job: the request posted on the bus as the app posts it, answered by the stand-in
 * server, read back from its result event.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * A JUnit rule, so the server is set up and taken down around every test method.
     */
    @Rule
    public StubServer server = new StubServer();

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
     * Keeps the order of the array, so assertEquals against a List checks order as well as
     * content.
     */
    private static List<String> titles(Video[] videos) {
        List<String> titles = new ArrayList<>();
        for (Video video : videos) {
            titles.add(video.title);
        }
        return titles;
    }

    private static Video video(String urlId) {
        // Only urlId and url are set; the title and every other field keep their defaults.
        Video video = new Video();
        video.urlId = urlId;
        video.url = "https://www.youtube.com/watch?v=" + urlId + "xxxxxxxx";
        return video;
    }

    @Test
    public void categoriesLoad() {
        // The result type is nested in CategoryRequestHandler, while its data is read as a
        // CategoryListResponse.
        CategoryRequestHandler.CategoryResponse result =
                bus.post(new CategoryRequestHandler.CategoryRequest(), CategoryRequestHandler.CategoryResponse.class);

        assertTrue(result.success);
        List<String> labels = new ArrayList<>();
        for (Category category : ((CategoryListResponse) result.data).categories) {
            labels.add(category.label);
        }
        // List.equals compares position by position, so the categories must come back in this
        // exact order.
        assertEquals(List.of("Music", "Funny", "Series"), labels);
    }

    @Test
    public void categoryFeedPagesUntilTheServerHasNoMore() {
        List<Video> listed = new ArrayList<>();
        // The controller is put on the bus so it receives the page results it requested; the
        // listener registered under key 1 then adds each delivered batch to listed.
        ServiceManager.getInstance().getEventBus().register(LoadController.instance);
        LoadController.instance.addItemListener(1, new LoadController.ItemListener() {
            public void onItemsLoaded(LoadController.LoadOptions options, List<Video> videos) {
                listed.addAll(videos);
            }
            public void onGroupsLoaded(PlayTag[][] groups) {
            }
            public void onItemCount(int count) {
            }
            public void onItemAdded(Video entry) {
            }
        });
        // await is given a null request, so it takes the first CategoryVideoListResult that
        // arrives, whoever posted the request.
        LoadController.instance.requestPage(1);
        VideoListResponse first = (VideoListResponse) bus.await(
                VideoIndexRequestHandler.CategoryVideoListResult.class, null).data;
        // The second request starts at 1 with DEFAULT_CAPACITY; its result is the next one not yet
        // taken, so the first result is not returned again.
        LoadController.instance.requestRange(1, 1, LoadController.DEFAULT_CAPACITY, false);
        VideoListResponse next = (VideoListResponse) bus.await(
                VideoIndexRequestHandler.CategoryVideoListResult.class, null).data;

        assertEquals(10, first.videos.length);
        assertEquals("Piano Night Live", first.videos[0].title);
        assertEquals(0, first.pages);
        assertEquals(List.of("Summer Festival Live"), titles(next.videos));
        assertEquals(1, next.total);
        assertEquals(1, next.pages);
        // listed is the test's own list, so reset leaves the collected items in place: 10 from the
        // first page plus 1 from the second gives 11.
        LoadController.instance.reset();
        assertEquals(11, listed.size());
    }

    @Test
    public void tagVideosPageByPage() {
        VideoListResponse first = (VideoListResponse) bus.post(new VideoIndexRequestHandler.TagVideoListRequest(
                null, this, 1, 0, 10, false), VideoIndexRequestHandler.TagVideoListResult.class).data;
        // Only the fourth argument changes, from 0 to 1; the second answer is empty, so the six
        // videos of the first answer are all there are.
        VideoListResponse next = (VideoListResponse) bus.post(new VideoIndexRequestHandler.TagVideoListRequest(
                null, this, 1, 1, 10, false), VideoIndexRequestHandler.TagVideoListResult.class).data;

        assertEquals(6, first.videos.length);
        assertEquals(0, next.videos.length);
    }

    @Test
    public void relatedVideosShareTagsWithThePlayedOne() {
        RecommendRequester.RecommendRequest request = new RecommendRequester.RecommendRequest(
                null, this, video("m01"), true, true, 0, false);
        BrowseResponse related = (BrowseResponse) bus.post(request, RecommendRequester.RecommendResponseEvent.class).data;

        assertTrue(related.videos.length > 0);
        // The asserted title must not appear anywhere in the list, and the best match must come
        // first.
        assertFalse(titles(related.videos).contains("Piano Night Live"));
        assertEquals("Piano and Strings Live", related.videos[0].title);
    }

    @Test
    public void searchFindsTitlesPageByPage() {
        SearchRequestHandler.SearchResult first = bus.post(
                new SearchRequestHandler.SearchRequest(null, this, 0, "piano"), SearchRequestHandler.SearchResult.class);
        // Same query, with the page number changed from 0 to 1; all six matches come on page 0,
        // and page 1 is empty.
        SearchRequestHandler.SearchResult next = bus.post(
                new SearchRequestHandler.SearchRequest(null, this, 1, "piano"), SearchRequestHandler.SearchResult.class);

        List<String> found = titles(((BrowseResponse) first.data).videos);
        assertEquals(6, found.size());
        assertTrue(found.contains("Dog Learns Piano"));
        assertEquals(0, ((BrowseResponse) next.data).videos.length);
    }

    @Test
    public void suggestionsFollowTheTypedText() {
        SearchResponse sug = (SearchResponse) bus.post(new SearchRequestHandler.SugRequest("gui", null, "gui"),
                SearchRequestHandler.SugResult.class).data;

        // Guards the loop below, which would otherwise pass with no keywords at all.
        assertTrue(sug.keywords.length > 0);
        for (String word : sug.keywords) {
            // The word is passed as the assertion message, so a failure names the keyword that
            // lacks "gui" in any case.
            assertTrue(word, word.toLowerCase().contains("gui"));
        }
    }

    @Test
    public void exploreGivesHotWordsAndTopics() {
        HotwordsAndTopicsResponse explore = (HotwordsAndTopicsResponse) bus.post(
                new SearchRequestHandler.HotWordsTopicRequest(null, this), SearchRequestHandler.HotWordsTopicResult.class).data;

        assertEquals(List.of("piano", "guitar", "cats", "live"), explore.hotwords);
        assertEquals("Cats", explore.topics.get(0).name);
    }

    @Test
    public void topicListAndTopicDetail() {
        CategoryResponse list = (CategoryResponse) bus.post(new TopicRequestHandler.TopicListRequest(true),
                TopicRequestHandler.TopicListResult.class).data;
        // The first topic's tagId is passed into the detail request, so the second call depends on
        // the first answer.
        PlayTag topic = list.items.get(0);
        VideoListResponse detail = (VideoListResponse) bus.post(new TopicRequestHandler.TopicDetailRequest(0, topic.tagId, true),
                TopicRequestHandler.TopicDetailResult.class).data;

        assertEquals("cats", topic.tagId);
        // Both titles are checked in order, as titles keeps the array order.
        assertEquals(List.of("Cats vs Cucumbers", "Cats in Boxes"), titles(detail.videos));
    }

    @Test
    public void commentsOfAVideo() {
        ChannelResponse comments = (ChannelResponse) bus.post(new CommentRequestHandler.CommentRequest(this, "m01"),
                CommentRequestHandler.CommentResponse.class).data;

        // Without this check, the loop would pass on an empty list.
        assertFalse(comments.segments.isEmpty());
        for (Comment comment : comments.segments) {
            assertFalse(comment.authorDisplayName.isEmpty());
        }
    }

    @Test
    public void likeCountsUpAndDown() {
        String[] liked = ((SearchResponse) bus.post(new LikeRequestHandler.VideoLikeRequest("m02", 1),
                LikeRequestHandler.LikeResult.class).data).keywords;
        // The same video is liked (1) and then unliked (0); the two answers are read from the
        // keywords array.
        String[] unliked = ((SearchResponse) bus.post(new LikeRequestHandler.VideoLikeRequest("m02", 0),
                LikeRequestHandler.LikeResult.class).data).keywords;

        // The unliked count must be exactly one below the liked one, as a one-element array; for
        // example, a liked answer of "5" requires {"4"}.
        assertArrayEquals(new String[]{String.valueOf(Integer.parseInt(liked[0]) - 1)}, unliked);
    }

    @Test
    public void deadLinkIsReported() {
        DeadLinkRequestHandler.DeadLinkResponse result = bus.post(new DeadLinkRequestHandler.DeadLinkRequest("m03"),
                DeadLinkRequestHandler.DeadLinkResponse.class);

        assertTrue(result.success);
        // recorded gives the query maps of the calls made to that path; the last one is this
        // test's, and its urlid must be the reported id.
        List<Map<String, String>> calls = StubServer.recorded(ApiPaths.DEAD_LINK);
        assertEquals("m03", calls.get(calls.size() - 1).get("urlid"));
    }
}
