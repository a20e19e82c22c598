/*
 * Shows the user's viewing history and liked videos as two grids, hiding each section whose list
 * from VideoDao is empty. onActivityCreated binds the views, places the arrow icons by language,
 * loads both lists through updateVisibility and hands them to the two adapters. A later
 * RefreshEvent reloads the lists and pushes them into those same adapters. Taps on the section
 * titles, the search button and the back control are posted as events on the shared event bus, so
 * the other screens that listen react to them.
 */
package com.ixrovik.video.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovik.video.R;
import com.ixrovik.video.adapter.RecommendVideoAdapter;
import com.ixrovik.video.adapter.TopVideoAdapter;
import com.ixrovik.video.base.BaseFragment;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.main.MainActivity;
import com.ixrovik.video.stats.StatsTracker;
import com.ixrovik.video.util.Analytics;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.ViewUtils;
import com.ixrovik.video.widget.PullRefreshListView;

import java.util.List;
import java.util.Locale;

public class MeFragment extends BaseFragment implements View.OnClickListener , LoadController.ItemListener {

	private final static String TAG = "MeFragment";
	private ImageButton searchButton;
	public static final String MINE_SCREEN = "mine_screen";

	private PullRefreshListView pullRefreshListView;
	private ViewGroup mainLayout;
	private RelativeLayout historyLayout;
	private RelativeLayout likesLayout;
	private TextView historyText;
	private GridView historyList;
	private TextView favoritesText;
	private GridView likesList;
	/**
	 * Both lists are replaced on every updateVisibility call, and the adapters only see the new
	 * lists once refreshAdapters assigns them.
	 */
	private List<HistoryVideo> historyItems;
	private List<FavoriteVideo> likeItems;
	TopVideoAdapter historyAdapter;
	RecommendVideoAdapter likesAdapter;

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
	@SuppressLint({ "NewApi" })
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ViewUtils.adjustRootView(findViewInActivity(R.id.mine_fragment_root),
				0);

		mainLayout = (ViewGroup) findViewInActivity(R.id.main_layout);
		findViewInActivity(R.id.account_back)
				.setOnClickListener(this);

		historyText = (TextView) findViewInActivity(R.id.txt_history);
		historyList = (GridView) findViewInActivity(R.id.history_list);
		favoritesText = (TextView) findViewInActivity(R.id.txt_favorites);
		likesList =(GridView)findViewInActivity(R.id.likes_list);
		historyLayout = (RelativeLayout) findViewInActivity(R.id.history_layout);
		likesLayout = ( RelativeLayout)findViewInActivity(R.id.likes_layout);
		historyText.setText(getString(R.string.viewed));
		favoritesText.setText(getString(R.string.liked));

		historyText.setOnClickListener(this);
		favoritesText.setOnClickListener(this);
		searchButton = (ImageButton)findViewInActivity(R.id.me_search);
		searchButton.setOnClickListener(this);
		Logger.debug(TAG, "@@:"+DeviceUtils.getLanguage());
		// Arabic is right-to-left, so the arrow and point drawables swap sides
		if (DeviceUtils.getLanguage().equals("ar")) {
			// The drawable arguments are left, top, right and bottom resource ids, with 0 meaning
			// none, so for "ar" the arrow goes on the left and the point on the right.
			historyText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.template_rightarrow_selector_ar, 0,
					R.drawable.template_point, 0);
			favoritesText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.template_rightarrow_selector_ar, 0,
					R.drawable.template_point, 0);
		} else {
			historyText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.template_point, 0,
					R.drawable.template_rightarrow_selector, 0);
			favoritesText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.template_point, 0,
					R.drawable.template_rightarrow_selector, 0);
		}
		
		// This must run before the adapters are built, because it is what fills historyItems and
		// likeItems; adapters made earlier would receive null lists.
		updateVisibility();

			likesAdapter = new RecommendVideoAdapter(likeItems,getActivity());
			likesList.setAdapter(likesAdapter);
			likesList.setOnItemClickListener(new FavorItemClickListener(this));

			historyAdapter = new TopVideoAdapter(historyItems,getActivity());
			historyList.setAdapter(historyAdapter);
			historyList.setOnItemClickListener(new MeHistoryItemClickListener(this));
		
	}

	/**
	 * Re-queries both lists on every call and shows or hides each section from the result. The
	 * layout null checks let it run even when the views have not been looked up yet.
	 */
	private void updateVisibility() {
		historyItems = VideoDao.getHistoryReversed();
		likeItems = VideoDao.getAllVideosReversed();
		if (historyLayout != null) {
			// A null list and an empty list are treated alike; for example, three history entries
			// and no likes leave history visible and likes gone.
			if ((historyItems == null)||(historyItems.size()==0)) {
				historyLayout.setVisibility(View.GONE);
			} else {
				historyLayout.setVisibility(View.VISIBLE);
			}
		}

		if (likesLayout != null) {
			if ((likeItems == null)||(likeItems.size()==0)) {
				likesLayout.setVisibility(View.GONE);
			} else {
				likesLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_me, container, false);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	/**
	 * These classes are bus event types; of them, this file posts HistoryEvent and FavoritesEvent
	 * and receives RefreshEvent, without setting any flag field.
	 */
	public static class HistoryEvent {
		public boolean flag;
	}

	public static class SearchEvent {
		public boolean flag;
	}

	public static class FavoritesEvent {
		public boolean flag;
	}

	public static class RefreshEvent {
		public boolean flag;
	}

	public static class LikesAndHistoryEvent {
	}
	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields bound in onActivityCreated; the back
		// control was never stored, so it is matched by id instead.
		if (v == historyText) {

			StatsTracker.trackEvent("mine", "enter_his");
			Analytics.trackScreen("history_screen");
			MeFragment.HistoryEvent showEvent = new MeFragment.HistoryEvent();
			ServiceManager.getInstance().getEventBus().post(showEvent);
			Analytics.trackEvent("his_details", "visit", "");

		} else if (v == favoritesText) {
			StatsTracker.trackEvent("mine", "enter_fav");
			Analytics.trackScreen("favorite_screen");
			Analytics.trackEvent("fav_details", "visit", "");
			MeFragment.FavoritesEvent showEvent = new MeFragment.FavoritesEvent();
			ServiceManager.getInstance().getEventBus()
					.post(showEvent);

		} else if (v == searchButton) {

			// showSearch set to true asks MainActivity's listener to open search rather than close
			// it.
			MainActivity.SearchToggleEvent searchEvent = new MainActivity.SearchToggleEvent();
			searchEvent.showSearch = true;
			ServiceManager.getInstance().getEventBus().post(searchEvent);
		}else if (v.getId() == R.id.account_back) {
			MainActivity.TabSwitchEvent tabSwitch=new MainActivity.TabSwitchEvent();
			tabSwitch.tabIndex=0;
			// Posts through the eventBus field inherited from BaseFragment, asking for tab index
			// 0.
			eventBus.post(tabSwitch);
		}

	}
	/**
	 * Reloads the lists before refreshing, since refreshAdapters copies the very fields that
	 * updateVisibility has just replaced.
	 */
	public void onEventMainThread(MeFragment.RefreshEvent event){
		updateVisibility();
		refreshAdapters();
	}
 
	public void onEventMainThread(MeFragment event) {
	}

	/**
	 * Needs onActivityCreated to have created both adapters. It swaps in the current lists, then
	 * notifies each grid so it redraws from them.
	 */
	private void refreshAdapters() {

		likesAdapter.items=likeItems;
		historyAdapter.items=historyItems;
		likesAdapter.notifyDataSetChanged();
		historyAdapter.notifyDataSetChanged();

	}

	/**
	 * Required by LoadController.ItemListener; this fragment takes no action on these load
	 * callbacks.
	 */
	@Override
	public void onGroupsLoaded(PlayTag[][] groups) {

	}

	@Override
	public void onItemAdded(Video videoInfo) {

	}

	@Override
	public void onItemCount(int count) {

	}
	

	@Override
	public void onItemsLoaded(LoadController.LoadOptions options, List<Video> items) {

	}
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig); 
	    // Re-applies the stored language after a configuration change, so the change does not
	    // leave a different language in force.
	    DeviceUtils.setLanguage(DeviceUtils.getLanguage());
	 
	  }
	
	/**
	 * Builds a Locale from the stored language code and writes it into the activity's resource
	 * configuration, so later resource lookups use that language. It needs the fragment to be
	 * attached, since it reads resources through getActivity.
	 */
	@SuppressWarnings("unused")
	private void updateLocale() {
		Resources res = getActivity().getResources();
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		config.locale = new Locale(DeviceUtils.getLanguage());
		res.updateConfiguration(config, dm);
	}
}
