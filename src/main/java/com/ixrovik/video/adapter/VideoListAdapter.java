/*
 * Binds Video rows from either a List or an array in one of two layouts: compact rows with a small
 * thumbnail, or full rows with a 16:9 player image. The constructors set up the source context
 * (search, plain page, category or topic tag) that the click listeners later read from the
 * package-private fields to label their events. The three Category constructors register this
 * adapter with LoadController as a page listener, and its onPageLoaded callback records a flag per
 * URL and refreshes. getView reads whichever data source is set, preferring the list.
 */
package com.ixrovik.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.Category;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.data.model.PlayTag;
import com.ixrovik.video.data.model.Video;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceInfo;
import com.ixrovik.video.util.LoadController;
import com.ixrovik.video.util.TextFormatter;
import com.ixrovik.video.widget.GotubePlayerView;

import java.util.HashMap;
import java.util.List;

/**
 * 视频列表adapter
 */
public class VideoListAdapter extends AbstractVideoAdapter implements View.OnClickListener,
        LoadController.PageListener {

    public static class EmptyMarker {

    }

    public static class ItemClickEvent {

        public int position;
        public String sourceTag;
        public Video video;
        public View view;
        public boolean compactLayout;
        public String categoryLabel;
        public String sourcePage;
    }

    private class ViewHolder {
        public NetworkImageView thumbnail;
        public GotubePlayerView player;
        public TextView titleView;
        public TextView badge;
        public ImageView cover;
        public TextView subtitleView;
        public TextView playCount;
        public TextView duration;
        public View footer;
    }

    private final Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    // 列表数据
    public List<Video> videos;
    /**
     * Alternative data source, read only while videos is null.
     */
    public Video[] videoArray;

    public int cardIndex;
    private String keyword;

    private int itemWidth;

    /**
     * Stays -1 unless a Category constructor sets it to the category's idNumber.
     */
    private int categoryId = -1;
    /**
     * Filled by onPageLoaded with each page URL's dirty flag; a repeated URL overwrites its
     * earlier flag.
     */
    private HashMap<String, Boolean> favoriteStates = new HashMap<String, Boolean>();
    /**
     * Picks the row layout in getView and is copied into each ItemClickEvent; constructors that
     * don't set it leave it false.
     */
    boolean compactLayout = false;
    private boolean searchMode = false;
    /**
     * Set true only by the Category-with-prefix constructor; ItemClickListener then sends a
     * dotclick stat on each tap.
     */
    boolean trackClicks = false;
    /**
     * category, sourcePage, sourceTag and tag are package-private so the click listeners can read
     * them when building events.
     */
    Category category;
    String sourcePage;
    String sourceTag;
    PlayTag tag;

    /**
     * Search results always use compact rows, SEARCH_TYPE as the source tag and "search_details"
     * as the page.
     */
    public VideoListAdapter(boolean searchMode, String keyword, int cardIndex) {
        context = MainApplication.getInstance().getApplicationContext();
        this.inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance().getImageLoader();
        compactLayout = true;
        itemWidth = DeviceInfo.getScreenWidth();

        this.searchMode = searchMode;
        sourceTag = SEARCH_TYPE;
        sourcePage = "search_details";
        this.cardIndex = cardIndex;
        this.keyword = keyword;
    }

    public VideoListAdapter(Context context, boolean compactLayout, String prefix, String sourcePage) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance()
                .getImageLoader();

        this.compactLayout = compactLayout;
        itemWidth = DeviceInfo.getScreenWidth();
        this.sourcePage = sourcePage;
        this.sourceTag = prefix;
    }

    /**
     * sourceTag ends up as the category id in text form, e.g. idNumber 12 gives "12", replacing
     * prefix.
     */
    public VideoListAdapter(Category category, String prefix, String sourcePage) {
        context = MainApplication.getInstance().getApplicationContext();
        this.sourceTag = prefix;
        this.sourcePage = sourcePage;
        this.trackClicks = true;

        inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance().getImageLoader();
        int id = category.idNumber;
        // Subscribes this adapter under the category id so that LoadController can call
        // onPageLoaded.
        LoadController.instance.addPageListener(id, this);

        categoryId = id;
        this.category = category;
        sourceTag = Integer.toString(id);

        itemWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * Leaves sourceTag and sourcePage null, so PlayClickListener skips the stats fields and sends
     * a null gaPage with the category label.
     */
    public VideoListAdapter(Context context, Category category) {

        this.context = context;

        inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance().getImageLoader();
        int id = category.idNumber;
        LoadController.instance.addPageListener(id, this);
        categoryId = id;
        this.category = category;
        itemWidth = DeviceInfo.getScreenWidth();
    }

    public VideoListAdapter(Context context, Category category, boolean smallLayout) {

        this.context = context;

        inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance().getImageLoader();
        int id = category.idNumber;
        LoadController.instance.addPageListener(id, this);
        categoryId = id;
        this.category = category;
        this.compactLayout = smallLayout;
        itemWidth = DeviceInfo.getScreenWidth();
    }

    /**
     * No page listener is registered for a topic; ItemClickListener labels taps with the tag's id
     * and name.
     */
    public VideoListAdapter(PlayTag tag, String prefix) {

        context = MainApplication.getInstance().getApplicationContext();

        inflater = LayoutInflater.from(context);
        imageLoader = ServiceManager.getInstance().getImageLoader();
        compactLayout = true;
        itemWidth = DeviceInfo.getScreenWidth();

        this.sourcePage = "topic_details";

        this.tag = tag;
        this.sourceTag = prefix;
    }

    @Override
    public int getCount() {
        // The list wins over the array, and with neither set the adapter is empty.
        if (videos != null) {
            return videos.size();
        } else if (videoArray != null) {
            return videoArray.length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        if (videos != null) {
            return videos.get(index);
        } else if (videoArray != null) {
            return videoArray[index];
        } else {
            return null;
        }
    }

    public Video[] getVideoArray() {
        return videoArray;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen only when inflating, so a recycled row keeps the layout it was
        // created with.
        if (convertView == null) {
            int layout = compactLayout ? R.layout.video_item_2 : R.layout.video_item;
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();

            // Only one of thumbnail and player is ever set on a holder, so a non-null player marks
            // a full-size row below.
            if (compactLayout) {
                holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
            } else {
                holder.player = (GotubePlayerView) convertView.findViewById(R.id.player);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) holder.player.getLayoutParams();
                params.width = itemWidth;
                // Full rows keep a 16:9 ratio, e.g. 1080 px wide gives 607 px high (607.5
                // truncated).
                params.height = (int) (itemWidth * 9f / 16f);
                holder.player.setLayoutParams(params);
            }

            holder.titleView = (TextView) convertView.findViewById(R.id.video_title);
            holder.playCount = (TextView) convertView.findViewById(R.id.play_count);
            holder.duration = (TextView) convertView.findViewById(R.id.video_duration);
            convertView.setTag(holder);
        }

        // Holds for fresh and recycled rows alike, since a fresh row's holder was just stored in
        // the tag.
        holder = (ViewHolder) convertView.getTag();

        Video video = null;
        if (videos != null) {
            video = videos.get(position);
        } else if (videoArray != null) {
            video = videoArray[position];
        }

        // video is null only when the chosen source holds a null entry, and every binding step
        // below checks for that.
        if (video != null) {
            if (holder.player != null) { // 大图
                if (!TextUtils.isEmpty(video.orginalBigUrl)) {
                    holder.player.setImageUrl(video.orginalBigUrl, imageLoader);
                }
                // A new listener is attached on each bind, so a recycled player opens the row's
                // current video and position.
                holder.player.setOnClickListener(new PlayClickListener(this, video, position));
            } else { // 小图
                if (!TextUtils.isEmpty(video.smallThumbnail)) {
                    holder.thumbnail.setImageUrl(video.smallThumbnail, imageLoader);
                }
            }
        }

        // The default image is set again on every bind.
        if (compactLayout) {
            holder.thumbnail.setDefaultImageResId(R.drawable.template_small_video_default);
        } else {
            if (holder.player != null) {
                holder.player.setDefaultImageResId(R.drawable.template_video_default_background);
            }
        }

        // 显示时长
        if (video != null) {
            holder.duration.setText(TextFormatter.formatDuration(video.vtime));
        }

        if (holder.cover != null) {
            holder.cover.setOnClickListener(new ItemClickListener(this, video, position));
        }

        // 显示播放数目
        if (video != null) {
            // With zero views the count is hidden. Compact rows, and full rows without a badge,
            // show the title; full rows with a badge move the title to it.
            if (TextFormatter.isZeroCount(video.vcount)) { // 播放次数为0，显示视频标题
                holder.playCount.setVisibility(View.GONE);
                if (compactLayout || holder.badge == null) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.titleView.setText(video.title);
                } else {
                    if (holder.badge != null) {
                        holder.badge.setVisibility(View.VISIBLE);
                        holder.badge.setText(video.title);
                    }
                    holder.titleView.setVisibility(View.GONE);
                }
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(video.title);
                if (holder.badge != null) {
                    holder.badge.setVisibility(View.GONE);
                }
                holder.playCount.setVisibility(View.VISIBLE);
                // R.string.views receives the count, formatted by TextFormatter.formatCount, as
                // its single argument.
                holder.playCount.setText(context.getString(R.string.views,
                        TextFormatter.formatCount(video.vcount)));
            }
        }

        return convertView;
    }

    @Override
    public void setVideoList(List<?> items) {
        // The cast is unchecked; elements are first read as Video in getView.
        videos = (List<Video>) items;
        notifyDataSetChanged();
    }

    @Override
    public void setVideoArray(Video[] array) {
        // This takes effect only while videos is null, since the list is checked first.
        videoArray = array;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setCategoryGrid(PlayTag[][] tags) {

    }

    @Override
    public void onPageLoaded(String url, boolean isDirty, FavoriteVideo favoriteVideo) {
        // Only the dirty flag is kept, keyed by URL; favoriteVideo is not stored. Every visible
        // row is then redrawn.
        favoriteStates.put(url, isDirty);
        notifyDataSetChanged();
    }

    @Override
    public void setVideoList(List<Video> videos, LoadController.LoadOptions opt) {
        // The parent method is empty, so the effect comes only from storing the list and
        // notifying; opt has no effect.
        super.setVideoList(videos, opt);
        this.videos = videos;
        notifyDataSetChanged();
    }
}
