/*
 * Drives the main screen: it fetches the category list, fills a ViewPager of category pages with a
 * scrolling tab indicator, and keeps the pager, the indicator and the current category in step.
 * Work moves over the EventBus: loadData posts a CategoryRequest, and the CategoryResponse handler
 * stores the result and calls showCategories, which builds both adapters and selects a page;
 * without data it falls back to stored categories or an error view. Pager swipes and indicator
 * taps both end in onPageSelected, which maps pager positions to category indices through
 * DeviceUtils. Other handlers collapse or expand the title with ValueAnimators guarded by
 * isTitleCollapsed, and show a delayed update toast through a Handler.
 */
package com.ixrovik.video.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.CategoryPagerAdapter;
import com.ixrovik.video.adapter.AdListAdapter;
import com.ixrovik.video.adapter.TabPagerAdapter;
import com.ixrovik.video.base.BaseFragmentActivity;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.CategoryOperator;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.event.Counter;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.event.handler.CategoryHandler.CategoriesEvent;
import com.ixrovik.video.event.handler.CategoryHandler.CategorySaveEvent;
import com.ixrovik.video.event.handler.CategoryHandler.CategorySaveRequest;
import com.ixrovik.video.request.CategoryListResponse;
import com.ixrovik.video.request.CategoryRequestHandler.CategoryRequest;
import com.ixrovik.video.request.CategoryRequestHandler.CategoryResponse;
import com.ixrovik.video.request.GcmPushRequestHandler.BaiduPushRequest;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.receiver.ConnectionChangeReceiver;
import com.ixrovik.video.share.MenuPopup;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.AppSettings;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DensityUtils;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.SelectionState;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.GotubeCategoryPage;
import com.ixrovik.video.widget.GotubeCustomTitle;
import com.ixrovik.video.widget.Indicator;
import com.ixrovik.video.widget.ScrollIndicatorView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Not a view itself: it holds state bound to one activity's views and acts as the pager, click and
 * indicator listener for them.
 */
public class MainViewHandler implements ViewPager.OnPageChangeListener, View.OnClickListener,
		Indicator.OnItemSelectListener {
	private static final String TAG = "MainViewHandler";
	public ScrollIndicatorView indicatorView;
	/**
	 * Added to the category count to size the offscreen page limit, so with 6 categories the limit
	 * is 9 and every category page stays built.
	 */
	public static int extraOffscreenPages = 3;

	public static final String HOME_SCREEN_NAME = "home_screen";
	ViewPager viewPager;
	RelativeLayout contentLayout;
	GotubeCustomTitle titleView;
	private Resources resources;
	private BaseFragmentActivity activity;
	private View rootView;
	/**
	 * Offscreen limit used before the category count is known and when the stored list is null.
	 */
	private static final int MAX_OFFSCREEN_PAGES = 10;
	private CategoryPagerAdapter categoryAdapter;
	private TabPagerAdapter indicatorAdapter;
	private RelativeLayout updateToastLayout;

	private EventBus eventBus;
	public static final int TYPE_SHOW = 1;
	public static final int TYPE_HIDE = TYPE_SHOW;
	/**
	 * Shared by the PageState and TouchMoveEvent handlers so a repeated event in the same
	 * direction does not start a second animation.
	 */
	private boolean isTitleCollapsed = false;
	/**
	 * Read once in the constructor, then changed only by NetworkEvent; loadData sends a request
	 * only while it is true.
	 */
	private boolean isNetworkAvailable = false;

	private ProgressBar progressBar;
	private ViewStub netErrorStub;
	private View netErrorView;
	private Button reloadButton;
	private TextView netErrorText;

	/**
	 * Animator durations in milliseconds; the short one is used for touch drags, the long one for
	 * page state changes.
	 */
	public static final int ANIM_DURATION_SHORT = 250;// 短的
	public static final int ANIM_DURATION_LONG = 420;// 长的

	/**
	 * Time the category request was sent; the response handler reports the elapsed time to
	 * StatsTracker.
	 */
	private long lastLoadTime;

	private Category currentCategory;

	boolean isRefreshing;

	/**
	 * Receives the delayed toast messages queued by onEventMainThread(UpdateEvent), keyed by
	 * category id in what.
	 */
	Handler handler = new MainViewMessageHandler(this);

	/**
	 * Set by onNetworkRestored so the next showCategories also posts a zero Counter before
	 * selecting the saved category.
	 */
	private boolean pendingInitialSelect = false;

	private SparseArray<Long> categoryLastVisitTimes = new SparseArray<Long>();

	RelativeLayout moveLayout;

	/**
	 * Registers this object on the shared EventBus at once, so the onEventMainThread methods can
	 * fire before initView; unregisterEventBus undoes the registration.
	 */
	public MainViewHandler(BaseFragmentActivity activity) {
		this.activity = activity;

		resources = this.activity.getResources();
		eventBus = ServiceManager.getInstance().getEventBus();
		eventBus.register(this);

		initNetworkState(activity);
	}

	public void unregisterEventBus() {
		eventBus.unregister(this);
	}

	/**
	 * Must run before loadData or any category event, since those use viewPager, indicatorView and
	 * contentLayout without checks. The indicator starts hidden until showCategories knows there
	 * are at least two categories; when a language still has to be chosen, the selector is shown
	 * and no load starts here.
	 */
	public void initView() {
		contentLayout = (RelativeLayout) activity.findViewById(R.id.main_content);

		titleView = (GotubeCustomTitle) contentLayout.findViewById(R.id.title);
		titleView.setSearchClickListener(this);
		titleView.setDotImageClickListener(this);
		ViewUtils.setViewVisibility(contentLayout, View.VISIBLE);

		progressBar = (ProgressBar) contentLayout.findViewById(R.id.main_fragment_progress);
		viewPager = (ViewPager) contentLayout.findViewById(R.id.viewpager);
		viewPager.setPageMargin((int) resources.getDimension(R.dimen.page_margin));
		viewPager.setOffscreenPageLimit(MAX_OFFSCREEN_PAGES);
		viewPager.setOnPageChangeListener(this);

		moveLayout = (RelativeLayout) contentLayout.findViewById(R.id.move_layout);
		indicatorView = (ScrollIndicatorView) contentLayout.findViewById(R.id.indicator);
		indicatorView.setOnItemSelectListener(this);
		indicatorView.setVisibility(View.GONE);

		if (DeviceUtils.needsLanguageSelection()) {
			showLanguageSelector();
		} else {
			loadData();
		}
	}

	/**
	 * Online, it shows the spinner, hides the error view and detaches the pager adapter and tabs
	 * so stale pages are not shown while the request is out; the answer arrives in
	 * onEventMainThread(CategoryResponse). Offline, it shows stored categories or, with none
	 * stored, the error view and a toast.
	 */
	private void loadData() {
		if (isNetworkAvailable) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (netErrorView != null) {
				netErrorView.setVisibility(View.GONE);
			}
			lastLoadTime = System.currentTimeMillis();
			viewPager.setAdapter(null);
			if (indicatorAdapter != null) {
				indicatorAdapter.clearCategories();
			}
			// Refreshes the cached language before the request is posted.
			DeviceUtils.language = DeviceUtils.getLanguage();
			eventBus.post(new CategoryRequest());
		} else {
			if (hasLocalCategories()) {
				showCategories();
			} else {
				showNetError();
				Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * True only when the store holds at least one added category; a null list counts as none.
	 */
	private boolean hasLocalCategories() {
		List<Category> categories = CategoryOperator.getCategoriesByAdded(true);
		if ((categories == null) || (categories.size() <= 0)) {
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the pager and tab adapters from the stored added categories and returns whether any
	 * exist. With 4 categories the offscreen limit becomes 4 + 3 = 7; the indicator is shown only
	 * for two or more categories, since a single tab gives nothing to switch.
	 */
	private boolean showCategories() {
		List<Category> categories = CategoryOperator.getCategoriesByAdded(true);
		boolean hasCategories = (categories != null) && (categories.size() > 0);

		categoryAdapter = new CategoryPagerAdapter(activity, categories, DeviceUtils.isRtlLayout());

		if (viewPager != null) {
			if (categories != null) {
				viewPager.setOffscreenPageLimit(categories.size() + extraOffscreenPages);
			} else {
				viewPager.setOffscreenPageLimit(MAX_OFFSCREEN_PAGES);
			}
			viewPager.setAdapter(categoryAdapter);
		}
		indicatorAdapter = new TabPagerAdapter(viewPager, categories);
		if (indicatorView != null) {
			indicatorView.reset();
			indicatorView.setOnItemSelectListener(this);
			indicatorView.setAdapter(indicatorAdapter);
		}
		if ((categories == null) || (categories.size() <= 1)) {
			if (indicatorView != null) {
				indicatorView.setVisibility(View.GONE);
			}
		} else {
			if (indicatorView != null) {
				indicatorView.setVisibility(View.VISIBLE);
			}
		}
		if (viewPager != null) {
			viewPager.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}
		// Flag is cleared first so only the load started by onNetworkRestored takes this branch.
		if (pendingInitialSelect) {
			pendingInitialSelect = false;
			EventBus bus = ServiceManager.getInstance().getEventBus();
			Counter counter = new Counter();
			counter.count = 0;
			bus.post(counter);
			// Both branches end on the saved index, since selectCategory maps -1 to it; this one
			// also posts the Counter reset first.
			selectCategory(AppSettings.getLastCategoryIndex());
		} else {
			// restore the last selected category
			selectCategory(-1);
		}
		return hasCategories;
	}

	/**
	 * Shows the error view, inflating it on first use and caching its parts in fields so later
	 * calls only toggle visibility.
	 */
	private void showNetError() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		// A ViewStub can be inflated only once, so a non-null netErrorStub marks the error layout
		// as already in the hierarchy.
		if (netErrorStub == null) {
			netErrorStub = (ViewStub) contentLayout.findViewById(R.id.main_fragment_net_error);
			netErrorStub.inflate();
		}

		if (reloadButton == null) {
			reloadButton = (Button) contentLayout.findViewById(R.id.reload);
			if (reloadButton != null) {
				// The reload button comes back through onClick, which retries loadData.
				reloadButton.setOnClickListener(this);
			}
		}

		if (netErrorText == null) {
			netErrorText = (TextView) contentLayout.findViewById(R.id.main_fragment_net_error_view);
		}

		if (netErrorView == null) {
			netErrorView = contentLayout.findViewById(R.id.fragment_video_stub_net_error);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success the request payload is the language, and the list is saved under it;
	 * showCategories then reads it back from the store, so the pager shows the stored list, not
	 * the response object. On failure it uses the same fallback as loadData when offline.
	 */
	public void onEventMainThread(CategoryResponse event) {
		if (event.success) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			CategoryListResponse response = (CategoryListResponse) event.data;
			String language = (String) event.request.payload;
			CategoryOperator.saveCategories(response.categories, language);
			showCategories();
			StatsTracker.trackPageStat("category_load", System.currentTimeMillis() - lastLoadTime);
		} else {
			if (hasLocalCategories()) {
				showCategories();
			} else {
				showNetError();
				Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void onEventMainThread(ConnectionChangeReceiver.NetworkEvent event) {
		String language = DeviceUtils.getLanguage();
		// No language means the language selector is still pending, so network changes are ignored
		// until one is chosen.
		if (TextUtils.isEmpty(language)) {
			return;
		}
		if (event.state == ConnectionChangeReceiver.NetworkEvent.STATE_CONNECTED) {
			// Loads only on a change from offline to online, so repeated connected events do not
			// refetch; going offline keeps the current pages and only flags and warns.
			if (!isNetworkAvailable) {
				isNetworkAvailable = true;
				loadData();
			}

		} else if (event.state == ConnectionChangeReceiver.NetworkEvent.STATE_DISCONNECTED) {
			isNetworkAvailable = false;
			Toast.makeText(activity, R.string.current_network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

	private void initNetworkState(Activity activity) {
		isNetworkAvailable = DeviceInfo.isNetworkAvailable(MainApplication.getInstance().getApplicationContext());
	}

	public void onItemSelectedHolder() {
		if (indicatorView != null) {
			indicatorView.getCurrentItem();
		}
	}

	/**
	 * An index of -1 means the saved last index. currentCategory changes only when the index is
	 * inside the adapter's range, while the page is set in any case; for example -1 with saved
	 * index 2 and 5 categories selects category 2, converted to a pager position by
	 * toPagerPosition. categoryAdapter must already exist.
	 */
	private void selectCategory(int index) {
		int lastCategoryIndex = AppSettings.getLastCategoryIndex();
		int selectIndex = index;
		if (selectIndex == -1) {
			selectIndex = lastCategoryIndex;
		}
		if ((categoryAdapter.getCount() > selectIndex) && (selectIndex >= 0)) {
			currentCategory = categoryAdapter.getCategory(selectIndex);
		}
		int item = DeviceUtils.toPagerPosition(selectIndex, categoryAdapter.getCount());
		setCurrentPage(item);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: search posts a SearchToggleEvent, reload retries loadData, and
		// the dot icon posts MenuPopupArgs anchored on the clicked view.
		if (v.getId() == titleView.getSearchButton().getId()) {
			MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
			event.showSearch = true;
			ServiceManager.getInstance().getEventBus().post(event);
		} else if (v.getId() == R.id.reload) {
			this.loadData();
		} else if (v.getId() == R.id.title_dot_icon) {
			MenuPopup.MenuPopupArgs args = new MenuPopup.MenuPopupArgs();
			args.anchorView = v;
			args.activity = activity;
			args.indicatorIcon = titleView.getDotMoreImageView();
			ServiceManager.getInstance().getEventBus().post(args);

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Forwards swipe progress so the indicator tracks the finger between tabs.
		if (this.indicatorView != null) {
			this.indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int index) {
		if (indicatorView != null) {
			indicatorView.selectItem(index);
			indicatorView.setCurrentItem(index, true);
		}

		if ((categoryAdapter != null) && (categoryAdapter.getCount() > 0)) {
			// The range check guards against a mapped index outside the adapter; then
			// currentCategory keeps its previous value.
			int fixedIndex = DeviceUtils.toCategoryIndex(index, categoryAdapter.getCount());
			if ((fixedIndex >= 0) && (fixedIndex < categoryAdapter.getCount())) {
				Category category = categoryAdapter.getCategory(fixedIndex);
				currentCategory = category;
				SelectionState.instance.setCategoryId(category.idNumber);
				Analytics.trackEvent("common_category", "visit", category.idNumber + "_" + category.label);
				Analytics.trackScreen("category_screen");
				StatsTracker.trackIntEvent(category.idNumber, "visit");
			}
		}

		// The pager's children are not in position order (right to left they are reversed).
		GotubeCategoryPage page = null;
		// Pages are matched by category id rather than child index; with no current category no
		// page is found and nothing refreshes.
		for (int c = 0; c < viewPager.getChildCount(); c++) {
			GotubeCategoryPage child = (GotubeCategoryPage) viewPager.getChildAt(c);
			if (currentCategory != null && child.getCategoryId() == currentCategory.idNumber) {
				page = child;
			}
		}

		Logger.log("MainViewHandler", index + ":page = " + page);
		if (page != null) {
			page.refreshIfExpired();
		}
	}

	public Category getCurrentCategory() {
		return currentCategory;
	}

	/**
	 * Setting the item that is already current, such as 0 on a fresh adapter, triggers no
	 * page-selected callback, so for position 0 the handler is called directly. The indicator then
	 * jumps without animation.
	 */
	public void setCurrentPage(int position) {
		viewPager.setCurrentItem(position);
		if (position == 0) {
			this.onPageSelected(position);
		}
		indicatorView.setCurrentItem(position, false);
	}

	/**
	 * Takes a category index; with no adapter yet it falls back to pager position 0.
	 */
	public void setCurrentPosition(int categoryPosition) {
		int pagerPosition = 0;
		if (categoryAdapter != null) {
			pagerPosition = DeviceUtils.toPagerPosition(categoryPosition, categoryAdapter.getCount());
		}
		setCurrentPage(pagerPosition);
	}

	/**
	 * Runs only while DeviceUtils.needsReload is set and clears it first, so each request causes
	 * one reload. It hides the pager and tabs, shows the spinner, resets the error texts,
	 * reapplies the title theme and listeners, and reloads with pendingInitialSelect set.
	 */
	public void onNetworkRestored() {
		if (DeviceUtils.needsReload) {
			DeviceUtils.needsReload = false;
			if (indicatorView != null) {
				indicatorView.setVisibility(View.GONE);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			if (viewPager != null) {
				viewPager.setVisibility(View.GONE);
			}
			if (reloadButton != null) {
				reloadButton.setText(R.string.net_view_btn);
			}

			if (netErrorText != null) {
				netErrorText.setText(R.string.net_view_msg1);
			}

			if (titleView != null) {
				titleView.onThemeChanged();
				titleView.setSearchClickListener(this);
				titleView.setDotImageClickListener(this);
			}

			if (rootView == null) {
				rootView = activity.findViewById(R.id.root);
			}

			rootView.requestLayout();

			LoadController.instance.reset();
			// Also a one-shot flag; besides the relayout it posts a VideoDetail with close set.
			if (DeviceUtils.needsInitialLoad) {
				DeviceUtils.needsInitialLoad = false;
				if (DeviceUtils.isRtlLayout()) {
					adjustIndicatorLayout();
				} else {
					requestContentLayout();
				}
				VideoDetail videoDetail = new VideoDetail();
				videoDetail.close = true;
				ServiceManager.getInstance().getEventBus().post(videoDetail);
			}

			// A positive delta is handled by this object's own TouchMoveEvent handler and expands
			// the title if it was collapsed.
			GotubeCategoryPage.TouchMoveEvent touchMoveEvent = new GotubeCategoryPage.TouchMoveEvent();
			touchMoveEvent.delta = 1;
			this.eventBus.post(touchMoveEvent);

			pendingInitialSelect = true;
			loadData();
		}
	}

	private void adjustIndicatorLayout() {
		int indicatorHeight = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_height);
		int indicatorWidth = (int) resources.getDimension(R.dimen.dutube_scroll_indicator_width);

		if (contentLayout != null) {
			contentLayout.requestLayout();
		}
	}

	private void requestContentLayout() {
		if (contentLayout != null) {
			contentLayout.requestLayout();
		}
	}

	@Override
	public void onIndicatorItemSelected(View view, int position, int indicatorIndex) {
		if (viewPager != null) {
			viewPager.setCurrentItem(position, true);
		}
	}

	/**
	 * Replaces the stored categories for the current language with the event's list, then builds
	 * the adapters straight from that list and selects the saved category. The offscreen limit and
	 * indicator visibility are left as they were.
	 */
	public void onEventMainThread(CategoriesEvent event) {
		if (event.success) {
			List<Category> categories = event.categories;
			String language = DeviceUtils.getLanguage();
			CategoryOperator.replaceCategories(categories, language, true);
			categoryAdapter = new CategoryPagerAdapter(activity, categories, DeviceUtils.isRtlLayout());
			indicatorAdapter = new TabPagerAdapter(viewPager, categories);
			indicatorView.setAdapter(indicatorAdapter);
			viewPager.setAdapter(categoryAdapter);
			selectCategory(-1);
		}
	}

	/**
	 * Only successful featured saves rebuild the pager. The payload picks the page: an Integer is
	 * the index, a Category is looked up with indexOf, where a miss gives -1, and no payload keeps
	 * -1; selectCategory turns -1 into the saved index. Here the offscreen limit is the bare
	 * category count.
	 */
	public void onEventMainThread(CategorySaveEvent event) {
		if (event.success) {
			if (event.request instanceof CategorySaveRequest) {
				CategorySaveRequest request = (CategorySaveRequest) event.request;
				if (request.featured) {
					LoadController.instance.reset();
					List<Category> categories = CategoryOperator.getCategoriesByAdded(true);
					Object payload = event.request.payload;
					int selectedIndex = -1;
					categoryAdapter = new CategoryPagerAdapter(activity, categories, DeviceUtils.isRtlLayout());
					viewPager.setOffscreenPageLimit(categories.size());
					viewPager.setAdapter(categoryAdapter);
					indicatorAdapter = new TabPagerAdapter(viewPager, categories);
					indicatorView.setAdapter(indicatorAdapter);

					if (payload != null) {
						if (payload instanceof Integer) {
							selectedIndex = (Integer) payload;
						} else if (payload instanceof Category) {
							Category selectedCategory = (Category) payload;
							selectedIndex = categories.indexOf(selectedCategory);
						}
					}
					selectCategory(selectedIndex);
				}
			}
		}
	}

	/**
	 * Posts a toggle with true to open the language selection fragment.
	 */
	public void showLanguageSelector() {
		SelectLanguageFragment.ToggleEvent event = new SelectLanguageFragment.ToggleEvent(true);
		ServiceManager.getInstance().getEventBus().post(event);
	}

	/**
	 * The event index picks a locale from the resource array, so it must be inside that array.
	 * After resetting the main content, the AdRefreshEvent it posts is handled by this object and
	 * leads to onNetworkRestored.
	 */
	public void onEventMainThread(SelectLanguageFragment.LanguageSelectedEvent event) {
		String[] languageEntryValues = resources.getStringArray(R.array.laguaage_locale);
		DeviceUtils.setLanguage(languageEntryValues[event.index]);
		((MainActivity) activity).resetMainContent();
		eventBus.post(new AdListAdapter.AdRefreshEvent());
	}

	public void onEventMainThread(MenuPopup.UnusedEvent event) {
		showLanguageSelector();
	}

	public void onEventMainThread(AdListAdapter.AdRefreshEvent event) {
		// Re-registers for push only when a token is stored; the reload that follows still depends
		// on needsReload.
		String token = AppSettings.getPushToken();
		if (!TextUtils.isEmpty(token)) {
			BaiduPushRequest registerRequest = new BaiduPushRequest();
			ServiceManager.getInstance().getEventBus().post(registerRequest);
		}
		onNetworkRestored();
	}

	/**
	 * A negative state collapses the title, animating from 0 to title plus indicator height; a
	 * positive state expands it over the title height alone. Heights are measured when the event
	 * arrives and passed to the listeners, and isTitleCollapsed blocks a repeat in the same
	 * direction.
	 */
	public void onEventMainThread(GotubeCategoryPage.PageState event) {
		int titleHeight = titleView.getHeight();
		int indicatorHeight = indicatorView.getHeight();
		int contentLayoutHeight = contentLayout.getHeight();
		float bottomHeight = resources.getDimension(R.dimen.bottom_bar_height);
		// Five dp converted to pixels, given only to the expand update listener.
		float dragMaxHeight = DensityUtils.dpToPx(5.0f);
		if ((event.state < 0) && (!isTitleCollapsed)) {
			isTitleCollapsed = true;
			ValueAnimator animator = ValueAnimator.ofInt(0, titleHeight + indicatorHeight);
			animator.setDuration(ANIM_DURATION_LONG);
			animator.setInterpolator(new AccelerateInterpolator());
			animator.addListener(new MainViewAnimationListener(this, contentLayoutHeight, titleHeight,
					indicatorHeight, bottomHeight));
			animator.addUpdateListener(new MainViewUpdateListener(this, titleHeight, indicatorHeight));
			animator.start();
		} else if ((event.state > 0) && (isTitleCollapsed)) {
			isTitleCollapsed = false;
			ValueAnimator animator = ValueAnimator.ofInt(0, titleHeight);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(ANIM_DURATION_LONG);
			animator.addListener(new HeightReduceStartListener(this, contentLayoutHeight, titleHeight,
					indicatorHeight, bottomHeight));
			animator.addUpdateListener(new PanelOffsetUpdateListener(this, titleHeight, dragMaxHeight));
			animator.start();
		}
	}

	/**
	 * Same collapse and expand pairing as the page-state handler, but driven by touch deltas, over
	 * the title height only, with the short duration and the default interpolator.
	 */
	public void onEventMainThread(GotubeCategoryPage.TouchMoveEvent event) {
		int titleHeight = titleView.getHeight();
		int contentLayoutHeight = contentLayout.getHeight();
		if ((event.delta < 0) && (!isTitleCollapsed)) {
			isTitleCollapsed = true;
			ValueAnimator animator = ValueAnimator.ofInt(0, titleHeight);
			animator.setDuration(ANIM_DURATION_SHORT);
			animator.addListener(new ExpandHeightStartListener(this, contentLayoutHeight, titleHeight));
			animator.addUpdateListener(new SlideOffsetUpdateListener(this, titleHeight));
			animator.start();
		} else if ((event.delta > 0) && (isTitleCollapsed)) {
			isTitleCollapsed = false;
			ValueAnimator animator = ValueAnimator.ofInt(0, titleHeight);
			animator.setDuration(ANIM_DURATION_SHORT);
			animator.addListener(new ReduceHeightStartListener(this, contentLayoutHeight, titleHeight));
			animator.addUpdateListener(new SlideUpdateListener(this, titleHeight));
			animator.start();
		}
	}

	/**
	 * Shows the toast only when the pager has pages, the current category id equals event.what and
	 * the count is nonzero; a null current category shows nothing. The count is capped, so 25 new
	 * videos read as 10. The layout is inflated once and added below the indicator only when not
	 * yet attached; a hide event removes it.
	 */
	public void showUpdateToast(UpdateEvent event) {
		if (event.toast) {
			if (viewPager == null) {
				return;
			}
			if (viewPager.getChildCount() <= 0) {
				return;
			}
			Category category = getCurrentCategory();
			if (category != null) {
				if (category.idNumber != event.what) {
					return;
				}
				if (event.count == 0) {
					return;
				}
				if (updateToastLayout == null) {
					updateToastLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(
							R.layout.pull_update_video_toast, null);
				}
				ViewUtils.setViewVisibility(updateToastLayout, View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(44.0f));
				params.addRule(RelativeLayout.BELOW, R.id.indicator);
				TextView updateCountTextView = (TextView) updateToastLayout.findViewById(R.id.update_video_count);
				int maxCount = 10;
				int count = event.count > maxCount ? maxCount : event.count;
				updateCountTextView.setText(resources.getString(R.string.pull_update_video_count, count));
				if (updateToastLayout.getParent() == null) {
					moveLayout.addView(updateToastLayout, params);
				}
			}
		} else {
			if (updateToastLayout != null) {
				moveLayout.removeView(updateToastLayout);
			}
		}
	}

	/**
	 * Showing is deferred by duration through the handler, with the category id as the message
	 * what. Hiding happens at once.
	 */
	public void onEventMainThread(UpdateEvent event) {
		// Scheduling a toast clears isRefreshing; a hide event takes the refreshing state from the
		// event instead.
		if (event.toast) {
			isRefreshing = false;
			Message message = handler.obtainMessage();
			message.what = event.what;
			message.obj = event;
			handler.sendMessageDelayed(message, event.duration);
		} else {
			isRefreshing = event.refreshing;
			showUpdateToast(event);
		}
	}

	/**
	 * Toast request: what is the category id compared with the current category, count the number
	 * shown, duration the delay in milliseconds, and toast chooses show or hide.
	 */
	public static class UpdateEvent {
		public int count;
		public long duration;
		public boolean refreshing;
		public boolean toast = false;
		public int what;

		public UpdateEvent(int what) {
			this.what = what;
		}
	}
}
