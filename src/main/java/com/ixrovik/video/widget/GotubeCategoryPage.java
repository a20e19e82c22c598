/*
 * Shows one category's videos in a pull-to-refresh list, loading pages through LoadController and
 * caching them with CategoryVideoDao and CategoryOperator. Callers set the category with
 * setVideoCategory and the view binds its children in onFinishInflate. setDutubePlayList then
 * picks the adapter, registers this page as a LoadController listener and replays any cached rows.
 * Results come back through onItemsLoaded, which merges them into the shared videoList according
 * to the request flags and advances pageIndex; failures arrive through onItemCount. loadState and
 * isLoading gate new requests, and scroll, touch and display events are reported through
 * SelectionState, StatsTracker and the EventBus.
 */
package com.ixrovik.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.AbstractVideoAdapter;
import com.ixrovik.video.adapter.AdVideoFlowAdapter;
import com.ixrovik.video.adapter.PlayListAdapter;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.CategoryOperator;
import com.ixrovik.video.data.dao.CategoryVideoDao;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.fragment.MainViewHandler;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.event.handler.UserDataHandler;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.SelectionState;
import com.ixrovik.video.widget.pulltorefreshview.PullToRefreshBase;
import com.ixrovik.video.widget.pulltorefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GotubeCategoryPage extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener,
		LoadController.ItemListener, PullToRefreshBase.OnRefreshListener {

	public static final boolean SHOW_DEBUG_LOG = false;
	/**
	 * Values for loadState. onRefresh refuses a second load-more while it is STATE_LOAD_MORE.
	 * STATE_ERROR is set by onItemCount and goes back to STATE_IDLE on the next onItemsLoaded.
	 */
	public static final int STATE_ERROR = 3;
	public static final int STATE_LOAD_MORE = 2;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_IDLE= 0;

	/**
	 * Rows asked for per range request; onRefresh passes it together with pageIndex.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Three hours, 10,800,000 ms, which fits in an int. refreshIfExpired refetches only once the
	 * stored last-update time is at least this old.
	 */
	public static final int CACHE_EXPIRE_MILLIS = 3 * 60 * 60 * 1000;
	private static final String LOG_TAG = "GotubeCategoryPage";
	private AbstractVideoAdapter adapter;
	private Context context;

    private int categoryId;
    private Category category;
    /**
     * Number of pages held. It is restored from CategoryOperator in setDutubePlayList, set to 1 on
     * a full or group refresh, and incremented on each load-more, pull refresh or load without
     * options.
     */
    private int pageIndex = 0;
    private ViewStub netErrorStub;
    private View netErrorView;

    private PullToRefreshListView listView;
    private ProgressBar loadingProgress;

    /**
     * Shared with the adapter through setVideoList, so the branches of onItemsLoaded change it in
     * place before notifying. It is created only in the non-playlist branch of setDutubePlayList.
     */
    private List<Video> videoList;
    /**
     * Set when an automatic refresh starts and cleared when results or an error arrive, so
     * refreshIfExpired does not send overlapping requests.
     */
    private boolean isLoading = false;
    public int loadState;
    private int touchStartY;
    private int touchSlop;
    private EventBus eventBus;
    /**
     * First visible position at the last display report; onScrollStateChanged measures movement
     * from it.
     */
    private int lastDisplayStart;
    private long pullRefreshStartTime;
    private long loadMoreStartTime;
    private long refreshStartTime;
    private String statsPageName = "common_category";
    private int categoryIdValue;
    /**
     * Decides whether LoadController holds this page as its list listener or as the item listener
     * for categoryId, and is passed on with each request.
     */
    private boolean isCommonList = false;

    public GotubeCategoryPage(Context context) {
        super(context);
        init(context);
    }

	public GotubeCategoryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GotubeCategoryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

	private void init(Context context) {
		this.context = context;
        // Touch slop in pixels for this device; onInterceptTouchEvent ignores smaller moves.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        eventBus = ServiceManager.getInstance().getEventBus();
        // Every constructor calls init, so the check keeps registration single;
        // onDetachedFromWindow unregisters.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

    }

	/**
	 * Must run before setDutubePlayList, which reads category for the adapter and for
	 * showDramaSelectView.
	 */
	public void setVideoCategory(Category category) {
        this.category = category;
        categoryId = category.idNumber;
        categoryIdValue = categoryId;
    }

    /**
     * Needs listView, so it must follow onFinishInflate. The playlist branch loads topic groups,
     * which come back through onGroupsLoaded; the other branch builds the video adapter and its
     * list.
     */
    public void setDutubePlayList(boolean isDutubePlayList) {
        if (isDutubePlayList) {
            listView.setRefreshing(false);
            adapter = new PlayListAdapter();
            LoadController.instance.setGroupListener(this);
            LoadController.instance.refreshTopicList();
        } else {
            // Pulling down asks for newer rows; reaching the end loads the next page.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            adapter = new AdVideoFlowAdapter(category, String.valueOf(categoryIdValue), statsPageName);

            videoList = new ArrayList<>();
            adapter.setVideoList(videoList);
            if (category.showDramaSelectView) {
                adapter.refresh();
            }

            if (isCommonList) {
                LoadController.instance.setListListener(this);
            } else {
                LoadController.instance.addItemListener(categoryId, this);
            }
            // This local list shadows the field. Cached rows are replayed through onItemsLoaded
            // with the cancelled flag, which replaces videoList and reattaches the adapter without
            // writing the cache or stats. pageIndex then resumes from the stored max page so the
            // next request continues after the cached pages.
            List<Video> videoList = CategoryVideoDao.getByCategory(categoryId);
            if (videoList != null && videoList.size() > 0) {
                LoadController.LoadOptions loadOptions = new LoadController.LoadOptions();
                loadOptions.cancelled = true;
                onItemsLoaded(loadOptions, videoList);
                pageIndex = CategoryOperator.getMaxPage(categoryId);
            }
        }

        listView.setAdapter(adapter);
    }

    /**
     * Drops the list and category listeners and the EventBus registration made in init.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LoadController.instance.clearListListener();
        LoadController.instance.removeItemListener(categoryId);
        ServiceManager.getInstance().getEventBus().unregister(this);
    }

    /**
     * Sends an automatic refresh only when online, not already loading, and the cache for this
     * category is at least CACHE_EXPIRE_MILLIS old. For example, a last update four hours ago
     * gives 14,400,000 >= 10,800,000, so a request goes out. Offline, it hides the spinner and
     * shows the error view only when there is no adapter and that view already exists.
     */
    public void refreshIfExpired() {
        if (DeviceInfo.isNetworkAvailable(context)) {
            long lastUpdate = CategoryOperator.getLastUpdate(categoryId);
            if ((System.currentTimeMillis() - lastUpdate) >= CACHE_EXPIRE_MILLIS && !isLoading) {
                isLoading = true;
                // With categoryId -1 no request is sent.
                if (categoryId != -1) {
                    setLoadState(STATE_REFRESH);
                    refreshStartTime = System.currentTimeMillis();
                    if(category != null){
                        Analytics.trackEvent(statsPageName, "refresh_auto", category.idNumber + "_" + category.label);
                    }
                    LoadController.instance.requestVideo(categoryId, isCommonList, true);
                }
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
            if (adapter == null && netErrorView != null) {
                netErrorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes this category the one SelectionState follows. onScroll and onScrollStateChanged act
     * only while its categoryId matches this page's.
     */
    public void clearCategoryCache() {
        SelectionState.instance.setCategoryId(categoryId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * The list stays hidden until the first onItemsLoaded makes it visible.
     */
    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progressbar_list);
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        listView.setVisibility(View.GONE);
        this.setLoadState(STATE_IDLE);
    }

    /**
     * EventBus delivers methods of this name on the main thread; a changed favorite only triggers
     * a redraw of the rows.
     */
    public void onEventMainThread(UserDataHandler.FavoriteAddEvent event){
        if (event != null && event.changed) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(UserDataHandler.FavoriteRemoveEvent event){
        if (event != null && event.changed) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setLoadState(int state) {
        this.loadState = state;
    }


	private boolean isNotError() {
		return this.loadState != STATE_ERROR;
	}

	/**
	 * True unless a load-more is in flight; onRefresh uses it to drop a repeated pull at the
	 * bottom.
	 */
	private boolean canLoadMore() {
		return this.loadState != STATE_LOAD_MORE;
	}

    public void refreshAdapter(){
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemsLoaded(LoadController.LoadOptions opts, List<Video> videos) {
        setLoadState(STATE_IDLE);
        if (listView != null) {
            listView.setVisibility(VISIBLE);
            listView.onRefreshComplete();
        }
        isLoading = false;
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (opts != null) {
            // Full refresh: the rows replace the list, the cached copy is replaced and the page
            // count restarts at 1. With autoPlay, an update event reports how many rows have
            // readFlag 0, with duration 2500.
            if (opts.forceRefresh) {
                CategoryOperator.touchLastUpdate(categoryId);
                if (opts.autoPlay) {
                    int count = countUnseen(videos);
                    MainViewHandler.UpdateEvent updateEvent = new MainViewHandler.UpdateEvent(categoryId);
                    updateEvent.toast = true;
                    updateEvent.count = count;
                    updateEvent.duration = 2500L;
                    ServiceManager.getInstance().getEventBus().post(updateEvent);
                }
                videoList.clear();
                videoList.addAll(videos);
                adapter.setVideoList(videoList, opts);
                listView.onRefreshComplete();
                pageIndex = 1;
                CategoryOperator.setMaxPage(categoryId, pageIndex);
                final long now = System.currentTimeMillis();
                if(refreshStartTime > 0) {
                    StatsTracker.trackPageStat("category_page_load", now - refreshStartTime);
                }
                CategoryVideoDao.replaceByCategory(videoList, categoryId);
            } else if (opts.hasMore) {
                CategoryOperator.touchLastUpdate(categoryId);
                videoList.addAll(videos);
                adapter.setVideoList(videoList, opts);
                CategoryVideoDao.replaceByCategory(videoList, categoryId);
                listView.onRefreshComplete();
                pageIndex++;
                CategoryOperator.setMaxPage(categoryId, pageIndex);
                if(loadMoreStartTime > 0) {
                    final long now = System.currentTimeMillis();
                    StatsTracker.trackPageStat("category_loadmore", now - loadMoreStartTime);
                }
            } else if (opts.rangeRequest) {
                CategoryOperator.touchLastUpdate(categoryId);
                if (opts.autoPlay) {
                    int count = countUnseen(videos);
                    MainViewHandler.UpdateEvent updateEvent = new MainViewHandler.UpdateEvent(categoryId);
                    updateEvent.toast = true;
                    updateEvent.count = count;
                    updateEvent.duration = 350L;
                    ServiceManager.getInstance().getEventBus().post(updateEvent);
                }
                ArrayList<Video> videosBackup = new ArrayList<Video>(videoList);
                videoList.clear();
                videoList.addAll(videos);
                videoList.addAll(videosBackup);
                adapter.setVideoList(videoList, opts);
                CategoryVideoDao.replaceByCategory(videoList, categoryId);
                listView.onRefreshComplete();
                pageIndex++;
                CategoryOperator.setMaxPage(categoryId, pageIndex);
                if(pullRefreshStartTime > 0) {
                    final long now = System.currentTimeMillis();
                    StatsTracker.trackPageStat("category_pullrefresh", now - pullRefreshStartTime);
                }
            } else if (opts.groupRequest) {
                int count = countUnseen(videos);
                MainViewHandler.UpdateEvent updateEvent = new MainViewHandler.UpdateEvent(categoryId);
                updateEvent.toast = true;
                updateEvent.count = count;
                ServiceManager.getInstance().getEventBus().post(updateEvent);
                videoList.clear();
                videoList.addAll(videos);
                adapter.setVideoList(videoList, opts);
                CategoryVideoDao.replaceByCategory(videoList, categoryId);
                listView.onRefreshComplete();
                pageIndex = 1;
                CategoryOperator.touchLastUpdate(categoryId);
                CategoryOperator.setMaxPage(categoryId, pageIndex);
            } else if (opts.cancelled) {
                videoList.clear();
                videoList.addAll(videos);
                listView.onRefreshComplete();
                adapter.setVideoList(videoList, opts);
                listView.setAdapter(adapter);
            } else {
                videoList.addAll(videos);
            }

        } else {
            pageIndex = pageIndex + 1;
            videoList.clear();
            videoList.addAll(videos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts rows with readFlag 0; for example, flags 0, 1, 0 give 2.
     */
    private int countUnseen(List<Video> newVideos) {
        int count = 0;
        for (Video video : newVideos) {
            if(video.readFlag == 0){
                count++;
            }
        }
        return count;
    }

    /**
     * Playlist-mode result: the group grid goes to the adapter, and it is ignored while no adapter
     * exists.
     */
    @Override
    public void onGroupsLoaded(PlayTag[][] groups) {
        if (adapter != null) {
            adapter.setCategoryGrid(groups);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
	public void onItemAdded(Video video) {
		if (videoList != null && video != null) {
			int index = videoList.indexOf(video);
			if (index > -1 && index < videoList.size()) {
				videoList.get(index).likes = video.likes;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Only the page of the selected category records its visible window, so other pages
		// sharing SelectionState do not overwrite it.
		if (SelectionState.instance.getCategoryId() == categoryId) {
			SelectionState.instance.setVisibleRange(firstVisibleItem, visibleItemCount);
		}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (SelectionState.instance.getCategoryId() == categoryId && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            final long start = System.currentTimeMillis();
            int firstVisible = SelectionState.instance.getFirstVisibleItem();
            int step = SelectionState.instance.getVisibleItemCount();
            // Only report when the visible window has moved by about a screen since the last report
            if ((firstVisible != 0 || lastDisplayStart != 0) && Math.abs(firstVisible - lastDisplayStart) < step - 1) {
                return;
            }
            // Example: with the last report at 0 and a window of 6, a stop at 3 gives |3 - 0| = 3
            // < 5 and returns, while a stop at 5 reports. The first stop at the top, with both
            // values 0, always reports.
            lastDisplayStart = firstVisible;
            // The window is shifted one lower, so list position p maps to videoList index p - 1.
            // With firstVisible 5 and a window of 6, indices 4 to 9 are reported. Out-of-range
            // indices are skipped, and each id is followed by a comma.
            firstVisible--;
            step -= 1;

            int end = firstVisible + step;
            StringBuilder vidBuilder = new StringBuilder();
            for (int index = firstVisible; index <= end; index++) {
                if (index >= 0 && index < videoList.size()) {
                    vidBuilder.append(videoList.get(index).getVideoId()).append(",");
                }
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("vids", vidBuilder.toString());
            Logger.log(LOG_TAG, "display:" + params);
            StatsTracker.trackEventWithParams(String.valueOf(categoryId), "display", params);
            Logger.log(LOG_TAG, "display duration = " + (System.currentTimeMillis() - start));
        }
    }

    private boolean isNetworkAvailable() {
        return DeviceInfo.isNetworkAvailable(context);
    }

    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (DeviceUtils.shouldSkipGesture()) {
            return super.onInterceptTouchEvent(ev);
        }
        // Raw screen Y, so the distance does not shift with content moving under the finger.
        int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			return false;
        case MotionEvent.ACTION_MOVE:
            final int dy = y - touchStartY;
            if (Math.abs(dy) > touchSlop) {
                TouchMoveEvent touchEvent = new TouchMoveEvent();
                touchEvent.delta = dy;
                ServiceManager.getInstance().getEventBus().post(touchEvent);
                // The same move hides (up) or shows (down) the bottom bar.
                PageState pageState = new PageState();
                pageState.state = dy;
                ServiceManager.getInstance().getEventBus().post(pageState);
            }
            break;
		}
        return super.onInterceptTouchEvent(ev);
	}

	public int getCategoryId() {
		return categoryId;
	}

	/**
	 * Failure path. With content already shown it only toasts; otherwise it shows the error view
	 * and hides the list. isLoading is cleared only when listView is set. The error state ends a
	 * pending load-more, so the next pull asks again.
	 */
	@Override
	public void onItemCount(int count) {
        setLoadState(STATE_ERROR);
        loadingProgress.setVisibility(View.GONE);
        if (listView != null) {
            listView.onRefreshComplete();
            isLoading = false;
        }
        if (adapter != null && adapter.getCount() > 0) {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        } else {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            // The error stub is inflated only once; its reload button then routes to onClick.
            if (netErrorStub == null) {
                netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
                netErrorStub.inflate();
				findViewById(R.id.reload).setOnClickListener(this);
				netErrorView = findViewById(R.id.video_stub_net_error);
            }
            listView.setVisibility(View.GONE);
        }
        Analytics.trackEvent(statsPageName, "list_error", "");
    }

	@Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            if (netErrorView != null) {
				netErrorView.setVisibility(View.GONE);
			}
            isLoading = false;
            refreshIfExpired();
		}
    }

	/**
	 * A pull down asks for page pageIndex, the PAGE_SIZE items not shown yet, which go on top.
	 * Reaching the end asks for the same page to follow the rows; if a load-more is already
	 * pending, it just completes and the state returns to idle.
	 */
	@Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (isNetworkAvailable()) {
            if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                pullRefreshStartTime = System.currentTimeMillis();
                LoadController.instance.requestRangeFlags(categoryId, pageIndex, PAGE_SIZE, isCommonList, true);
            } else if (canLoadMore()) {
                StatsTracker.trackIntEvent(categoryId, "load");
                if(category != null){
                    Analytics.trackEvent(statsPageName, "loadmore", category.idNumber + "_" + category.label);
                }
                setLoadState(STATE_LOAD_MORE);
                loadMoreStartTime = System.currentTimeMillis();
                LoadController.instance.requestRange(categoryId, pageIndex, PAGE_SIZE, isCommonList);
            } else {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                setLoadState(STATE_IDLE);
            }
        } else {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

	public static class TouchMoveEvent {
        public int delta;
		public boolean handled;
	}

	/**
	 * state holds the raw dy in pixels, not one of the STATE_ constants.
	 */
	public static class PageState {
		public int state;
	}
}
