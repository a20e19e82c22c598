/*
 * Runs a video search screen that starts with an expandable list of search history, trending words
 * and topics, swaps in keyword suggestions as text is typed, and then shows paged video results in
 * a pull-to-refresh list. Each request is posted as an event on the ServiceManager event bus,
 * usually after a cancel event for this fragment, and replies come back through the
 * onEventMainThread overloads. The searching flag, searchState and the input text decide whether a
 * reply is applied or dropped. The current result array is held in PlaylistPager.instance so
 * refresh and load-more pages can be merged into it. switchState chooses which one of the progress
 * bar, result list and hotwords list is shown.
 */
package com.ixrovik.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.SearchHotwordsAdapter;
import com.ixrovik.video.adapter.SearchHotwordsAdapter.SearchItem;
import com.ixrovik.video.adapter.SuggestionAdapter;
import com.ixrovik.video.adapter.VideoListAdapter;
import com.ixrovik.video.request.ApiRequester;
import com.ixrovik.video.request.HotwordsAndTopicsResponse;
import com.ixrovik.video.request.SearchRequestHandler;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.SearchDao;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.SearchHistory;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.BrowseResponse;
import com.ixrovik.video.data.model.response.SearchResponse;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.PlaylistPager;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles taps on the action button, clear button and search icon itself, and receives pull
 * refresh and load-more callbacks from the result list.
 */
public class SearchVideoFragment extends BaseFragment implements
        View.OnClickListener, PullRefreshListView.OnRefreshListener {

    /**
     * Visit types sent by submitSearch through logSearchVisit: the first submitted search logs -1
     * and every later one logs 8, and the value also becomes SearchParams.type.
     */
    public static final int TYPE_COMMON = -1;
    public static final int TYPE_MODIFY = 8;

    public static final String SEARCH_SCREEN_PAGE = "search_screen";
    public static final String SEARCH_DETAILS_PAGE = "search_details";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE_ALT = 3;

    public static final int TYPE_THREE = 3;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_SIX = 6;

    private static final String TAG = "SearchVideoFragment";

    /**
     * STATE_HOT_WORDS and STATE_SUGGEST share one branch in switchState; searchState also gates
     * suggestion replies, which are only applied while it is STATE_HOT_WORDS.
     */
    private static final int STATE_HOT_WORDS = 0;
    private static final int STATE_SUGGEST = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_RESULT = 3;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    /**
     * True from a submitted search or picked item until a SearchResult arrives; while set,
     * requestSuggestions and suggestion replies are ignored.
     */
    boolean searching;
    ImageView clearButton;
    SuggestionAdapter suggestAdapter;
    EditText inputEdit;
    ExpandableListView hotwordsList;
    VideoListAdapter resultAdapter;
    ProgressBar progressBar;
    PullRefreshListView resultList;
    int searchType;
    String searchWord;
    private ViewStub emptyStub;
    private RelativeLayout inputArea;
    private View rootView;
    private TextView actionButton;
    private ImageView searchIcon;
    private SearchHotwordsAdapter hotwordsAdapter;
    private int pendingState = STATE_HOT_WORDS;
    /**
     * Set to STATE_SUGGEST on submit, STATE_RESULT when results arrive and back to STATE_HOT_WORDS
     * by the clear button.
     */
    int searchState = STATE_HOT_WORDS;
    private long startTime;
    /**
     * Stamped when a suggestion request is posted; the elapsed time is reported as
     * search_sugg_load.
     */
    private long suggestStartTime;
    /**
     * Stamped on submit; the elapsed time is reported as search_result_load when a first result
     * page is shown.
     */
    private long resultStartTime;
    private View spareView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private String[] keywordCache = null;
    /**
     * Decides whether submitSearch logs TYPE_COMMON or TYPE_MODIFY; cleared by the first submit or
     * the first picked item.
     */
    private boolean firstSearch = true;
    /**
     * Keyword of the latest startSearch; refresh and load-more reuse it and do nothing while it is
     * still empty.
     */
    private String lastKeyword;

    // EventBus requestId
    private int requestId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("SearchVideoFragment", "onCreateView:" + DeviceInfo.getModel());
        View v;
        // A known device model gets the search_video_fragment_none layout, every other device the
        // regular one.
        if (DeviceInfo.isKnownModel()) {
            v = inflater.inflate(R.layout.search_video_fragment_none, container, false);
        } else {
            v = inflater.inflate(R.layout.search_video_fragment, container, false);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = findViewInActivity(R.id.search_fragment_root);
        // The top inset is applied only on phones.
        if (!DeviceUtils.isTablet()) {
            ViewUtils.applyTopInset(rootView, 0);
        }
        searchIcon = (ImageView) findViewInActivity(R.id.search_video_image);
        searchIcon.setOnClickListener(this);

        // 搜索按钮
        actionButton = (TextView) findViewInActivity(R.id.search_video_btn);
        actionButton.setOnClickListener(this);

        // 清空搜索框
        clearButton = (ImageView) findViewInActivity(R.id.clear_btn);
        clearButton.setOnClickListener(this);

        inputArea = (RelativeLayout) findViewInActivity(R.id.input_area);
        inputEdit = (EditText) findViewInActivity(R.id.input_video_name);
        inputEdit.addTextChangedListener(new SearchTextWatcher(this));

        // Created up front but only placed on resultList once non-empty suggestions come back.
        suggestAdapter = new SuggestionAdapter();
        // 设置搜索框默认字符大小
        String hintStr = context.getResources().getString(R.string.video_search_hint);
        // The span covers the whole hint at 16 dip, so the hint keeps that size whatever text size
        // the field uses.
        SpannableString s = new SpannableString(hintStr);
        s.setSpan(new AbsoluteSizeSpan(16, true), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        inputEdit.setHint(new SpannedString(s));
        // The cursor stays hidden until focusInput is called with true.
        inputEdit.setCursorVisible(false);

        inputEdit.setOnClickListener(new SearchViewClickListener(this));

        // 软键盘回车
        inputEdit.setOnEditorActionListener(new SearchEditorActionListener(this));

        // Kept in a field so onDestroyView can remove the same listener instance.
        layoutListener = new KeyboardVisibilityListener(this, rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        hotwordsList = (ExpandableListView) findViewInActivity(R.id.hotwords_expand_list);

        // The result list starts hidden with refresh disabled; its pull callbacks go to onRefresh
        // and onLoadMore.
        resultList = (PullRefreshListView) findViewInActivity(R.id.search_result_list);
        resultList.setVisibility(View.GONE);
        resultList.setPullLoadEnable(true);
        resultList.setPullRefreshEnable(false);
        resultList.setPullRefreshListViewListener(this);
        resultList.setOnScrollListener(new SearchScrollListener(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));

        progressBar = (ProgressBar) findViewInActivity(R.id.search_video_progressbar);
        // Starts in the hot-words state before the hotwords reply arrives.
        switchState(STATE_HOT_WORDS);

        // 热词请求
        loadHotwords();
    }

    // 填入搜索框并将光标移到末尾
    void setInputText(String text) {
        if (inputEdit != null) {
            inputEdit.setText(text);

            // Moving the cursor to the end needs text to be non-null.
            inputEdit.setSelection(text.length());
        }
    }

    /**
     * Stores the word and type in the fields startSearch reads, then sends a search/visit event
     * with wd and type parameters.
     */
    void logSearchVisit(String query, int type) {
        searchType = type;
        searchWord = query;
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("wd", query);
        data.put("type", String.valueOf(type));
        StatsTracker.trackEventWithParams(
                "search",
                "visit",
                data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            // Removes the keyboard listener added in onActivityCreated so the root view stops
            // calling it.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
    }

    /**
     * Skips blank input or a running search, clears old suggestions, disables pulling, cancels
     * this fragment's pending requests and posts a SugRequest whose sender is the keyword. The
     * reply handler compares that sender with the current input to drop stale replies; keyword
     * must be non-null.
     */
    final void requestSuggestions(String keyword) {
        if (TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        if (searching) {
            return;
        }
        if (suggestAdapter != null) {
            suggestAdapter.setSuggestions(null);
        }
        suggestStartTime = System.currentTimeMillis();
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);
        ApiRequester.CancelEvent cancel = new ApiRequester.CancelEvent(this);
        ServiceManager.getInstance().getEventBus().post(cancel);
        SearchRequestHandler.SugRequest request = new SearchRequestHandler.SugRequest(keyword, null, keyword);
        ServiceManager.getInstance().getEventBus().post(request);
    }

    /**
     * Dropped when the fragment is detached or hidden, a search is running, or the screen has left
     * the hot-words state.
     */
    public void onEventMainThread(SearchRequestHandler.SugResult result) {
        if (isUnavailable()) {
            return;
        }
        if (searching) {
            return;
        }
        if (searchState != STATE_HOT_WORDS) {
            return;
        }
        // 隐藏暂无数据
        setEmptyStubVisible(false);

        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);
        if (result.success) {
            SearchResponse response = (SearchResponse) result.data;
            // The sender is the keyword typed when the request was made.
            Object query = result.request.sender;
            if (query != null) {
                String queryString = query.toString();
                // An empty keyword returns the screen to the hotwords list.
                if (TextUtils.isEmpty(queryString)) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Suggestions are shown only if the input still matches; for example a reply
                    // for "ab" arriving after the text became "abc" is not shown, though its
                    // timing is still recorded.
                    if (queryString.equals(inputEdit.getText().toString())) {
                        if (response.keywords != null && response.keywords.length != 0) {
                            suggestAdapter.setSuggestions(response.keywords);
                            resultList.setVisibility(View.VISIBLE);
                            resultList.setPullLoadEnable(false);
                            resultList.setPullRefreshEnable(false);
                            hotwordsList.setVisibility(View.GONE);
                            resultList.setAdapter(suggestAdapter);
                        } else {
                            // An empty keyword list keeps the current view and records no timing.
                            return;
                        }
                    }
                    if (suggestStartTime > 0) {
                        StatsTracker.trackPageStat(
                                "search_sugg_load",
                                System.currentTimeMillis() - suggestStartTime);
                    }
                }
            }
        }
    }

    /**
     * A picked hot word or history row: its text fills the input, and its title and type drive the
     * search.
     */
    public void onEventMainThread(SearchItem item) {
        // SearchTextWatcher clears this flag on the text change that setInputText makes, instead
        // of requesting suggestions.
        searching = true;
        setInputText(item.title);

        searchWord = item.title;
        // Setting searchType here makes startSearch put the item's type into SearchParams.
        searchType = item.type;

        hideKeyboard();
        // Goes through searchCurrentInput, so no visit type is logged and the item's type is kept.
        searchCurrentInput();
    }

    /**
     * Ignores null or blank keywords. Otherwise clears suggestions, hides the empty hint and
     * keyboard, saves history, cancels pending requests, empties the result adapter, shows the
     * spinner and posts a first-page SearchRequest whose sender is a SearchParams with the current
     * searchType.
     */
    final void startSearch(String keyword) {
        if (TextUtils.isEmpty(keyword) || keyword.trim().length() == 0) {
            return;
        }
        if (suggestAdapter != null) {
            suggestAdapter.setSuggestions(null);
        }
        clearButton.setVisibility(View.GONE);
        // 隐藏暂无数据
        setEmptyStubVisible(false);
        hideKeyboard();

        // History is saved before the request, so it grows even if the search fails.
        saveHistory(keyword);

        ApiRequester.CancelEvent cancel = new ApiRequester.CancelEvent(this);
        ServiceManager.getInstance().getEventBus().post(cancel);

        if (resultAdapter != null) {
            resultAdapter.setVideoArray(null);
        }

        switchState(STATE_LOADING);

        SearchParams params = new SearchParams();
        params.type = searchType;
        params.keyword = keyword;
        // Resetting to 0 makes the next refresh or load-more request use 1.
        requestId = 0;
        lastKeyword = keyword;
        // 隐藏上拉加载更多
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(false);

        // The action button now reads as cancel, which is what onClick checks to close search.
        showCancelButton();
        SearchRequestHandler.SearchRequest request = new SearchRequestHandler.SearchRequest(
                params, this, requestId, keyword);
        ServiceManager.getInstance().getEventBus().post(request);
    }

    /**
     * Each paging request increments requestId. Its params carry only loadMore, leaving keyword
     * null and type 0; the paging branch of the result handler reads only loadMore.
     */
    private void requestResults(String query, boolean loadMore) {
        requestId++;

        SearchParams params = new SearchParams();
        params.loadMore = loadMore;
        SearchRequestHandler.SearchRequest request = new SearchRequestHandler.SearchRequest(
                params, this, requestId, query);
        ServiceManager.getInstance().getEventBus().post(request);
    }

    /**
     * Uses the focused view's window token; any exception, such as when nothing has focus, is
     * caught and printed, so focus is then left on the input.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) (context
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            if (inputEdit != null) {
                inputEdit.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also closes the keyboard.
        if (hidden) {
            hideKeyboard();
        }
    }

    /**
     * Clears searching and sets STATE_RESULT before the availability check, so the flags reset
     * even when the fragment is hidden.
     */
    public void onEventMainThread(SearchRequestHandler.SearchResult result) {
        searching = false;
        searchState = STATE_RESULT;
        if (isUnavailable()) {
            return;
        }
        clearButton.setVisibility(View.VISIBLE);
        resultList.setPullLoadEnable(true);
        resultList.setPullRefreshEnable(false);
        switchState(STATE_RESULT);
        if (result.success) {
            Analytics.trackScreen("se_result_screen");
            Analytics.trackEvent("search_details", "visit", "search");
            // The current input is compared with the searched keyword to drop stale first pages.
            Editable text = inputEdit.getText();
            String currentQuery;
            if (text != null) {
                currentQuery = text.toString();
            } else {
                currentQuery = null;
            }
            SearchRequestHandler.SearchRequest req =
                    (SearchRequestHandler.SearchRequest) result.request;
            // A request whose getPageNum() is 0 is handled as a fresh search that replaces
            // the list. Any other value is a refresh or load-more page that gets merged into the
            // list held by PlaylistPager.
            if (req.getPageNum() == 0) {
                SearchParams params = (SearchParams) req.sender;
                // For example searching "cat" and then editing the text to "cats" before the reply
                // arrives makes "cat" differ from "cats", so the screen returns to hotwords.
                if (TextUtils.isEmpty(currentQuery)
                        || !params.keyword.equals(currentQuery)) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                    return;
                }
                BrowseResponse response = (BrowseResponse) result.data;
                Video[] videos = response.videos;
                // An empty first page shows the no-data hint instead of the list.
                if (videos == null || videos.length == 0) {
                    setEmptyStubVisible(true);
                    resultList.setVisibility(View.GONE);
                    return;
                } else {
                    setEmptyStubVisible(false);
                    resultList.setVisibility(View.VISIBLE);
                    focusInput(false);
                    // The adapter is created once, with the first search's keyword and type, and
                    // reused by later searches.
                    if (resultAdapter == null) {
                        resultAdapter = new VideoListAdapter(true, params.keyword, params.type);
                    }

                    // PlaylistPager keeps the same array that later pages are merged into.
                    PlaylistPager.instance.setItems(videos);
                    resultList.setAdapter(resultAdapter);
                    resultAdapter.setVideoArray(videos);
                    if (resultStartTime > 0) {
                        StatsTracker.trackPageStat(
                                "search_result_load",
                                System.currentTimeMillis() - resultStartTime);
                    }
                }
            } else {
                // 刷新或加载更多
                resultList.stopRefresh();
                resultList.stopLoadMore();
                Video[] currentVideos = PlaylistPager.instance.getItems();
                if (result.success) {
                    BrowseResponse response = (BrowseResponse) result.data;
                    Video[] newVideos = response.videos;
                    int currentVideosLength = 0;
                    // Stays 0 when nothing is held yet.
                    if (currentVideos != null && currentVideos.length > 0) {
                        currentVideosLength = currentVideos.length;
                    }
                    // An empty page disables load-more, ending paging for this keyword.
                    if (newVideos == null || newVideos.length == 0) {
                        // 隐藏上拉加载更多
                        resultList.setPullLoadEnable(false);
                        resultList.setPullRefreshEnable(false);
                    } else {
                        SearchParams params = (SearchParams) req.sender;
                        if (resultAdapter != null) {
                            // Example with 20 held and 10 new: load-more copies held into 0..19
                            // and new into 20..29; refresh puts new at 0..9 and held at 10..29.
                            Video[] videoArray = new Video[newVideos.length
                                    + currentVideosLength];
                            int newVideosLength = newVideos.length;
                            if (params.loadMore) {
                                System.arraycopy(currentVideos, 0, videoArray, 0,
                                        currentVideos.length);
                                System.arraycopy(newVideos, 0, videoArray,
                                        currentVideosLength, newVideosLength);
                            } else {
                                System.arraycopy(newVideos, 0, videoArray, 0,
                                        newVideosLength);
                                System.arraycopy(currentVideos, 0, videoArray,
                                        newVideosLength, currentVideos.length);
                            }
                            PlaylistPager.instance.setItems(videoArray);
                            resultAdapter.setVideoArray(videoArray);
                        }
                    }
                }
            }
        } else if (((SearchRequestHandler.SearchRequest) result.request).getPageNum() != 0) {
            // A failed refresh or load-more page keeps the shown results and stops its spinner.
            resultList.stopRefresh();
            resultList.stopLoadMore();
        } else {
            // A failed first page returns the screen to hotwords.
            resultList.setVisibility(View.GONE);
            hotwordsList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Cancels this fragment's pending requests before asking for hot words and topics.
     */
    private void loadHotwords() {
        ApiRequester.CancelEvent cancel = new ApiRequester.CancelEvent(this);
        ServiceManager.getInstance().getEventBus().post(cancel);

        SearchRequestHandler.HotWordsTopicRequest topicRequest =
                new SearchRequestHandler.HotWordsTopicRequest(null, this);
        ServiceManager.getInstance().getEventBus().post(topicRequest);
    }

    /**
     * Ignores failures. Builds group titles in order: history if any exists, trending if hot words
     * exist, topics if topics exist, then installs a new adapter and expands every group.
     */
    public void onEventMainThread(SearchRequestHandler.HotWordsTopicResult result) {
        if (isUnavailable()) {
            return;
        }
        if (!result.success) {
            return;
        }
        Analytics.trackEvent("search_details",
                "hotwords_visit", null);
        Analytics.trackScreen("hotwords_screen");
        Analytics.trackScreen("topic_screen");
        StatsTracker.trackEvent("taglist", "visit");
        setEmptyStubVisible(false);
        HotwordsAndTopicsResponse response = (HotwordsAndTopicsResponse) result.data;

        List<String> groupTitles = new ArrayList<String>();

        // 搜索历史
        List<SearchItem> recentTexts = buildHotwordGroups(groupTitles);

        // 热门搜索
        List<String> hotTexts = response.hotwords;

        // Stays null when there are no hot words, and the pairing loop then does not run.
        List<SearchItem> hotItems;
        if (hotTexts.size() > 0) {
            hotItems = new ArrayList<SearchItem>(2);
            groupTitles.add(activity.getString(R.string.search_hotwords_trending));
        } else {
            hotItems = null;
        }

        // Two words per row: 5 hot words give rows (0,1), (2,3) and (4) with no subtitle, 3 items.
        for (int i = 0; i < hotTexts.size(); i += 2) {
            SearchItem pair = new SearchItem();
            pair.title = hotTexts.get(i);
            if (i + 1 < hotTexts.size()) {
                pair.subtitle = hotTexts.get(i + 1);
            }
            hotItems.add(pair);
        }
        // 分类
        List<PlayTag> topics = response.topics;
        // Only the title depends on the size; the topic list is handed to the adapter either way.
        if (topics.size() > 0) {
            groupTitles.add(activity.getString(R.string.search_topic_title));
        }

        hotwordsAdapter = new SearchHotwordsAdapter();
        hotwordsAdapter.setTitles(groupTitles);
        hotwordsAdapter.setRecentItems(recentTexts);
        hotwordsAdapter.setHotItems(hotItems);
        hotwordsAdapter.setTopicItems(topics);

        hotwordsList.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);

        // Removes the default expand arrow; groups are expanded below instead.
        hotwordsList.setGroupIndicator(null);
        hotwordsList.setOnGroupClickListener(new SearchGroupClickListener(this));
        hotwordsList.setAdapter(hotwordsAdapter);

        // Every group is expanded so all sections show at once.
        int count = hotwordsAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            hotwordsList.expandGroup(i);
        }
    }

    /**
     * Packs at most the first four history entries into at most two rows of two, turning stored
     * double quotes back into single quotes; for example 3 entries give rows (h0, h1) and (h2).
     */
    private List<SearchItem> buildHotwordGroups(List<String> groupTitles) {
        List<SearchHistory> histories = SearchDao.getAll();
        List<SearchItem> recentTexts = new ArrayList<SearchItem>(2);
        if (histories.size() >= 4) {
            SearchItem searchItem1 = new SearchItem();
            searchItem1.title = toSingleQuotes(histories.get(0).keywords);
            searchItem1.subtitle = toSingleQuotes(histories.get(1).keywords);
            recentTexts.add(searchItem1);

            SearchItem searchItem2 = new SearchItem();
            searchItem2.title = toSingleQuotes(histories.get(2).keywords);
            searchItem2.subtitle = toSingleQuotes(histories.get(3).keywords);
            recentTexts.add(searchItem2);
        } else {
            switch (histories.size()) {
                case 3:
                    SearchItem searchItem1 = new SearchItem();
                    searchItem1.title = toSingleQuotes(histories.get(0).keywords);
                    searchItem1.subtitle = toSingleQuotes(histories.get(1).keywords);
                    recentTexts.add(searchItem1);

                    SearchItem searchItem2 = new SearchItem();
                    searchItem2.title = toSingleQuotes(histories.get(2).keywords);
                    recentTexts.add(searchItem2);

                    break;
                case 2:
                    SearchItem searchItem3 = new SearchItem();
                    searchItem3.title = toSingleQuotes(histories.get(0).keywords);
                    searchItem3.subtitle = toSingleQuotes(histories.get(1).keywords);
                    recentTexts.add(searchItem3);

                    break;
                case 1:
                    SearchItem searchItem4 = new SearchItem();
                    searchItem4.title = toSingleQuotes(histories.get(0).keywords);
                    recentTexts.add(searchItem4);

                    break;
            }
        }
        // With history present, an empty title list gets the history title first; this is the path
        // used by the hotwords handler.
        if (histories.size() > 0) {
            if (groupTitles != null && groupTitles.size() == 0) {
                groupTitles.add(0, activity.getString(R.string.search_divider_history));
            } else {
                // 如果搜索历史是从空到增加，则重新设置adapter
                if (hotwordsAdapter != null
                        && hotwordsAdapter.getGroupCount() < 3) {
                    List<String> titles = hotwordsAdapter.getTitles();
                    titles.add(0, activity.getString(R.string.search_divider_history));
                    List<SearchItem> hotText = hotwordsAdapter.getHotItems();
                    List<PlayTag> topics = hotwordsAdapter.getTopicItems();
                    hotwordsAdapter = new SearchHotwordsAdapter();
                    hotwordsAdapter.setTitles(titles);
                    hotwordsAdapter.setRecentItems(recentTexts);
                    hotwordsAdapter.setHotItems(hotText);
                    hotwordsAdapter.setTopicItems(topics);
                    hotwordsList.setAdapter(hotwordsAdapter);
                    int count = hotwordsAdapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        hotwordsList.expandGroup(i);
                    }
                    // Null tells saveHistory the new adapter already holds these rows.
                    recentTexts = null;
                }
            }

        }
        return recentTexts;
    }

    public void onEventMainThread(SearchRequestHandler.HotSugResult result) {
        if (isUnavailable()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_video_btn) {
            // The action button closes search only while it shows the cancel text, posting a
            // SearchToggleEvent with showSearch false.
            if (actionButton.getText().equals(activity.getString(R.string.cancel))) {
                hideKeyboard();
                MainActivity.SearchToggleEvent stEvent = new MainActivity.SearchToggleEvent();
                stEvent.showSearch = false;
                ServiceManager.getInstance().getEventBus().post(stEvent);
            }

        } else if (v.getId() == R.id.clear_btn) {
            Analytics.trackEvent("search_details",
                    "hotwords_visit", null);
            Analytics.trackScreen("hotwords_screen");
            Analytics.trackScreen("topic_screen");
            setEmptyStubVisible(false);
            inputEdit.setText("");
            clearButton.setVisibility(View.GONE);
            // Back in the hot-words state, so suggestion replies are applied again.
            searchState = STATE_HOT_WORDS;
            hotwordsList.setVisibility(View.VISIBLE);
            if (suggestAdapter != null) {
                suggestAdapter.setSuggestions(null);
            }

        } else if (v.getId() == R.id.search_video_image) {
            // The search icon submits the current input.
            submitSearch();

        }
    }

    // 输入状态
    void focusInput(boolean focus) {
        // Focus is always requested; the flag only controls cursor visibility.
        if (inputEdit != null) {
            inputEdit.requestFocus();
            inputEdit.setCursorVisible(focus);
        }
    }

    /**
     * Ignores blank input. Marks searching, stamps the timer, logs the visit with type -1 on the
     * first submit and 8 afterwards, and then starts the search with that type in SearchParams.
     */
    final void submitSearch() {
        String query = inputEdit.getText().toString();
        if (TextUtils.isEmpty(query.trim())) {
            return;
        }

        searching = true;
        searchState = STATE_SUGGEST;
        resultStartTime = System.currentTimeMillis();
        focusInput(false);
        setEmptyStubVisible(false);
        // 数量统计
        Analytics.trackEvent("search_details",
                "search_times", "");
        if (firstSearch) {
            firstSearch = false;
            logSearchVisit(query, TYPE_COMMON);
            Analytics.trackEvent("search_details", "common_se_click", "");
        } else {
            logSearchVisit(query, TYPE_MODIFY);
            Analytics.trackEvent("search_details", "modify_click", "");
        }
        switchState(STATE_LOADING);
        startSearch(query);
    }

    /**
     * Like submitSearch but logs no visit type and keeps the type set by a picked item; it checks
     * only for empty text, and startSearch then rejects blank text.
     */
    private void searchCurrentInput() {
        String query = inputEdit.getText().toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        Analytics.trackEvent("search_details",
                "search_times", "");
        searching = true;
        searchState = STATE_SUGGEST;
        if (firstSearch) {
            firstSearch = false;
        }
        resultStartTime = System.currentTimeMillis();
        focusInput(false);
        setEmptyStubVisible(false);
        switchState(STATE_LOADING);
        startSearch(query);
    }

    // 未获取到数据时暂无数据提示
    void setEmptyStubVisible(boolean show) {
        if (emptyStub == null) {
            emptyStub = (ViewStub) findViewInActivity(R.id.stub_search_empty);
            if (emptyStub == null) {
                return;
            }
            emptyStub.inflate();
        }
        View lastResult = findViewInActivity(R.id.search_stub_result);
        if (lastResult != null) {
            lastResult.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // 显示取消按钮
    final void showCancelButton() {
        // The cancel text set here is what onClick compares against.
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(R.string.cancel);
        searchIcon.setVisibility(View.GONE);
    }

    // 显示搜索图标
    final void showSearchIcon() {
        actionButton.setVisibility(View.GONE);
        searchIcon.setVisibility(View.VISIBLE);
    }

    /**
     * In the hot-words and suggest states the result list is shown only if it holds rows beyond
     * its headers and footers; for example one header, one footer and a count of 2 show hotwords.
     */
    void switchState(int state) {
        switch (state) {
            case STATE_HOT_WORDS:
            case STATE_SUGGEST: {
                progressBar.setVisibility(View.GONE);
                if (resultList.getCount() <= resultList.getHeaderViewsCount() + resultList.getFooterViewsCount()) {
                    resultList.setVisibility(View.GONE);
                    hotwordsList.setVisibility(View.VISIBLE);
                } else {

                    resultList.setVisibility(View.VISIBLE);
                    hotwordsList.setVisibility(View.GONE);
                }
                break;
            }
            case STATE_LOADING: {
                progressBar.setVisibility(View.VISIBLE);
                resultList.setVisibility(View.GONE);
                hotwordsList.setVisibility(View.GONE);
                break;
            }
            case STATE_RESULT: {
                progressBar.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                hotwordsList.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Stores single quotes as double quotes, then refreshes the recent rows; a null from
     * buildHotwordGroups means the adapter was already replaced.
     */
    private void saveHistory(String keyword) {
        SearchHistory history = new SearchHistory();
        history.keywords = toDoubleQuotes(keyword);
        SearchDao.saveSearch(history);
        // 更改搜索历史信息
        List<SearchItem> recentTexts = buildHotwordGroups(null);
        if (hotwordsAdapter == null || recentTexts == null) {
            return;
        }
        hotwordsAdapter.setRecentItems(recentTexts);
        hotwordsAdapter.notifyDataSetChanged();
    }

    /**
     * For example it's is stored as it"s.
     */
    private String toDoubleQuotes(String query) {
        if (query.contains("'")) {
            return query.replace("'", "\"");
        }
        return query;
    }

    /**
     * Reverses the stored form, so it"s reads back as it's; a keyword typed with a double quote
     * also comes back with a single quote.
     */
    public String toSingleQuotes(String query) {
        if (query.contains("\"")) {
            return query.replace("\"", "'");
        }
        return query;
    }

    /**
     * Clears stored history, then rebuilds the adapter without its first group title, carrying
     * over hot items and topics only when non-empty, and expands every group. The title list must
     * not be empty, or remove(0) throws.
     */
    public void onEventMainThread(SearchHistory searchHistory) {
        keywordCache = null;
        SearchDao.clear();
        if (hotwordsAdapter != null) {
            List<String> titles = hotwordsAdapter.getTitles();
            List<String> titleList = new ArrayList<String>(titles);
            titleList.remove(0);

            SearchHotwordsAdapter hottopic = new SearchHotwordsAdapter();
            hottopic.setTitles(titleList);
            List<SearchItem> hotText = hotwordsAdapter.getHotItems();
            if (hotText != null && hotText.size() > 0) {
                hottopic.setHotItems(hotText);
            }
            List<PlayTag> tag = hotwordsAdapter.getTopicItems();
            if (tag != null && tag.size() > 0) {
                hottopic.setTopicItems(tag);
            }
            hotwordsList.setAdapter(hottopic);

            int count = hottopic.getGroupCount();
            for (int i = 0; i < count; i++) {
                hotwordsList.expandGroup(i);
            }
            hotwordsAdapter = hottopic;
        }
    }


    /**
     * Replies are dropped when the fragment is not added or is hidden.
     */
    private boolean isUnavailable() {
        return !isAdded() || isHidden();
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(lastKeyword)) {
            Analytics.trackEvent("search_details",
                    "refresh", "search");
            StatsTracker.trackEvent("search", "refresh");
            requestResults(lastKeyword, false);
        }
    }

    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(lastKeyword)) {
            Analytics.trackEvent("search_details",
                    "loadmore", "search");
            StatsTracker.trackEvent("search", "load");
            requestResults(lastKeyword, true);
        }
    }

    /**
     * Sent as the request sender; the result handler casts it back to read keyword on a first page
     * and loadMore on later pages.
     */
    public static class SearchParams {

        public int type;
        public String keyword;
        public boolean loadMore;
    }
}
