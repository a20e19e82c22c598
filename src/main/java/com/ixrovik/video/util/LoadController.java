/*
 * Acts as a singleton hub that turns UI load calls into request objects posted on the
 * ServiceManager event bus, then routes results back to registered listeners. Following greenrobot
 * EventBus naming, the onEventMainThread methods receive events on the main thread once this
 * object is registered with that bus. Video list requests carry a LoadOptions as sender, and its
 * flags record the kind of load and the device model at request time. The result handler reads
 * those flags to choose a listener and may write hasMore back. Listeners sit in per-category and
 * per-index maps plus single list, group and channel slots, all emptied by reset.
 */
package com.ixrovik.video.util;

import android.app.Activity;

import com.ixrovik.video.ad.AdSettings;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.BaseTag;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.data.model.response.CategoryResponse;
import com.ixrovik.video.data.model.response.VideoDetailResponse;
import com.ixrovik.video.data.model.response.VideoListResponse;
import com.ixrovik.video.event.handler.UserDataHandler;
import com.ixrovik.video.request.EventRequests;
import com.ixrovik.video.request.InitRequestHandler;
import com.ixrovik.video.request.TopicRequestHandler;
import com.ixrovik.video.request.VideoIndexRequestHandler;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class LoadController {
	public static final LoadController instance = new LoadController();

	/**
	 * Serves both as the initial capacity of the listener maps and as the page size used by
	 * requestPage and PlaylistPager.
	 */
	public static final int DEFAULT_CAPACITY = 10;

	/**
	 * Full reload: forceRefresh keeps the result handler from touching hasMore, and the category
	 * number also serves as its string id. Every video list builder here calls
	 * AdSettings.setDebug(true) before posting.
	 */
	public void requestVideo(int category, boolean channelRequest, boolean autoPlay) {
		LoadOptions options = new LoadOptions();
		options.forceRefresh = true;
		// The model recorded here is compared with the current model when the result arrives, and
		// a mismatch drops the rows.
		options.deviceModel = DeviceUtils.getModel();
		options.channelRequest = channelRequest;
		options.autoPlay = autoPlay;

		VideoIndexRequestHandler.CategoryVideoListRequest req = new VideoIndexRequestHandler.CategoryVideoListRequest(options,
				String.valueOf(category), category);

		AdSettings.setDebug(true);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Requests the first page, starting at 0 with DEFAULT_CAPACITY rows. channelRequest stays
	 * false, so the result goes to this category's item listener.
	 */
	public void requestPage(int category) {
		LoadOptions options = new LoadOptions();
		options.pageRequest = true;
		options.deviceModel = DeviceUtils.getModel();

		VideoIndexRequestHandler.CategoryVideoListRequest req = new VideoIndexRequestHandler.CategoryVideoListRequest(options,
				String.valueOf(category), category, 0, DEFAULT_CAPACITY, null, false);

		AdSettings.setDebug(true);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Range load (a pull): its rows go on top, whatever the answer says of later pages.
	 */
	public void requestRangeFlags(int category, int start, int length, boolean channelRequest, boolean autoPlay) {
		LoadOptions options = new LoadOptions();
		options.rangeRequest = true;
		options.pageRequest = false;
		options.forceRefresh = false;
		options.deviceModel = DeviceUtils.getModel();
		options.channelRequest = channelRequest;
		options.autoPlay = autoPlay;

		VideoIndexRequestHandler.CategoryVideoListRequest req = new VideoIndexRequestHandler.CategoryVideoListRequest(options,
				String.valueOf(category), category, start, length, null, true);

		AdSettings.setDebug(true);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Group load: the only builder here that leaves forceRefresh, pageRequest and rangeRequest all
	 * false, so its result is the one that updates hasMore and may clear groupRequest.
	 */
	public void requestRange(int category, int start, int length, boolean channelRequest) {
		LoadOptions options = new LoadOptions();
		options.groupRequest = true;
		options.forceRefresh = false;
		options.pageRequest = false;
		options.rangeRequest = false;
		options.deviceModel = DeviceUtils.getModel();
		options.channelRequest = channelRequest;
		options.autoPlay = false;

		VideoIndexRequestHandler.CategoryVideoListRequest req = new VideoIndexRequestHandler.CategoryVideoListRequest(options,
				String.valueOf(category), category, start, length, null, true);

		AdSettings.setDebug(true);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Passes true for a refresh, while loadTopicList passes false. No handler in this class
	 * receives the topic result.
	 */
	public void refreshTopicList() {
		ServiceManager.getInstance().getEventBus().post(new TopicRequestHandler.TopicListRequest(true));
	}

	public void loadTopicList() {
		ServiceManager.getInstance().getEventBus().post(new TopicRequestHandler.TopicListRequest(false));
	}

	/**
	 * The favorites reply comes back as FavoritesEvent and is re-posted as EntryListEvent.
	 */
	public void refreshList() {
		UserDataHandler.FavoritesRequest req = new UserDataHandler.FavoritesRequest(this, true);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	public void addFavorite(Video item) {
		FavoriteVideo entry = new FavoriteVideo(item);
		UserDataHandler.FavoriteAddRequest req = new UserDataHandler.FavoriteAddRequest(this, true, entry);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Removal is keyed by the video's url alone.
	 */
	public void removeFavorite(Video item) {
		UserDataHandler.FavoriteRemoveRequest req = new UserDataHandler.FavoriteRemoveRequest(this, true, item.url);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * Sends a private SourceRequest as sender, so the lookup result can be routed back to the page
	 * listener registered under index.
	 */
	public void requestSource(int index, Video item) {
		SourceRequest source = new SourceRequest();
		source.index = index;
		source.url = item.url;

		UserDataHandler.FavoriteLookupRequest req = new UserDataHandler.FavoriteLookupRequest(source, true, 0, item.url);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	/**
	 * On success, data is cast to CategoryResponse and its groups go to the group listener. A
	 * failed init is ignored.
	 */
	public void onEventMainThread(InitRequestHandler.InitResponse event) {
		if (event.success) {
			CategoryResponse groups = (CategoryResponse) event.data;

			if (groupListener != null) {
				groupListener.onGroupsLoaded(groups.groups);
			}
		}
	}

	/**
	 * Handles only lookups sent by requestSource. Other senders, failures, or an index with no
	 * page listener produce no call.
	 */
	public void onEventMainThread(UserDataHandler.FavoriteLookupEvent event) {
		Object sender = event.request.sender;

		if (sender instanceof SourceRequest && event.success) {
			SourceRequest req = (SourceRequest) sender;

			if (pageListeners.size() > 0) {
				PageListener listener = pageListeners.get(req.index);

				if (listener != null) {
					listener.onPageLoaded(req.url, event.added, event.favorite);
				}
			}
		}
	}

	/**
	 * Re-posts on the default EventBus rather than the ServiceManager bus, so EntryListEvent
	 * subscribers register with the default bus.
	 */
	public void onEventMainThread(UserDataHandler.FavoritesEvent event) {
		if (event.success) {
			EntryListEvent be = new EntryListEvent();
			be.entries = event.favorites;

			EventBus.getDefault().post(be);
		}
	}

	/**
	 * On success, hasMore may be updated first. The rows then go to the list listener for channel
	 * requests, or else to the item listener keyed by the request's category.
	 */
	public void onEventMainThread(VideoIndexRequestHandler.CategoryVideoListResult event) {
		if (event.success) {
			VideoListResponse list = (VideoListResponse) event.data;
			Video[] videos = list.videos;
			LoadOptions options = (LoadOptions) event.request.sender;

			// Only group loads from requestRange reach this update. For example, total 1 sets
			// hasMore true and clears groupRequest, while total 5 sets hasMore false and leaves
			// groupRequest set.
			if (options != null && !options.forceRefresh && !options.pageRequest && !options.rangeRequest) {
				// total == 1 is read as "more available". Once set, the group flag is cleared on the
				// same options object.
				options.hasMore = list.total == 1;

				if (options.hasMore) {
					options.groupRequest = false;
				}
			}

			// A null options skips both tests and reaches the category listener, which then
			// receives null options.
			if (options != null && !options.deviceModel.equals(DeviceUtils.getModel())) {
				// results requested for another device model are ignored
			} else if (options != null && options.channelRequest) {
				// Null videos produce no callback in either branch.
				if (listListener != null && videos != null) {
					listListener.onItemsLoaded(options, Arrays.asList(videos));
				}
			} else {
				ItemListener listener = itemListeners.get(((VideoIndexRequestHandler.CategoryVideoListRequest) event.request).category);

				if (listener != null && videos != null) {
					listener.onItemsLoaded(options, Arrays.asList(videos));
				}
			}
		} else {
			// A failure sends onItemCount(0) to whichever listener the success path would pick,
			// without the device-model check.
			if (((LoadOptions) event.request.sender).channelRequest) {
				if (listListener != null) {
					listListener.onItemCount(0);
				}
			} else {
				ItemListener listener = itemListeners.get(((VideoIndexRequestHandler.CategoryVideoListRequest) event.request).category);

				if (listener != null) {
					listener.onItemCount(0);
				}
			}
		}
	}

	/**
	 * Hands the added video to every registered item listener, whatever its category.
	 */
	public void onEventMainThread(ItemEvent event) {
		if (itemListeners.size() > 0) {
			for (ItemListener listener : itemListeners.values()) {
				if (listener != null) {
					listener.onItemAdded(event.item);
				}
			}
		}
	}

	/**
	 * A successful app-version reply is cast to VideoDetailResponse and passed to the channel
	 * listener.
	 */
	public void onEventMainThread(EventRequests.AppVersionResponseEvent event) {
		if (event.success) {
			VideoDetailResponse channelList = (VideoDetailResponse) event.data;

			if (channelListener != null) {
				channelListener.onChannelLoaded(channelList);
			}
		}
	}

	/**
	 * Holds one listener per type, so adding again for the same type replaces the earlier one.
	 */
	public void addItemListener(int type, ItemListener listener) {
		itemListeners.put(type, listener);
	}

	public void removeItemListener(int type) {
		itemListeners.remove(type);
	}

	public void clearListListener() {
		listListener = null;
	}

	/**
	 * After this, results still in flight reach no listener until new ones are registered.
	 */
	public void reset() {
		itemListeners.clear();
		pageListeners.clear();
		groupListener = null;
		channelListener = null;
		listListener = null;
	}

	public void setChannelListener(ChannelListener channelListener) {
		this.channelListener = channelListener;
	}

	public void setListListener(ItemListener listListener) {
		this.listListener = listListener;
	}

	/**
	 * Clears the slot whatever listener is passed in.
	 */
	public void clearChannelListener(ChannelListener channelListener) {
		this.channelListener = null;
	}

	/**
	 * The group slot holds an ItemListener, but only its onGroupsLoaded is called from this class.
	 */
	public void setGroupListener(ItemListener listener) {
		this.groupListener = listener;
	}

	public interface PageListener {
		void onPageLoaded(String url, boolean added, FavoriteVideo favorite);
	}

	public interface ChannelListener {
		void onChannelLoaded(VideoDetailResponse channelList);
	}

	public interface ItemListener {
		void onItemsLoaded(LoadOptions options, List<Video> videos);

		void onGroupsLoaded(PlayTag[][] groups);

		void onItemCount(int count);

		void onItemAdded(Video entry);
	}

	/**
	 * Keyed by the index later given to requestSource, and a second listener for the same index
	 * replaces the first.
	 */
	public void addPageListener(int index, PageListener listener) {
		pageListeners.put(index, listener);
	}

	private HashMap<Integer, ItemListener> itemListeners = new HashMap<Integer, ItemListener>(DEFAULT_CAPACITY);

	private HashMap<Integer, PageListener> pageListeners = new HashMap<Integer, PageListener>(DEFAULT_CAPACITY);

	/**
	 * Sent as each video request's sender. The result handler reads these flags and may write
	 * hasMore and groupRequest back onto the same object.
	 */
	public static class LoadOptions {
		public boolean forceRefresh;
		public boolean hasMore;
		public boolean cancelled;
		public boolean channelRequest;
		public boolean pageRequest;
		public boolean rangeRequest;
		public boolean groupRequest;
		public String deviceModel;
		public boolean autoPlay;

		public long timestamp;
	}

	public static class VideoResult {
		public String url;
		public String pushId;
		public boolean close;
		public BaseTag topicInfo;
		public PlayTag topic;
		public boolean loading;
	}

	public static class ChannelInfo {
		public String id;
		public String name;
		public boolean selected;
	}

	/**
	 * Wraps url in NavigationArgs for the request. The reply arrives through the
	 * AppVersionResponseEvent handler.
	 */
	public void requestAppVersion(String url, String buttonName, String buttonSrc, String buttonInfo, String buttonNack, String advertId) {
		NavigationArgs args = new NavigationArgs();
		args.url = url;

		EventRequests.AppVersionRequest req = new EventRequests.AppVersionRequest(args, Activity.class);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	public void sendFeedback(String contact, String content) {
		// Passes content before contact, the reverse of this method's parameter order.
		EventRequests.FeedbackRequest req = new EventRequests.FeedbackRequest(null, Activity.class, content, contact);

		ServiceManager.getInstance().getEventBus().post(req);
	}

	public static class EntryListEvent {
		public List<FavoriteVideo> entries;
	}

	public static class NavigationArgs {
		public String url;
	}

	public static class ItemEvent {
		public final Video item;

		public ItemEvent(Video entry) {
			this.item = entry;
		}
	}

	/**
	 * Receives channel-request rows and their failure counts.
	 */
	private ItemListener listListener;

	private ItemListener groupListener;

	private ChannelListener channelListener;

	/**
	 * Sender token pairing a page index with the url looked up. Because it is private, the lookup
	 * handler's instanceof check matches only requests made by requestSource.
	 */
	private class SourceRequest {
		public int index;
		public String url;
	}
}
