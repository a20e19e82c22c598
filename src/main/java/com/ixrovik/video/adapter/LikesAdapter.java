/*
 * Shows liked videos one row per entry, reusing the locked_clean_item layout with a
 * VideoListItemHolder kept in the view tag. Thumbnails load through the shared Volley ImageLoader
 * from ServiceManager, and duration and count text go through TextFormatter. removeVideo changes
 * the list and then notifies the list view, so rows always reflect the current list.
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
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.fragment.LikesFragment;
import com.ixrovik.video.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LikesAdapter extends BaseAdapter {
	public List<FavoriteVideo> items = new ArrayList<FavoriteVideo>();
	private ImageLoader imageLoader ;
	public LayoutInflater inflater;
	private LikesFragment fragment;
    public boolean editMode = false;
    public boolean selectAll = false;
    public ConcurrentHashMap<Integer, FavoriteVideo> selectedItems = new ConcurrentHashMap<Integer, FavoriteVideo>();
    
    public LikesAdapter(List<FavoriteVideo> items, LikesFragment fragment){
		// Only a non-empty list replaces the default, and the adapter then shares the caller's
		// list object.
		if(items!=null && items.size()>0){
			this.items = items;
		}
		this.fragment = fragment;
		// The fragment must be attached, since getActivity() is dereferenced directly.
		inflater = fragment.getActivity().getLayoutInflater();
		imageLoader = ServiceManager.getInstance().getImageLoader();
	}
    
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideo(position);
	}
	
	public FavoriteVideo getVideo(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoListItemHolder holder ;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.locked_clean_item, null);
			holder = new VideoListItemHolder();
			convertView.findViewById(R.id.history_root);
			holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.viewsView = (TextView) convertView.findViewById(R.id.views);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		}else{
			holder = (VideoListItemHolder)convertView.getTag();
		}
		final FavoriteVideo segment = items.get(position);
		if(!TextUtils.isEmpty(segment.orginalBigUrl)){
			holder.thumbnail.setImageUrl(segment.orginalBigUrl, imageLoader);
		}else{
			// Passing null clears any image left on a recycled view, so a row without a URL does
			// not show the previous row's thumbnail.
			holder.thumbnail.setImageUrl(null, imageLoader);
		}
		holder.timeView.setText(TextFormatter.formatDuration(segment.vtime));
		holder.titleView.setText(segment.title);
		holder.viewsView.setText(TextFormatter.formatCount(segment.vcount));
		
		if(TextFormatter.isEmptyCount(segment.vcount)){
			holder.viewsView.setVisibility(View.GONE);
		}else{
			holder.viewsView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	public void removeVideo(FavoriteVideo video){
		// Removal matches by equals, and the list view is then told to redraw.
		items.remove(video);
		notifyDataSetChanged();
	}
}
