/*
 * Feeds a list view whose rows are plain videos, ad slots, banners or a drama episode header. The
 * row kind comes from each Video's videoShowType: 0 for video, 1 for ad, 2 for banner, and 3
 * (ITEM_VIEW_TYPE_HEADER) for the header. Callers hand data in through the setVideoList overloads
 * or setVideoArray. The options overload and the array setter first fill ad slots from GoAdManager
 * and drop ad slots that get no ad; the options overload also places a banner through
 * BannerManager. refresh() and disableHeader() toggle a header row at position 0, which shifts
 * every data position by one in getCount, getVideoAt, getItemViewType and getView. getView
 * inflates or reuses a row per view type, then binds data and attaches click listeners that
 * receive this adapter plus the video or list index.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.ad.AdSettings;
import com.ixrovik.video.ad.BannerManager;
import com.ixrovik.video.ad.GoAdManager;
import com.ixrovik.video.ad.model.AdInfo;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.dao.VideoDao;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.TrackingSource;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.event.VideoDetail;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.Logger;
import com.ixrovik.video.util.TextFormatter;
import com.ixrovik.video.widget.GotubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for a video feed that mixes plain videos, ad slots and banners, chosen per row by
 * Video.videoShowType, with an optional drama header row in front. Data comes from either a List
 * (items) or an array (itemArray). When both are set, the list wins everywhere.
 */
public class AdVideoFlowAdapter extends AbstractVideoAdapter implements View.OnClickListener, LoadController.PageListener {

	private static String TAG = "AdVideoFlowAdapter";
	private LayoutInflater inflater;
	private int screenWidth;
	private ImageLoader imageLoader;

	/** Set by setVideoList(). */
	public List<Video> items;
	/** Set by setVideoArray(). */
	public Video[] itemArray;

	/**
	 * Maps each page key reported through onPageLoaded to its loaded flag; each update also
	 * redraws the list.
	 */
	private HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();

	private boolean useSmallLayout = false;

	// If this adapter is used in search.
	private boolean isSearch = false;

	/**
	 * Stays -1 unless a constructor that takes a Category sets it from album.idNumber, which is
	 * also the key this adapter registers under with LoadController.
	 */
	int categoryId = -1;
	Category album;

	private PlayTag topic;

	public int searchIndex;

	private String searchKeyword;
	final Context context;

	/**
	 * Set true only by the Category/type/tag constructor that uses the application context.
	 */
	private boolean isSingleList = false;
	String type;
	String tag;

	/**
	 * Registers this adapter as page listener for the album's id, so album must not be null here.
	 */
	public AdVideoFlowAdapter(Context context, Category album) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		int id = album.idNumber;
		LoadController.instance.addPageListener(id, this);
		this.categoryId = id;
		this.album = album;
		this.screenWidth = DeviceInfo.getScreenWidth();
	}

	public AdVideoFlowAdapter(Context context, Category album, boolean useSmallLayout) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		int id = album.idNumber;
		LoadController.instance.addPageListener(id, this);
		this.categoryId = id;
		this.album = album;

		this.useSmallLayout = useSmallLayout;
		this.screenWidth = DeviceInfo.getScreenWidth();
	}

	/**
	 * Takes no Category, so album stays null and no page listener is registered; the header then
	 * reports an album count of 0.
	 */
	public AdVideoFlowAdapter(Context context, boolean useSmallLayout, String type, String tag) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		this.useSmallLayout = useSmallLayout;

		this.screenWidth = DeviceInfo.getScreenWidth();
		this.type = type;
		this.tag = tag;
	}

	/**
	 * Uses the application context rather than a caller's context, and registers with
	 * LoadController like the other album constructors.
	 */
	public AdVideoFlowAdapter(Category album, String type, String tag) {
		context = MainApplication.getInstance().getApplicationContext();
		this.type = type;
		this.tag = tag;
		isSingleList = true;
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		int id = album.idNumber;
		LoadController.instance.addPageListener(id, this);
		this.categoryId = id;
		this.album = album;
		this.screenWidth = DeviceInfo.getScreenWidth();
	}

	/**
	 * Always uses the small layout and sets tag to "topic_details"; no album is set and no page
	 * listener is registered.
	 */
	public AdVideoFlowAdapter(PlayTag topic, String type) {
		context = MainApplication.getInstance().getApplicationContext();
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		useSmallLayout = true;
		screenWidth = DeviceInfo.getScreenWidth();
		tag = "topic_details";
		this.topic = topic;
	}

	/**
	 * Search mode: small layout, type taken from the inherited SEARCH_TYPE, and keyword and index
	 * kept for this adapter's search use.
	 */
	public AdVideoFlowAdapter(boolean isSearch, String searchKeyword, int searchIndex) {
		context = MainApplication.getInstance().getApplicationContext();
		inflater = LayoutInflater.from(context);
		imageLoader = ServiceManager.getInstance().getImageLoader();
		this.useSmallLayout = true;
		screenWidth = DeviceInfo.getScreenWidth();
		this.isSearch = isSearch;
		this.type = SEARCH_TYPE;
		this.searchIndex = searchIndex;
		this.searchKeyword = searchKeyword;
	}

	/**
	 * Whether the drama header is shown as the first item.
	 */
	private boolean headerShown = false;
	/**
	 * Follows the data row types 0 to 2 so the header never collides with a videoShowType value.
	 */
	private static final int ITEM_VIEW_TYPE_HEADER = 3;

	// Shows the drama header.
	@Override
	public void refresh() {
		// Turning the header on shifts every data row down by one; callers still need to trigger a
		// redraw themselves.
		headerShown = true;
	}

	public void disableHeader() {
		headerShown = false;
	}

	@Override
	public int getCount() {
		// The header adds one row to whichever source is used; for example 5 list items with the
		// header shown give a count of 6, and with neither source set the count is 0.
		if (headerShown) {
			if (items != null) {
				return items.size() + 1;
			} else if (itemArray != null) {
				return itemArray.length + 1;
			}
		} else {
			if (items != null) {
				return items.size();
			} else if (itemArray != null) {
				return itemArray.length;
			}
		}

		return 0;
	}

	/**
	 * Gets the video object at specified position. If header is showing, list
	 * items are shifted by one: items[0] is returned when position==1.
	 */
	public Video getVideoAt(int position) {
		if (headerShown) {
			int index = position - 1;

			// Index is position minus one, so position 0 (the header) yields null.
			if (items != null && index >= 0 && index < items.size()) {
				return items.get(index);
			} else if (itemArray != null && index >= 0 && index < itemArray.length) {
				return itemArray[index];
			}
		} else {
			// Out-of-range positions fall through both checks and return null instead of throwing.
			if (items != null && position >= 0 && position < items.size()) {
				return items.get(position);
			} else if (itemArray != null && position >= 0 && position < itemArray.length) {
				return itemArray[position];
			}
		}

		return null;
	}

	public Video[] getVideoArray() {
		return itemArray;
	}

	@Override
	public Object getItem(int position) {
		return getVideoAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Precondition: position must lie in [0, getCount()), because the data lookups below do no
		// bounds check and index the list or array directly.
		if (headerShown && position == 0) {
			type = ITEM_VIEW_TYPE_HEADER;
		} else {
			if (headerShown) {
				// Converts the adapter position to a data index, so with the header shown position
				// 1 reads the type of data item 0.
				position -= 1;
			}

			if (items != null) {
				type = items.get(position).videoShowType;
			} else if (itemArray != null) {
				type = itemArray[position].videoShowType;
			} else {
				type = 0;
			}
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return headerShown ? 6 : 5;
	}

	@Override
	public View getView(int pos, View v, ViewGroup p) {

		VideoHolder holder = null;
		// The view type decides both how a fresh row is built and how a recycled row's holder is
		// recovered, so the view type of a position must not change without a data change
		// notification.
		int viewType = getItemViewType(pos);
		Logger.d(TAG, "AdVideoFlowAdapter pos :" + pos + "Video.Type" + viewType);
		AdHolder adHolder = null;
		BannerHolder bannerHolder = null;
		// A null convertView means a fresh row: inflate the layout for this type and store its
		// holder as the view tag for later reuse.
		if (v == null) {
			switch (viewType) {
			case 0:
				holder = new VideoHolder();
				// The small layout has only a thumbnail, while the large layout has a player view
				// plus favorite and share icons, so later binding null-checks these fields.
				int layoutId = useSmallLayout ? R.layout.video_item_2 : R.layout.video_item;
				v = inflater.inflate(layoutId, p, false);
				if (useSmallLayout) {
					holder.thumbnail = (NetworkImageView) v.findViewById(R.id.thumbnail);
				} else {
					holder.player = (GotubePlayerView) v.findViewById(R.id.player);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.player.getLayoutParams();
					lp.width = screenWidth;
					// Forces a full-width 16:9 frame; for example a screen 1080 px wide gives a
					// height of 1080 * 9 / 16 = 607.5, cut to 607.
					lp.height = (int) (screenWidth * 9.0f / 16.0f);
					holder.player.setLayoutParams(lp);
					holder.favoriteIcon = (ImageView) v.findViewById(R.id.img_favorite);
					holder.shareIcon = (ImageView) v.findViewById(R.id.img_share);
				}

				holder.title = (TextView) v.findViewById(R.id.video_title);
				holder.playCount = (TextView) v.findViewById(R.id.play_count);
				holder.duration = (TextView) v.findViewById(R.id.video_duration);
				v.setTag(holder);
				break;
			case 1:
				adHolder = new AdHolder();
				Video video = getVideoAt(pos);
				Logger.d(TAG, "AdVideoFlowAdapter1 pos :" + pos + "Video.AD.type:" + video.shareTarget + "Video.AD.item:" + video.sortOrder
						+ "Video.AD.item_style:" + video.viewType);
				// The ad layout is chosen by videoAdStyle and sortOrder: style 1 with item 1 uses
				// the layout with an icon, style 1 with item 2 uses the one without; other
				// combinations inflate nothing here.
				int adStyle = video.videoAdStyle;
				int adItem = video.sortOrder;

				if (adStyle == 1 && adItem == 1) {
					v = inflater.inflate(R.layout.video_ad_item1_new_4, p, false);
					adHolder.poster = (GotubePlayerView) v.findViewById(R.id.poster);
					adHolder.icon = (NetworkImageView) v.findViewById(R.id.icon);
					adHolder.title = (TextView) v.findViewById(R.id.title);
					adHolder.description = (TextView) v.findViewById(R.id.desp);
					adHolder.actionButton = (Button) v.findViewById(R.id.action);
				}

				if (adStyle == 1 && adItem == 2) {

					v = inflater.inflate(R.layout.video_ad_item2_new_2, p, false);
					adHolder.poster = (GotubePlayerView) v.findViewById(R.id.poster);
					adHolder.title = (TextView) v.findViewById(R.id.title);
					adHolder.description = (TextView) v.findViewById(R.id.desp);
					adHolder.actionButton = (Button) v.findViewById(R.id.action);
				}
				break;
			case 2:
				bannerHolder = new BannerHolder();
				v = inflater.inflate(R.layout.banner_item, p, false);
				bannerHolder.poster = (GotubePlayerView) v.findViewById(R.id.banner_poster);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerHolder.poster.getLayoutParams();
				params.width = screenWidth;
				params.height = (int) (screenWidth * 9.0f / 16.0f);
				bannerHolder.poster.setLayoutParams(params);
				v.setTag(bannerHolder);
				break;
			// Sizes each of the two episode rows to the screen width, and to a height of width / 5
			// * 2 / 3; for example 1080 px wide gives 1080 / 5 = 216, then 216 * 2 / 3 = 144 px
			// high.
			case ITEM_VIEW_TYPE_HEADER:
				v = inflater.inflate(R.layout.main_drama_header, p, false);

				View oneLine = v.findViewById(R.id.drama_one_line);
				View twoLine = v.findViewById(R.id.drama_two_line);
				LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) oneLine.getLayoutParams();
				lineParams.width = DeviceInfo.getScreenWidth();
				lineParams.height = (int) (lineParams.width / 5.0f * 2.0f / 3.0f);
				oneLine.setLayoutParams(lineParams);
				lineParams = (LinearLayout.LayoutParams) twoLine.getLayoutParams();
				// The second episode row copies the first row's computed size so both lines match.
				lineParams.height = oneLine.getLayoutParams().height;
				lineParams.width = oneLine.getLayoutParams().width;
				twoLine.setLayoutParams(lineParams);

				holder = new VideoHolder();
				holder.drama1 = (TextView) v.findViewById(R.id.drama_1);
				holder.drama2 = (TextView) v.findViewById(R.id.drama_2);
				holder.drama3 = (TextView) v.findViewById(R.id.drama_3);
				holder.drama4 = (TextView) v.findViewById(R.id.drama_4);
				holder.drama5 = (TextView) v.findViewById(R.id.drama_5);
				holder.drama6 = (TextView) v.findViewById(R.id.drama_6);
				holder.drama7 = (TextView) v.findViewById(R.id.drama_7);
				holder.drama8 = (TextView) v.findViewById(R.id.drama_8);
				holder.drama9 = (TextView) v.findViewById(R.id.drama_9);
				holder.drama10 = (TextView) v.findViewById(R.id.drama_10);
				holder.loadMore = (TextView) v.findViewById(R.id.grid_loadmore);
				holder.episodeNumber = (TextView) v.findViewById(R.id.main_episode_number);
				v.setTag(holder);
				break;
			}

		} else {
			// Recycled row: video, banner and header holders are taken back from the view tag set
			// when the row was first built.
			switch (viewType) {
			case 0:
				holder = (VideoHolder) v.getTag();
				break;
			case 1:
				// Ad rows are inflated again on every call, even when a recycled view is passed,
				// and their holder is never stored as a tag.
				adHolder = new AdHolder();
				Video video = getVideoAt(pos);
				Logger.d(TAG, "AdVideoFlowAdapter2 pos :" + pos + "Video.AD.type:" + video.shareTarget + "Video.AD.item:" + video.sortOrder
						+ "Video.AD.item_style:" + video.viewType);
				int adStyle = video.videoAdStyle;
				int adItem = video.sortOrder;

				if (adStyle == 1 && adItem == 1) {
					v = inflater.inflate(R.layout.video_ad_item1_new_4, p, false);
					adHolder.poster = (GotubePlayerView) v.findViewById(R.id.poster);
					adHolder.icon = (NetworkImageView) v.findViewById(R.id.icon);
					adHolder.title = (TextView) v.findViewById(R.id.title);
					adHolder.description = (TextView) v.findViewById(R.id.desp);
					adHolder.actionButton = (Button) v.findViewById(R.id.action);
				}

				if (adStyle == 1 && adItem == 2) {

					v = inflater.inflate(R.layout.video_ad_item2_new_2, p, false);
					adHolder.poster = (GotubePlayerView) v.findViewById(R.id.poster);
					adHolder.title = (TextView) v.findViewById(R.id.title);
					adHolder.description = (TextView) v.findViewById(R.id.desp);
					adHolder.actionButton = (Button) v.findViewById(R.id.action);
				}
				break;
			case 2:
				bannerHolder = (BannerHolder) v.getTag();
				break;
			case ITEM_VIEW_TYPE_HEADER:
				holder = (VideoHolder) v.getTag();
				break;
			}
		}

		switch (viewType) {
		case 0:

			final Video video = getVideoAt(pos);
			// Index into the data list without the header offset; this is what the feed click,
			// favorite and share listeners receive.
			final int position = headerShown ? (pos - 1) : pos;

			if (video != null && holder != null) {
				/* Image */

				if (holder.player != null && !TextUtils.isEmpty(video.orginalBigUrl)) {
					holder.player.setImageUrl(video.orginalBigUrl, imageLoader);
					holder.player.setOnClickListener(new FeedItemClickListener(this, video, position));
				} else if (holder.thumbnail != null && !TextUtils.isEmpty(video.smallThumbnail)) {
					holder.thumbnail.setImageUrl(video.smallThumbnail, imageLoader);
				}

				// The placeholder image is set after the URL request; in the small layout the
				// thumbnail field is always filled, so no null check is done there.
				if (useSmallLayout) {
					holder.thumbnail.setDefaultImageResId(R.drawable.template_small_video_default);
				} else if (holder.player != null) {
					holder.player.setDefaultImageResId(R.drawable.template_video_default_background);
				}

				/* Duration */

				if (holder.duration != null) {
					holder.duration.setText(TextFormatter.formatDuration(video.vtime));
				}

				// With an empty play count and a negative videoClassify, the count is hidden; the
				// title is then kept only in the small layout.
				if (TextFormatter.isEmptyCount(video.vcount) && video.videoClassify < 0) {
					holder.playCount.setVisibility(View.GONE);
					if (useSmallLayout) {
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(video.title);
					} else {
						holder.title.setVisibility(View.GONE);
					}
				} else {
					/* Title, play count */

					if (holder.title != null) {
						holder.title.setVisibility(View.VISIBLE);
						holder.title.setText(video.title);
					}

					if (holder.playCount != null) {
						holder.playCount.setVisibility(View.VISIBLE);
						holder.playCount.setText(context.getString(R.string.views, TextFormatter.formatCount(video.vcount)));
					}
				}

				if (holder.favoriteIcon != null) {
					// The heart shows as selected when VideoDao already has this video's url, so
					// the icon matches the stored favorites on every bind.
					holder.favoriteIcon.setSelected(VideoDao.hasUrl(video.url));
					holder.favoriteIcon.setOnClickListener(new FavoriteToggleListener(this, holder.favoriteIcon, video, position));
				}

				if (holder.shareIcon != null) {
					holder.shareIcon.setOnClickListener(new RowShareClickListener(this, video, position));
				}
			}

			break;

		case 1:
			Video video1 = getVideoAt(pos);
			// Precondition: an ad row's position must map to a Video, since video1 is dereferenced
			// without a null check.
			int adStyle = video1.videoAdStyle;
			int sortOrder = video1.sortOrder;
			final AdInfo ad = video1.adInfo;
			if (ad != null) {
				if (adStyle == 1 && sortOrder == 1) {
					if (!TextUtils.isEmpty(ad.getIconUrl()))
						adHolder.icon.setImageUrl(ad.getIconUrl(), imageLoader);
					if (adHolder.poster != null && !TextUtils.isEmpty(ad.getCoverUrl())) {
						adHolder.poster.setImageUrl(ad.getCoverUrl(), imageLoader);
					}
				}

				if (adStyle == 1 && sortOrder == 2) {
					if (adHolder.poster != null && !TextUtils.isEmpty(ad.getCoverUrl())) {
						adHolder.poster.setImageUrl(ad.getCoverUrl(), imageLoader);
					}
				}

				adHolder.actionButton.setText(ad.getCallToAction());
				adHolder.actionButton.setVisibility(View.VISIBLE);
				adHolder.title.setText(ad.getTitle());
				adHolder.description.setText(ad.getBody());
				// Hands the whole row view to the ad object after the text and images are bound.
				ad.registerView(v);
			} else {

				// With no ad loaded, the row's image, button and texts are hidden, so an empty
				// slot keeps no leftover content.
				if (useSmallLayout) {
					adHolder.icon.setVisibility(View.GONE);
				} else {
					if (adStyle == 1) {
						adHolder.poster.setVisibility(View.GONE);
					} else {
						adHolder.icon.setVisibility(View.GONE);
					}
				}

				adHolder.actionButton.setVisibility(View.GONE);
				adHolder.title.setVisibility(View.GONE);
				adHolder.description.setVisibility(View.GONE);
			}
			break;
		case 2:
			// The banner's sourceId is used directly as the image URL, and its click listener
			// receives the TrackingSource.
			TrackingSource banner = getVideoAt(pos).source;
			if (banner != null && !TextUtils.isEmpty(banner.sourceId)) {
				if (bannerHolder.poster != null) {
					bannerHolder.poster.setImageUrl(banner.sourceId, imageLoader);
					bannerHolder.poster.setOnClickListener(new BannerClickListener(this, banner));
				}
			}
			break;

		case ITEM_VIEW_TYPE_HEADER:
			// Without an album (search, topic or type/tag construction) the total episode count is
			// 0.
			int albumCount = 0;
			if(null != album)
			{
				albumCount = album.dramaCount;
			}

			// getCount() - 1 is the number of data rows behind the header; once it reaches the
			// album total, the header shows the full total, otherwise an "updated to" text.
			if (getCount() - 1 >= albumCount) {
				if (holder.episodeNumber != null) {
					String txt = context.getResources().getString(R.string.drama_choose_episode, String.valueOf(albumCount));
					holder.episodeNumber.setText(txt);
				}
			} else {
				if (holder.episodeNumber != null) {
					// For example 8 loaded rows of a 20-episode album format the text with "8" and
					// "20".
					String txt = context.getResources().getString(R.string.updated_to_number_drama, String.valueOf(getCount() - 1), String.valueOf(albumCount));
					holder.episodeNumber.setText(txt);
				}
			}

			if (holder.drama1 != null) {
				holder.drama1.setOnClickListener(new Drama1ClickListener(this));
			}
			if (holder.drama2 != null) {
				// Episode button N shows only when getCount() > N, that is, when at least N data
				// rows exist; for example 3 rows give a count of 4, so drama2 and drama3 show and
				// drama4 to drama10 stay INVISIBLE, which keeps their space. drama1's visibility
				// is never changed.
				holder.drama2.setVisibility((getCount() > 2) ? View.VISIBLE : View.INVISIBLE);
				holder.drama2.setOnClickListener(new Drama2ClickListener(this));
			}
			if (holder.drama3 != null) {
				holder.drama3.setVisibility((getCount() > 3) ? View.VISIBLE : View.INVISIBLE);
				holder.drama3.setOnClickListener(new Drama3ClickListener(this));
			}
			if (holder.drama4 != null) {
				holder.drama4.setVisibility((getCount() > 4) ? View.VISIBLE : View.INVISIBLE);
				holder.drama4.setOnClickListener(new Drama4ClickListener(this));
			}
			if (holder.drama5 != null) {
				holder.drama5.setVisibility((getCount() > 5) ? View.VISIBLE : View.INVISIBLE);
				holder.drama5.setOnClickListener(new Drama5ClickListener(this));
			}
			if (holder.drama6 != null) {
				holder.drama6.setVisibility((getCount() > 6) ? View.VISIBLE : View.INVISIBLE);
				holder.drama6.setOnClickListener(new Drama6ClickListener(this));
			}
			if (holder.drama7 != null) {
				holder.drama7.setVisibility((getCount() > 7) ? View.VISIBLE : View.INVISIBLE);
				holder.drama7.setOnClickListener(new Drama7ClickListener(this));
			}
			if (holder.drama8 != null) {
				holder.drama8.setVisibility((getCount() > 8) ? View.VISIBLE : View.INVISIBLE);
				holder.drama8.setOnClickListener(new Drama8ClickListener(this));
			}
			if (holder.drama9 != null) {
				holder.drama9.setVisibility((getCount() > 9) ? View.VISIBLE : View.INVISIBLE);
				holder.drama9.setOnClickListener(new Drama9ClickListener(this));
			}
			if (holder.drama10 != null) {
				holder.drama10.setVisibility((getCount() > 10) ? View.VISIBLE : View.INVISIBLE);
				holder.drama10.setOnClickListener(new Drama10ClickListener(this));
			}

			if (holder.loadMore != null) {
				holder.loadMore.setOnClickListener(new MoreEpisodesClickListener(this, albumCount));
			}

		}

		return v;
	}

	public static class ItemPosition {
		public final int position;

		public ItemPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Takes an adapter position, so getVideoAt removes the header offset when the header is shown;
	 * nothing is posted when album is null.
	 */
	void postDramaSelectEvent(int position) {

		final Video video = getVideoAt(position);

		if (album != null) {
			VideoDetail params = new VideoDetail(video);
			params.sourceType = 1;
			params.gaPage = "common_category";
			params.statsPage = "DramaSelect";
			// Labels are built from album id, album label and position - 1; for example album id
			// 12, label "X" and position 3 give "12_X_2_select".
			params.gaLabel = album.idNumber + "_" + album.label + "_" + String.valueOf(position - 1) + "_select";
			ServiceManager.getInstance().getEventBus().post(params);
		}
	}

	private class BannerHolder {
		public GotubePlayerView poster;
	}

	private class AdHolder {
		public NetworkImageView icon;
		public GotubePlayerView poster;
		public TextView title;
		public TextView description;
		public Button actionButton;
	}

	private class VideoHolder {
		public GotubePlayerView player;
		public NetworkImageView thumbnail;
		public TextView title;
		public TextView playCount;

		public TextView duration;
		public ImageView favoriteIcon;
		public ImageView shareIcon;

		public TextView drama1, drama2, drama3, drama4, drama5, drama6, drama7, drama8, drama9, drama10, loadMore, episodeNumber;
	}

	@Override
	public void setVideoList(List<?> videoList) {
		// Unchecked cast: the caller must pass a list of Video. Unlike the options overload, no
		// ads or banners are filled here.
		items = (List<Video>) videoList;
		this.notifyDataSetChanged();
		// Test mode is switched off on each list load through either setVideoList overload.
		AdSettings.setTestMode(false);
	}

	@Override
	public void setCategoryGrid(PlayTag catelist[][]) {

	}

	@Override
	public void setVideoArray(Video[] videoArray) {
		// A null or empty array leaves the previous itemArray in place; any set list still takes
		// precedence over the array.
		setArrayWithAds(videoArray);
		AdSettings.setCacheEnabled(true);
		this.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPageLoaded(String key, boolean loaded, FavoriteVideo video) {
		checkedStates.put(key, loaded);
		this.notifyDataSetChanged();
	}

	@Override
	public void setVideoList(List<Video> videoList, LoadController.LoadOptions options) {
		// items refers to the caller's list, so the ad removals and banner insertion below change
		// that list in place.
		super.setVideoList(videoList, options);
		items = videoList;
		addAdsToList(items, options);
		insertBanner(items);
		AdSettings.setTestMode(false);
	}

	/**
	 * Walks the list once and fills every type-1 slot, calling getAd for each slot even when it
	 * already holds an ad.
	 */
	private void addAdsToList(List<Video> items, LoadController.LoadOptions options) {
		if (items != null && items.size() > 0) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				Video item = items.get(i);
				Logger.log(TAG, "addAdToList.adStyle = " + item.videoShowType);
				if (item.videoShowType == 1) {
					//insert ad
					AdInfo ad = GoAdManager.getInstance(context).getAd();
					Logger.log(TAG, "ad = " + ad);
					if (ad != null) {
						// A cancelled load replaces any existing ad on the slot; otherwise a slot
						// keeps its ad and only empty slots get the new one.
						if (options.cancelled)
							item.adInfo = ad;
						else if (item.adInfo == null)
							item.adInfo = ad;
					} else {
						// An ad slot that gets no ad is removed, and i and length are stepped back
						// so the item that moves into index i is still checked; for example in
						// [video, ad, ad, video] with no ads, both ad slots are removed in turn.
						if (ad == null && item.adInfo == null) {
							items.remove(i);
							i--;
							length--;
						}
					}
				}
			}
		}
	}

	/**
	 * Every existing type-2 row gets a freshly loaded banner; only if none exists and
	 * BannerManager is enabled is a new banner row added.
	 */
	private void insertBanner(List<Video> items) {
		boolean has = false;
		if (items != null) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				Video item = items.get(i);
				if (item.videoShowType == 2) {
					has = true;
					TrackingSource banner = BannerManager.loadBanner();
					item.source = banner;
				}
			}
		}

		// The banner row goes at index position - 1, and only when the list holds more than
		// position items; for example position 5 on a list of 10 puts it at index 4, the fifth
		// row.
		if (!has && BannerManager.isEnabled()) {
			Video item = new Video();
			item.videoShowType = 2;
			int position = BannerManager.getPosition();
			item.source = BannerManager.loadBanner();
			if (items != null && items.size() > position) {
				items.add(position - 1, item);
			}
			// Disables BannerManager after this path runs, even when the list was too short for an
			// insert.
			BannerManager.setEnabled(false);
		}
	}

	/**
	 * Copies the array into a temporary list so ad slots can be removed, then writes the result
	 * into a new itemArray.
	 */
	private void setArrayWithAds(Video[] videoArray) {
		if (videoArray != null && videoArray.length > 0) {
			List<Video> items = new ArrayList<Video>();
			for (int i = 0; i < videoArray.length; i++) {
				items.add(videoArray[i]);
			}

			int length = items.size();
			for (int i = 0; i < length; i++) {
				Video item = items.get(i);
				if (item.videoShowType == 1) {
					AdInfo ad = GoAdManager.getInstance(context).getAd();
					Logger.log("fan", "ad = " + ad);
					// A fetched ad always replaces an existing one here, unlike addAdsToList,
					// which checks options.cancelled.
					if (ad != null) {
						item.adInfo = ad;
					} else {
						if (ad == null && item.adInfo == null) {
							items.remove(i);
							i--;
							length--;
						}
					}
				}
			}

			// itemArray is rebuilt at the reduced size, so the rows without an ad are gone from
			// the adapter's data.
			itemArray = new Video[items.size()];
			length = items.size();
			for (int i = 0; i < length; i++)
				itemArray[i] = items.get(i);
		}

	}
}
