/*
 * Shows at most the first three favorite videos as compact tiles from fragment_me_item, holding
 * their views in a VideoItemHolder. Because getCount caps the row count at 3, getView never reads
 * past index 2 even when the list is longer. Thumbnails load through the shared Volley
 * ImageLoader.
 */
package com.ixrovik.video.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixrovik.video.R;
import com.ixrovik.video.core.ServiceManager;
import com.ixrovik.video.data.model.FavoriteVideo;
import com.ixrovik.video.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class RecommendVideoAdapter extends BaseAdapter {
	private ImageLoader imageLoader ;
	private Activity activity;
	public List<FavoriteVideo> items = new ArrayList<FavoriteVideo>();

	public RecommendVideoAdapter(List<FavoriteVideo> items, Activity activity){
		// Only a non-empty list replaces the default, and the adapter then shares the caller's
		// list object.
		if(items!=null && items.size()>0){
			this.items = items;
		}
		this.activity = activity;
		imageLoader = ServiceManager.getInstance().getImageLoader();
	}
	
	@Override
	public int getCount() {
		// Example: five items give 3 rows, two items give 2.
		if(items.size()<=3){
			return items.size();
		}else{
			return 3;
		}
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VideoItemHolder holder ;
		if(convertView==null){
			holder = new VideoItemHolder();
			convertView = activity.getLayoutInflater().inflate(R.layout.fragment_me_item, null);

			holder.thumbnail = (NetworkImageView) convertView.findViewById(R.id.mBg);
			holder.timeView = (TextView) convertView.findViewById(R.id.mTime);
			holder.titleView = (TextView) convertView.findViewById(R.id.mTitle);
			convertView.setTag(holder);
		}else{
			holder = (VideoItemHolder) convertView.getTag();
		}
		final FavoriteVideo video = getVideo(position);
		
		// A null entry leaves the recycled tile showing whatever it held before.
		if(video != null){
			// The default image shows while loading and when the URL is null.
			holder.thumbnail.setDefaultImageResId(R.drawable.template_small_video_default);
			if(!TextUtils.isEmpty(video.orginalBigUrl)){
				holder.thumbnail.setImageUrl(video.orginalBigUrl, imageLoader);
			}else{
				holder.thumbnail.setImageUrl(null, imageLoader);
			}
			holder.timeView.setText(TextFormatter.formatDuration(video.vtime));
			holder.titleView.setText(video.title);	
		}
		return convertView;
	}
}
