/*
 * Backs a history list that splits entries into a recent group and an older group, each under a
 * text header row. The constructor and notifyDataSetChanged call updateHeaderIndex, which finds
 * where entries turn older than twelve hours relative to the adapter's creation time. getCount,
 * getItemViewType, getEntry and getView all derive header rows and item offsets from that single
 * headerIndex. Row type 0 is a header inflated from history_item_text and type 1 a video row from
 * locked_clean_item. Any change to items must go through notifyDataSetChanged so that headerIndex
 * matches the list before the list view asks for counts or rows.
 */
package com.ixrovik.video.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.HistoryVideo;
import com.ixrovik.video.fragment.HistoryFragment;
import com.ixrovik.video.main.MainApplication;
import com.ixrovik.video.util.DeviceUtils;
import com.ixrovik.video.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this default only with a non-empty list, after which the adapter
	 * works on the caller's own list object, so removals show up there too.
	 */
	public volatile List<HistoryVideo> items = new ArrayList<HistoryVideo>();
	private ImageLoader imageLoader ;
	public LayoutInflater inflater;
	private HistoryFragment fragment;
    public boolean editMode = false;
    public boolean selectAll = false;
	/**
	 * Reference time for every age check, fixed at construction, so an entry's group does not
	 * change as time passes unless a new adapter is built.
	 */
	private long createdAt;
	private final int viewTypeCount;
	
	public ConcurrentHashMap<Integer, HistoryVideo> selectedItems = new ConcurrentHashMap<Integer, HistoryVideo>();
	private static final long HALF_DAY_MILLIS = 60 * 60 * 12 * 1000;//12 hours
	private int cachedFirst = -1;
	private int cachedLast = -1;
	
	private int pendingIndex = 0;
	/**
	 * Index into items of the first entry older than twelve hours, or 0 when no second header is
	 * needed, which includes every case where all entries fall on one side.
	 */
	private int headerIndex = 0;

	public HistoryAdapter(List<HistoryVideo> items, HistoryFragment fragment){
		viewTypeCount = 2;
		createdAt = System.currentTimeMillis();
		// A null or empty list keeps the default empty list and leaves headerIndex at 0.
		if(items != null && items.size() > 0){
			this.items = items;
			updateHeaderIndex();
		}
		this.fragment = fragment;
		// The fragment must be attached here, since getActivity() is dereferenced directly.
		inflater = fragment.getActivity().getLayoutInflater();
		imageLoader = ServiceManager.getInstance().getImageLoader();
	}

	/** Finds the index of the first entry older than 12 hours, or 0 if all entries fall on one side. */
	private synchronized void updateHeaderIndex(){
		if(items != null){
			int size = items.size();
			headerIndex = 0;
			// A single entry never gets a second header.
			if(size > 1) {	
				long newestAge = createdAt - items.get(0).current_time;
				long oldestAge = createdAt - items.get(size - 1).current_time;
				// The first entry is read as the newest and the last as the oldest, so the list
				// must be ordered newest first; a split is only searched for when these two
				// straddle the boundary.
				if(newestAge <= HALF_DAY_MILLIS && oldestAge > HALF_DAY_MILLIS ){
					// Example: ages of 1h, 3h, 13h, 20h and 30h give headerIndex 2, since entry 2
					// is the first past twelve hours.
					for(int i=0; i<size; i++){
						HistoryVideo entry = items.get(i);
						long difference = createdAt - entry.current_time;
						if(difference > HALF_DAY_MILLIS){
							headerIndex = i;
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Position 0 is always a header, and the second header sits at headerIndex + 1, just
		// before the first older entry; with headerIndex 2 the headers are positions 0 and 3.
		if((position == 0) || (headerIndex > 0 && headerIndex == position-1)){
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getCount() {
		if(items == null || items.size() <= 0) {
			return 0;
		}else{
			int size = items.size();
			// One header row when there is no split, two otherwise; five entries with headerIndex
			// 2 give 7 rows.
			if(headerIndex == 0){
				return size+1;
			}else{
				return size+2;
			}
		}
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public HistoryVideo getEntry(int position){
		if(items == null || items.size() <= 0) {
			return items.get(position);
		}else{

			int size = items.size();
			// Header rows carry no entry.
			if(position == 0 || (headerIndex > 0 && headerIndex == position-1)){
				return null;
			}
			if(size == 1){
				return items.get(position-1);
			}else{
				// Rows up to headerIndex follow one header and shift by one; rows after the second
				// header shift by two. With headerIndex 2, position 2 maps to entry 1 and position
				// 4 to entry 2.
				if(position <= headerIndex){
					return items.get(position-1);
				}else{
					if(headerIndex > 0 && headerIndex <= position-2){
						return items.get(position-2);
					}else{
						return items.get(position-1);
					}
				}
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);
		if(type == 0){
			VideoListItemHolder holder ;
			if(convertView==null){
				holder = new VideoListItemHolder();
				convertView = inflater.inflate(R.layout.history_item_text, null);
				holder.categoryView = (TextView) convertView.findViewById(R.id.categ);
				convertView.setTag(holder);
			}else{
				holder = (VideoListItemHolder) convertView.getTag();
			}
			// For Arabic the bullet drawable is placed at the right end of the header text instead
			// of the left.
			if(DeviceUtils.getLanguage().equals("ar")){
				holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.template_point, 0);
			}else{
				holder.categoryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.template_point, 0, 0, 0);
			}
			// The second header always reads as earlier; the first reads as today or earlier
			// depending on the age of entry 0.
			if(headerIndex > 0 && headerIndex == position-1){
				holder.categoryView.setVisibility(View.VISIBLE);
				holder.categoryView.setText(MainApplication.context.getString(R.string.earlier));
			}else if(position == 0 && (createdAt - items.get(0).current_time) <= HALF_DAY_MILLIS){
				holder.categoryView.setVisibility(View.VISIBLE);
				holder.categoryView.setText(MainApplication.context.getString(R.string.today_h));
			}else if(position == 0 && (createdAt - items.get(0).current_time) > HALF_DAY_MILLIS){
				holder.categoryView.setVisibility(View.VISIBLE);
				holder.categoryView.setText(MainApplication.context.getString(R.string.earlier));
			}
		}else{
			VideoListItemHolder holder ;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.locked_clean_item, null);
				holder = new VideoListItemHolder();
				holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.viewsView = (TextView) convertView.findViewById(R.id.views);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
				holder.rightIconView = (TextView) convertView.findViewById(R.id.rightIcon);
				convertView.setTag(holder);
			}else{
				holder = (VideoListItemHolder) convertView.getTag();
			}
			holder.itemLayout.setVisibility(View.VISIBLE);
			// Same position-to-index mapping as getEntry, repeated here.
			int delta = 0;
			if(position <= headerIndex){
				delta = position-1;
			}else{
				if(headerIndex > 0 && headerIndex <= position-2){
					delta = position-2;
				}else{
					delta = position-1;
				}
			}
			// Negative indexes are clamped to 0 before the lookup.
			HistoryVideo segment = items.get(delta < 0? 0: delta);
			if(!TextUtils.isEmpty(segment.orginalBigUrl)){
				holder.thumbnail.setImageUrl(segment.orginalBigUrl, imageLoader);
			}
			holder.timeView.setText(TextFormatter.formatDuration(segment.vtime));
			holder.titleView.setText(segment.title);
			holder.viewsView.setText(TextFormatter.formatCount(segment.vcount));

			// The view count is hidden whenever TextFormatter reports it as empty.
			if(TextFormatter.isEmptyCount(segment.vcount)){
				holder.viewsView.setVisibility(View.GONE);
			}else{
				holder.viewsView.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Recomputes headerIndex before the super call so the list view reads counts and row types
		// that match the new data.
		updateHeaderIndex();
		cachedFirst = -1;
		cachedLast = -1;
		super.notifyDataSetChanged();
	}
	
	public void removeEntry(HistoryVideo history){
		// Removal matches by HistoryVideo's equals; notifyDataSetChanged then re-derives the
		// headers, which may drop the second one.
		items.remove(history);
		notifyDataSetChanged();
	}
}
