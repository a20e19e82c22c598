/*
 * Drives the search and topic screens of MainActivity under Robolectric the way a user would, by
 * clicking, typing and dragging, then checks which texts become visible and which requests the
 * StubServer rule recorded. Each test enters through start() or openSearch(), which set English,
 * launch the activity and wait for the home feed before anything is touched. Helpers look
 * fragments up by MainActivity's tags and walk the visible view tree for texts and rows. Request
 * counts taken before an action and compared after it show whether a suggestion or search call was
 * made. Some tests reassign the static ApiPaths.host, and tearDown clears BusRecorder after every
 * test.
 */
package com.ixrovik.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.core.ApiPaths;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.SearchDao;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.BrowseResponse;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.request.BusRecorder;
import com.ixrovik.video.request.SearchRequestHandler;
import com.ixrovik.video.testutil.AppDriver;
import com.ixrovik.video.testutil.StubServer;
import com.ixrovik.video.util.DeviceUtils;

import com.android.volley.toolbox.NetworkImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Issue 9: search and topics, each job started where a user starts it in the app that
 * MainActivity builds, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTopicJobsTest {
    /**
     * Request paths whose recorded query parameters the tests read back through
     * StubServer.recorded, for example the q of the last suggestion call.
     */
    private static final String SEARCH = "/gotube/api/search";
    private static final String SUG = "/gotube/api/sug";

    /**
     * JUnit applies this rule around each test, and the recorded-call lists that the count
     * assertions compare come from it.
     */
    @Rule
    public StubServer server = new StubServer();

    /**
     * Set by start() or a direct launch; the lookup helpers read it, so they only work after a
     * launch.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        // Cleared after each test so events recorded in one test are not read in the next.
        BusRecorder.reset();
    }

    // ---- jobs ----

    @Test
    public void searchIconsOpenSearchAndCancelOrBackCloseIt() {
        // Covers the three entry points to search: the home title icon, the topics title icon and
        // the me screen's search button, each closed a different way.
        start();
        activity.findViewById(R.id.title_right_icon).performClick();
        SearchVideoFragment search = awaitSearch();
        click(search.getView(), "Cancel");
        // waitFor returns false if the tagged fragment is still found after 3000 ms, which fails
        // the assertion instead of hanging.
        assertTrue(AppDriver.waitFor(() -> search() == null, 3000));

        openTab(1);
        // The topics screen has its own title bar, so its right icon is looked up inside
        // topic_title rather than matched against any other view with the same id.
        View topicTitle = activity.findViewById(R.id.topic_title);
        topicTitle.findViewById(R.id.title_right_icon).performClick();
        awaitSearch();
        back();
        assertTrue(AppDriver.waitFor(() -> search() == null, 3000));

        openTab(2);
        activity.findViewById(R.id.me_search).performClick();
        awaitSearch();
        back();
        assertTrue(AppDriver.waitFor(() -> search() == null, 3000));
    }

    @Test
    public void beforeTypingHistoryTrendingAndTopicsShowAndDeleteClearsHistory() {
        SearchVideoFragment search = openSearch();
        // shown() returns texts only while the fragment's view is shown, so this also proves the
        // search page is visible with both trending words and topics.
        assertTrue(shown(search).containsAll(Arrays.asList("Trending", "piano", "guitar", "Topics", "Cats", "Live shows")));

        // A trending word searches it, without asking for suggestions.
        int suggestions = StubServer.recorded(SUG).size();
        click(search.hotwordsList, "guitar");
        assertTrue(AppDriver.waitFor(() -> shown(search).contains("Guitar Morning Session"), 10000));
        assertEquals("guitar", search.inputEdit.getText().toString());
        assertEquals(suggestions, StubServer.recorded(SUG).size());

        // Back before typing: the word is now a recent search; delete clears it.
        search.clearButton.performClick();
        assertTrue(AppDriver.waitFor(() -> shown(search).contains("Recent searches"), 3000));
        // find only walks visible views, so if the delete button is hidden this returns null and
        // performClick throws.
        find(search.hotwordsList, v -> v.getId() == R.id.delete_history_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> !shown(search).contains("Recent searches"), 3000));
        // Checks the stored history as well as the screen, so a list that merely hides its section
        // would fail here.
        assertTrue(SearchDao.getAll().isEmpty());
        assertTrue(shown(search).containsAll(Arrays.asList("Trending", "Topics", "Cats")));

        // A topic opens its topic page.
        find(search.hotwordsList, v -> v.getId() == R.id.search_group_topic_cover).performClick();
        assertTrue(AppDriver.waitFor(() -> topicDetail() != null
                && shown(topicDetail()).containsAll(Arrays.asList("Cats", "Cats vs Cucumbers", "Cats in Boxes")), 10000));
    }

    @Test
    public void typingShowsServerSuggestionsAndTappingOneSearchesIt() {
        SearchVideoFragment search = openSearch();
        search.inputEdit.setText("gui");
        // The suggestion row is lower case, which tells it apart from a result title; hot words
        // must be hidden while suggestions show.
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("guitar morning session"), 10000));
        assertFalse(search.hotwordsList.isShown());
        // last() gives the newest recorded call, whose q must carry the typed text.
        assertEquals("gui", last(StubServer.recorded(SUG)).get("q"));
        int suggestions = StubServer.recorded(SUG).size();

        // tapRow matches a row whose text equals "guitar" exactly, so the longer suggestion rows
        // are not taken.
        tapRow(search.resultList, "guitar");
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("Street Guitar Jam"), 10000));
        assertEquals("guitar", search.inputEdit.getText().toString());
        // The tapped suggestion is searched, not asked for suggestions in turn.
        assertEquals(suggestions, StubServer.recorded(SUG).size());
    }

    @Test
    public void submittingShowsResultsLoadsTheNextPageAtTheEndSavesHistoryAndATapPlays() {
        SearchVideoFragment search = openSearch();
        submit(search, "piano");
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("Piano Night Live"), 10000));
        // The first page holds six rows; the later load-more check compares against this count.
        assertEquals(6, search.resultAdapter.getCount());
        assertEquals("piano", SearchDao.getAll().get(0).keywords);
        // Each row's picture comes from the stand-in.
        NetworkImageView thumbnail = (NetworkImageView) find(search.resultList, v -> v.getId() == R.id.thumbnail);
        assertTrue(thumbnail.getImageURL(), thumbnail.getImageURL().endsWith("/img/m01.png"));

        // The end of the list asks for page 1; the stand-in has no more, so the rows stay.
        scrollToEnd(search.resultList);
        assertTrue(AppDriver.waitFor(() -> "1".equals(last(StubServer.recorded(SEARCH)).get("pn")), 10000));
        // A condition that never holds simply lets 300 ms pass, so a late answer would have time
        // to change the row count before it is checked.
        AppDriver.waitFor(() -> false, 300);
        assertEquals(6, search.resultAdapter.getCount());

        // Jumps back to the top and idles so the wanted row is a laid-out child, since tapRow only
        // searches current children.
        search.resultList.setSelection(0);
        AppDriver.idle();
        tapRow(search.resultList, "Piano Sonata in Blue");
        assertTrue(AppDriver.waitFor(() -> playing("Piano Sonata in Blue"), 10000));
        // "More like this" asks the search path for the played position.
        assertTrue(AppDriver.waitFor(() -> "-1".equals(last(StubServer.recorded(SEARCH)).get("pn")), 10000));
        assertEquals("1", last(StubServer.recorded(SEARCH)).get("pos"));
    }

    @Test
    public void aNextPageThatFailsKeepsTheRowsAndStopsItsSpinner() {
        SearchVideoFragment search = openSearch();
        submit(search, "piano");
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("Piano Night Live"), 10000));
        // No server answers the next page.
        ApiPaths.host = "http://127.0.0.1:1";
        scrollToEnd(search.resultList);
        // Stops waiting when the footer spinner is gone or the list is hidden; the assertions
        // below then tell which happened.
        AppDriver.waitFor(() -> !search.resultList.isShown() || find(search.resultList, v -> v instanceof ProgressBar) == null, 5000);
        assertTrue(search.resultList.isShown());
        assertFalse(search.hotwordsList.isShown());
        assertTrue(find(search.resultList, v -> v instanceof ProgressBar) == null);
    }

    @Test
    public void topicsTabOpensTheTopicListFromTheServer() throws Exception {
        start();
        openTab(1);
        // The topics list is looked up from the activity after the topics tab is opened.
        View list = activity.findViewById(R.id.found_listview);
        assertTrue(AppDriver.waitFor(() -> shown(list).containsAll(Arrays.asList("Cats", "Live shows")), 10000));
        // The list is cached under a key DiskLruCache accepts.
        assertTrue(ServiceManager.getInstance().getDiskCache().get("video_topicus") != null);
    }

    @Test
    public void topicsWithoutAPictureShowNoneInTheRowsTheyReuse() {
        // StubServer.baseUrl points the app at this test data file, whose topics run past the
        // pictured ones.
        ApiPaths.host = StubServer.baseUrl("src/test/resources/feed-data.json");
        DeviceUtils.setLanguage("en");
        // Launched directly rather than through start(), which waits for a home-feed title of the
        // default data.
        activity = AppDriver.launch().get();
        openTab(1);
        ListView list = (ListView) activity.findViewById(R.id.found_listview);
        assertTrue(AppDriver.waitFor(() -> shown(list).contains("Walk 1"), 10000));
        // Past the three pictured topics every topic has no picture.
        for (int i = 0; i < 4 && list.getFirstVisiblePosition() < 3; i++) {
            scrollToEnd(list);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // A recycled row that kept an earlier picture would still carry its URL here.
            assertEquals(null, ((NetworkImageView) list.getChildAt(i).findViewById(R.id.found_player)).getImageURL());
        }
    }

    @Test
    public void topicDetailLoadsPagesPlaysAndItsTitleClosesIt() {
        start();
        openTab(1);
        ListView list = (ListView) activity.findViewById(R.id.found_listview);
        assertTrue(AppDriver.waitFor(() -> shown(list).contains("Live shows"), 10000));
        tapRow(list, "Live shows");
        assertTrue(AppDriver.waitFor(() -> topicDetail() != null
                && shown(topicDetail()).containsAll(Arrays.asList("Live shows", "Piano Night Live", "Live at the Harbour")), 10000));
        // The topic id sent with the video-list call must be the one for the tapped topic.
        assertEquals("live", last(StubServer.recorded("/gotube/api/videolist")).get("topic_id"));

        ListView videos = (ListView) topicDetail().getView().findViewById(R.id.favorite_video_list);
        scrollToEnd(videos);
        // Scrolling to the end of the detail list must send a video-list call with pn 1.
        assertTrue(AppDriver.waitFor(() -> "1".equals(last(StubServer.recorded("/gotube/api/videolist")).get("pn")), 10000));

        // Tapping the title name closes the detail fragment, checked by its tag disappearing.
        topicDetail().getView().findViewById(R.id.favorite_title_name).performClick();
        assertTrue(AppDriver.waitFor(() -> topicDetail() == null, 3000));

        tapRow(list, "Live shows");
        assertTrue(AppDriver.waitFor(() -> topicDetail() != null
                && shown(topicDetail()).contains("Live at the Harbour"), 10000));
        // Looked up again because the earlier list belonged to the detail fragment that was
        // removed.
        ListView again = (ListView) topicDetail().getView().findViewById(R.id.favorite_video_list);
        tapRow(again, "Live at the Harbour");
        assertTrue(AppDriver.waitFor(() -> playing("Live at the Harbour"), 10000));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void aSearchAnswerForOtherTextIsDroppedAndHotWordsReturn() {
        SearchVideoFragment search = openSearch();
        submit(search, "piano");
        // Changing the text after submitting but before the answer arrives makes the piano answer
        // stale.
        search.inputEdit.setText("guitar");
        assertTrue(AppDriver.waitFor(() -> "piano".equals(last(StubServer.recorded(SEARCH)).get("q")), 10000));
        // Leaves 500 ms for the stale answer to arrive; it must neither show results nor hide the
        // hot words.
        AppDriver.waitFor(() -> false, 500);
        assertTrue(search.hotwordsList.isShown());
        assertFalse(search.resultList.isShown());
    }

    @Test
    public void suggestionsShowOnlyForTheCurrentText() {
        SearchVideoFragment search = openSearch();
        search.inputEdit.setText("pi");
        search.inputEdit.setText("gu");
        // Waits until both suggestion calls are recorded and the second text's suggestions show.
        assertTrue(AppDriver.waitFor(() -> StubServer.recorded("/gotube/api/sug").size() >= 2
                && shown(search.resultList).contains("guitar"), 10000));
        AppDriver.waitFor(() -> false, 500);
        // After another 500 ms the answer for the earlier text must still not have replaced them.
        assertFalse(shown(search.resultList).contains("piano"));
    }

    @Test
    public void noResultShowsTheEmptyViewAndEditingBringsTheHotWordsBack() {
        SearchVideoFragment search = openSearch();
        submit(search, "zzz");
        // A word with no results shows the empty-result stub instead of the list.
        assertTrue(AppDriver.waitFor(() -> isShown(R.id.search_stub_result), 10000));
        assertFalse(search.resultList.isShown());

        submit(search, "piano");
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("Piano Night Live"), 10000));
        // A later successful search hides the empty stub again.
        assertFalse(isShown(R.id.search_stub_result));
        // Text with no suggestions: the old rows are gone, so the hot words show again.
        search.inputEdit.setText("pianoqq");
        AppDriver.waitFor(() -> false, 1000);
        assertTrue(search.hotwordsList.isShown());
        assertFalse(search.resultList.isShown());
    }

    @Test
    public void aBlankQueryLeavesThePageAsItWasAndClearingBeforeAnAnswerBringsTheHotWordsBack() throws Exception {
        SearchVideoFragment search = openSearch();
        int searches = StubServer.recorded(SEARCH).size();
        // Text of only spaces counts as blank: no search call, no spinner and the hot words stay.
        submit(search, "   ");
        AppDriver.idle();
        assertTrue(search.hotwordsList.isShown());
        assertEquals(View.GONE, search.progressBar.getVisibility());
        assertEquals(searches, StubServer.recorded(SEARCH).size());

        // The answer reaches the app only after the box is cleared.
        submit(search, "piano");
        // Waits at most 100 × 20 ms = 2 s for the search call to be recorded; sleeping does not
        // run queued main-thread work, so the answer is held back while the box is cleared.
        for (int i = 0; i < 100 && StubServer.recorded(SEARCH).size() == searches; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        search.clearButton.performClick();
        AppDriver.waitFor(() -> false, 500);
        assertTrue(search.hotwordsList.isShown());
        // With the box empty the clear button is hidden.
        assertFalse(search.clearButton.isShown());
        search.inputEdit.setText("gu");
        // Typing after the cleared search still yields suggestions, so the dropped answer left
        // nothing blocking.
        assertTrue(AppDriver.waitFor(() -> shown(search.resultList).contains("guitar"), 10000));
    }

    @Test
    public void laterPagesGoAfterTheRowsOnLoadMoreAndBeforeThemOnRefresh() {
        SearchVideoFragment search = openSearch();
        submit(search, "piano");
        // resultAdapter is null until the first answer, hence the null check before getCount.
        assertTrue(AppDriver.waitFor(() -> search.resultAdapter != null && search.resultAdapter.getCount() == 6, 10000));
        Video first = (Video) search.resultAdapter.getItem(0);

        // A page flagged as load more is appended: 6 rows become 7 and the first row stays first.
        search.onEventMainThread(page(search, true, "Extra A"));
        assertEquals(7, search.resultAdapter.getCount());
        assertEquals(first, search.resultAdapter.getItem(0));
        assertEquals("Extra A", ((Video) search.resultAdapter.getItem(6)).title);

        // A page not flagged as load more is put in front: 7 rows become 8 and the old first row
        // moves to index 1.
        search.onEventMainThread(page(search, false, "Extra B"));
        assertEquals(8, search.resultAdapter.getCount());
        assertEquals("Extra B", ((Video) search.resultAdapter.getItem(0)).title);
        assertEquals(first, search.resultAdapter.getItem(1));
    }

    // ---- helpers ----

    private void start() {
        // Sets English before launch, then waits up to 10 s for a home-feed title so later steps
        // run on a loaded screen.
        DeviceUtils.setLanguage("en");
        activity = AppDriver.launch().get();
        View content = activity.findViewById(R.id.main_content);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(content).contains("Piano Night Live"), 10000));
    }

    private SearchVideoFragment openSearch() {
        start();
        activity.findViewById(R.id.title_right_icon).performClick();
        SearchVideoFragment search = awaitSearch();
        // Trending shows only once the hot words have loaded, so tests start from the filled page.
        assertTrue(AppDriver.waitFor(() -> shown(search).contains("Trending"), 10000));
        return search;
    }

    private SearchVideoFragment awaitSearch() {
        // Requires the fragment both found by tag and added before returning it.
        assertTrue(AppDriver.waitFor(() -> search() != null && search().isAdded(), 3000));
        return search();
    }

    /** The back key as the device sends it. */
    private void back() {
        // Sends both the down and up events of the back key, then idles so the resulting
        // transaction runs.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
    }

    private void openTab(int index) {
        // Index 0 is home, 1 topics, 2 me.
        int[] tabs = {R.id.bottom_tab_home, R.id.bottom_tab_topics, R.id.bottom_tab_me};
        activity.findViewById(tabs[index]).performClick();
        AppDriver.idle();
    }

    private static void submit(SearchVideoFragment search, String text) {
        search.inputEdit.setText(text);
        // Fires the editor action with the search action id, as the keyboard's search key does,
        // which is what submits the query.
        search.inputEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** A second page answer for the shown search, as the handler posts it. */
    private static SearchRequestHandler.SearchResult page(SearchVideoFragment search, boolean loadMore, String title) {
        // Builds the answer the handler would post for the shown search, with the query "piano"
        // and the fragment as its target; loadMore picks where the rows go.
        SearchVideoFragment.SearchParams params = new SearchVideoFragment.SearchParams();
        params.loadMore = loadMore;
        BrowseResponse response = new BrowseResponse();
        Video video = new Video();
        video.title = title;
        response.videos = new Video[]{video};
        return new SearchRequestHandler.SearchResult(
                new SearchRequestHandler.SearchRequest(params, search, 1, "piano"), true, response);
    }

    private SearchVideoFragment search() {
        // Null when search is closed, which is what the close checks wait for.
        return (SearchVideoFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.SEARCH_FRAGMENT_TAG);
    }

    private VideoTopicDetailFragment topicDetail() {
        return (VideoTopicDetailFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.VIDEO_TOPIC_FRAGMENT_TAG);
    }

    private boolean playing(String title) {
        VideoDetailFragment detail = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.VIDEO_DETAIL_TAG);
        // Playing means the detail fragment exists, is not hidden and its load event holds a video
        // with this title.
        return detail != null && !detail.isHidden() && detail.loadEvent != null
                && title.equals(detail.loadEvent.video.title);
    }

    private boolean isShown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static List<String> shown(Object owner) {
        View view = owner instanceof View ? (View) owner : ((android.support.v4.app.Fragment) owner).getView();
        // Hidden or missing views give an empty list, so waits on contains() treat a closed screen
        // as showing nothing.
        return view == null || !view.isShown() ? new ArrayList<>() : AppDriver.texts(view);
    }

    private static Map<String, String> last(List<Map<String, String>> calls) {
        // An empty map when nothing was recorded, so get() returns null instead of throwing.
        return calls.isEmpty() ? java.util.Collections.emptyMap() : calls.get(calls.size() - 1);
    }

    private static void click(View root, String text) {
        // contentEquals compares the whole text, so a view whose text merely contains the word
        // does not match.
        View view = find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertTrue("no " + text, view != null);
        view.performClick();
        AppDriver.idle();
    }

    /** Taps the list row that shows text, as the list's item click does. */
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
                // Maps the child index to the list position: with first visible 4 and child 2 the
                // position is 6.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
        }
        // The message lists every visible text of the list to show what rows were there.
        throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
    }

    /** Drags up on a row as a finger does until the last row shows. */
    private void scrollToEnd(ListView list) {
        int drags = 0;
        do {
            // Drags upward by half the list height from the middle child, at most 10 times,
            // stopping once the last visible position reaches count minus 2, e.g. position 4 of 6.
            AppDriver.drag(activity, list.getChildAt(list.getChildCount() / 2), -list.getHeight() / 2);
        } while (++drags < 10 && list.getLastVisiblePosition() < list.getCount() - 2);
    }

    private static View find(View view, Predicate<View> test) {
        // INVISIBLE and GONE views are skipped with their whole subtree, even if a child would
        // match.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        // Depth-first search returning the first match in child order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
